/*
 * Fixed codes compared by value; zero is success and each failure is a distinct negative number,
 * so result < 0 marks any failure.
 */
package com.tencent.mtt.game.export.utils.info;

/** Result codes the player answers the game with. */
public class GameResultCode {
    public static final int RET_SUCCESS = 0;
    public static final int RET_FAILED = -1;
    public static final int RET_SERVICE_UNAVAILABLE = -2;
    public static final int RET_NEED_REFRESH_TOKEN = -3;
    public static final int RET_NEED_RELOGIN = -4;
    public static final int RET_NEED_LOGIN = -5;
    public static final int RET_NOT_PAID = -6;
    public static final int RET_PARAM_ERROR = -7;
}
