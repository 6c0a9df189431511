// Stand-in for one GDT native ad's data; a click before its exposure is reported as an ad error.
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeADDataRef {
    private final String title;
    private final String posId;
    private final NativeAD.NativeAdListener listener;
    private boolean exposed;

    NativeADDataRef(String title, String posId, NativeAD.NativeAdListener listener) {
        this.title = title;
        this.posId = posId;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return title + " for " + posId;
    }

    public String getIconUrl() {
        return "placeholder://" + title.replace(' ', '-') + "/icon";
    }

    public String getImgUrl() {
        return "placeholder://" + title.replace(' ', '-') + "/image";
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    public boolean isAPP() {
        return false;
    }

    public int getAdPatternType() {
        return 1;
    }

    public int getAPPStatus() {
        return 0;
    }

    public int getAPPScore() {
        return 0;
    }

    public long getDownloadCount() {
        return 0;
    }

    public double getAPPPrice() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void onExposured(View view) {
        exposed = true;
        Log.i("NativeADDataRef", "exposed " + title);
    }

    public void onClicked(View view) {
        if (!exposed) {
            listener.onADError(this, new AdError(400, "clicked before exposure"));
            return;
        }
        Log.i("NativeADDataRef", "clicked " + title);
    }
}
