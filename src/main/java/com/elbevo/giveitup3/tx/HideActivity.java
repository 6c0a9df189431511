/*
 * Intercepts child views added to the Unity player. A SurfaceView is kept out of the top Z-order,
 * and its class package and id are recorded and logged before the normal add.
 */
package com.elbevo.giveitup3.tx;

import android.content.ContextWrapper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.unity3d.player.UnityPlayer;

public class HideActivity extends UnityPlayer {
    String surfacePackage = "d";
    String surfaceId = "u";

    public HideActivity(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    @Override
    public void addView(View view) {
        if (view instanceof SurfaceView) {
            ((SurfaceView) view).setZOrderOnTop(false);
            this.surfacePackage = view.getClass().getPackage().getName();
            // A view without an id returns View.NO_ID (-1), which is stored as the string "-1".
            this.surfaceId = String.valueOf(view.getId());
            Log.e("dduu", this.surfacePackage);
            Log.e("ddoo", this.surfaceId);
        }

        super.addView(view);
    }

}
