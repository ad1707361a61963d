/*
 * Callback type that EasyRouter.sendMessage hands through to an action's startAction, taking an
 * EasyResponse.
 */
package com.ixsatra.router;

/**
 * 异步回调接口，集成者可通过该接口实现异步操作后的回调
 */
public interface AsyncCall {

    void doCall(EasyResponse response);
}
