package com.igexin.sdk.message;

/** Stand-in for Getui's command result message (push service, not served). */
public class GTCmdMessage {
}
