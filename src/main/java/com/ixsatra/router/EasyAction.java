/*
 * Base type for handlers: EasyRouter calls startAction with the request data and optional
 * callback, then wraps its return value.
 */
package com.ixsatra.router;

import android.content.Context;

import java.util.Map;

/**
 * action基类，需要局部通信的地方，需继承该类实现具体的业务逻辑
 */
public abstract class EasyAction {

  public abstract Object startAction(Context context, Map<String, Object> data, AsyncCall
      callback);
}
