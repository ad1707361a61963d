/*
 * Unchecked, carrying only a message, so callers need not declare it.
 */
package com.valsaro.player.tools;

/**
 * SDK未初始化时抛出
 */
public class SdkInitException extends RuntimeException {

	public SdkInitException(String message) {
		super(message);
	}
}
