package com.cydaza.easy.ui;

import android.content.Context;

import com.cydaza.easy.ui.dialog.MenuDialog;
import com.ixsatra.router.AsyncCall;
import com.ixsatra.router.EasyAction;
import com.ixsatra.router.EasyResponse;

import java.util.Map;

/**
 * The "MainApp" action the web page's toolbar sends. The key present picks what to do: "search"
 * opens the search screen, "home" the main screen, "menu" the web menu for the page's title, url
 * and icon, whose 刷新 calls back so the page reloads.
 */
public class MainAppAction extends EasyAction {

    @Override
    public Object startAction(Context context, Map<String, Object> data, AsyncCall callback) {
        if (data.containsKey("search")) {
            StartActivityUtils.startSearchActivity(context);
        } else if (data.containsKey("home")) {
            StartActivityUtils.startMainActivity(context, null, null);
        } else if (data.containsKey("menu")) {
            new MenuDialog(context, "web")
                    .setUrl((String) data.get("url"))
                    .setTitle((String) data.get("title"))
                    .setIcon((String) data.get("icon"))
                    .setListener(() -> callback.doCall(EasyResponse.create().setCode(EasyResponse.CODE_SUCCESS)))
                    .show();
        }
        return null;
    }
}
