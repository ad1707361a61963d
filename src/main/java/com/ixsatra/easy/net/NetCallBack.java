/*
 * Adapts EasyHttp's CallBack so subclasses receive errors as NetError. Subclasses need not
 * override onStart or onCompleted, which do nothing here.
 */
package com.ixsatra.easy.net;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

public abstract class NetCallBack<T> extends CallBack<T> {
    public abstract void onError(NetError error);

    @Override
    public void onStart() {

    }

    @Override
    public void onError(ApiException e) {
        onError(netError(e));
    }

    private NetError netError(ApiException e) {
        NetError error =new  NetError();
        // A null exception yields an empty NetError, so subclasses never receive a null argument.
        if (e == null) {
            return error;
        }
        error.setCode(e.getCode());
        error.setMessage(e.getMessage());
        return error;
    }

    @Override
    public void onCompleted() {

    }
}
