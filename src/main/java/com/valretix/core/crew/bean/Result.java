/*
 * A theater builds it with chained setters that each return this, as Theater.fail does, and hands
 * it to receiveEventFromParent.
 */
package com.valretix.core.crew.bean;

/** What a theater tells a block's deploy: 1500 nothing loaded, 2002 nothing to show. */
public class Result {
    /**
     * Stays 0 until setCode is called.
     */
    private int code;
    private String msg;
    private String blockID;

    public Result setCode(int code) {
        this.code = code;
        return this;
    }

    public Result setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Result setBlockID(String blockID) {
        this.blockID = blockID;
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getBlockID() {
        return blockID;
    }
}
