/*
 * Mutable static switches and defaults shared across the SDK; any caller can read or write them.
 */
package com.valsaro.player.config;

/**
 * SDK常量和开关
 */
public class Constants {

	public static boolean DEBUG = false;

	/** 渠道号，请求参数qd */
	public static String CHANNEL_CODE = "0";

	/** CDN和广告请求是否带ugcode3签名 */
	public static boolean ugcodeEnabled = false;

	/** 播放器库加载后是否启动P2P */
	public static boolean p2pEnabled = false;

	/** 前贴广告是否显示倒计时 */
	public static boolean AD_COUNT_DOWN = true;

	/** 下载视频前是否先下载视频客户端（服务端配置也可打开） */
	public static boolean DOWNLOAD_VIDEO_APP = false;

	/** 视频服务器地址，可由系统属性valsaro.api.url改写 */
	public static String apiUrl() {
		// Read on each call, so setting the system property later takes effect on the next call.
		return System.getProperty("valsaro.api.url", "http://api.valsaro.example/video/");
	}
}
