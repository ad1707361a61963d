/*
 * Process-wide registry that maps action names to EasyAction handlers. sendMessage looks up the
 * request's action, runs its handler on the calling thread and wraps the result in a success
 * response. Any failed check returns a CODE_FAIL response rather than throwing.
 */
package com.ixsatra.router;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 迷你路由通信管理类，负责和路由中心及各个模块之间进行通信
 */
public class EasyRouter {

    /**
     * A concurrent map lets registration and lookup run from different threads.
     */
    private ConcurrentHashMap<String, EasyAction> easyActions = new ConcurrentHashMap<>();

    private EasyRouter() {
    }

    public static EasyRouter get() {
        return Instance.INSTANCE;
    }

    public EasyRouter register(String action, EasyAction handler) {
        if (!TextUtils.isEmpty(action) && action != null) {
            // First registration wins: a later handler for the same name is ignored until
            // unRegister removes the existing one.
            if (!easyActions.containsKey(action)) {
                easyActions.put(action, handler);
            }
        }
        return this;
    }

    public EasyRouter unRegister(String action) {
        if (TextUtils.isEmpty(action)) {
            return this;
        }
        easyActions.remove(action);
        return this;
    }

    public EasyResponse sendMessage(Context context, EasyRequest request) {
        return sendMessage(context, request, null);
    }

    public EasyResponse sendMessage(Context context, EasyRequest request, AsyncCall asyncCall) {
        if (context == null) {
            return EasyResponse.create().setCode(EasyResponse.CODE_FAIL).setDesc("Params is null!!!");
        }

        if (request == null) {
            return EasyResponse.create().setCode(EasyResponse.CODE_FAIL).setDesc("Params is null!!!");
        }
        String action = request.getAction();
        if (TextUtils.isEmpty(action)) {
            return EasyResponse.create().setCode(EasyResponse.CODE_FAIL).setDesc("Action is null!!!");
        }
        // An unregistered name returns the same "Action is null" failure as an empty name.
        EasyAction handler = easyActions.get(action);
        if (handler == null) {
            return EasyResponse.create().setCode(EasyResponse.CODE_FAIL).setDesc("Action is null!!!");
        }
        // The code is success whenever a handler exists, even if startAction returns null; the
        // handler's own outcome is only in data.
        return EasyResponse.create().setCode(EasyResponse.CODE_SUCCESS).setDesc("Send message success!!").setData(
                handler.startAction(context, request.getData(), asyncCall));
    }

    /**
     * 静态内部类持有唯一实例
     */
    private static class Instance {

        /**
         * Built when Instance is first loaded, on the first get() call, so class loading gives
         * lazy one-time creation.
         */
        private static EasyRouter INSTANCE = new EasyRouter();
    }
}
