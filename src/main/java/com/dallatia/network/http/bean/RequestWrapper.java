package com.dallatia.network.http.bean;

/**
 * Envelope of a request to a device's HTTP API.
 */
public class RequestWrapper<T> {
    private String version;
    private T data;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
