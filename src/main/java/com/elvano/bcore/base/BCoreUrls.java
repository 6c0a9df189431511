/*
 * Lazily picks the set of server hosts and the HTTP timeout from two config values, then builds
 * request URLs by joining a scheme, each host and an API path. The first getter call runs init,
 * which reads "sp_url_type" and "game_type" from ConfigHandler, decodes one row of host strings
 * and writes BCoreHttp.mTimeout as a side effect. After a successful order-id request, setLastUrl
 * keeps the scheme-and-host part of that URL. getOtherUrl, getOrderUrl and getNotifyUrl then reuse
 * the same server, returning null until that happens.
 */
package com.elvano.bcore.base;

import android.text.TextUtils;

import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.EncryptUtils;

import java.util.Random;

public class BCoreUrls {

    /**
     * Values of the "sp_url_type" config; any value other than "0", "2" or "3" falls into the
     * China branch in init.
     */
    private static final String URL_TYPE_DEBUG = "0";
    private static final String URL_TYPE_CHINA = "1";
    private static final String URL_TYPE_FOREIGN = "2";
    private static final String URL_TYPE_FOREIGN_TW = "3";
    private static final String GAME_TYPE_ONLINE = "1";
    /**
     * Timeouts in milliseconds: 5000 for China and debug hosts, 10000 for both foreign types.
     */
    private static final int URL_TIMEOUT_DEFAULT = 5 * 1000;
    private static final int URL_TIMEOUT_FOREIGN = 10 * 1000;

    //@formatter:off
    private static final String[][] URLS_CHINA = {
            {"c3VwZXJzZGsuc3VwZXJzZGsuY24=", "c3VwZXJzZGstZHUuc3VwZXJzZGsuY24="}, 
            {"c3VwZXJzZGstZHUuc3VwZXJzZGsuY24=", "c3VwZXJzZGsuc3VwZXJzZGsuY24="}
    };
    /**
     * Unlike the China and debug tables, rows here are chosen by url type, not at random: row 0
     * for "2" and row 1 for "3". Each row holds the same two entries in opposite order.
     */
    private static final String[][] URLS_FOREIGN = {
            {"c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t", "c3VwZXJzZGstdHcuZ3RhcmNhZGUuY29t"},
            {"c3VwZXJzZGstdHcuZ3RhcmNhZGUuY29t", "c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t"}
    };
    private static final String[][] URLS_DEBUG = {
            {"cWFzdXBlcnNkay5zdXBlcnNkay5jbg==", "cWFzdXBlcnNkay0yLnN1cGVyc2RrLmNu"}, 
            {"cWFzdXBlcnNkay0yLnN1cGVyc2RrLmNu", "cWFzdXBlcnNkay5zdXBlcnNkay5jbg=="}
    };

    private static final String[] URLS_CHINA_SINGLE = {"c3VwZXJzZGsuc3VwZXJzZGsuY24="};
    private static final String[] URLS_DEBUG_SINGLE = {"cWFzdXBlcnNkay5zdXBlcnNkay5jbg=="};

    //@formatter:on
    public final String STRING_HTTP = "http://";
    public final String STRING_HTTPS = "https://";
    public final String CLIENT_VERIFY = "/Api/ClientVerify";
    public final String GET_ORDER_ID = "/Api/GetOrderId";
    public final String OTHER = "/Api/Other";
    public final String ORDER = "/Api/Order";
    public final String NOTIFY = "/Api/Notify/";
    /**
     * Scheme-and-host part of the last order-id URL passed to setLastUrl; null until then.
     */
    private String mLastUrl;
    /**
     * Decoded host names with no scheme or path; null or empty means init has not yet chosen them.
     */
    private String[] mURLS;
    private boolean isForeign = false;

    private static class InstanceImpl {
        private static final BCoreUrls mInstance = new BCoreUrls();
    }

    private BCoreUrls() {

    }

    /**
     * The holder class creates the single instance only when getInstance first touches it.
     */
    public static synchronized BCoreUrls getInstance() {
        return InstanceImpl.mInstance;
    }

