package com.ixsatra.easy.utils;

import android.text.TextUtils;

import com.ixsatra.easy.log.LogUtil;

import java.io.File;
import java.util.HashMap;

public class ZyFileType {

    /**
     * Returned for a null File, an empty name, a suffix longer than five characters, or a suffix
     * not in the map. Type codes are grouped by hundreds: 1xx video, 2xx audio, 3xx image, 4xx
     * document, 5xx compressed.
     */
    public static final int FILE_TYPE_DEF = 0; // 默认类型

    // 应用程序
    public static final int FILE_TYPE_APK = 1; // APK文件

    // 视频
    public static final int FILE_TYPE_MP4 = 100; // MP4文件
    public static final int FILE_TYPE_M4V = 101; // M4V文件
    /**
     * The type map keys this code on "3gpp" (and 3GPP2 on "3gpp2"), while the MIME table keys
     * "3gp". Each map is looked up on its own, so a ".3gp" name gets FILE_TYPE_DEF but still has a
     * MIME type.
     */
    public static final int FILE_TYPE_3GPP = 102; // 3GP文件
    public static final int FILE_TYPE_3GPP2 = 103; // 3G2文件

    public static final int FILE_TYPE_WMV = 104; // WMV文件

    // 音频
    public static final int FILE_TYPE_MP3 = 200; // MP3文件
    public static final int FILE_TYPE_M4A = 201; // M4A文件

    public static final int FILE_TYPE_WAV = 202; // WAV文件
    public static final int FILE_TYPE_AMR = 203; // AMR文件
    public static final int FILE_TYPE_AWB = 204; // AWB文件
    public static final int FILE_TYPE_WMA = 205; // WMA文件
    public static final int FILE_TYPE_OGG = 206; // OGG文件

    // 图片
    public static final int FILE_TYPE_JPG = 300; // JPG文件
    public static final int FILE_TYPE_JPEG = 301; // JPEG文件
    public static final int FILE_TYPE_GIF = 302; // GIF文件
    public static final int FILE_TYPE_PNG = 303; // PNG文件
    public static final int FILE_TYPE_BMP = 304; // BMP文件
    public static final int FILE_TYPE_WBMP = 305; // WBMP文件

    // 文档
    public static final int FILE_TYPE_TXT = 400; // TXT文件
    public static final int FILE_TYPE_DOC = 401; // DOC文件
    public static final int FILE_TYPE_PDF = 402; // PDF文件
    public static final int FILE_TYPE_PPT = 403; // PPT文件
    public static final int FILE_TYPE_XLS = 404; // XLS文件

    // 压缩档
    public static final int FILE_TYPE_ZIP = 500; // zip文件
    public static final int FILE_TYPE_RAR = 501; // rar文件


    /**
     * Classification codes returned by getFileClassify. They are numbered separately from the type
     * codes, so FILE_CLASSIFY_APK and FILE_TYPE_APK are both 1 but belong to different value sets.
     */
    public static final int FILE_CLASSIFY_DEFAULT = 0; // 其他
    public static final int FILE_CLASSIFY_APK = 1; // apk
    public static final int FILE_CLASSIFY_VIDEO = 2; // video
    public static final int FILE_CLASSIFY_AUDIO = 3; // audio
    public static final int FILE_CLASSIFY_IMAGE = 4; // image
    public static final int FILE_CLASSIFY_DOCUMENT = 5; // document
    public static final int FILE_CLASSIFY_COMPRESS = 6; // zip


    /**
     * 文件类型-类型映射
     */
    private static final HashMap<String, Integer> fileType = new HashMap<>();
    /**
     * 文件类型-MIME映射
     */
    private static final HashMap<String, String> mimeType = new HashMap<>();

