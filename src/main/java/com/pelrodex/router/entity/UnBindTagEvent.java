package com.pelrodex.router.entity;

/**
 * Posted when a player tag has been unbound from the user's game card.
 */
public class UnBindTagEvent {
}
