/*
 * Plain mutable holder for a server reply, with one getter and setter per field and no logic
 * linking the two naming schemes.
 */
package com.lm.sdk.library.http;

/**
 * 服务器返回的统一外壳。两种写法都可读：status/result/message 或 code/data/msg，
 * 成功时 status 或 code 为 200（见 BaseSubscriber）。
 */
public class JsonResult {
    /**
     * status, result and message form one naming scheme; code, data and msg form the other.
     */
    private int status;
    /**
     * result and data are typed Object, so callers must cast or convert them to the shape they
     * expect.
     */
    private Object result;
    private String message;
    /**
     * Whichever trio a reply leaves unset keeps Java defaults, 0 for the ints and null for the
     * rest, so a zero code cannot be told apart from an absent one.
     */
    private int code;
    private Object data;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
