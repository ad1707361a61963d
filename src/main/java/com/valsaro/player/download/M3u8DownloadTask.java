/*
 * Downloads one segmented (m3u8) video for a DownloadInfo and reports its outcome to the task
 * manager. download() is the entry point. When the URL or size is missing, it first fills them
 * through requestVideoDetail(), then prepares the save directory, checks free space and runs
 * prepareDownload(). Next, fetchSegments() reads the playlist, decrypting it if needed, and writes
 * local copies. Each segment then goes through downloadSegment(), which retries on failure. All
 * steps share the inherited downloadInfo, canceled, removeOnCancel, downloadStore and taskManager,
 * and cancellation is checked between the steps.
 */
package com.valsaro.player.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.iterface.ILoader;
import com.valsaro.api.DownloadInfo;
import com.valsaro.player.ads.AdParamsBuilder;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.ConfigLoader;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.DownloadPrefs;
import com.valsaro.player.net.SdkHttpClient;
import com.valsaro.player.net.HttpEngine;
import com.valsaro.player.model.VideoDetail;
import com.valsaro.player.protocol.VideoDetailRequest;
import com.valsaro.player.sohuvideoapp.ApkDownloader;
import com.valsaro.player.sohuvideoapp.PackageAddedReceiver;
import com.valsaro.player.sohuvideoapp.VideoAppHelper;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;
import com.valsaro.player.tools.Base64Util;
import com.valsaro.player.tools.CdnUtils;
import com.valsaro.player.tools.DownloadConstants;
import com.valsaro.player.tools.FileUtil;
import com.valsaro.player.tools.IpLimitUtil;
import com.valsaro.player.tools.PathUtils;
import com.valsaro.player.tools.XxteaCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

/**
 * Implements the two hooks inherited from DownloadTask, download() and requestVideoDetail(). It
 * relies on the inherited state context, downloadInfo, downloadStore, taskManager, isNewTask,
 * canceled and removeOnCancel.
 */
public class M3u8DownloadTask extends DownloadTask {

    private static final String TAG = "M3u8DownloadTask";

    /**
     * isNewTask is stored by the superclass. It controls whether download() wipes an existing save
     * directory and whether prepareDownload() notifies the ad loader.
     */
    protected M3u8DownloadTask(DownloadInfo info, DownloadTaskManager manager, boolean isNewTask) {
        super(info, manager, isNewTask);
    }


    /**
     * Sums the #EXTINF durations as the progress denominator. An empty list gives 0, but download()
     * returns before calling this with an empty list.
     */
    private float getTotalDuration(List<DownloadSegment> downloadSegmentList) {
        float ret = 0f;
        for (DownloadSegment each : downloadSegmentList) {
            ret += each.getDuration();
        }
        return ret;
    }

