/*
 * Full-screen activity that shows a GemSplash ad when the SDK reports support for it, and that
 * closes itself once the ad is closed or fails, or at once when there is no support. onCreate
 * builds an empty FrameLayout root, and buildSplash adds a container over it, hands the container
 * to GemSplash and registers a listener whose close and failure callbacks call gotoMainActivity.
 * The lifecycle callbacks report resume and pause to GemAds, and onDestroy lets GemSplash release
 * its resources only when it is supported.
 */
package com.elbevo.giveitup3.tx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.gs.sdk.ads.GemAds;
import com.android.gs.sdk.ads.GemErrorCode;
import com.android.gs.sdk.ads.GemSplash;
import com.android.gs.sdk.ads.IGemSplashAdsListener;

public class SplashActivity extends Activity {
    private static final String TAG = "聚合广告日志提醒";
    static SplashActivity inst =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inst=this;

        // requestWindowFeature must be called before setContentView, so the window setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (GemSplash.getAPI().isSupport()) {
            buildSplash();
        } else {
            gotoMainActivity();
        }
    }

    private void buildSplash() {

        FrameLayout splashContainer = new FrameLayout(this);
        addContentView(splashContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The splash ad is drawn into this container, which covers the whole root layout.
        GemSplash.getAPI().setSplashContainer(splashContainer);
        GemSplash.getAPI().setSplashAdsListener(new IGemSplashAdsListener() {
            @Override
            public void onSplashShown() {
                Log.e(TAG,"开屏展示成功");
            }

            @Override
            public void onSplashClosed() {
                Log.e(TAG,"关闭了开屏广告");
                gotoMainActivity();
            }

            @Override
            public void onSplashClicked() {
                Log.e(TAG,"开屏点击");
            }

            @Override
            public void onSplashPreparedFailed(GemErrorCode errorCode) {
                Log.d("mikoto", "Splash failed " + errorCode);
                Log.e(TAG,"开屏显示失败");
                // A failed splash takes the same exit path as a closed one, so the activity never
                // waits on an ad that will not show.
                gotoMainActivity();
            }
        });

    }

    /**
     * Ends this activity with finish(), which is all the splash path does once the ad closes or
     * fails.
     */
    private void gotoMainActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GemAds.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GemAds.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the isSupport check in onCreate, so GemSplash is released only when a splash may
        // have been built.
        if (GemSplash.getAPI().isSupport()) {
            GemSplash.getAPI().onSplashDestroy(this);
        }
        super.onDestroy();
    }
}
