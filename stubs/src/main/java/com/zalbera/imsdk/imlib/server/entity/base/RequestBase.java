// Stand-in for the maker's IM kit (no chat server here): base of IM HTTP requests.
package com.zalbera.imsdk.imlib.server.entity.base;

public class RequestBase {
}
