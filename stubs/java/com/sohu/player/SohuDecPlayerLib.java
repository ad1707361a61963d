package com.sohu.player;

/**
 * Stand-in for the native decoder-library loader: no library is unpacked here, so it reports failure.
 */
public class SohuDecPlayerLib {
    private static final SohuDecPlayerLib instance = new SohuDecPlayerLib();

    public static SohuDecPlayerLib getInstance() {
        return instance;
    }

    public boolean isSuccessed() {
        return false;
    }

    public String curVersion() {
        return "";
    }
}
