/*
 * Adds query parameters to playback URLs. buildPlayUrl adds a platform value, the user id and,
 * when available, a per-video key from native code, then passes the result through
 * addCommonParams. addCommonParams adds product, version and channel fields at most once per URL.
 * Null and non-http URLs come back unchanged.
 */
package com.valsaro.player.tools;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.sohuvideo.control.jni.MoblieUgcode;
import com.valsaro.player.model.PlayItem;
import com.valsaro.player.config.Constants;

public class CdnUtils {
    /**
     * For example, a URL without a query becomes "?plat=6&uid=<uid>" and then gains
     * "&pt=5&prod=mdk&pg=1&cv=5.6.0&qd=<channel>".
     */
    public static String buildPlayUrl(Context context, String url, PlayItem playItem) {
        String lastUrl = url;
        Logger.debug("CdnUtils", "checkVideoFeeState start mCurrentPlayUrl " + lastUrl);
        if (lastUrl != null && lastUrl.startsWith("http")) {
            if (lastUrl.contains("?")) {
                // This is a plain substring test, so "plat" anywhere in the URL skips the platform
                // parameter.
                if (!lastUrl.contains("plat")) {
                    lastUrl = lastUrl + "&plat=" + "6";
                }
            } else {
                lastUrl = lastUrl + "?plat=" + "6";
            }
            // The uid is appended to every http URL, whether or not one is already present.
            lastUrl = lastUrl + "&uid=" + DeviceConstants.getInstance().getUid();
            // The key needs the feature flag, a successful native init, and a non-null item with a
            // positive vid.
            if (Constants.ugcodeEnabled && MoblieUgcode.isInitSuccess && playItem != null && playItem.getVid() > 0) {
                Logger.debug("CdnUtils", "ugcode, cdn");
                lastUrl = lastUrl + "&ugcode3=" + MoblieUgcode.SH_MoblieUgcode_GetKey(String.valueOf(playItem.getVid()), DeviceConstants.getInstance().getUid());
            }
        }
        Logger.debug("CdnUtils", "checkVideoFeeState end mCurrentPlayUrl " + lastUrl);
        return addCommonParams(lastUrl, false);
    }

    /**
     * The "&prod=" marker makes repeat calls return the URL unchanged. A "?" is added when the URL
     * has no query. pg is 0 for ad requests and 1 otherwise, and only ad requests also get the
     * uid.
     */
    public static String addCommonParams(String url, boolean isAdRequest) {
        String result = url;
        if (result == null || TextUtils.isEmpty(result) || result.contains("&prod=")) {
            return result;
        }
        if (!result.startsWith("http")) {
            return result;
        }
        if (!result.contains("?")) {
            result = result + "?";
        }
        int isP2P = isAdRequest ? 0 : 1;
        String channelid = Constants.CHANNEL_CODE;
        if (isAdRequest) {
            result = result + "&pt=" + 5 + "&prod=" + "mdk" + "&pg=" + isP2P + "&cv=" + "5.6.0" + "&qd=" + channelid + "&uid=" + DeviceConstants.getInstance().getUid();
        } else {
            result = result + "&pt=" + 5 + "&prod=" + "mdk" + "&pg=" + isP2P + "&cv=" + "5.6.0" + "&qd=" + channelid;
        }
        return result;
    }
}
