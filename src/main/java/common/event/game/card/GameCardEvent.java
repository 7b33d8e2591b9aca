package common.event.game.card;

/**
 * Posted when a game card has been sent in a message.
 */
public class GameCardEvent {
}
