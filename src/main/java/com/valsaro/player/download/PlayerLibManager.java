/*
 * Finds and loads the player's native decoder payload "rawso" from the first source that has it:
 * app assets, an earlier download under the app data directory whose recorded versions match, or a
 * caller-supplied directory. If none is found, it asks a single listener whether to download it,
 * runs the download on a background thread and reports progress and the result to that listener. A
 * lazily created singleton runs init once, which sets baseDir and calls checkSo. The soLoaded flag
 * then gates P2P setup, the support probe and the answer setLoadListener gives. The download task
 * receives this manager, and onDownloadCompleted, onDownloadError and notifyLoadResult are
 * package-level entry points for it.
 */
package com.valsaro.player.download;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.sohu.player.DecSohuBinaryFile;
import com.sohu.player.SDKUpdateLib;
import com.sohu.player.SohuMediaPlayer;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.DownloadPrefs;
import com.valsaro.player.config.P2PManager;
import com.valsaro.player.config.PlayerConfigNotifier;
import com.valsaro.player.tools.PathUtils;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

import java.io.File;
import java.io.InputStream;

public class PlayerLibManager implements LibLoadHandler {
    private static PlayerLibManager instance = null;
    /**
     * Static, set once in init to the app data directory with a trailing separator; every local
     * payload path is built as baseDir + "mylib/lib/".
     */
    static String baseDir;
    private Context context;
    private LibLoadListener loadListener;
    private LibDownloadTask mDownloadTask;
    /**
     * Static cache for the native support probe; only a true value short-circuits
     * isPlayerSupported, so a false result is probed again on the next call.
     */
    private static boolean supportChecked = false;
    /**
     * Every assignment in this class sets it to true; it marks that a payload has been handed to
     * the decoder.
     */
    private boolean soLoaded = false;
    /**
     * Both start empty, which soFileExists treats as absent, so checkSo's custom-directory branch
     * cannot match until setSoPath or setExternalSo fills them.
     */
    private String customSoDir = "";
    private String customSoName = "";

    /**
     * Creation and init run under the class lock, so concurrent first callers block until one
     * instance exists. The first caller pays for init on its own thread, and init may touch the
     * file system, decode and start P2P.
     */
    public static synchronized PlayerLibManager getInstance() {
        PlayerLibManager playerLibManager;
        synchronized (PlayerLibManager.class) {
            if (instance == null) {
                instance = new PlayerLibManager();
                instance.init();
            }
            playerLibManager = instance;
        }
        return playerLibManager;
    }

    private PlayerLibManager() {
        this.context = AppContext.getContext();
    }

    private void init() {
        // baseDir must be set before checkSo, which builds every local path from it.
        baseDir = this.context.getApplicationInfo().dataDir;
        if (!baseDir.endsWith(File.separator)) {
            baseDir += File.separator;
        }
        Logger.debug("PlayerlibManager", "init() SDKUpdateLib.setDecSuffix = _sdk");
        // The suffix is set before checkSo because checkSo may decode at once.
        SDKUpdateLib.setDecSuffix("_sdk");
        checkSo();
    }

    // Starts the rawso download in the background unless one is already running.
    private void startDownload(boolean force) {
        // The task is created once and reused; its target directory matches the one checkSo and
        // onDownloadCompleted read.
        if (mDownloadTask == null) {
            mDownloadTask = new LibDownloadTask(baseDir + "mylib/lib/", this);
        }
        if (force) {
            Logger.debug("PlayerlibManager", "去下载rawso");
            if (!mDownloadTask.isRunning()) {
                // The flag is set before the thread starts, so a repeat call, or setLoadListener,
                // already sees a download in progress and does not start a second thread.
                mDownloadTask.setRunning(true);
                new Thread(mDownloadTask).start();
                return;
            }
            return;
        }
        // With force false no download starts, and the listener is told that nothing was loaded.
        Logger.debug("PlayerlibManager", "不下载rawso");
        if (this.loadListener != null) {
            this.loadListener.onLibLoaded(false);
        }
    }

    /**
     * Forwards the downloaded and total lengths to the listener; does nothing when no listener is
     * set.
     */
    void notifyLoadResult(LibDownloadTask.DownloadProgress progress) {
        if (this.loadListener != null) {
            this.loadListener.onDownloadProgress(progress.downloadedLength, progress.totalLength);
        }
    }

    /**
     * Replaces the listener and answers at once with one of three outcomes: already loaded gives
     * onLibLoaded(true); a running download gives no call now, and later callbacks reach the new
     * listener; otherwise onAskForDownload receives this handler so the listener can call
     * downloadSo. Passing null only clears the listener.
     */
    @Override
    public void setLoadListener(LibLoadListener listener) {
        this.loadListener = listener;
        if (this.soLoaded) {
            Logger.debug("PlayerlibManager", "rawso is already loaded");
            if (this.loadListener != null) {
                this.loadListener.onLibLoaded(true);
            }
        } else if (this.mDownloadTask != null && this.mDownloadTask.isRunning()) {
            Logger.debug("PlayerlibManager", "rawso is downloading");
        } else if (this.loadListener != null) {
            Logger.debug("PlayerlibManager", "libloadListener.onAskForDownload(this);");
            this.loadListener.onAskForDownload(this);
        }
    }

