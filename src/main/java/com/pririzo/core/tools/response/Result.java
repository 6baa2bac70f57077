/*
 * Gson fills the fields from the reply. A reply without a "code" field leaves code at 0, and
 * isSuccess then reports true.
 */
package com.pririzo.core.tools.response;

/**
 * YH server reply: {"code":int,"msg":…,"data":T}; code 0 is success.
 */
public class Result<T> {
    protected int code;
    protected String msg;
    protected T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
