/*
 * Generic wrapper whose body type is fixed by T where it is used; a fresh instance has success
 * false and msg and body null, so an unset flag reads as failure.
 */
package com.jaldevia.swan.entity.base;

/**
 * Answer envelope: success flag, message and the body of type T.
 */
public class BaseResponseBean<T> {
    private T body;
    private String msg;
    private boolean success;

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
