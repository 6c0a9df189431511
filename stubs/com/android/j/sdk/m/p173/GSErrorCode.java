// Stand-in for the GS ad SDK's error codes.
package com.android.j.sdk.m.p173;

public enum GSErrorCode {
    NO_FILL,
    INTERNAL_ERROR,
    INVALID_REQUEST
}
