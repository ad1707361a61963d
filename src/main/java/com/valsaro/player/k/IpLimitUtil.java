package com.valsaro.player.k;

import com.valsaro.player.model.VideoDetail;

public class IpLimitUtil {
    public static boolean isIpLimited(VideoDetail detail) {
        return detail.getIpLimit() == 1;
    }
}
