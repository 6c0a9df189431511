package com.android.xlw.singledata.sdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class ConfigReader {

	/** channel.properties */
	public static final String CHANNELCONFIG = "channel.properties";

	/**
	 * 获得 字符串 信息
	 * @param ctx
	 * @param key 码
	 * @return value 值
	 */
	public static String getString(Context ctx, String key) {
		return getString(ctx, CHANNELCONFIG, key);
	}

	/**
	 * 获得 字符串 信息
	 * @param ctx
	 * @param fileName 文件名
	 * @param key 码
	 * @return value 值
	 */
	public static String getString(Context ctx, String fileName, String key) {

		// The asset file is opened and parsed again on each call. A missing file, a missing key or
		// an empty value yields "", and a value of only spaces also yields "" after trimming.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(ctx
				.getAssets().open(fileName)))) {
			String value;
			Properties properties = new Properties();
			properties.load(reader);

			value = properties.getProperty(key);

			if (isNotEmpty(value)) {
				return value.trim();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

}
