/*
 * Maps the server envelope fields return_code, return_msg and return_data onto EasyHttp's
 * ApiResult accessors. The library reads code, message and data through these names once the
 * fields are filled.
 */
package com.ixsatra.easy.net;

import com.zhouyou.http.model.ApiResult;

public class NetApiResult<T> extends ApiResult<T> {

    private int return_code;
    private String return_msg;
    private T return_data;

    @Override
    public int getCode() {
        return return_code;
    }

    @Override
    public void setCode(int return_code) {
        this.return_code = return_code;
    }

    @Override
    public String getMsg() {
        return return_msg;
    }

    @Override
    public void setMsg(String return_msg) {
        this.return_msg = return_msg;
    }

    @Override
    public T getData() {
        return return_data;
    }

    @Override
    public void setData(T return_data) {
        this.return_data = return_data;
    }

    @Override
    public boolean isOk() {
        // Success means exactly code 200. Any other code counts as failure, including 0 when the
        // field is absent from the response.
        return return_code == 200;
    }

    @Override
    public String toString() {
        return "ApiResult{" +
                "code='" + return_code + '\'' +
                ", msg='" + return_msg + '\'' +
                ", data=" + return_data +
                '}';
    }
}
