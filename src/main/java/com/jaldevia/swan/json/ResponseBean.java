/*
 * Carries a response's message and status, both as strings with no default, so both start null.
 */
package com.jaldevia.swan.json;

public class ResponseBean {
    private String msg;
    private String status;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
