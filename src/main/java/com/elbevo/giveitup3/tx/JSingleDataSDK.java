/*
 * Forwards game analytics calls to the SingleDataApi singleton, and each method first writes its
 * own name to the error log under one shared tag. Session calls pass MainActivity.inst as the
 * context, while the rest pass strings, with numbers turned into text by String.valueOf. The order
 * of arguments sent to SingleDataApi differs from this class's parameter order in places.
 */
package com.elbevo.giveitup3.tx;

import android.content.Context;
import android.util.Log;

import com.android.xlw.singledata.sdk.SingleDataApi;

public class JSingleDataSDK {

    public void log() {
        Log.e("JSingleDataSDK——统计", "log!!");
        return;
    }

    public void init(Context content, String adtrackingId, String tdAppId) {
        Log.e("JSingleDataSDK——统计", "init!!");
        SingleDataApi.getInstance().init(MainActivity.inst);
        return;

    }

    public void startGame() {
        Log.e("JSingleDataSDK——统计", "startGame!!");
        // The game-start event is reported as the login-start call.
        SingleDataApi.getInstance().onLoginStart(MainActivity.inst);
        return;
    }

    public void endGame() {
        Log.e("JSingleDataSDK——统计", "endGame!!");
        // The game-end event maps to the exit-game call.
        SingleDataApi.getInstance().onEixtGame(MainActivity.inst);
        return;
    }

    public void logoSuc(String gameUserId, String gameUserAccount, String gameUserType) {
        Log.e("JSingleDataSDK——统计", "logoSuc!!");
        // Only gameUserId is sent, under the custom key equipmentID.
        SingleDataApi.getInstance().onCustom("equipmentID",gameUserId);
        return;

    }

    public void logout() {
        Log.e("JSingleDataSDK——统计", "logout!!");

        return;
    }

    public void usersessage(String message) {
        Log.e("JSingleDataSDK——统计", "usersessage!!");

        return;
    }

    public void onevent(String customName, String customValue) {
        Log.e("JSingleDataSDK——统计", "onevent!!");

        return;
    }

    public void jspay(String gameOrderId, String productDescription,
                      double amount, String currencyType, double virturalAmount, String payType, String virturalType) {
        Log.e("JSingleDataSDK——统计", "jspay!!");
        // The amount and order id are joined into one value with no separators, so amount 6.0 with
        // order A1 gives "amount6.0gameOrderIdA1".
        SingleDataApi.getInstance().onCustom("jspay","amount"+String.valueOf(amount)+"gameOrderId"+gameOrderId);
    }

    public void jspaySuc(String orderId, int amount) {
        Log.e("JSingleDataSDK——统计", "jspaySuc!!");
        // This uses the same joined form with the fields in the other order and an int amount, so
        // order A1 with amount 6 gives "gameOrderIDA1amount6".
        SingleDataApi.getInstance().onCustom("jspaySuc","gameOrderID"+orderId+"amount"+String.valueOf(amount));
    }


    public void logoRole(String gameUserName, String gameUserZone, String gameUserNameId) {
        Log.e("JSingleDataSDK——统计", "logoRole!!");
        return;

    }

    public void roleUpdate(String gameUserName, String gameUserId, String gameUserZone,String gameUserSex,int gameUserLevel,String gameUserAge,String  gameUserNameId) {
        Log.e("JSingleDataSDK——统计", "roleUpdate!!");
        return;

    }

    public void payPurchase(String item, String itemNumber, String priceInVirtualCurrency) {


    }


    public void getgold(String reason, String virturalAmount, String virturalType, double remainingAmount) {
        Log.e("JSingleDataSDK——统计", "getgold!!");
        // remainingAmount is the only number and is sent as text, so 12.0 becomes "12.0".
        SingleDataApi.getInstance().onReward(reason,  virturalAmount,  virturalType,String.valueOf(remainingAmount));
    }

    public void concsum(String productBody, String productNumber, String reason, String remainingAmount) {
        Log.e("JSingleDataSDK——统计", "concsum!!");
        return;

    }

    public void onBeginMission(String Mission) {
        Log.e("JSingleDataSDK——统计", "onBeginMission!!");
        SingleDataApi.getInstance().onBeginMission(Mission);

    }

    public void onendMission(String Mission) {
        Log.e("JSingleDataSDK——统计", "onendMission!!");
        // Ending a mission reports it as completed.
        SingleDataApi.getInstance().onComplateMission(Mission);


    }

    public void onFailMission(String Mission, String reson) {
        Log.e("JSingleDataSDK——统计", "onFailMission!!");
        // The reason is passed first and the mission name second, the reverse of this method's
        // parameters.
        SingleDataApi.getInstance().onFailedMission(reson, Mission);

    }


}
