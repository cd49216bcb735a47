// Stand-in for the maker's IM kit (no chat server here): the request-class-to-path table; with no IM
// server every request class maps to "/" + its simple name.
package com.zalbera.imsdk.imlib.server.http;

public class RequestUriUtils {

    public static String getUri(Class<?> requestClass) {
        return "/" + requestClass.getSimpleName();
    }
}
