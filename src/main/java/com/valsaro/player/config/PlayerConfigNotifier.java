/*
 * Single shared Observable for player configuration changes; notifyObservers reaches observers
 * only after setChanged.
 */
package com.valsaro.player.config;

import java.util.Observable;

/**
 * 播放器配置变化的通知，观察者如P2PManager
 */
public class PlayerConfigNotifier extends Observable {

	private static final PlayerConfigNotifier instance = new PlayerConfigNotifier();

	public static PlayerConfigNotifier getInstance() {
		return instance;
	}
}
