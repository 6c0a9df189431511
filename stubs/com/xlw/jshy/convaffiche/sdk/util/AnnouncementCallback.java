// Stand-in for the announcement SDK's init callback.
package com.xlw.jshy.convaffiche.sdk.util;

public interface AnnouncementCallback {
    void onSuccess();

    void onFail(String msg, int msgCode);
}
