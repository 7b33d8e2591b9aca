package com.pelrodex.router.ext;

/**
 * Called once the user may send the comment (the quiz gate has been passed).
 */
public interface OnSendCommontListner {
    void sendCommont();
}
