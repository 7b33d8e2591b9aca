package com.pelrodex.eventbus;

/**
 * Posted when the user changed their game information.
 */
public class GameInfoChangedEvent {
}
