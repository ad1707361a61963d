/*
 * Static helpers that build explicit Intents for the app's screens and start them from a given
 * Context. One helper instead opens a local file in whatever app handles its MIME type. Each
 * helper returns quietly on a null context, and extras go under fixed keys the target activities
 * must read.
 */
package com.cydaza.easy.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.utils.ZyFileType;
import com.ixsatra.easy.web.X5Activity;
import com.cydaza.easy.model.bean.StartBean;
import com.cydaza.easy.ui.download.DownloadActivity;
import com.cydaza.easy.ui.local.LocalActivity;
import com.cydaza.easy.ui.main.ImageActivity;
import com.cydaza.easy.ui.main.MainActivity;
import com.cydaza.easy.ui.search.SearchActivity;
import com.cydaza.easy.ui.setting.AboutActivity;
import com.cydaza.easy.ui.setting.SettingActivity;
import com.cydaza.easy.ui.together.TogetherActivity;

import java.io.File;

public class StartActivityUtils {

    public static void startMainActivity(Context context, Uri uri, StartBean startBean) {
        if (isInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets this start from a non-Activity context. The optional StartBean sits in a
        // Bundle under "startBean", and that Bundle under "bundleExtra", so the receiver must
        // unwrap both keys.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (uri != null) {
            intent.setData(uri);
        }
        if (startBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("startBean", startBean);
            intent.putExtra("bundleExtra", bundle);
        }
        context.startActivity(intent);
    }

    public static void startX5Activity(Context context, String url) {
        // A null or empty URL starts nothing; otherwise the URL becomes the intent's data, not an
        // extra.
        if (isInvalid(context) || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, X5Activity.class);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static void startHistoryRecord(Context context) {
        if (isInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, LocalActivity.class);
        // LocalActivity shows both lists, and this "type" extra picks one: "HistoryRecord" here,
        // "BookMark" in startBookMark.
        intent.putExtra("type", "HistoryRecord");
        context.startActivity(intent);
    }

    public static void startBookMark(Context context) {
        if (isInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, LocalActivity.class);
        intent.putExtra("type", "BookMark");
        context.startActivity(intent);
    }

    public static void startSearchActivity(Context context) {
        startSearchActivity(context, null);
    }

    public static void startSearchActivity(Context context, String keyWord) {
        if (isInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, SearchActivity.class);
        // The one-argument overload passes null, so the extra can be present yet hold null.
        intent.putExtra("keyWord", keyWord);
        context.startActivity(intent);
    }

    public static void startDownloadActivity(Context context) {
        if (isInvalid(context)) {
            return;
        }
        context.startActivity(new Intent(context, DownloadActivity.class));
    }

    public static void startActivityWithType(Context context, String filePath) {
        // The path is logged before any check. Null, empty or nonexistent paths then return with
        // no toast; only a failed start shows one.
        LogUtil.d("StartActivity", "filePath=" + filePath);
        if (isInvalid(context)) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                //改变Uri  com.cydaza.easy.fileProvider为绑定provider的authorities属性
                Uri uri = FileProvider.getUriForFile(context, "com.cydaza.easy.fileProvider", file);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type comes from the file suffix, and ACTION_VIEW resolves to the apps
                // registered for that type.
                intent.setDataAndType(uri, ZyFileType.getMime(ZyFileType.getSuffix(filePath)));
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), ZyFileType.getMime(ZyFileType.getSuffix(filePath)));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d("StartActivity", "e=" + e);
            ToastUtils.showShort("文件不能打开，请下载相关软件");
        }
    }

    public static void startImageActivity(Context context, String imageUrl) {
        if (isInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }

    public static void startSettingActivity(Context context) {
        if (isInvalid(context)) {
            return;
        }
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void startAboutActivity(Context context) {
        if (isInvalid(context)) {
            return;
        }
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    public static void startTogetherActivity(Context context, String type) {
        if (isInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, TogetherActivity.class);
        // The type value is forwarded unchecked under the same "type" key the local-list helpers
        // use.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private static boolean isInvalid(Context context){
        // Only null counts as invalid; a finishing or destroyed activity still passes this check.
        return context == null;
    }
}
