package com.elvano.bcore.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.module.config.ConfigHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BCoreUrlsTest {
    // the hosts as BCoreUrls holds them (hidden; never decoded)
    private static final String CN1 = "c3VwZXJzZGsuc3VwZXJzZGsuY24=", CN2 = "c3VwZXJzZGstZHUuc3VwZXJzZGsuY24=";
    private static final String FOREIGN1 = "c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t", FOREIGN2 = "c3VwZXJzZGstdHcuZ3RhcmNhZGUuY29t";
    private static final String DEBUG1 = "cWFzdXBlcnNkay5zdXBlcnNkay5jbg==", DEBUG2 = "cWFzdXBlcnNkay0yLnN1cGVyc2RrLmNu";
    private final BCoreUrls urls = BCoreUrls.getInstance();

    /** The config is read once and the list resolved once; nothing but reflection starts them over. */
    @After
    public void reset() throws Exception {
        set(ConfigHandler.getInstance(), "mConfig", null);
        set(urls, "mURLS", null);
        set(urls, "mLastUrl", null);
        // urlLists sets a foreign type, which raises the timeout. The next test must start at
        // 5000.
        BCoreHttp.mTimeout = 5000;
    }

    // URL types: each sp_url_type gives its hosts (as given), region and timeout; the lists splice scheme and path
    @Test
    public void urlLists() throws Exception {
        // sp_url_type "2" gives the foreign pair in this order, and "3" the same pair reversed.
        assertEquals(asList(FOREIGN1, FOREIGN2), urlsFor("2", "1"));
        assertTrue(urls.isForeign());
        assertEquals(10000, BCoreHttp.mTimeout);
        assertEquals(asList(FOREIGN2, FOREIGN1), urlsFor("3", "1"));
        // The debug pair may come in either order.
        assertTrue(asList(asList(DEBUG1, DEBUG2), asList(DEBUG2, DEBUG1)).contains(urlsFor("0", "1")));
        assertFalse(urls.isForeign());
        assertEquals(5000, BCoreHttp.mTimeout);
        // game_type "2" keeps only the first host.
        assertEquals(asList(DEBUG1), urlsFor("0", "2"));
        assertTrue(asList(asList(CN1, CN2), asList(CN2, CN1)).contains(urlsFor("1", "1")));
        // Set to 1 to show that a non-foreign type sets the timeout back to 5000. The unknown type
        // "9" falls to the first pair.
        BCoreHttp.mTimeout = 1;
        assertEquals(asList(CN1), urlsFor("9", "2"));
        assertEquals(5000, BCoreHttp.mTimeout);
        // Built from the list resolved last, here the single first host.
        assertEquals(asList("https://" + CN1 + "/Api/ClientVerify"), asList(urls.getLoginVerifyUrls()));
        assertEquals(asList("http://" + CN1), asList(urls.getHttpUrls()));
        assertEquals(asList("https://" + CN1), asList(urls.getHttpsUrls()));
    }

    // setLastUrl: the last url is kept from an order-id url only
    @Test
    public void lastUrl() {
        urls.setLastUrl("https://h1/Api/ClientVerify");
        assertNull(urls.getlastUrl());
        urls.setLastUrl("https://h1/Api/GetOrderId");
        // The last url keeps scheme and host, with the path cut off.
        assertEquals("https://h1", urls.getlastUrl());
    }

    private List<String> urlsFor(String urlType, String gameType) throws Exception {
        JSONObject config = new JSONObject();
        config.put("sp_url_type", urlType);
        config.put("game_type", gameType);
        set(ConfigHandler.getInstance(), "mConfig", config);
        set(urls, "mURLS", null);
        return asList(urls.getUrls());
    }

    private static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField looks only at fields declared on the runtime class itself, not on its
        // superclasses.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
