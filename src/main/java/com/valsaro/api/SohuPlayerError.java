/*
 * Error kinds that a player monitor receives through SohuPlayerMonitor.onError.
 */
package com.valsaro.api;

public enum SohuPlayerError {
	UNKNOWN, NETWORK, INTERNAL, NOTSURPORT
}
