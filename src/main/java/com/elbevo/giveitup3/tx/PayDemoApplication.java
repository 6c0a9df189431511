/*
 * Application subclass whose onCreate turns SingleDataApi debug mode off before any activity is
 * created, then logs that startup has run.
 */
package com.elbevo.giveitup3.tx;

import android.app.Application;
import android.util.Log;

import com.android.xlw.singledata.sdk.SingleDataApi;

public class PayDemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SingleDataApi.getInstance().isDebug(false);
		Log.e("初始化","已经执行");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private void initSdk() {

	}

	private void initMTOnlineGameSDK() {
	}
}
