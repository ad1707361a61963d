/*
 * Extends EasyHttp's PostRequest so responses are parsed through the NetApiResult envelope.
 * netExecute wraps the caller's CallBack in a CallBackProxy typed to that envelope.
 */
package com.ixsatra.easy.net;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.disposables.Disposable;

public class NetPostRequest extends PostRequest {

    public NetPostRequest(String url) {
        super(url);
    }

    public <T> Disposable netExecute(CallBack<T> callBack) {
        // The empty braces create an anonymous subclass, which keeps the generic type arguments
        // readable at runtime.
        return execute(new CallBackProxy<NetApiResult<T>, T>(callBack) {
        });
    }
}
