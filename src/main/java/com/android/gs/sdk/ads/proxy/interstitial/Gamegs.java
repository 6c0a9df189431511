/*
 * Adapts the GSInterstitial SDK to IGemInterstitialProxy. initChannelSDK stores the provider and
 * builds one GSEventListener that forwards SDK events to whichever inner listener the latest
 * prepareInterstitial installed. Each prepareInterstitial creates a fresh GSInterstitial,
 * configures it with provider key1 and key2, attaches that listener and starts loading.
 * isPrepared, showInterstitial and onActivityDestroy act on the most recent instance only.
 * initChannelSDK must run first, because prepareInterstitial loads only when a provider is set.
 */
package com.android.gs.sdk.ads.proxy.interstitial;

import android.app.Activity;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemInterstitialProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemInterstitialProxyListener;
import com.android.j.sdk.m.p173.GSErrorCode;
import com.android.j.sdk.m.p173.GSEventListener;
import com.android.j.sdk.m.p173.GSInterstitial;

public class Gamegs implements IGemInterstitialProxy {

	private final String TAG = "gsmob interstitial";

	private IGemInterstitialProxyListener mInnerListener;

	private GemProviderEntity provider;

	private GSEventListener listener;
	private GSInterstitial interstitial;

	@Override
	public void initChannelSDK(Activity mActivity, GemProviderEntity provider) {
		this.provider = provider;
		listener = new GSEventListener() {
			public void onAdsPrepared() {
				LogUtils.d(TAG, "gsmob interstitial prepared");
				mInnerListener.onInterstitialPrepared();
			}

			public void onAdsPrepareFailed(GSErrorCode error) {
				LogUtils.d(TAG, "gsmob interstitial prepared failed " + error);
				// Maps the SDK failure codes to GemErrorCode; any code not matched here falls back
				// to AD_INTERNAL_ERROR, the same as INTERNAL_ERROR.
				if (error.equals(GSErrorCode.NO_FILL)) {
					mInnerListener
							.onInterstitialPreparedFailed(GemErrorCode.AD_NO_FILL);
				} else if (error.equals(GSErrorCode.INTERNAL_ERROR)) {
					mInnerListener
							.onInterstitialPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
				} else if (error.equals(GSErrorCode.INVALID_REQUEST)) {
					mInnerListener
							.onInterstitialPreparedFailed(GemErrorCode.AD_INVALID_REQUEST);
				} else {
					mInnerListener
							.onInterstitialPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
				}
			}
			public void onAdsExposure() {
				mInnerListener.onInterstitialShown();
			}

			public void onAdsClicked() {
				mInnerListener.onInterstitialClicked();
			}

			public void onAdsClosed() {
				mInnerListener.onInterstitialClosed();
			}

		};
	}

	/**
	 * These getters fall back to 0, null and -1 respectively when initChannelSDK has not stored a
	 * provider.
	 */
	@Override
	public int getOutTimes() {
		return (provider != null) ? provider.getOutTime() : 0;
	}

	@Override
	public String getProviderName() {
		return (provider != null) ? provider.getProviderName() : null;
	}

	@Override
	public int getParamid() {
		return (provider != null) ? provider.getParamid() : -1;
	}

	@Override
	public void onActivityResume(Activity mActivity) {

	}

	@Override
	public void onActivityPause(Activity mActivity) {

	}

	@Override
	public void onActivityStop(Activity mActivity) {

	}

	@Override
	public void onActivityRestart(Activity mActivity) {

	}

	@Override
	public void onActivityDestroy(Activity mActivity) {
		// Only the most recently prepared instance is held, so only it is released here.
		if(interstitial != null) {
			interstitial.onDestory();
		}
	}

	@Override
	public void prepareInterstitial(Activity mActivity,
			IGemInterstitialProxyListener innerListener) {
		this.mInnerListener = innerListener;
		LogUtils.d(TAG, "gsmob interstitial prepare");
		if (provider != null) {
			LogUtils.d(TAG, "gsmob key " + provider.getKey1());
			LogUtils.d(TAG, "gsmob channel " + provider.getKey2());
			// A new instance per prepare replaces the previous one, so isPrepared and
			// showInterstitial always refer to the latest load.
			interstitial = new GSInterstitial(mActivity);
			interstitial.setUnitID(provider.getKey1(), provider.getKey2());
			interstitial.setEventListener(listener);
			interstitial.loadAd();
		}

	}

	@Override
	public boolean isPrepared() {
		// With no prepare yet there is no instance, so readiness is false; otherwise the SDK's own
		// hasValidAd decides.
		return (interstitial != null) ? interstitial.hasValidAd() : false;
	}

	@Override
	public void showInterstitial(Activity mActivity) {
		if (interstitial != null) {
			interstitial.showAd(mActivity);
		}
	}
}
