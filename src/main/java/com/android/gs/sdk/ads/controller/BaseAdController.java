package com.android.gs.sdk.ads.controller;

import android.app.Activity;

/**
 * Base of the controllers that AdsController passes the activity lifecycle to.
 */
public abstract class BaseAdController {

    /**
     * Package-private, so only controllers in this package can implement these lifecycle hooks.
     */
    abstract void onActivityResume(Activity activity);

    abstract void onActivityPause(Activity activity);

    abstract void onActivityStop(Activity activity);

    abstract void onActivityRestart(Activity activity);

    abstract void onActivityDestroy(Activity activity);
}
