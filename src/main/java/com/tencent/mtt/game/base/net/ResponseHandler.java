package com.tencent.mtt.game.base.net;

/**
 * The answer to a request the player sent to the game server (GameLauncher.sendRequest):
 * onSuccess with the parsed response; onError when the server refused it with a code;
 * onFailed when its answer could not be read; onNoResponse when no server answered.
 */
public interface ResponseHandler<Req, Resp> {

    void onError(Req request, int errorCode, String errorMsg);

    void onNoResponse(Req request);

    void onFailed(Req request, int retCode, String retMsg);

    void onSuccess(Req request, Resp response);
}
