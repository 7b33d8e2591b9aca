package com.pelrodex.user.login;

/**
 * What LoginPresenter reports to its screen: the login result, a third-party account that must
 * first be bound, and a server error with its code and message.
 */
public interface LoginCallback {

    void onLoginResult(boolean result);

    void onNeedBind();

    void onLoginError(int errorCode, String message);
}
