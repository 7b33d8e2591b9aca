package com.evvenix.net;

import java.io.Serializable;

/**
 * The server's answer envelope: {"code":200,"message":"","server_time":..,"list_size":..,"total_size":..,
 * "data":..} (list_size: the page size of a paged list; total_size: how many there are in all).
 * Only code 200 reaches the callers; any other code becomes an ApiException in
 * ResponseConverterFactory.
 */
public class Result<T> implements Serializable {
    private int code;
    private String message;
    private long server_time;
    private int list_size;
    private int total_size;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getServer_time() {
        return server_time;
    }

    public int getList_size() {
        return list_size;
    }

    public int getTotal_size() {
        return total_size;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
