package com.valretix.listener;

/** Listener of a splash ad of the SDK's own splash API. */
public interface SplashAdListener {
}
