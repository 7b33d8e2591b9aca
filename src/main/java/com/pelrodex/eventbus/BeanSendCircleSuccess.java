package com.pelrodex.eventbus;

/**
 * Posted when a moment has been published, so the circle lists reload.
 */
public class BeanSendCircleSuccess {
}
