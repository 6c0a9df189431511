/*
 * Adapts the InterstitialAD SDK to IGemInterstitialProxy. initChannelSDK builds a single
 * InterstitialAD from provider key1 and key2, together with a listener that translates its
 * callbacks for the inner listener. prepareInterstitial does not load directly. It posts a message
 * that makes the handler call loadAD on that same instance 500 ms later. Readiness comes from the
 * isPrepared flag, which prepare, onADReceive and onADClosed share, rather than from an SDK query.
 * initChannelSDK must come first, or the handler finds no ad and nothing loads.
 */
package com.android.gs.sdk.ads.proxy.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.LogUtils;
import com.android.gs.sdk.ads.entity.GemProviderEntity;
import com.android.gs.sdk.ads.proxy.IGemInterstitialProxy;
import com.android.gs.sdk.ads.proxy.listener.IGemInterstitialProxyListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 腾讯广点通 插屏广告
 */
public class Gdtmob implements IGemInterstitialProxy {
	
	private final String TAG = "Gdtmob Interstitial";

	private IGemInterstitialProxyListener mInnerListener;

	/** 与广告平台对接属性参数 **/
	private GemProviderEntity provider;

	private InterstitialAD interstitialAD;

	private InterstitialADListener interstitialListener;
	
	/**
	 * Identifies the delayed-load message, so that onActivityDestroy can cancel exactly that
	 * message.
	 */
	private static final int LOAD_INTERSTITIAL = 0x111;
	
	private boolean isPrepared = false;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this object, so
	 * instances must be created on a thread that has one.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == LOAD_INTERSTITIAL){
				if(null != interstitialAD){
					LogUtils.d(TAG, "GDT load new interstitial");
					interstitialAD.loadAD();
				}
			}
			// Messages with any other what value are passed on without triggering a load.
			super.handleMessage(msg);
		}
	};

	@Override
	public void initChannelSDK(Activity mActivity, GemProviderEntity provider) {
		LogUtils.d(TAG, "init gdt interstitial sdk");
		this.provider = provider;
		interstitialListener = new InterstitialADListener() {
			@Override
			public void onADReceive() {
				LogUtils.e(TAG, "GDT interstitial prepared");
				// Set only here and cleared in prepareInterstitial and when the ad is closed.
				isPrepared = true;
				mInnerListener.onInterstitialPrepared();
			}

			@Override
			public void onNoAD(AdError adError) {
				
				LogUtils.d(TAG, "GDT interstitial prepared failed with error " + adError.getErrorCode() +" msg " +  adError.getErrorMsg());
				
				// Error code 501 is reported as no fill; every other code is reported as an
				// internal error.
				if(adError.getErrorCode() == 501 ){
					mInnerListener
					.onInterstitialPreparedFailed(GemErrorCode.AD_NO_FILL);
				} else {
					mInnerListener
					.onInterstitialPreparedFailed(GemErrorCode.AD_INTERNAL_ERROR);
				}
			}

			@Override
			public void onADOpened() {
				
			}

			@Override
			public void onADExposure() {
				mInnerListener.onInterstitialShown();
			}

			@Override
			public void onADClicked() {
				
			}

			@Override
			public void onADLeftApplication() {
				// Clicks are forwarded when the ad leaves the application; onADClicked itself
				// forwards nothing.
				mInnerListener.onInterstitialClicked();
			}

			@Override
			public void onADClosed() {
				// Cleared on close so an already shown ad is not reported ready again until the
				// next onADReceive.
				isPrepared = false;
				mInnerListener.onInterstitialClosed();
			}
		};
		
		if(null != provider){
			LogUtils.d(TAG, "GDT interstitial APPID " + provider.getKey1());
			LogUtils.d(TAG, "GDT interstitial POSID " + provider.getKey2());
		}
		
		interstitialAD = new InterstitialAD(mActivity, provider.getKey1(),
				provider.getKey2());
		interstitialAD.setADListener(interstitialListener);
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
		// Cancels a load still waiting in the queue, so loadAD does not run after the activity is
		// destroyed.
		handler.removeMessages(LOAD_INTERSTITIAL);
	}

	@Override
	public void prepareInterstitial(Activity mActivity,
			IGemInterstitialProxyListener innerListener) {
		this.mInnerListener = innerListener;
		// Reset at once, so isPrepared is false from this call until onADReceive fires for the new
		// load.
		isPrepared = false;
		LogUtils.d(TAG, "prepare gdt interstitial in 500 ms");
		// For example, a prepare at t=0 starts loadAD at about t=500 ms on the handler's thread.
		handler.sendEmptyMessageDelayed(LOAD_INTERSTITIAL, 500);
		
	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void showInterstitial(Activity mActivity) {
		LogUtils.e(TAG, "gdt show");
		if(null != interstitialAD){
			interstitialAD.show(mActivity);
		}
	}
}
