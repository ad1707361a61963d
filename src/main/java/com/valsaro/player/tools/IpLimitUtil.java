/*
 * True only when the detail's ip limit value is 1.
 */
package com.valsaro.player.tools;

import com.valsaro.player.model.VideoDetail;

public class IpLimitUtil {
    public static boolean isIpLimited(VideoDetail detail) {
        return detail.getIpLimit() == 1;
    }
}
