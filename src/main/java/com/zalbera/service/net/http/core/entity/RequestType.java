/*
 * HTTP methods a request can use, set through RequestParamHolder or IHttpService.
 */
package com.zalbera.service.net.http.core.entity;

public enum RequestType {
    Post, Get
}
