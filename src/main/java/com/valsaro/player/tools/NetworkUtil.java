/*
 * Sorts the active connection into integer codes through ConnectivityManager and TelephonyManager,
 * and derives connectivity, name, proxy and direct-connection answers from them. getNetworkType
 * records each result computed for a non-null context in the static lastNetworkType. Several
 * helpers call it, so each of those calls queries the system services again.
 */
package com.valsaro.player.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtil {
    /**
     * Stays -1 until the first getNetworkType call with a non-null context, and is overwritten on
     * every such call.
     */
    public static int lastNetworkType = -1;

    /**
     * -1 and any other code not listed here give "Unknown".
     */
    public static String networkTypeName(int networkType) {
        String name = "Unknown";
        switch (networkType) {
            case 0:
                name = "None";
                break;
            case 1:
                name = "WiFi";
                break;
            case 2:
                name = "Mobile";
                break;
            case 3:
                name = "2G";
                break;
            case 4:
                name = "3G";
                break;
            case 5:
                name = "4G";
                break;
        }
        return name;
    }

    /**
     * Codes 2 to 5 count as mobile here; -1 does not, unlike isMobileType.
     */
    public static boolean isMobileNetwork(Context context) {
        int networkType = getNetworkType(context);
        if (networkType >= 2) {
            return true;
        }
        return false;
    }

    // Returns 0 none, 1 wifi, 2 mobile (unknown generation), 3 2G, 4 3G, 5 4G, -1 unknown.
    public static int getNetworkType(Context context) {
        int netType = -1;
        if (context == null) {
            return -1;
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not available, gives 0.
        if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {
            netType = 0;
        } else if (mNetworkInfo.getTypeName().toLowerCase().equals("wifi")) {
            netType = 1;
        } else if (mNetworkInfo.getTypeName().toLowerCase().equals("mobile")) {
            // Subtypes not listed below keep the generic mobile code 2; type names other than wifi
            // or mobile leave -1.
            netType = 2;
            switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = 3;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = 4;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = 5;
                    break;
            }
        }
        // A null context returns earlier, so lastNetworkType is not updated in that case.
        lastNetworkType = netType;
        return netType;
    }

    /**
     * Unknown, -1, counts as mobile here, so isMobileConnected is true for it.
     */
    public static final boolean isMobileType(int networkType) {
        return networkType == 2 || networkType == 3 || networkType == 4 || networkType == 5 || networkType == -1;
    }

    /**
     * Connected means getNetworkName returned something other than an empty string or "None".
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        String networkName = getNetworkName(context);
        if (!TextUtils.isEmpty(networkName) && !networkName.equals("None")) {
            return true;
        }
        return false;
    }

    /**
     * Requires the CONNECTED state. A non-wifi connection returns its extra info, such as an APN
     * name, when that is non-empty, and otherwise the type name.
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || info.getState() != NetworkInfo.State.CONNECTED) {
            return "None";
        }
        String name = info.getTypeName();
        if (name != null && !name.equalsIgnoreCase("WIFI")) {
            String extraInfo = info.getExtraInfo();
            if (extraInfo != null && !extraInfo.equals("")) {
                return extraInfo;
            }
            return name;
        }
        return name;
    }

    public static boolean isWifi(Context context) {
        int networkType = getNetworkType(context);
        if (networkType == 1) {
            return true;
        }
        return false;
    }

    // Returns the carrier WAP gateway proxy for the mobile APN, if any.
    public static String getProxyHost(Context context) {
        if (context == null) {
            return null;
        }
        // Wifi gives no proxy without reading the mobile network's info.
        if (isWifi(context)) {
            return null;
        }
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return null;
            }
            NetworkInfo netWorkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netWorkInfo == null) {
                return null;
            }
            String extraInfo = netWorkInfo.getExtraInfo();
            if (extraInfo == null) {
                return null;
            }
            // Three exact APN names map to one proxy host, and a name containing a fourth token
            // maps to another; anything else gets none.
            String extra = extraInfo.toLowerCase();
            if (!extra.equals("cmwap") && !extra.equals("3gwap") && !extra.equals("uniwap")) {
                if (extra.toLowerCase().contains("ctwap".toLowerCase())) {
                    return "10.0.0.200";
                }
                return null;
            }
            return "10.0.0.172";
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * An exception from the lookup is logged and treated as not connected. This checks
     * isConnected, while getNetworkType checks isAvailable.
     */
    public static final boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            info = connectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.error("NetworkUtil", e.getMessage());
        }
        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }

    public static final boolean isMobileConnected(Context context) {
        return isMobileType(getNetworkType(context));
    }

    /**
     * Codes 2 to 5 count as direct; otherwise the connection is direct only when no default proxy
     * host is set and the port is -1.
     */
    public static boolean isDirectConnection(Context context) {
        if (isMobileNetwork(context)) {
            return true;
        }
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        return host == null && port == -1;
    }
}