    static {
        // 应用程序
        addFileType(FILE_TYPE_APK, "apk");
        // 视频
        addFileType(FILE_TYPE_MP4, "mp4");
        addFileType(FILE_TYPE_M4V, "m4v");
        addFileType(FILE_TYPE_3GPP, "3gpp");
        addFileType(FILE_TYPE_3GPP2, "3gpp2");
        addFileType(FILE_TYPE_WMV, "wmv");
        // 音频
        addFileType(FILE_TYPE_MP3, "mp3");
        addFileType(FILE_TYPE_M4A, "m4a");
        addFileType(FILE_TYPE_WAV, "wav");
        addFileType(FILE_TYPE_AMR, "amr");
        addFileType(FILE_TYPE_AWB, "awb");
        addFileType(FILE_TYPE_WMA, "wma");
        addFileType(FILE_TYPE_OGG, "ogg");
        // 图片
        addFileType(FILE_TYPE_JPG, "jpg");
        addFileType(FILE_TYPE_JPEG, "jpeg");
        addFileType(FILE_TYPE_GIF, "gif");
        addFileType(FILE_TYPE_PNG, "png");
        addFileType(FILE_TYPE_BMP, "bmp");
        addFileType(FILE_TYPE_WBMP, "wbmp");
        // 文档
        addFileType(FILE_TYPE_TXT, "txt");
        addFileType(FILE_TYPE_DOC, "doc");
        addFileType(FILE_TYPE_PDF, "pdf");
        addFileType(FILE_TYPE_PPT, "ppt");
        addFileType(FILE_TYPE_XLS, "xls");

        addFileType(FILE_TYPE_ZIP, "zip");
        addFileType(FILE_TYPE_RAR, "rar");


        // MIME
        addMimeType("3gp", "video/3gpp");
        addMimeType("apk", "application/vnd.android.package-archive");
        addMimeType("asf", "video/x-ms-asf");
        addMimeType("avi", "video/x-msvideo");
        addMimeType("bin", "application/octet-stream");
        addMimeType("bmp", "image/bmp");
        addMimeType("c", "text/plain");
        addMimeType("class", "application/octet-stream");
        addMimeType("conf", "text/plain");
        addMimeType("cpp", "text/plain");
        addMimeType("doc", "application/msword");
        addMimeType("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        addMimeType("xls", "application/vnd.ms-excel");
        addMimeType("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        addMimeType("exe", "application/octet-stream");
        addMimeType("gif", "image/gif");
        addMimeType("gtar", "application/x-gtar");
        addMimeType("gz", "application/x-gzip");
        addMimeType("h", "text/plain");
        addMimeType("htm", "text/html");
        addMimeType("html", "text/html");
        addMimeType("jar", "application/java-archive");
        addMimeType("java", "text/plain");
        addMimeType("jpeg", "image/jpeg");
        addMimeType("jpg", "image/jpeg");
        addMimeType("js", "application/x-javascript");
        addMimeType("log", "text/plain");
        addMimeType("m3u", "audio/x-mpegurl");
        addMimeType("m4a", "audio/mp4a-latm");
        addMimeType("m4b", "audio/mp4a-latm");
        addMimeType("m4p", "audio/mp4a-latm");
        addMimeType("m4u", "video/vnd.mpegurl");
        addMimeType("m4v", "video/x-m4v");
        addMimeType("mov", "video/quicktime");
        addMimeType("mp2", "audio/x-mpeg");
        addMimeType("mp3", "audio/x-mpeg");
        addMimeType("mp4", "video/mp4");
        addMimeType("mpc", "application/vnd.mpohun.certificate");
        addMimeType("mpe", "video/mpeg");
        addMimeType("mpeg", "video/mpeg");
        addMimeType("mpg", "video/mpeg");
        addMimeType("mpg4", "video/mp4");
        addMimeType("mpga", "audio/mpeg");
        addMimeType("msg", "application/vnd.ms-outlook");
        addMimeType("ogg", "audio/ogg");
        addMimeType("pdf", "application/pdf");
        addMimeType("png", "image/png");
        addMimeType("pps", "application/vnd.ms-powerpoint");
        addMimeType("ppt", "application/vnd.ms-powerpoint");
        addMimeType("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        addMimeType("prop", "text/plain");
        addMimeType("rc", "text/plain");
        addMimeType("rmvb", "audio/x-pn-realaudio");
        addMimeType("rtf", "application/rtf");
        addMimeType("sh", "text/plain");
        addMimeType("tar", "application/x-tar");
        addMimeType("tgz", "application/x-compressed");
        addMimeType("txt", "text/plain");
        addMimeType("wav", "audio/x-wav");
        addMimeType("wma", "audio/x-ms-wma");
        addMimeType("wmv", "audio/x-ms-wmv");
        addMimeType("wps", "application/vnd.ms-works");
        addMimeType("xml", "text/plain");
        addMimeType("z", "application/x-compress");
        addMimeType("zip", "application/x-zip-compressed");
        addMimeType("default", "*/*");
    }

    public static String getMime(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return "*/*";
        }
        String result = mimeType.get(suffix.toLowerCase());
        return TextUtils.isEmpty(result) ? "*/*" : result;
    }

    /**
     * 添加MIME类型映射
     *
     * @param suffix 文件后缀
     * @param type   MIME类型
     */
    private static void addMimeType(String suffix, String type) {
        // Keys must be stored lower-case because getMime lower-cases its input before the lookup.
        // A repeated suffix overwrites the earlier entry.
        mimeType.put(suffix, type);
    }

    /**
     * 添加文件类型映射
     *
     * @param type   文件类型
     * @param suffix 文件后缀
     */
    private static void addFileType(int type, String suffix) {
        // The map is keyed by suffix, so adding the same suffix again replaces its code. Keys must
        // be lower-case to match getFileType's lower-cased lookup.
        fileType.put(suffix, type);
    }

    /**
     * Chains type detection and classification. For example, "photo.PNG" gives FILE_TYPE_PNG
     * (303), which maps to FILE_CLASSIFY_IMAGE (4).
     */
    public static int getFileClassifyWithFile(File file) {
        return getFileClassify(getFileTypeWithFile(file));
    }

    public static int getFileClassifyWithName(String fileName) {
        return getFileClassify(getFileTypeWithName(fileName));
    }

    public static int getFileClassifyWithSuffix(String suffix) {
        return getFileClassify(getFileTypeWithSuffix(suffix));
    }

    /**
     * True only when the suffix resolves to FILE_TYPE_APK; all other types, including
     * FILE_TYPE_DEF, give false.
     */
    public static boolean isApkWithFile(File file) {
        return isApk(getFileTypeWithFile(file));
    }

    public static boolean isApkWithName(String fileName) {
        return isApk(getFileTypeWithName(fileName));
    }

    public static boolean isApkWithSuffix(String suffix) {
        return isApk(getFileTypeWithSuffix(suffix));
    }

    /**
     * Returns the text after the last dot, without the dot. With no dot, lastIndexOf gives -1,
     * plus 1 is 0, so the whole name comes back: "README" gives "README", "a.tar.gz" gives "gz",
     * and "a." gives "".
     */
    public static String getSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * Uses the absolute path, so a dot in a directory counts when the file name has none. For
     * "/sdcard/my.dir/file" the suffix is "dir/file" (8 characters), which the length check turns
     * into FILE_TYPE_DEF.
     */
    public static int getFileTypeWithFile(File file) {
        if (file == null) {
            return FILE_TYPE_DEF;
        }
        return getFileTypeWithName(file.getAbsolutePath());
    }

    public static int getFileTypeWithName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return FILE_TYPE_DEF;
        }
        // Same extraction as getSuffix: with no dot the whole name becomes the suffix and usually
        // fails the length or map check.
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        return getFileTypeWithSuffix(suffix);
    }