    /**
     * Fetches one segment URL into saveDir/fileName, adding each chunk's length to downloadInfo's
     * downloaded size, which is the running total across all segments. Returns true only when a
     * 200 response is read to the end without cancellation. Failures are retried by calling itself
     * with downloadCount reduced by one, and redirects are followed the same way.
     */
    private boolean downloadSegment(DownloadSegment downloadSegmentMedia, int downloadCount) {
        boolean result = true;
        Logger.debug(TAG, "downloadSegment(), 要下载的视频 " + ",vid:" + downloadSegmentMedia.getVid() + ", 切片序号 serial:" + downloadSegmentMedia.getSerial());
        File targetFile = new File(downloadSegmentMedia.getSaveDir(), downloadSegmentMedia.getFileName());
        File parentFolder = targetFile.getParentFile();
        // The file is opened in append mode further down, so a leftover partial file from an
        // earlier attempt must be deleted first. After deleting it, the downloaded size is
        // recomputed from the files still on disk so the deleted bytes are not counted twice.
        if (parentFolder == null || !parentFolder.exists()) {
            parentFolder.mkdirs();
        } else {
            if (targetFile.exists()) {
                targetFile.delete();
                long sizeDir = calculateDirSize();
                downloadInfo.setDownloadedSize(sizeDir);
            }
        }
        // A new client is created for every attempt. If creation fails, the method returns before
        // the retry block, so this failure is never retried.
        SdkHttpClient client = SdkHttpClient.createDefaultClient(context);
        if (null == client) {
            Logger.error(TAG, "downloadSegment(), null == client");
            failWithMessage("downloadSegment(), AdvancedHttpClient.createDefaultClient() got nothing");
            return false;
        }

        final HttpGet httpGet = new HttpGet(downloadSegmentMedia.getUrl().trim());
        httpGet.addHeader("Connection", "Keep-Alive");
        // Asking for identity encoding means the bytes read are the segment's own bytes. That
        // keeps the size counter consistent with what lands on disk.
        httpGet.addHeader("Accept-Encoding", "identity");

        InputStream instream = null;
        FileOutputStream targetFileOutputStream = null;

        try {
            HttpResponse httpResponse = client.execute(httpGet);
            final StatusLine statusLine = httpResponse.getStatusLine();
            // A missing status line maps to -1, which falls through to the generic error branch
            // below.
            final int statusCode = statusLine == null ? -1 : statusLine.getStatusCode();

            Logger.debug(TAG, "downloadSegment(), 下载切片的状态码--segment code : " + statusCode + ", vid:" + downloadSegmentMedia.getVid() + " serial:" + downloadSegmentMedia.getSerial());

            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                instream = httpEntity.getContent();
                // Append mode is safe here only because any existing target file was deleted at
                // the top of the method.
                targetFileOutputStream = new FileOutputStream(targetFile, true);

                byte[] buffer = new byte[4 * 1024];
                int len = 0;
                while ((len = instream.read(buffer, 0, buffer.length)) != -1) {

                    // The cancel check comes before the write, so the chunk read at the moment of
                    // cancellation is dropped.
                    if (isCanceled()) {
                        Logger.debug(TAG, "during the while, download task has been canceled, vid:" + downloadSegmentMedia.getVid() + " serial:" + downloadSegmentMedia.getSerial());
                        break;
                    }

                    targetFileOutputStream.write(buffer, 0, len);
                    downloadInfo.setDownloadedSize(downloadInfo.getDownloadedSize() + len);

                    if (isDownloading()) {
                        // 检查sdcard是否已满
                        long availableSize = getAvailableSpace(downloadInfo.getSaveDir() + "/" + downloadInfo.getSaveFileName() + "/");
                        // Free space must cover the bytes still expected plus a 20 MB margin.
                        // Example: with 500 MB total and 300 MB done, at least 220 MB must be
                        // free; 210 MB fails with code 13. Setting canceled stops the outer
                        // segment loop, and zeroing downloadCount also rules out the retry below.
                        if (availableSize < downloadInfo.getTotalFileSize() - downloadInfo.getDownloadedSize() + 20 * 1024 * 1024L) {
                            failWithCode(13);
                            canceled = true;
                            downloadCount = 0;
                            break;
                        }
                    }

                }

                // A cancel, whether by the user or by the space check above, yields false. When
                // removeOnCancel is set, the whole save directory, the stored record and the
                // manager entry are removed here.
                if (isCanceled()) {
                    result = false;
                    if (removeOnCancel) {
                        // clear directory
                        FileUtil.deleteDir(parentFolder);
                        downloadStore.delete(getTaskId());
                        taskManager.notifyRemoved(downloadInfo);
                    }
                }
            } else if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                    || statusCode == HttpStatus.SC_SEE_OTHER || statusCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
                // Handles 301, 302, 303 and 307. The segment's URL is replaced by the Location
                // value, so the recursive call and any later retries use the new address, and the
                // recursion spends one unit of the retry budget.
                boolean isSuccess = false;
                // redirect
                Header h = httpResponse.getFirstHeader("location");
                if (h != null) {
                    String location = h.getValue();
                    Logger.debug(TAG, "被重定向了, download url has been redirected new url is: " + location);
                    downloadSegmentMedia.setUrl(location);
                    isSuccess = downloadSegment(downloadSegmentMedia, downloadCount - 1);
                } else {
                    Logger.error(TAG, "download url has been redirected, but new url is unknown");
                    failWithMessage("download url has been redirected , but no new url is specified");
                }
                result = isSuccess;
            } else {
                // other errors
                failWithMessage("下载切片,回复错误的 httpCode: " + statusCode);
                // Any other status is reported through failWithMessage, yet the retry block below
                // still retries while the budget remains.
                result = false;
            }

        } catch (SocketException e) {
            // SocketException is a subclass of IOException, so Java requires this catch to come
            // before the IOException one. It is reported only once the budget is spent; otherwise
            // the retry below handles it silently.
            Logger.error(TAG, "SocketException " + e.getMessage());
            if (downloadCount < 1) {
                failWithMessage("SocketException");
            }
            result = false;

        } catch (IOException e) {
            Logger.error(TAG, "iOException" + e.getMessage());
            // For any other I/O error with no budget left, the task-level retryDownload() is
            // called instead of failing.
            if (downloadCount < 1) {
                retryDownload();
            }
            result = false;

        } finally {
            // 关闭连接释放资源
            if (client != null) {
                // Only expired pooled connections are closed on the client.
                client.getConnectionManager().closeExpiredConnections();
            }

            if (targetFileOutputStream != null) {
                try {
                    // Closing the output stream flushes the appended bytes before a retry deletes
                    // or reopens the file.
                    targetFileOutputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, e.getMessage());
                }
            }

            // The input stream is not closed here. It is handed, together with this task, to
            // SegmentStreamRunnable on TaskExecutor, and it is still null when no 200 response was
            // received or the request threw.
            TaskExecutor.getInstance().execute(new SegmentStreamRunnable(this, instream));
        }

        // Retry only when this attempt failed, budget remains and the task was not canceled.
        // download() starts each segment with a budget of 10.
        if (!result && downloadCount > 0 && !isCanceled()) {
            // 下载切片失败并且重试次数>0
            long vid = downloadSegmentMedia.getVid();
            int serial = downloadSegmentMedia.getSerial();
            Logger.error(TAG, "重试下载切片 vid: " + vid + " serial: " + serial + "   " + (downloadCount - 1) + " times left");
            // Every nested attempt receives one less unit, so a chain of failures ends when the
            // count reaches 0.
            result = downloadSegment(downloadSegmentMedia, downloadCount - 1);
        }
        return result;
    }


    /**
     * Loads the playlist from the CDN-decorated URL and decrypts it when it carries the "isenc"
     * header. It turns each #EXTINF/URL pair into a DownloadSegment and writes three files into
     * the save directory: the rewritten local .m3u8, a .link file with the original rows, and a
     * file named by downloadInfo's tv name. Returns null if the stream cannot be opened, a URL row
     * has no preceding #EXTINF, or anything throws.
     */
    private List<DownloadSegment> fetchSegments(String urlStr) {

        Logger.debug(TAG, "getDownloadSegments(), url = " + urlStr);
        String cdnUrl = CdnUtils.addCommonParams(urlStr, true);
        Logger.debug(TAG, "getDownloadSegments(), cndUrl = " + cdnUrl);

        int retryTime = 3;

        InputStream checkStream = null;

        // 开始判断流 是否加密
        for (int k = 0; k < retryTime; k++) {
            Logger.debug(TAG, "getDownloadSegments(), retryTime = " + retryTime);
            //作用是判断该链接是否是加密
            checkStream = HttpEngine.getInstance(context).openStream(cdnUrl);
            if (checkStream != null) {
                break;
            }
        }

        if (checkStream == null) {
            Logger.error(TAG, "getDownloadSegments(), get inputstream failed , cndUrl: " + cdnUrl);
            return null;
        }

        List<DownloadSegment> downloadSegmentList = new ArrayList<DownloadSegment>();

        BufferedReader checkReader = new BufferedReader(new InputStreamReader(checkStream));
        StringBuffer checkStreamStringBuffer = new StringBuffer();

        List<String> checkedRowList = new ArrayList<String>();

        FileWriter m3u8Writer = null;
        FileWriter linkWriter = null;
        FileWriter tvNameWriter = null;

        try {
            String checkRow;

            // Each line is kept in the list for plain parsing, and is also concatenated without
            // separators so an encrypted body can be read as a single string.
            while ((checkRow = checkReader.readLine()) != null) {
                checkedRowList.add(checkRow);
                checkStreamStringBuffer.append(checkRow);
            }

            String m3u8StringDecryted = checkStreamStringBuffer.toString();

            // Encrypted layout: "isenc", then two decimal digits giving a length N, then N Base64
            // characters of key, then the ciphertext. Example: for N = 12 the key spans indexes 7
            // to 18 and the ciphertext starts at index 19. The plain rows are cleared because they
            // hold ciphertext, not playlist lines.
            if (m3u8StringDecryted.startsWith("isenc")) {
                Logger.debug(TAG, "getDownloadSegments(), 这是加密的m3u8文件");
                checkedRowList.clear();

                // Non-digit length characters or a string shorter than the header throw here. The
                // catch below turns that into a null result.
                int isencDen = Integer.valueOf(m3u8StringDecryted.substring("isenc".length(), "isenc".length() + 2)).intValue();
                String strKey64 = m3u8StringDecryted.substring("isenc".length() + 2,
                        "isenc".length() + 2 + isencDen);

                byte[] keyByte = Base64Util.decode(strKey64);
                // The cipher key is a fixed prefix followed by the decoded Base64 key, read as
                // UTF-8. The decrypted text is then split on "\n" into rows.
                String strKey = "KEY_PREFIX_PLACEHOLDER" + new String(keyByte, "utf-8");

                m3u8StringDecryted = m3u8StringDecryted.substring("isenc".length() + 2 + isencDen);

                String strRawUri = XxteaCipher.decryptUrl(m3u8StringDecryted, strKey.getBytes("utf-8"));

                // If decryption yields nothing, the row list stays empty, no segments are found,
                // and download() reports error 5.
                if (!PathUtils.isEmpty(strRawUri)) {
                    String[] strRawList = strRawUri.split("\n");

                    if (m3u8StringDecryted != null && m3u8StringDecryted.length() > 0) {

                        for (String eachRaw : strRawList) {
                            checkedRowList.add(eachRaw);
                        }
                    }
                }

                Logger.debug(TAG, "getDownloadSegments(), 加密的m3u8文件 解密后行数 = " + checkedRowList.size());
            } else {
                Logger.debug(TAG, "getDownloadSegments(), 这是未加密的m3u8文件, 无需操作, 行数 = " + checkedRowList.size());
            }

            // parse link file for segment files

            m3u8Writer = new FileWriter(new File(downloadInfo.getSaveDir() + "/" + downloadInfo.getSaveFileName() + "/",
                    downloadInfo.getSaveFileName() + ".m3u8"));

            linkWriter = new FileWriter(new File(downloadInfo.getSaveDir() + "/" + downloadInfo.getSaveFileName() + "/",
                    downloadInfo.getSaveFileName() + ".link"));

            tvNameWriter = new FileWriter(resolveInDir(new File(downloadInfo.getSaveDir() + "/" + downloadInfo.getSaveFileName() + "/"),
                    downloadInfo.getSohuTvName()));


            int serial = 0;
            DownloadSegment currentDownloadSegment = null;

            for (int i = 0; i < checkedRowList.size(); i++) {
                String currentRow = checkedRowList.get(i);
                if (TextUtils.isEmpty(currentRow)) {
                    continue;
                }

                String row = currentRow.trim();
                String outputRow = row;

                if (row.startsWith("#EXTINF:")) {
                    // segment duration including the ',' at the end
                    serial++;
                    currentDownloadSegment = new DownloadSegment();
                    downloadSegmentList.add(currentDownloadSegment);
                    currentDownloadSegment.setVid(downloadInfo.getVid());
                    currentDownloadSegment.setSaveDir(downloadInfo.getSaveDir() + "/" + downloadInfo.getSaveFileName() + "/");
                    currentDownloadSegment.setFileName(
                            downloadInfo.getSaveFileName() + "_" + serial);
                    currentDownloadSegment.setSerial(serial);

                    // 3.0,
                    String dur = row.substring(8, row.length() - 1);
                    currentDownloadSegment.setDuration(Float.parseFloat(dur));
                    Logger.debug(TAG, "新增了一个切片文件 , serial: " + serial + ", duration: " + dur);
                } else if (row.startsWith("http://")) {

                    // A URL row with no open #EXTINF segment aborts the whole parse. The finally
                    // block still closes the reader and writers.
                    if (currentDownloadSegment == null) {
                        Logger.error(TAG, "解析切片文件失败!!!");
                        return null;
                    }

                    Logger.debug(TAG, "segment url: " + row + " filePath: " + currentDownloadSegment.getSaveDir()
                            + currentDownloadSegment.getFileName());

                    currentDownloadSegment.setUrl(row);
                    // the local m3u8 files point to the local segment path instead of the http url
                    outputRow = currentDownloadSegment.getSaveDir() + currentDownloadSegment.getFileName();
                    // Clearing the current segment pairs each #EXTINF with exactly one URL. A
                    // second URL row in a row hits the null check above.
                    currentDownloadSegment = null;
                }

                // The .link file keeps the trimmed original row, remote URLs included. Blank rows
                // are skipped by all three files.
                linkWriter.write(row);
                linkWriter.write(System.getProperty("line.separator"));

                // assemble the new m3u8 file for local play
                m3u8Writer.write(outputRow);
                m3u8Writer.write(System.getProperty("line.separator"));

                tvNameWriter.write(outputRow);
                tvNameWriter.write(System.getProperty("line.separator"));
            }

            Logger.debug(TAG, "getDownloadSegments() 写入m3u8文件成功!!");

        } catch (Exception e) {
            Logger.exception(TAG, "getDownloadSegments() 写入m3u8文件失败...", e);
            // Every failure inside the parse, including decryption, number format, the path check
            // and I/O, ends in a null return.
            return null;

        } finally {
            try {
                // Closing the BufferedReader also closes checkStream underneath it.
                checkReader.close();
                if (m3u8Writer != null) {
                    m3u8Writer.close();
                }

                if (linkWriter != null) {
                    linkWriter.close();
                }

                if (tvNameWriter != null) {
                    tvNameWriter.close();
                }
            } catch (IOException e) {
                Logger.exception(TAG, "getDownloadSegments() 关流失败", e);
            }
        }
        return downloadSegmentList;
    }

    /**
     * Resolves name inside dir, or throws if its canonical path escapes dir. The trailing
     * separator keeps a sibling such as "/a/bc" from matching base "/a/b". Example: dir "/a/b"
     * with name "../c" resolves to "/a/c" and throws; "." resolves to "/a/b" itself, which also
     * fails the prefix test.
     */
    private static File resolveInDir(File dir, String name) throws IOException {
        File target = new File(dir, name);
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("file name outside of save directory: " + name);
        }
        return target;
    }

    /**
     * Sums the lengths of the files in the save directory that pass SegmentDirFilter.
     * downloadSegment uses it to reset the downloaded size after deleting a partial file, and it
     * returns 0 when downloadInfo is null.
     */
    private long calculateDirSize() {

        long size = 0;

        if (downloadInfo == null) {
            return size;
        }

        File file = new File(downloadInfo.getSaveDir() + "/" + downloadInfo.getSaveFileName() + "/");
        File[] files = file.listFiles(new SegmentDirFilter(this));

        for (File eachFile : files) {
            size += eachFile.length();
        }

        return size;
    }

    /**
     * Runs before segment fetching. Returns false only when the task was canceled during the
     * video-app check, removing its record if removeOnCancel is set. Resumed tasks skip the ad
     * step, and a missing ad loader or an SdkException does not block the download.
     */
    private boolean prepareDownload() {

        // The app check runs when either the compile-time constant or the remote config flag
        // enables it.
        if (Constants.DOWNLOAD_VIDEO_APP || ConfigLoader.getInstance().isVideoAppDownloadEnabled()) {

            ensureVideoApp();
            if (canceled) {
                Logger.debug(TAG, "onDownloadStart(), download apk canceled with task,removed: " + removeOnCancel);
                if (removeOnCancel) {
                    downloadStore.delete(getTaskId());
                    taskManager.notifyRemoved(downloadInfo);
                }
                return false;
            }
        }

        if (!isNewTask) {
            return true;
        }

        ILoader iLoader = taskManager.getAdLoader();
        if (iLoader == null) {
            Logger.error(TAG, "M3U8Task onDownloadStart can not get a ILoader");
            return true;
        }
        try {
            //下载广告
            iLoader.onDownloadTaskStarted(buildAdParams());
            Logger.debug(TAG, "download ads start successfully");
        } catch (SdkException e) {
            Logger.debug(TAG, "download ads error :" + e.getMessage());
        }

        return true;
    }


    /**
     * Collects the ad parameters from downloadInfo: vid, aid, category code, total duration, area
     * id and tv id.
     */
    private HashMap<String, String> buildAdParams() {
        AdParamsBuilder builder = new AdParamsBuilder(0, 0, 1);

        builder.setVid(downloadInfo.getVid())
                .setAid(downloadInfo.getAid())
                .setCateCode(downloadInfo.getCateCode())
                .setDuration(downloadInfo.getTotal_duration())
                .setAreaId(downloadInfo.getArea_id()).setTvId(downloadInfo.getTv_id());

        //生成广告参数
        return builder.build();
    }

    /**
     * 确保下载视频app
     */
    private void ensureVideoApp() {
        // Makes sure the companion video app is installed or on its way. It returns at once if the
        // app is installed. An APK already on disk at the required version may trigger a throttled
        // install prompt, and an outdated APK is deleted and downloaded again.
        Logger.debug(TAG, "downloadSohuTvApp()");

        if (VideoAppHelper.isInstalled()) {

            Logger.debug(TAG, "downloadSohuTvApp(), acme视频app 已经安装了!!!");
            return;
        }
        String[] urlAndversion = VideoAppHelper.getUrlAndVersion();

        // Without update info the task is marked state 8, stored, reported with error 7 and
        // removed from the manager.
        if (urlAndversion == null) {
            Logger.error(TAG, "urlAndversion is null");
            downloadInfo.setDownloadState(8);
            downloadStore.update(downloadInfo);
            taskManager.notifyErrorCode(downloadInfo, 7);
            taskManager.removeCurrentTask(downloadInfo.getTaskId());
            return;
        }

        // Index 0 holds the APK URL, and index 1 holds the required version code as a decimal
        // string.
        String updaterUrl = urlAndversion[0];
        int updateVersionCode = Integer.valueOf(urlAndversion[1]);

        String appSavePath = "";

        boolean exists = VideoAppHelper.isApkDownloaded();

        if (exists) {

            PackageManager pManager = AppContext.getContext().getPackageManager();
            PackageInfo pInfo = pManager.getPackageArchiveInfo(VideoAppHelper.getApkDir() + "sohu_video.apk", 0);

            // An existing APK whose archive info cannot be read is neither compared nor deleted;
            // control falls through to a fresh download.
            if (pInfo != null) {
                int versionCode = pInfo.versionCode;
                Logger.debug(TAG, "acmeTv apk exists,vserionCode:" + versionCode + " ,update_versionCode: " + updateVersionCode);
                // A current APK is never downloaded again. At most it triggers an install prompt,
                // and only when the config switch is on.
                if (versionCode >= updateVersionCode) {
                    boolean isSwitchOn = ConfigLoader.getInstance().isInstallApkExistEnabled();
                    if (!isSwitchOn) {
                        Logger.debug(TAG, "getInstallAPKExist switch if off");
                        return;
                    }
                    long currentTimeStamp = System.currentTimeMillis();
                    long lastTimeStamp = DownloadPrefs.getInstance().getLastInstallTime();

                    Logger.debug(TAG, "getInstallAPKExist swtich is on, now: " + currentTimeStamp + " ,lastTimestamp " + lastTimeStamp);
                    // The prompt is throttled. The receiver is registered before installApk() so
                    // the package-added broadcast reaches ApkInstallListener, and the prompt time
                    // is then stored for the next comparison.
                    if ((currentTimeStamp - lastTimeStamp) > DownloadConstants.INSTALL_PROMPT_INTERVAL) {
                        //来安装apk的哦~~
                        PackageAddedReceiver receiver = new PackageAddedReceiver(context, new ApkInstallListener(this));
                        receiver.register();
                        VideoAppHelper.installApk();
                        DownloadPrefs.getInstance().setLastInstallTime(DownloadConstants.currentTime());
                    }
                    return;
                }

                appSavePath = VideoAppHelper.getApkDir();
                File file = new File(appSavePath ,"sohu_video.apk");

                Logger.debug(TAG, " version is so old, download new version, delete old version");

                file.delete();
            }
        }

        // Only reached when no usable up-to-date APK exists. ApkDownloadCallback receives this
        // task to act on the result.
        ApkDownloader.getInstance().download(new ApkDownloadCallback(this), updaterUrl, false);
    }

    @Override
    protected void download() {

        // A missing size or URL means the detail has not been fetched yet. requestVideoDetail()
        // reports its own failure code, so this method only returns.
        if (downloadInfo.getTotalFileSize() == 0L
                || PathUtils.isBlank(downloadInfo.getDownloadUrl())) {


            if (!requestVideoDetail()) {
                Logger.error(TAG, "download(), requestVideoDetail failed");

                return;
            } else {

                // The detail request blocks, so a cancel may have arrived while it ran and is
                // checked before any disk work.
                if (canceled) {
                    Logger.error(TAG, "download(), task has been canceled during requesting detail ,removed: " + removeOnCancel);
                    if (removeOnCancel) {
                        downloadStore.delete(getTaskId());
                        taskManager.notifyRemoved(downloadInfo);
                    }
                    return;
                }
            }

        }

        // saveDir/saveFileName/ is the per-video directory also used by fetchSegments,
        // downloadSegment and calculateDirSize.
        File file = new File(downloadInfo.getSaveDir() + "/" + downloadInfo.getSaveFileName() + "/");

        Logger.debug(TAG, "download(), dirFile : " + file.getAbsolutePath());

        if (!file.exists()) {
            if (!file.mkdirs()) {
                Logger.error(TAG, "download(), 文件夹不存在, 并且创建失败 " + file.getAbsolutePath());
                failWithCode(9);
                return;
            }

        } else {

            // A new task starts from an empty directory, because the resume logic below treats
            // existing segment files as already downloaded. A resumed task keeps its files.
            if (isNewTask) {
                //文件夹存在,新任务,则删除2级存储目录
                FileUtil.deleteDir(file);

                Logger.error(TAG, "download(), 文件夹存在,新任务,删除2级存储目录 " + file.getAbsolutePath());

                if (!file.mkdirs()) {
                    Logger.error(TAG, "can NOT create save directory " + downloadInfo.getSaveDir());
                    failWithCode(9);
                    return;
                }
            }
        }

        long availableSize = getAvailableSpace(downloadInfo.getSaveDir() + "/" + downloadInfo.getSaveFileName() + "/");
        Logger.debug(TAG, "download(), saveDir 二级目录 下可用空间 availableSize = " + availableSize);
        // The up-front check needs the full total size plus 20 MB even when resuming. Example: a
        // 300 MB video needs at least 320 MB free, or it fails with code 13.
        if (availableSize < downloadInfo.getTotalFileSize() + 20 * 1024 * 1024L) {
            Logger.debug(TAG, "download(), saveDir 二级目录 下可用空间不足 mDownloadInfo.getTotalFileSize() = " +
                    downloadInfo.getTotalFileSize() + " 加上 20mb");
            failWithCode(13);
            return;
        }

        if (!prepareDownload()) {
            return;
        }

        // download segment
        List<DownloadSegment> downloadSegmentList = fetchSegments(downloadInfo.getDownloadUrl());

        // Both a null result and an empty list give state 8 and error 5, and the task is removed
        // from the manager.
        if (downloadSegmentList == null || downloadSegmentList.size() == 0) {

            Logger.error(TAG, "download(), SohuDownloadErrorCodes.ADD_ERROR_REQUEST_VIDEO_ERROR " + downloadInfo);
            downloadInfo.setDownloadState(8);
            downloadStore.update(downloadInfo);

            taskManager.notifyErrorCode(downloadInfo, 5);
            taskManager.removeCurrentTask(getTaskId());

            return;
        }

        float maxDuration = getTotalDuration(downloadSegmentList);
        float totalDuration = 0;
        float progress = 0;

        for (int i = 0; i < downloadSegmentList.size(); i++) {

            DownloadSegment currentSegment = downloadSegmentList.get(i);
            totalDuration += currentSegment.getDuration();

            // Progress is cumulative duration over total duration; the *100 and /100 cancel out,
            // so the value lies between 0 and 1. Example: durations 10, 10 and 20 give 0.25, 0.5
            // and 1.0. The value is set before the segment downloads.
            progress = totalDuration * 100 / maxDuration / 100;

            Logger.debug(TAG, "download(), progress=" + progress + ", total_duration=" + totalDuration +
                    ", max_duration=" + maxDuration);

            downloadInfo.setDownloadProgress(progress);

            // Segments are written in order, so an existing file for segment n+1 shows segment n
            // finished, and n is skipped. Example: with files _1 to _3 of 5 present, segments 1
            // and 2 are skipped, while 3 is deleted and fetched again. The last segment is never
            // skipped.
            if (i + 1 < downloadSegmentList.size()) {
                DownloadSegment nextSegment = downloadSegmentList.get(i + 1);
                File nextFile = new File(nextSegment.getSaveDir(), nextSegment.getFileName());

                if (nextFile.exists()) {
                    Logger.debug(TAG, "current segment"
                            + currentSegment.getVid() + " serial " + currentSegment.getSerial()
                            + " has been downloaded ,continue to next");
                    continue;
                }
            }

            // Each segment gets a retry budget of 10.
            boolean result = downloadSegment(currentSegment, 10);

            // With removeOnCancel the ads are removed here. Directory cleanup after a cancel
            // during a read happens in downloadSegment.
            if (isCanceled()) {
                Logger.debug(TAG, "task was canceled while downloading segment " + currentSegment);

                if (removeOnCancel) {
                    taskManager.removeAd(downloadInfo.getVid());
                }
                return;
            }

            // Error reporting for a failed segment happens inside downloadSegment; here the task
            // is only detached from the manager.
            if (!result) {
                Logger.debug(TAG, "there is problem when downloading segment ,maybe canceled. "
                        + currentSegment);
                taskManager.removeCurrentTask(getTaskId());
                return;
            }
        }

        Logger.debug(TAG, "下载完成!!! vid = " + downloadInfo.getVid());
        // On completion the task gets state 7 and progress 1.0, is stored, and the manager is
        // notified before the task is removed.
        downloadInfo.setDownloadState(7);
        downloadInfo.setDownloadProgress(1.0F);

        downloadStore.update(downloadInfo);

        taskManager.notifyCompleted(downloadInfo);

        taskManager.removeCurrentTask(getTaskId());
    }

    @Override
    protected boolean requestVideoDetail() {

        Logger.debug(TAG, "requestVideoDetail()--M3U8");


        VideoDetailRequest videoDetailRequest = new VideoDetailRequest(context, downloadInfo.getVid(),
                downloadInfo.getSite(), downloadInfo.getAid());

        int errorId = -1;

        VideoDetail videoDetail = videoDetailRequest.request();

        if (videoDetail == null) {
            // video detail deal with failure
            Logger.error(TAG, "requestVideoDetail(), vid下载, 获取不到视频详情,SohuDownloadErrorCodes.ADD_ERROR_REQUEST_VIDEO_ERROR " + downloadInfo.toString());
            errorId = 5;

        } else if (videoDetail.getDownloadCheck() == 1 && (videoDetail.getIsDownload() == 0 || IpLimitUtil.isIpLimited(videoDetail)/*ip受限*/)) {
            // video detail info error
            Logger.error(TAG, "requestVideoDetail(), video Is_download() = " + videoDetail.getIsDownload() + ", isIPLimit = " + videoDetail.getIpLimit());
            errorId = 6;

        } else {
            // Definitions 1 to 4 map to the normal, high, super and original URL and size. Any
            // other value leaves the current URL unchanged.
            switch (downloadInfo.getDefinition()) {
                case 1:
                    downloadInfo.setDownloadUrl(videoDetail.getNormalUrl());
                    downloadInfo.setTotalFileSize(videoDetail.getNormalFileSize());

                    break;
                case 2:
                    downloadInfo.setDownloadUrl(videoDetail.getHighUrl());
                    downloadInfo.setTotalFileSize(videoDetail.getHighFileSize());

                    break;
                case 3:
                    downloadInfo.setDownloadUrl(videoDetail.getSuperUrl());
                    downloadInfo.setTotalFileSize(videoDetail.getSuperFileSize());

                    break;
                case 4:
                    downloadInfo.setDownloadUrl(videoDetail.getOriginalUrl());
                    downloadInfo.setTotalFileSize(videoDetail.getOriginalFileSize());

                    break;
            }
            // The fallback also updates the definition, and applyDefinition() receives the new
            // value.
            if (PathUtils.isBlank(downloadInfo.getDownloadUrl())) {
                // fall back to the first definition that has a url: 2 -> 3 -> 1 -> 4
                if (!PathUtils.isBlank(videoDetail.getHighUrl())) {
                    downloadInfo.setDownloadUrl(videoDetail.getHighUrl());
                    downloadInfo.setTotalFileSize(videoDetail.getHighFileSize());
                    downloadInfo.setDefinition(2);

                    applyDefinition(2);
                } else if (!PathUtils.isBlank(videoDetail.getSuperUrl())) {
                    downloadInfo.setDownloadUrl(videoDetail.getSuperUrl());
                    downloadInfo.setTotalFileSize(videoDetail.getSuperFileSize());
                    downloadInfo.setDefinition(3);

                    applyDefinition(3);
                } else if (!PathUtils.isBlank(videoDetail.getNormalUrl())) {
                    downloadInfo.setDownloadUrl(videoDetail.getNormalUrl());
                    downloadInfo.setTotalFileSize(videoDetail.getNormalFileSize());
                    downloadInfo.setDefinition(1);

                    applyDefinition(1);
                } else if (!PathUtils.isBlank(videoDetail.getOriginalUrl())) {
                    downloadInfo.setDownloadUrl(videoDetail.getOriginalUrl());
                    downloadInfo.setTotalFileSize(videoDetail.getOriginalFileSize());
                    downloadInfo.setDefinition(4);

                    applyDefinition(4);
                }
            }

            // A URL with a zero size is rejected too, since download() treats a zero size as
            // meaning the detail was never fetched.
            if (PathUtils.isBlank(downloadInfo.getDownloadUrl()) || downloadInfo.getTotalFileSize() == 0L) {
                Logger.error(TAG, "requestVideoDetail(), 没有任何m3u8的清晰度可选");
                errorId = 18;

            } else {
                // Defaults are applied only when blank. Example: vid 123 and site 1 give the save
                // file name "123_1".
                if (PathUtils.isBlank(downloadInfo.getSaveDir())) {
                    downloadInfo.setSaveDir(defaultSaveDir());
                }

                if (PathUtils.isBlank(downloadInfo.getSaveFileName())) {
                    downloadInfo.setSaveFileName(downloadInfo.getVid() + "_" + downloadInfo.getSite());
                }

                // fill in the missing info before it is saved
                if (downloadInfo.getAid() == 0) {
                    downloadInfo.setAid(videoDetail.getAid());
                }

                if (PathUtils.isBlank(downloadInfo.getTitle())) {
                    downloadInfo.setTitle(videoDetail.getTitle());
                }

                if (PathUtils.isBlank(downloadInfo.getVideoIconPath())) {
                    if (!PathUtils.isBlank(videoDetail.getVideoIcon()))
                        downloadInfo.setVideoIconPath(videoDetail.getVideoIcon());
                    else if (!PathUtils.isBlank(videoDetail.getBackupIcon()))
                        downloadInfo.setVideoIconPath(videoDetail.getBackupIcon());
                }

                if (PathUtils.isBlank(downloadInfo.getCateCode())) {
                    downloadInfo.setCateCode(videoDetail.getCateCode());
                }

                if (PathUtils.isBlank(downloadInfo.getArea())) {
                    downloadInfo.setArea(videoDetail.getArea());
                }

                if (downloadInfo.getTv_id() == 0) {
                    downloadInfo.setTv_id(videoDetail.getTvId());
                }

                if (downloadInfo.getTotal_duration() == 0) {
                    downloadInfo.setTotal_duration(videoDetail.getTotalDuration());
                }

                if (downloadInfo.getCid() == 0) {
                    downloadInfo.setCid(videoDetail.getCid());
                }

                if (PathUtils.isBlank(downloadInfo.getAlbum_name())) {
                    downloadInfo.setAlbum_name(videoDetail.getAlbumName());
                }

                if (downloadInfo.getJI() == 0) {
                    downloadInfo.setJI(videoDetail.getJi());
                }

                if (downloadInfo.getArea_id() == 0) {
                    downloadInfo.setArea_id(videoDetail.getAreaId());
                }

                if (downloadInfo.getTotal_video_count() == 0) {
                    downloadInfo.setTotal_video_count(videoDetail.getTotalVideoCount());
                }

                if (downloadInfo.getCrid() == 0) {
                    downloadInfo.setCrid(videoDetail.getCrid());
                }

                // The name joins title, episode, total duration, cid, aid and vid with underscores
                // and adds a fixed extension. fetchSegments writes the third playlist copy under
                // this name, using resolveInDir because the title comes from the server.
                String driftCode = videoDetail.getTitle() + "_" + videoDetail.getJi() + "_"
                        + videoDetail.getTotalDuration() + "_" + videoDetail.getCid() + "_"
                        + videoDetail.getAid() + "_" + downloadInfo.getVid();
                if (PathUtils.isBlank(downloadInfo.getSohuTvName())) {
                    downloadInfo.setSohuTvName(driftCode + ".sohutv");
                }

                // Once stored with a URL and a nonzero size, a resumed task skips this request in
                // download().
                downloadStore.update(downloadInfo);
                return true;
            }
        }

        // errorId here is 5, 6 or 18, depending on which check failed above.
        failWithCode(errorId);

        return false;

    }

}
