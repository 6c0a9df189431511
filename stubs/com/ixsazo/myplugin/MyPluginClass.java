// Stand-in for the channel's login and billing plugin: every call is logged; a payment always stays unpaid.
package com.ixsazo.myplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyPluginClass {
    private static final String TAG = "MyPluginClass";

    private final Activity activity;

    public MyPluginClass(Activity activity) {
        this.activity = activity;
        Log.i(TAG, call("MyPluginClass", activity.getClass().getSimpleName()));
    }

    /** "name(arg1, arg2, ...)", the line each call logs. */
    private static String call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i > 0 ? ", " : "").append(args[i]);
        }
        return line.append(')').toString();
    }

    public void attachBaseContexts(Context context) {
        Log.i(TAG, call("attachBaseContexts", context.getClass().getSimpleName()));
    }

    public void callInit() {
        Log.i(TAG, call("callInit"));
    }

    public void callLogin() {
        Log.i(TAG, call("callLogin"));
    }

    public void callLogout() {
        Log.i(TAG, call("callLogout"));
    }

    public void callPay(int count, long amountByCent, String gameOrderID, String description, String productName,
                        String extendsData, int rate, String gameMoneyName, String gameName, long roleID,
                        String roleName, long roleCreateTime, String gender, long zoneID, String zoneName,
                        int roleLevel, long roleCapacity, long vcBalance, int vipLevel, int power, long guildID,
                        String guildName, int guildLevel, long guildLeaderID, long professionid, String profession,
                        long partyroleID, String partyroleName) {
        Log.i(TAG, call("callPay", count, amountByCent, gameOrderID, description, productName, extendsData, rate,
                gameMoneyName, gameName, roleID, roleName, roleCreateTime, gender, zoneID, zoneName, roleLevel,
                roleCapacity, vcBalance, vipLevel, power, guildID, guildName, guildLevel, guildLeaderID,
                professionid, profession, partyroleID, partyroleName) + " -> unpaid");
    }

    public void callrePortRoleInfo(String gameName, long roleID, String roleName, long roleCreateTime, String gender,
                                   long zoneID, String zoneName, int roleLevel, long roleCapacity, long vcBalance,
                                   int vipLevel, int power, long guildID, String guildName, int guildLevel,
                                   long guildLeaderID, long professionid, String profession, long partyroleID,
                                   String partyroleName, String roleType) {
        Log.i(TAG, call("callrePortRoleInfo", gameName, roleID, roleName, roleCreateTime, gender, zoneID, zoneName,
                roleLevel, roleCapacity, vcBalance, vipLevel, power, guildID, guildName, guildLevel, guildLeaderID,
                professionid, profession, partyroleID, partyroleName, roleType));
    }

    public void getOrderId() {
        Log.i(TAG, call("getOrderId"));
    }

    public boolean isShowUserCenter() {
        Log.i(TAG, call("isShowUserCenter") + " -> false");
        return false;
    }

    public void stop() {
        Log.i(TAG, call("stop"));
    }

    /** The channel's exit: the game's activity is finished. */
    public void exit() {
        Log.i(TAG, call("exit"));
        activity.finish();
    }

    public void onStars() {
        Log.i(TAG, call("onStars"));
    }

    public void onResumes() {
        Log.i(TAG, call("onResumes"));
    }

    public void onPauses() {
        Log.i(TAG, call("onPauses"));
    }

    public void onStops() {
        Log.i(TAG, call("onStops"));
    }

    public void onRestarts() {
        Log.i(TAG, call("onRestarts"));
    }

    public void onDestroys() {
        Log.i(TAG, call("onDestroys"));
    }

    public void onNewIntents(Intent intent) {
        Log.i(TAG, call("onNewIntents", intent));
    }

    public void onActivityResults(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, call("onActivityResults", requestCode, resultCode, data));
    }
}
