/*
 * Holds two socket timeout values as plain mutable ints: one for establishing a connection and one
 * for reads. It exposes getters and setters and renders both values in toString. It adds no other
 * behaviour beyond the BaseEntity it extends.
 */
package com.zalbera.service.net.socket.entity;

import com.zalbera.service.entity.BaseEntity;

public class SocketParameterHolder extends BaseEntity<SocketParameterHolder> {
private static final long serialVersionUID = 1L;
    
    /**
     * socket连接超时时间.
     */
    private int connectionTimeOut;
    
    /**
     * socket读取超时时间.
     */
    private int socketTimeOut;
    
    /** 
     * @return connectionTimeOut 
     */
    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }
    
    /** 
     * @return socketTimeOut 
     */
    public int getSocketTimeOut() {
        return socketTimeOut;
    }
    
    /** 
     * @param connectionTimeOut 要设置的 connectionTimeOut 
     */
    public void setConnectionTimeOut(int connectionTimeOut) {
        // The value is stored as given, with no range check, so zero or negative values pass
        // through unchanged.
        this.connectionTimeOut = connectionTimeOut;
    }
    
    /** 
     * @param socketTimeOut 要设置的 socketTimeOut 
     */
    public void setSocketTimeOut(int socketTimeOut) {
        this.socketTimeOut = socketTimeOut;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "SocketParameterHolder [connectionTimeOut=" + connectionTimeOut
                + ", socketTimeOut=" + socketTimeOut + "]";
    }
    
}