    private void init() {
        // Runs the selection only once: a non-empty mURLS stops any later call from choosing
        // again.
        if (mURLS == null || mURLS.length <= 0) {
            BCoreLog.d("init url start");
            String urlType = ConfigHandler.getInstance().getConfigInfo("sp_url_type", URL_TYPE_CHINA);
            String gameType = ConfigHandler.getInstance().getConfigInfo("game_type", GAME_TYPE_ONLINE);
            if (URL_TYPE_FOREIGN.equals(urlType)) {// open - foreign
                mURLS = decodeUrls(URLS_FOREIGN[0]);
                BCoreHttp.mTimeout = URL_TIMEOUT_FOREIGN;
                isForeign = true;
            } else if (URL_TYPE_FOREIGN_TW.equals(urlType)) {// open - foreign_tw
                mURLS = decodeUrls(URLS_FOREIGN[1]);
                BCoreHttp.mTimeout = URL_TIMEOUT_FOREIGN;
                isForeign = true;
            } else if (URL_TYPE_DEBUG.equals(urlType)) {// debug
                if (GAME_TYPE_ONLINE.equals(gameType)) {
                    // The two rows hold the same two entries in opposite order, so the random 0 or
                    // 1 only decides which host comes first. Non-online game types get the single
                    // fixed entry instead.
                    Random random = new Random();
                    int rand = random.nextInt(2);
                    mURLS = decodeUrls(URLS_DEBUG[rand]);
                } else {
                    mURLS = decodeUrls(URLS_DEBUG_SINGLE);
                }
                BCoreHttp.mTimeout = URL_TIMEOUT_DEFAULT;
                isForeign = false;
            } else {
                if (GAME_TYPE_ONLINE.equals(gameType)) {
                    Random random = new Random();
                    int rand = random.nextInt(2);
                    mURLS = decodeUrls(URLS_CHINA[rand]);
                } else {
                    mURLS = decodeUrls(URLS_CHINA_SINGLE);
                }
                isForeign = false;
                BCoreHttp.mTimeout = URL_TIMEOUT_DEFAULT;
            }
            BCoreLog.v(isForeign + ": " + mURLS);
            BCoreLog.d("init url end");
        }
    }

    public boolean isForeign() {
        init();
        return isForeign;
    }

    public String[] getUrls() {
        init();
        return mURLS;
    }

    public String[] getLoginVerifyUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, CLIENT_VERIFY);
    }

    public String[] getOrderIDUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, GET_ORDER_ID);
    }

    public String[] getOtherUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, OTHER);
    }

    public String[] getOrderUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, ORDER);
    }

    public String[] getHttpUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTP, null);
    }

    public String[] getHttpsUrls() {
        init();
        return spliceUrls(mURLS, STRING_HTTPS, null);
    }

    public String getlastUrl() {
        return mLastUrl;
    }

    public void setLastUrl(String url) {
        if (url != null && url.contains(GET_ORDER_ID)) {
            int index = url.indexOf(GET_ORDER_ID);
            if (index > -1) {
                mLastUrl = url.substring(0, index);
            }
        }
    }

    /**
     * Call this method after the order id request was successful, return null if no last url is set
     */
    public String getOtherUrl() {
        return TextUtils.isEmpty(mLastUrl) ? null : mLastUrl + OTHER;
    }

    /**
     * Call this method after the order id request was successful, return null if no last url is set
     */
    public String getOrderUrl() {
        return TextUtils.isEmpty(mLastUrl) ? null : mLastUrl + ORDER;
    }

    /**
     * Call this method after the order id request was successful, return null if no last url is set
     */
    public String getNotifyUrl() {
        return TextUtils.isEmpty(mLastUrl) ? null : mLastUrl + NOTIFY;
    }

    private String[] spliceUrls(String[] src, String prefix, String suffix) {
        if (prefix == null) {
            prefix = "";
        }
        if (suffix == null) {
            suffix = "";
        }
        final int length = src.length;
        String[] dest = new String[length];
        for (int i = 0; i < length; i++) {
            dest[i] = prefix + src[i] + suffix;
        }
        return dest;
    }

    /**
     * Returns null for a null input; otherwise a same-length array where each entry is passed
     * through EncryptUtils.deBase64fromString.
     */
    private String[] decodeUrls(String[] src) {
        String[] dest;
        if (src == null) {
            dest = null;
        } else {
            final int length = src.length;
            dest = new String[length];
            for (int i = 0; i < length; i++) {
                dest[i] = EncryptUtils.deBase64fromString(src[i]);
            }
        }
        return dest;
    }
}
