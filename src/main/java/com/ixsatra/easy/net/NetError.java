/*
 * Holds a failed request's code and message for NetCallBack.onError; ClassifyWordModel and
 * NewsModel ignore both and send a status-0 cell.
 */
package com.ixsatra.easy.net;

public class NetError {

    private int code;
    private String message;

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

    @Override
    public String toString() {
        return "NetError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
