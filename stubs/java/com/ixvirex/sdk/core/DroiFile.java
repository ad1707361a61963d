package com.ixvirex.sdk.core;

import android.net.Uri;

/** Stand-in for the Droi cloud store's DroiFile: a stored file, named in its column, served under the setting "droi.file.url". */
public class DroiFile {

    private final String name;

    public DroiFile(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return Uri.parse(System.getProperty("droi.file.url", "") + name);
    }
}