    public static int getFileTypeWithSuffix(String suffix) {
        return getFileType(suffix);
    }

    private static int getFileType(String suffix) {
        // Logs every suffix checked at debug level, including rejected ones.
        LogUtil.d("ZyFileType", "suffix=" + suffix);
        // The five-character cap rejects long tails and path fragments before the lookup. "3gpp2"
        // is exactly five characters and still passes.
        if (TextUtils.isEmpty(suffix) || suffix.length() > 5) {
            return FILE_TYPE_DEF;
        }
        Integer result = fileType.get(suffix.toLowerCase());
        // Unboxing is guarded: a missing key gives null, which maps to FILE_TYPE_DEF.
        return result == null ? FILE_TYPE_DEF : result;
    }

    /**
     * Any code not listed here, including FILE_TYPE_DEF, falls to FILE_CLASSIFY_DEFAULT. A new
     * type constant needs an entry both in the static block and in this switch.
     */
    public static int getFileClassify(int fileType) {
        switch (fileType) {
            case FILE_TYPE_APK:
                return FILE_CLASSIFY_APK;
            case FILE_TYPE_M4V:
            case FILE_TYPE_MP4:
            case FILE_TYPE_3GPP:
            case FILE_TYPE_3GPP2:
            case FILE_TYPE_WMV:
                return FILE_CLASSIFY_VIDEO;
            case FILE_TYPE_MP3:
            case FILE_TYPE_M4A:
            case FILE_TYPE_AMR:
            case FILE_TYPE_AWB:
            case FILE_TYPE_WAV:
            case FILE_TYPE_WMA:
            case FILE_TYPE_OGG:
                return FILE_CLASSIFY_AUDIO;
            case FILE_TYPE_JPG:
            case FILE_TYPE_JPEG:
            case FILE_TYPE_GIF:
            case FILE_TYPE_PNG:
            case FILE_TYPE_BMP:
            case FILE_TYPE_WBMP:
                return FILE_CLASSIFY_IMAGE;
            case FILE_TYPE_TXT:
            case FILE_TYPE_DOC:
            case FILE_TYPE_PDF:
            case FILE_TYPE_PPT:
            case FILE_TYPE_XLS:
                return FILE_CLASSIFY_DOCUMENT;
            case FILE_TYPE_ZIP:
            case FILE_TYPE_RAR:
                return FILE_CLASSIFY_COMPRESS;
            default:
                return FILE_CLASSIFY_DEFAULT;
        }
    }

    public static boolean isApk(int fileType) {
        return fileType == FILE_TYPE_APK;
    }

}