    /**
     * The decoder prefix, suffix and path are set only when libDecRes_sdk.so exists in the
     * directory; an empty path or a missing file changes nothing.
     */
    @Override
    public void setSdkPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            if (soFileExists(path, "libDecRes_sdk.so")) {
                SDKUpdateLib.setDecPrefix("lib");
                SDKUpdateLib.setDecSuffix("_sdk");
                Logger.debug("PlayerlibManager", "SDKUpdateLib.setDecPrefix = lib");
                Logger.debug("PlayerlibManager", "SDKUpdateLib.setDecSuffix = _sdk");
                SDKUpdateLib.setDecSOPath(path);
            }
        }
    }

    /**
     * Only records the location. It does not check the file or load anything; the values are used
     * at the next checkSo, and only if neither assets nor a downloaded copy is found.
     */
    @Override
    public void setSoPath(String soDir, String soName) {
        if (!PathUtils.isEmpty(soDir) && !PathUtils.isEmpty(soName)) {
            if (!soDir.endsWith(File.separator)) {
                soDir = soDir + File.separator;
            }
            this.customSoDir = soDir;
            this.customSoName = soName;
        }
    }

    /**
     * force false does not download; the listener gets onLibLoaded(false).
     */
    @Override
    public void downloadSo(boolean force) {
        startDownload(force);
    }

    /**
     * Only clears the task's running flag, so whether the thread stops depends on the task.
     * onDownloadCanceled is sent even when no task was ever created.
     */
    @Override
    public void cancelDownload() {
        if (this.mDownloadTask != null) {
            this.mDownloadTask.setRunning(false);
        }
        if (this.loadListener != null) {
            this.loadListener.onDownloadCanceled();
        }
    }

    @Override
    public void setP2pPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
            if (soFileExists(path, "libSHP2PSystem.so")) {
                Logger.debug("PlayerlibManager", "SDKUpdateLib.setP2pSOPath(), path = " + path);
            }
        }
    }

    /**
     * Loads immediately when the file exists: it records the path, marks the payload loaded,
     * decodes it and starts P2P. A missing file leaves all state unchanged, and the listener is
     * not notified in either case.
     */
    @Override
    public void setExternalSo(String soDir, String soName) {
        if (!TextUtils.isEmpty(soDir) && !TextUtils.isEmpty(soName)) {
            if (!soDir.endsWith(File.separator)) {
                soDir = soDir + File.separator;
            }
            if (soFileExists(soDir, soName)) {
                this.customSoDir = soDir;
                this.customSoName = soName;
                this.soLoaded = true;
                Logger.debug("PlayerlibManager", "DecSohuBinaryFile.dec2SBF:" + this.customSoDir + this.customSoName);
                DecSohuBinaryFile.dec2SBF(AppContext.getContext(), this.customSoDir + this.customSoName);
                initP2P();
            }
        }
    }

    /**
     * soLoaded is set before initP2P, which checks it. SDK version 13 and so version 1 are stored
     * so that isVersionMatched accepts this file on later launches. The listener then gets
     * onDownloadComplete followed by onLibLoaded(true).
     */
    void onDownloadCompleted() {
        Logger.debug("PlayerlibManager", "so download completed, going to unzipfile  and loadlibrary...");
        this.soLoaded = true;
        SDKUpdateLib.setDecSuffix("_sdk");
        DecSohuBinaryFile.dec2SBF(AppContext.getContext(), baseDir + "mylib/lib/rawso");
        DownloadPrefs.getInstance().setSdkVersion(13);
        DownloadPrefs.getInstance().setSoVersion(1);
        initP2P();
        if (this.loadListener != null) {
            this.loadListener.onDownloadComplete();
            this.loadListener.onLibLoaded(true);
        }
    }

    /**
     * Only forwards the failure; soLoaded and the task's running flag are not touched here.
     */
    void onDownloadError() {
        if (this.loadListener != null) {
            this.loadListener.onDownloadFailed();
        }
    }

    /**
     * Legacy codec libraries are removed on the executor, so this check does not wait for them.
     * Sources are then tried in order: assets, the downloaded rawso, then the custom directory,
     * and the first hit wins. If nothing is found, soLoaded stays as it was and no listener is
     * called.
     */
    public void checkSo() {
        Logger.debug("PlayerlibManager", "checkSo()");
        if (soFileExists(baseDir + "mylib/lib/", "libtea_codecs_sdk.so") || soFileExists(baseDir + "mylib/lib/", "libtea_codecs.so")) {
            Logger.debug("PlayerlibManager", "checkSo(), 删除遗留的so");
            TaskExecutor.getInstance().execute(new LegacySoCleanupTask(this));
        }
        if (isSoInAssets()) {
            Logger.debug("PlayerlibManager", "checkSo(), assets目录");
            this.soLoaded = true;
            Logger.debug("PlayerlibManager", "DecSohuBinaryFile.dec2SBF: assets");
            DecSohuBinaryFile.dec2SBF(AppContext.getContext(), "");
            initP2P();
        } else if (soFileExists(baseDir + "mylib/lib/", "rawso")) {
            Logger.debug("PlayerlibManager", "checkSo(), 检查 /data/data/packageName/mylib/lib/rawso");
            // For example, stored versions 13 and 1 load the file, while a stored SDK version of
            // 12 goes to the mismatch path.
            if (isVersionMatched()) {
                Logger.debug("PlayerlibManager", "之前下载的rawso 与 jar包所需 匹配");
                this.soLoaded = true;
                String soName = baseDir + "mylib/lib/rawso";
                Logger.debug("PlayerlibManager", "DecSohuBinaryFile.dec2SBF:" + soName);
                DecSohuBinaryFile.dec2SBF(AppContext.getContext(), soName);
                initP2P();
                return;
            }
            Logger.warn("PlayerlibManager", "之前下载的rawso 与 jar包所需 不匹配");
            // A downloaded copy with mismatched versions ends the chain here, so the custom
            // directory is not tried on this call.
            TaskExecutor.getInstance().execute(new RawSoMismatchTask(this));
        } else if (soFileExists(this.customSoDir, this.customSoName)) {
            Logger.debug("PlayerlibManager", "checkSo(), rawso存在外部设置目录");
            this.soLoaded = true;
            String soName = this.customSoDir + this.customSoName;
            Logger.debug("PlayerlibManager", "DecSohuBinaryFile.dec2SBF:" + soName);
            DecSohuBinaryFile.dec2SBF(AppContext.getContext(), soName);
            initP2P();
        }
    }

    /**
     * Without a loaded payload it returns false without probing. Otherwise it creates a player
     * instance, runs the static support check and releases the instance.
     */
    @Override
    public boolean isPlayerSupported() {
        if (supportChecked) {
            return supportChecked;
        }
        if (this.soLoaded) {
            Logger.debug("PlayerlibManager", "isSupportSohuPlayer() isSoExit = true ");
            SohuMediaPlayer mp = new SohuMediaPlayer();
            supportChecked = SohuMediaPlayer.isSupportSohuPlayer();
            mp.release();
            Logger.debug("PlayerlibManager", "isSupportSohuPlayer() isSoExit = true; isSupportSohuPlayer = " + supportChecked);
            return supportChecked;
        }
        Logger.debug("PlayerlibManager", "isSupportSohuPlayer() isSoExit = false; isSupprot = false");
        return false;
    }

    @Override
    public boolean isSoLoaded() {
        return this.soLoaded;
    }

    /**
     * Both the feature flag and a loaded payload are required. P2PManager is registered with the
     * config notifier before it is initialized with the application context.
     */
    public void initP2P() {
        if (Constants.p2pEnabled && this.soLoaded) {
            PlayerConfigNotifier.getInstance().addObserver(P2PManager.getInstance());
            P2PManager.getInstance().initInApplicationCreate(this.context);
        }
    }

    /**
     * An empty path returns false; a missing separator is added, so ("/data/x", "rawso") checks
     * "/data/x/rawso".
     */
    private boolean soFileExists(String path, String fileName) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        String fullName = path + fileName;
        if (new File(fullName).exists()) {
            Logger.debug("PlayerlibManager", "file exist:" + fullName);
            return true;
        }
        Logger.warn("PlayerlibManager", "so file not exists:" + fullName);
        return false;
    }

    /**
     * Both stored values must equal the ones onDownloadCompleted writes, 13 and 1; either
     * differing returns false.
     */
    private boolean isVersionMatched() {
        Logger.debug("PlayerlibManager", "Constants.SDK_VERSION_CODE=13");
        Logger.debug("PlayerlibManager", "Constants.SO_VERSION_CODE=1");
        Logger.debug("PlayerlibManager", "PreferencesUtil.getInstance(mContext).getSdkVersion()=" + DownloadPrefs.getInstance().getSdkVersion());
        Logger.debug("PlayerlibManager", "PreferencesUtil.getInstance(mContext).getSoVersion()=" + DownloadPrefs.getInstance().getSoVersion());
        if (13 != DownloadPrefs.getInstance().getSdkVersion() || 1 != DownloadPrefs.getInstance().getSoVersion()) {
            return false;
        }
        return true;
    }

    /**
     * Only whether the asset can be opened matters. The stream is closed at once, and any
     * exception, such as a missing asset, gives false.
     */
    private boolean isSoInAssets() {
        AssetManager am = AppContext.getContext().getAssets();
        try {
            InputStream in = am.open("rawso");
            if (in != null) {
                in.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.debug("PlayerlibManager", "isSoExistAsset e = " + e.toString());
            return false;
        }
    }
}
