/*
 * Mutable holder of one video's open parameters; all fields are public and default to null, zero
 * or false.
 */
package com.sohu.player;

/**
 * 交给引擎打开的一个视频，字段名与引擎一致
 */
public class SohuMediaPlayerItem {
    public String path;
    public String vid;
    public String idOther;
    public String site;
    public String m3u8Key;
    public int startPos;
    public int defType;
    public int decodeType;
    public int duration;
    public int isStartServer;
    public boolean isForHuYou;
    public boolean isLiveMedia;
    public boolean is360Vr;
}
