package com.igexin.sdk.message;

/** Stand-in for Getui's transmitted message (push service, not served): its payload. */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
