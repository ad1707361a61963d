/*
 * Starts or resumes file downloads through OkDownload, keyed by the MD5 of the URL so the same URL
 * always maps to the same stored task. init must run first to set up OkGo and the download folder.
 * downloadTask then derives a file name, gets or creates the task through createTask, and acts on
 * the task's current status. Every task it returns has a GlobalDownloadListener registered, which
 * logs progress and installs finished APKs.
 */
package com.ixsatra.easy.download;

import android.app.Application;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.utils.ZyFileType;
import com.ixsatra.easy.utils.ZyFileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.tencent.smtt.sdk.URLUtil;

public class DownloadInit {
    public static final int DOWNLOAD_TYPE_WEB = 0;
    public static final int DOWNLOAD_TYPE_SELF = 1;

    public static void init(Application application) {
        OkGo.getInstance().init(application);
        // Downloads are saved under ZyFileUtils.getRootPath(), and the download thread pool's core
        // size is set to three.
        OkDownload.getInstance()
                .setFolder(ZyFileUtils.getRootPath())
                .getThreadPool().setCorePoolSize(3);
    }

    public static void downloadTask(int type, String url, String name) {
        downloadTask(type, url, name, null);
    }

    public static void downloadTask(int type, String url, String name, IFinishCallBack finishCallBack) {
        // Web downloads keep the name guessed from the URL, with name as the fallback. Other types
        // use name, a dot, and then whatever ZyFileType.getSuffix returns for the URL-guessed
        // name.
        String downName = type == DOWNLOAD_TYPE_WEB ? createName(url, name) : name + "." + ZyFileType.getSuffix(createName(url, null));
        DownloadTask task = createTask(url, downName);
        // Paused and new tasks start and failed tasks restart. Finished tasks go to the callback,
        // or else to install or a toast. Loading and waiting tasks are left alone.
        switch (task.progress.status) {
            case Progress.PAUSE:
                task.start();
                break;
            case Progress.NONE:
                task.start();
                break;
            case Progress.ERROR:
                task.restart();
                break;
            case Progress.FINISH:
                if (finishCallBack == null) {
                    if (ZyFileType.isApkWithName(task.progress.fileName))
                        AppUtils.installApp(task.progress.filePath);
                    else
                        ToastUtils.showShort("已下载，请到下载管理中查看");
                } else {
                    finishCallBack.onFinish(task);
                }
                break;
            case Progress.LOADING:
                break;
            case Progress.WAITING:
                break;
            default:
                break;
        }
        // Shown for every status except FINISH, including tasks that were already loading or
        // waiting.
        if (task.progress.status != Progress.FINISH) {
            ToastUtils.showShort("开始下载，" + "请到下载管理中查看");
        }
    }

    public static DownloadTask createTask(String url, String downName) {
        String tag = createTag(url);
        LogUtil.dst("DownloadInit", "downName=" + downName, "tag=" + tag);
        DownloadTask task = OkDownload.getInstance().getTask(tag);
        // An existing task for the same URL is reused and keeps its stored file name, so downName
        // only takes effect for a newly created task.
        if (task == null) {
            task = OkDownload.request(tag, OkGo.get(url)).fileName(downName).save();
        }
        // Runs on every call, including for reused tasks; every GlobalDownloadListener carries the
        // same tag "DownloadTask".
        task.register(new GlobalDownloadListener());
        return task;
    }

    public static String createTag(String url) {
        // Equal URLs give equal tags, and createTask uses the tag as the lookup key.
        return EncryptUtils.encryptMD5ToString(url);
    }

    public static String createListenerTag(DownloadTask task) {
        // Builds a string in the same form as the default Object.toString: class name, "@", then
        // the hash code in hex.
        return task.getClass().getName() + "@" + Integer.toHexString(task.hashCode());
    }

    public static String createName(String url, String defaultName) {
        return URLUtil.guessFileName(url, null, defaultName);
    }
}
