package com.sohu.player;

/**
 * 画面显示回调
 */
public interface IDisplayCallback {
}
