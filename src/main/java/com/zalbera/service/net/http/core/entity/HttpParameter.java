package com.zalbera.service.net.http.core.entity;

/**
 * Shared HTTP settings object, reached through SingletonFactory.
 */
public class HttpParameter {
}
