/*
 * Mutable holder for a socket endpoint: an IP string, a port and an int type, all set through the
 * constructor and changeable by setters. It has no no-arg constructor and does not implement
 * Serializable.
 */
package com.ixbemex.pojo;

public class SocketInfo {
    private String socketIp;
    private int socketPort;
    private int socketType;

    /**
     * No range checks are made, so a port outside 0 to 65535 is stored as given.
     */
    public SocketInfo(String socketIp, int socketPort, int socketType) {
        this.socketIp = socketIp;
        this.socketPort = socketPort;
        this.socketType = socketType;
    }

    public String getSocketIp() {
        return this.socketIp;
    }

    public int getSocketPort() {
        return this.socketPort;
    }

    public int getSocketType() {
        return this.socketType;
    }

    public void setSocketIp(String socketIp) {
        this.socketIp = socketIp;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public void setSocketType(int socketType) {
        this.socketType = socketType;
    }
}
