/*
 * Empty class with no fields or methods, declaring only its type.
 */
package com.pelrodex.eventbus;

public class EventBusMarker {
}
