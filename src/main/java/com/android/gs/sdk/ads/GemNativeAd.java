package com.android.gs.sdk.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface GemNativeAd {
    //广告标题
    String getTitle();

    //广告图标
    String getIconUrl();

    //广告描述
    String getDescription();

    //广告交互类型
    int getInteractionType();


    //	预估下载量
    long getAppDownloadCount();

    /**
     * app的评分
     *
     * @return 评分
     */
    int getAppScore();

    /**
     * One of the GemNativeAppStatus values.
     */
    int getAppStatus();

    //app下载的进度 0~100
    int getAppDownloadProgress();

    //app的价格
    double getAppPrice();

    //广告主
    String getSource();

    //广告图片
    String getImgUrl();

    /**
     * Image URLs for multi-image layouts, alongside the single getImgUrl().
     */
    List<String> getImgGroup();

    /**
     * 获取广告展示类型。
     */
    int getImagePatternType();

    /**
     * 此方法供用户自己注册view 给广商注册view 之后调用
     */
    void registerView(Activity activity, ViewGroup parent, View clickView, View closeView);

    /**
     * 手动触发广告点击
     */
    void clickAdManual(View v);


    /**
     * 获取渲染方式
     */
    int getRenderType();

    /**
     * 手动渲染无close时，应用层可以展示广告，必须添加能展示「当前广告正在展示」消息
     *
     * @param tv 应用层添加的在无close时需要提供给用户的消息展示窗口
     */
    void showAdViewManual(View tv);

    /**
     * Constants matching getRenderType(): register a view or render manually.
     */
    interface GemNativeAdRenderType {

        int REGISTER_RENDER = 1;
        int MANUAL_RENDER = 2;
    }

    /**
     * Constants matching getImagePatternType(), from one to three images or unknown.
     */
    interface GemNativeAdImgPatternType {
        int TYPE_1_IMG = 1;

        int TYPE_2_IMG = 2;

        int TYPE_3_IMG = 3;

        int TYPE_UNKONWN = 4;
    }

    /**
     * Constants matching getInteractionType(). Unknown is 16, so the values are not contiguous.
     */
    interface GemNativeAdInteractionType {
        //下载类型
        int TYPE_DOWNLOAD = 1;
        //正常交互类型
        int TYPE_NORMAL = 2;
        //拨号类型
        int TYPE_DIAL = 3;
        //未知类型
        int TYPE_UNKNOWN = 16;
    }

    /**
     * Constants matching getAppStatus(). Downloading also covers a paused download.
     */
    interface GemNativeAppStatus {
        //未下载
        int APP_NOT_DOWNLOAD = 0;
        //已安装
        int APP_INSTALLED = 1;
        //需要更新
        int APP_NEED_UPDATED = 2;
        //下载或者暂停中
        int APP_DOWNLOADING = 3;
        //下载完成
        int APP_DOWNLOAD_DONE = 4;
        //下载失败 需要重新下载
        int APP_DOWNLOAD_FAILED = 5;
    }
}
