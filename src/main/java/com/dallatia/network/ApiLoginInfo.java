package com.dallatia.network;

/**
 * Where a device's HTTP API answers, as logging in to the device found it.
 */
public class ApiLoginInfo {
    private final String host;
    private final int port;

    public ApiLoginInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
