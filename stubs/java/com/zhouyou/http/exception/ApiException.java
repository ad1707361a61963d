package com.zhouyou.http.exception;

/** Stand-in for RxEasyHttp's ApiException: a failed request, with the server's code, the HTTP status, or -1 for a network or parse failure. */
public class ApiException extends Exception {

    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
