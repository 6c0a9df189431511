package com.android.xlw.singledata.sdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class JsonUtils2 {

    /**
     * Map 的键按字母序输出，同样的内容总得到同样的 JSON（签名依赖这一点）
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object, SerializerFeature.MapSortField);
    }
}
