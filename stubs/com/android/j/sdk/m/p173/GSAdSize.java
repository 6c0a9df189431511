// Stand-in for the GS ad SDK's ad sizes.
package com.android.j.sdk.m.p173;

public enum GSAdSize {
    BANNER
}
