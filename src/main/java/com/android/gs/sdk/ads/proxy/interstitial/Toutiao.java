/*
 * Adapts the TTAdManager SDK's interaction ads to IGemInterstitialProxy. initChannelSDK configures
 * the manager with app id key1 and the app's display label, then creates the TTAdNative loader.
 * prepareInterstitial requests one ad for code id key2, choosing the image size by screen
 * orientation. On success the load callback stores the ad, sets isReady and attaches a listener
 * that forwards show, click and dismiss events. Every failure path, whether there is no provider,
 * no loader or an SDK error, ends in onInterstitialPreparedFailed.
 */
package com.android.gs.sdk.ads.proxy.interstitial;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemInterstitialProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemInterstitialProxyListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;

public class Toutiao implements IGemInterstitialProxy {
	
	private final String TAG="Toutiao interstitial";

	/** 与广告平台对接属性参数 **/
	private GemProviderEntity provider;

	private TTAdNative adNative;
	
	private IGemInterstitialProxyListener innerListener;
	
	private TTInteractionAd interstitial;
	
	private boolean isReady;

	@Override
	public void initChannelSDK(Activity mActivity, GemProviderEntity provider) {
		this.provider = provider;
		LogUtils.d(TAG, "AppId "+ provider.getKey1());
		TTAdManager ttAdManager = TTAdManagerFactory.getInstance(mActivity);	
		ttAdManager.setAppId(provider.getKey1());
		PackageManager pm = mActivity.getPackageManager(); 
		// The app's label, read through the PackageManager, is passed to the manager as the app
		// name.
		String applicationName = mActivity.getApplicationInfo().loadLabel(pm).toString();
		ttAdManager.setName(applicationName);
		adNative = ttAdManager.createAdNative(mActivity);
	}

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
		// Falls back to 0 when no provider is stored.
		return (provider != null) ? provider.getParamid() : 0;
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

	}

	@Override
	public void prepareInterstitial(Activity mActivity, IGemInterstitialProxyListener listener) {
		this.innerListener = listener;
		// Cleared before the request, so a previously loaded ad counts as not ready while the new
		// one loads.
		isReady = false;
		if(provider != null) {
			
			LogUtils.d(TAG, "code id " + provider.getKey2());
			
			if(adNative != null) {
				AdSlot.Builder builder = new AdSlot.Builder()
						.setCodeId(provider.getKey2())
						.setSupportDeepLink(true)
						.setAdCount(1);
				// Landscape requests 600x400; portrait or an undefined orientation requests
				// 400x600.
				if(mActivity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					builder.setImageAcceptedSize(600, 400);
				} else {
					builder.setImageAcceptedSize(400, 600);
				}
				adNative.loadInteractionAd(builder.build(), new TTAdNative.InteractionAdListener() {

					@Override
					public void onError(int code, String message) {
						LogUtils.e(TAG, "interstitial load failed "+code + " msg " + message);
						// Code 20001 is reported as no fill; any other code is reported as an
						// internal error.
						if(code == 20001) {
							innerListener.onInterstitialPreparedFailed(GemErrorCode.AD_NO_FILL);
						} else {
							innerListener.onInterstitialPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
						}
						
					}

					@Override
					public void onInteractionAdLoad(TTInteractionAd interstitialAd) {
						
						// Only a non-null ad is stored and announced as prepared.
						if(interstitialAd != null) {
							interstitial = interstitialAd;
							isReady = true;
							interstitial.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
								
								@Override
								public void onAdDismiss() {
									// The ad is shown once; a new prepare is needed before the next show.
									isReady = false;
									innerListener.onInterstitialClosed();		
								}
								
								@Override
								public void onAdClicked() {
									innerListener.onInterstitialClicked();								
								}
								
								@Override
								public void onAdShow() {
									innerListener.onInterstitialShown();		
								}
							});
							// Announced only after the interaction listener is attached, so later
							// show, click and dismiss events all reach innerListener.
							innerListener.onInterstitialPrepared();
						}
						
					}
				});
			} else {
				innerListener.onInterstitialPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
			}
			
		} else {
			innerListener.onInterstitialPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
		}

	}

	@Override
	public boolean isPrepared() {
		// Both checks are needed because interstitial keeps the previous ad while a new prepare
		// or its dismissal resets isReady.
		return interstitial != null && isReady;
	}

	@Override
	public void showInterstitial(Activity mActivity) {
		// Precondition: a load must already have succeeded, because interstitial is assigned only
		// in onInteractionAdLoad.
		interstitial.showInteractionAd(mActivity);
	}

}
