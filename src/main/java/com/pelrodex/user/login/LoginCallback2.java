/*
 * Declares the callbacks a login flow uses to report results, binding needs, messages and
 * completion.
 */
package com.pelrodex.user.login;

public interface LoginCallback2 {

    void onLoginResult(boolean success);

    void onNeedBind();

    void onFinish();

    void onLoginResult(boolean success, final String message);

    void onMessage(String message);
}
