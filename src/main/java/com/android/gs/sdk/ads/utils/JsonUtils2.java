package com.android.gs.sdk.ads.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.android.gs.sdk.ads.LogUtils;

public final class JsonUtils2 {

    private JsonUtils2() {
    }

    /**
     * Fills the class's fields, private ones too, from the JSON object text.
     *
     * @return the object, or null when the text is null or no JSON object
     */
    public static <T> T fromJson(Class<T> clazz, String json) {
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz, Feature.SupportNonPublicField);
        } catch (Exception e) {
            LogUtils.e("JsonUtils2", "parse failed " + e);
            return null;
        }
    }
}
