/*
 * Asks the library server for the player library address that matches the device's first supported
 * ABI and wraps it in UpdateInfo.
 */
package com.valsaro.player.protocol;

import android.content.Context;
import android.os.Build;

import com.valsaro.player.entity.UpdateInfo;

import org.json.JSONObject;

/**
 * 按CPU架构取播放器库（rawso）的下载地址；服务器地址可由系统属性valsaro.lib.url改写
 */
public class UpdateUrlProtocol extends BaseProtocol<UpdateInfo> {

    public UpdateUrlProtocol(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        // SUPPORTED_ABIS[0] is the device's preferred ABI, so "arm64-v8a" ends the address with
        // update?abi=arm64-v8a.
        return System.getProperty("valsaro.lib.url", "http://lib.valsaro.example/lib/") + "update?abi=" + Build.SUPPORTED_ABIS[0];
    }

    @Override
    public UpdateInfo parseResponse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // Unlike optInt for status, getJSONObject and getString throw when data or url is missing.
        return json.optInt("status") == 200 ? new UpdateInfo(json.getJSONObject("data").getString("url")) : null;
    }
}
