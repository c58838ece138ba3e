package com.dallatia.network.http.bean;

/**
 * Envelope of a device's HTTP API answer: "success" or another result, and the data.
 */
public class ResponseWrapper<T> {
    private String result;
    private T data;

    public String getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
