package com.pelrodex.router.entity;

/**
 * Posted when a game card has been bound or changed.
 */
public class CardChangeBean {
}
