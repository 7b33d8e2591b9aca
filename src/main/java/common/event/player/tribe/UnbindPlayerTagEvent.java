package common.event.player.tribe;

/**
 * Posted when the user has unbound a player tag.
 */
public class UnbindPlayerTagEvent {
}
