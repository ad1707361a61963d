/*
 * Callback contract for pre-roll ad events: start, ad URL, countdown progress and completion.
 */
package com.valsaro.api;

/**
 * 前贴广告回调
 */
public interface SohuPlayerAdvertCallback {

	void onAdsStart();

	void onFetchAdUrl(String url);

	void onAdProgressUpdate(int remaining, int total);

	void onAdsCompleted();
}
