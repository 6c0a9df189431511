/*
 * Bridges a Unity game to several Android SDKs: the static methods are the entry points the game
 * calls, and each one either forwards straight to the jsingle tracking object or posts an instance
 * method of inst onto the UI thread, which then delegates to myPluginClass, myPluginClassGB or
 * jhAdv. onCreate must run first, because it sets inst and creates jsingle and jhAdv; until then
 * every static entry point does nothing. Once permissions are settled, runAppLogic initialises the
 * plugin and then the ads. Activity lifecycle events are forwarded to GemAds, myPluginClass and
 * SingleDataApi, and data goes back to the game through UnitySendMessage.
 */
package com.elbevo.giveitup3.tx;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.gs.sdk.ads.GemAds;
import com.android.j.sdk.m.p173.GSBanner;
import com.android.j.sdk.m.p173.GSInterstitial;
import com.android.xlw.singledata.sdk.SingleDataApi;
import com.ixsazo.myplugin.MyPluginClass;
import com.ixsazo.myplugin.gonggao.MyPluginClassGB;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class MainActivity extends UnityPlayerNativeActivity implements  Serializable{
    /**
     * Created in onCreate; it receives the permission results from onRequestPermissionsResult and
     * from onActivityResult.
     */
    private PermissionHelper mPermissionHelper;
    private static final String TAG = "日志提醒";
    /**
     * Constructed with this activity; most game requests and lifecycle events end up here.
     */
    MyPluginClass myPluginClass = new MyPluginClass(this);
    /**
     * Used only by showGB.
     */
    MyPluginClassGB myPluginClassGB= new MyPluginClassGB(this);
    /**
     * Set to the newest activity in onCreate; the static entry points run their work on it and
     * skip the work while it is null.
     */
    static MainActivity inst = null;
    /**
     * Set in onCreate and passed to jsingle.init.
     */
    Context context;
    static JsAdv jsAdv;
    /**
     * The lifecycle methods forward resume, pause and destroy to banner only when it is non-null;
     * interstitial likewise receives only destroy, and only when non-null.
     */
    GSBanner banner;
    GSInterstitial interstitial;
    /**
     * Created in onCreate; the ad methods call it directly, and the static ad entry points reach
     * those methods only once inst is set, which happens in the same onCreate.
     */
    static JhAdv jhAdv;
    /**
     * Created in onCreate right after inst is set; the tracking entry points below are no-ops
     * until then.
     */
    static JSingleDataSDK jsingle;
    /**
     * 登陆追踪
     */
    public static void calllog()
    {
        // Tracking entry points like this one call jsingle on the caller's own thread, unlike the
        // later entry points, which post to the UI thread.
        if(jsingle!=null)
        {
            jsingle.log();
        }
    }

    /**
     * 游戏开始
     */
    public static void callstartGame()
    {
        if(jsingle!=null)
        {
            jsingle.startGame();
        }
    }
    /**
     * 成功登陆
     */
    public  static  void calllogoSuc(String gameUserId, String gameUserAccount, String gameUserType)
    {
        if(jsingle!=null)
        {
            jsingle.logoSuc(gameUserId, gameUserAccount,gameUserType);
        }
    }

    /**
     * 选定角色
     */
    public  static  void calllogoRole(String gameUserName, String gameUserZone, String gameUserNameId)
    {
        if(jsingle!=null)
        {
            jsingle.logoRole(gameUserName, gameUserZone,gameUserNameId);
        }
    }

    /**
     * 角色升级
     */
    public static void callroleUpdate(String gameUserName, String gameUserId, String gameUserZone, String gameUserSex,
                                 int gameUserLevel, String gameUserAge, String gameUserNameId)
    {
        if(jsingle!=null)
        {
            jsingle.roleUpdate(gameUserName, gameUserId,gameUserZone,gameUserSex,gameUserLevel,gameUserAge,gameUserNameId);
        }
    }

    /**
     * 游戏用户登出
     */
    public static void calllogout()
    {
        if(jsingle!=null)
        {
            jsingle.logout();
        }
    }

    /**
     * 充值追踪
     */
    public static void calljspay(String gameOrderId, String productDescription, double amount, String currencyType,
                                 double virturalAmount, String payType, String virturalType)
    {
        if(jsingle!=null)
        {
            jsingle.jspay(gameOrderId,productDescription,amount,currencyType,virturalAmount,payType,virturalType);
        }
    }

    /**
     * 充值成功
     */
    public static void calljspaySuc(String orderId, int amount)
    {
        if(jsingle!=null)
        {
            jsingle.jspaySuc(orderId,amount);
        }
    }

    /**
     * 获得金币
     */
    public static void callgetgold(String reason, String  virturalAmount, String virturalType, double remainingAmount)
    {
        if(jsingle!=null)
        {
            jsingle.getgold(reason,virturalAmount,virturalType,remainingAmount);
        }
    }

    /**
     * 关卡开始接口
     */
    public static void callonBeginMission(String Mission)
    {
        if(jsingle!=null)
        {
            jsingle.onBeginMission(Mission);
        }
    }

    /**
     * 关卡完成
     */
    public static void callonendMission(String Mission)
    {
        if(jsingle!=null)
        {
            jsingle.onendMission(Mission);
        }
    }

    /**
     * 关卡失败
     */
    public static void callonFailMission(String Misson, String reson)
    {
        if(jsingle!=null)
        {
            jsingle.onFailMission(Misson,reson);
        }
    }

    /**
     * 消耗道具
     */
    public static void callconcsum(String productBody, String productNumber, String reason, String remainingAmount)
    {
        if(jsingle!=null)
        {
            jsingle.concsum(productBody, productNumber, reason, remainingAmount);
        }
    }

    public static void _callExit()
    {

        // The guard checks jsingle but then uses inst; onCreate assigns inst before it creates
        // jsingle, so a non-null jsingle means inst is set too.
        if(jsingle!=null)
        {
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.exit();
                }
            });
        }
    }
    public static void _ShowInterstit()
    {
        if(inst!=null)
        {
            // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
            // otherwise, so the delegated work always runs on Android's UI thread, whatever thread
            // the game called from.
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.showInierstit();
                }
            });
        }
    }
    public static void _ShowBanner()
    {
        if(inst!=null)
        {
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.showBanner();
                }
            });
        }
    }
    public static void _CloseBanner()
    {
        if(inst!=null)
        {
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.closeBanner();
                }
            });
        }
    }
    public static void _ShowVideo()
    {
        if(inst!=null)
        {
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.showVideo();
                }
            });
        }
    }

    public static void _ShowSplsh()
    {
        if(inst!=null)
        {
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.showSplsh();
                }
            });
        }
    }
    /**
     * 创建订单
     */
    public  static  void callOrderID(){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.orderId();
                }
            });
        }
    }


    /**
     * 开始支付
     */
    public static void callPay(int count, long amountByCent, String gameOrderID, String description, String productName, String extendsData, int Rate, String gameMoneyName, String gameName,
                               long roleID, String roleName, long roleCreateTime, String gender, long zoneID, String zoneName, int roleLevel, long roleCapacity, long vcBalance, int vipLevel,
                               int Power, long guildID, String guildName, int guildLevel, long guildLeaderID, long professionid, String Profession, long partyroleID, String partyroleName){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Runnable captures every parameter, which is why none of them is
                    // reassigned in this method.
                    inst.pay(count, amountByCent, gameOrderID, description, productName, extendsData, Rate, gameMoneyName, gameName, roleID, roleName, roleCreateTime, gender, zoneID, zoneName, roleLevel, roleCapacity, vcBalance, vipLevel, Power, guildID, guildName, guildLevel, guildLeaderID, professionid, Profession, partyroleID, partyroleName);
                }
            });
        }
    }

    /**
     * 查询支付结果
     */
    public static void checkPay(int checkID){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.check(checkID);
                }
            });
        }
    }

    /**
     * 角色信息上报
     */
    public static void callrePortRoleInfo( String gameName, long roleID, String roleName, long roleCreateTime, String gender,   long zoneID, String zoneName, int roleLevel, long roleCapacity, long vcBalance, int vipLevel,
                                           int Power, long guildID, String guildName, int guildLevel, long guildLeaderID, long professionid, String Profession, long partyroleID, String partyroleName, String RoleType){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.rePortRoleInfo(gameName,roleID,roleName,roleCreateTime,gender,zoneID,zoneName,roleLevel,roleCapacity,vcBalance,vipLevel,Power,guildID,guildName,guildLevel,guildLeaderID,professionid,Profession,partyroleID,partyroleName,RoleType);
                }
            });
        }
    }

    /**
     * 启动用户中心
     */
    public static void callCenter(long roleIDCenter, String roleNameCenter){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.userCenter(roleIDCenter,roleNameCenter);
                }
            });

        }
    }

    /**
     * 支付成功
     */
    public static void callpaysuc(String orderid){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.paySuc(orderid);
                }
            });
        }
    }
    /**
     * 生命周期控制
     */
    public static void onstop(){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.stop();
                }
            });
        }
    }

    /**
     * sdk初始化方法
     */
    public static void initAllSdk(){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.init();
                }
            });
        }
    }

    /**
     * 登陆
     */
    public static void onLogin(){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.login();
                }
            });
        }
    }

    /**
     * 重启游戏
     */
    public  static  void callrestartAPP(){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.restartAPP();
                }
            });
        }
    }
    /**
     * 获取游戏公告
     */
    public  static  void callshowGB(){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.showGB();
                }
            });
        }
    }

    /**
     * 获取游戏配置
     */
    public static void getCongfigs(){
        if (inst!=null){
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG,"调用获取配置文件方法");
                    // Reads the asset named gameconfig and passes its text to the game; see
                    // getconfig.
                    inst.getconfig(inst,"gameconfig");
                }
            });
        }
    }

    public static void shareImage(String extinfo,String path)
    {
        if(inst!=null)
        {
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inst.share(extinfo,path);
                }
            });
        }
    }
    /**
     * Reached on the UI thread through callPay; it hands every argument unchanged, and in the same
     * order, to myPluginClass.callPay.
     */
    public void pay(int count, long amountByCent, String gameOrderID, String description, String productName, String extendsData, int Rate, String gameMoneyName, String gameName,
                    long roleID, String roleName, long roleCreateTime, String gender, long zoneID, String zoneName, int roleLevel, long roleCapacity, long vcBalance, int vipLevel,
                    int Power, long guildID, String guildName, int guildLevel, long guildLeaderID, long professionid, String Profession, long partyroleID, String partyroleName){
        //pay方法的具体实列
        myPluginClass.callPay(count, amountByCent, gameOrderID, description, productName, extendsData, Rate, gameMoneyName, gameName, roleID, roleName, roleCreateTime, gender, zoneID, zoneName, roleLevel, roleCapacity, vcBalance, vipLevel, Power, guildID, guildName, guildLevel, guildLeaderID, professionid, Profession, partyroleID, partyroleName);
    }

    /**
     * Same pass-through as pay, reached from callrePortRoleInfo.
     */
    public void rePortRoleInfo(String gameName, long roleID, String roleName, long roleCreateTime, String gender, long zoneID, String zoneName, int roleLevel, long roleCapacity, long vcBalance, int vipLevel,
                               int Power, long guildID, String guildName, int guildLevel, long guildLeaderID, long professionid, String Profession, long partyroleID, String partyroleName, String RoleType){
        //roport具体使用实列
        myPluginClass.callrePortRoleInfo(gameName, roleID, roleName, roleCreateTime, gender, zoneID, zoneName, roleLevel, roleCapacity, vcBalance, vipLevel, Power, guildID, guildName, guildLevel, guildLeaderID, professionid, Profession, partyroleID, partyroleName, RoleType);
    }
    public void share(String extInfo,String path) {

    }



    public void stop(){
        myPluginClass.stop();//声明周期控制
    }
    /**
     * Runs once permissions are settled, either directly from onCreate or from the permission
     * listener; plugin initialisation comes before ad initialisation.
     */
    private void runAppLogic() {

        Log.e(TAG,"已经执行安装");
        myPluginClass.callInit();

        // Posts jhAdv.advInit to the UI thread rather than calling it here.
        initAdvInierstit();
    }
    /**
     * Reached through initAllSdk; it uses the context set in onCreate and the two IDs from
     * SDKConstant.
     */
    public void init(){
        if(jsingle!=null)
        {
            jsingle.init(context,SDKConstant.ID,SDKConstant.ChnneID);
        }

    }

    public void showGB(){
        myPluginClassGB.callInit_show_GB();//显示公告
    }
    public void logout(){
        myPluginClass.callLogout();
    }
    public void check(int chekcid){
    }

    public void paySuc(String orderID){
    }

    public void userCenter(long roleIDCenter, String roleNameCenter){
    }

    public boolean isShowUserCenter(){

        return   myPluginClass.isShowUserCenter();

    }


    /**
     * 设置获取游戏配置的方法
     */
    public void getconfig(Context context,String fileName){
        // Stays empty if opening or reading the asset throws, and that empty text is still sent to
        // the game.
        String result = "";
        try {
            InputStream in = context.getAssets().open(fileName);
            // available() sizes the buffer, and a single read() fills it before the stream is
            // closed.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            // The bytes read are decoded as UTF-8 text.
            result = new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("获取到的参数",result);
        // Delivers the text to the game object XPlugin by calling its getGameConfig method.
        callSendMessage("XPlugin","getGameConfig",result);
    }

    /**
     * 回调unitySendMessage方法 (传出参数)
     */
    public void callSendMessage(String objName,String funtionName, String data){
        // UnitySendMessage takes the name of the target game object, the name of the method on it,
        // and a single string argument.
        UnityPlayer.UnitySendMessage(objName, funtionName, data);
    }

    public void login() {
        //sdk实例化之后先执行
        jsingle.startGame();

        // Plugin login follows the start of the jsingle session.
        myPluginClass.callLogin();
    }
    public void showInierstit(){

        jhAdv.showInterstital();
    }
    public void showBanner(){

        jhAdv.showBanner();
    }

    public void closeBanner(){

        jhAdv.closeBanner();
    }
    public void showVideo(){
        jhAdv.showVideo();
    }

    public void showSplsh(){
        jhAdv.loadSplsh();
    }

    /**
     * Closes the jsingle session when there is one, then lets the plugin handle the exit.
     */
    public void exit(){
        if(jsingle!=null)
        {
            jsingle.endGame();
        }
        myPluginClass.exit();
    }
    public void initAdvInierstit(){

        // runAppLogic can run from the permission listener, so the ad initialisation is posted to
        // the UI thread explicitly.
        if(inst!=null) {
            inst.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jhAdv.advInit();
                }
            });
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"onCreate!!");
        // inst is set first so that the static entry points and initAdvInierstit can reach this
        // activity.
        inst=this;
        context = this;
        jsingle =new JSingleDataSDK();
        jhAdv = new JhAdv();
        // 先申请权限，全部授予后再执行初始化逻辑
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
             @Override
           public void onAfterApplyAllPermission() {
              MainActivity.this.runAppLogic();
            }
        });
        // Example: on an API 22 device runAppLogic runs right away; on API 23 or later it runs now
        // only if everything is already granted, and otherwise applyPermissions asks and the
        // listener above runs it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
             this.runAppLogic();
        } else {
             if (mPermissionHelper.isAllRequestedPermissionGranted()) {
                   this.runAppLogic();
              } else {
                 mPermissionHelper.applyPermissions();
              }
         }
    }

    @Override
    protected void onResume() {
        // Resume fans out to GemAds, the banner if any, the plugin and SingleDataApi, and only
        // GemAds and the banner are told before super.onResume.
        GemAds.onActivityResume(this);
        if (banner != null) {
            banner.onResume();
        }
        super.onResume();
        myPluginClass.onResumes();
        SingleDataApi.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        GemAds.onActivityStop(this);
        super.onStop();
        myPluginClass.onStops();
    }

    @Override
    protected void onRestart() {
        GemAds.onActivityRestart(this);
        super.onRestart();
        myPluginClass.onRestarts();
    }

    @Override
    protected void onPause() {
        GemAds.onActivityPause(this);
        if (banner != null) {
            banner.onPause();
        }
        super.onPause();
        myPluginClass.onPauses();
        SingleDataApi.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Destroy also tells SingleDataApi that the game is exiting, through onEixtGame.
        GemAds.onActivityDestroy(this);
        super.onDestroy();
        if (banner != null) {
            banner.onDestroy();
        }
        if (interstitial != null) {
            interstitial.onDestory();
        }
        myPluginClass.onDestroys();
        SingleDataApi.getInstance().onEixtGame(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        myPluginClass.onNewIntents(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate; myPluginClass is already set here because field initialisers run
        // in the constructor.
        myPluginClass.attachBaseContexts(newBase);
    }

    @Override
    protected void onStart() {
        // The plugin is told before super.onStart, the reverse of the order used for the plugin in
        // onResume.
        myPluginClass.onStars();
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper receives the grant results after applyPermissions; the listener set in
        // onCreate is its route back to runAppLogic.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper gets the result before the plugin does.
        mPermissionHelper.onActivityResult(requestCode, resultCode, data);
        myPluginClass.onActivityResults(requestCode,resultCode,data);
    }

    /**
     * 创建订单
     */
    public void orderId() {
        myPluginClass.getOrderId();
    }

    /**
     * 重启游戏
     */
    public void restartAPPs() {
        // Looks up this package's launch intent and starts it; FLAG_ACTIVITY_CLEAR_TOP finishes
        // any activities above an existing instance of that activity in the task.
        Intent intent = getBaseContext().getPackageManager().
                getLaunchIntentForPackage(getBaseContext().getPackageName());

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    public void restartAPP() {
        // callrestartAPP reaches restartAPPs through this method, on the UI thread.
        restartAPPs();
    }
}
