/*
 * Marker interface with no members, implemented by the load status view.
 */
package com.pelrodex.view.loadstatusview;

public interface LoadStatusContract {
}
