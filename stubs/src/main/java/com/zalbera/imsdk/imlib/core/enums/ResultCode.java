// Stand-in for the maker's IM kit (no chat server here): result codes.
package com.zalbera.imsdk.imlib.core.enums;

public enum ResultCode {
    UNKNOWN
}
