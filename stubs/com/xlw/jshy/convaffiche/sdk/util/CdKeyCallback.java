// Stand-in for the gift-key SDK's redemption callback.
package com.xlw.jshy.convaffiche.sdk.util;

public interface CdKeyCallback {
    void onSuccess();

    void onFail();
}
