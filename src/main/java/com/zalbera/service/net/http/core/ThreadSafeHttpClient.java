/*
 * Lazily builds one Apache HttpClient that all threads share. It sits on a
 * ThreadSafeClientConnManager pool and has connection and read timeouts. Plain sockets are
 * registered on port 80 and TLS on 443. getHttpClient is synchronized, so two threads making the
 * first call at once still create only one client, and every later call returns that same
 * instance. The one params object configures both the pool and the client.
 */
package com.zalbera.service.net.http.core;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One HttpClient shared by every request, over a thread-safe connection pool. It is built on
 * first use, so SOCKET_TIMEOUT must be set before that.
 */
public class ThreadSafeHttpClient {

    /** Read timeout in milliseconds. */
    public static int SOCKET_TIMEOUT = 30000;

    /**
     * Milliseconds allowed to set up a connection before it fails.
     */
    private static final int CONNECTION_TIMEOUT = 15000;

    /**
     * Cap on pooled connections, used both as the overall total and as the per-route limit.
     */
    private static final int MAX_CONNECTIONS = 50;

    private static HttpClient httpClient;

    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            ConnManagerParams.setMaxTotalConnections(params, MAX_CONNECTIONS);
            // The per-route limit equals the total, so all 50 connections may go to a single host.
            ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_CONNECTIONS));
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            // SOCKET_TIMEOUT is read only here, so its value at the first call is the one the
            // client keeps.
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // The connection manager and the client take the same params, so the timeouts apply to
            // every request the client sends.
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        }
        return httpClient;
    }
}
