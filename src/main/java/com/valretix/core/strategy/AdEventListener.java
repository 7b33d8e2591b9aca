/*
 * Receives each AdEvent, such as loaded or failed, through one method.
 */
package com.valretix.core.strategy;

public interface AdEventListener {
    void onEvent(AdEvent event);
}
