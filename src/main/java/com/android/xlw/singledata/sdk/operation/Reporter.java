package com.android.xlw.singledata.sdk.operation;

import android.content.Context;
import android.content.Intent;

import com.android.xlw.singledata.sdk.service.TimeReportService;

public class Reporter {

    /**
     * 启动 TimeReportService，由它上报数据库中存储的游戏时长
     */
    public static void reportTime(Context context) {
        context.startService(new Intent(context, TimeReportService.class));
    }
}
