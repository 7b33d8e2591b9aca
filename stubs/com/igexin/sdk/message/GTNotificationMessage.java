package com.igexin.sdk.message;

/** Stand-in for Getui's notification message (push service, not served). */
public class GTNotificationMessage {
}
