// Stand-in for Unity's player view: a plain FrameLayout; messages to the engine are printed and logged.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only prints and logs, unlike Unity, which delivers the message to the named GameObject's
     * method.
     */
    public static void UnitySendMessage(String gameObject, String method, String text) {
        String line = "UnitySendMessage " + gameObject + "." + method + "(" + text + ")";
        System.out.println(line);
        Log.i("Unity", line);
    }
}
