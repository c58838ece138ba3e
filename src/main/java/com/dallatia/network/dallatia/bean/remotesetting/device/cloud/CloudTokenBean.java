package com.dallatia.network.dallatia.bean.remotesetting.device.cloud;

/**
 * The Dropbox credentials handed to the device: an access token, or a refresh token with the app
 * key and the encrypted app secret.
 */
public class CloudTokenBean {
    private String client;
    private String appKey;
    private String encAppSecret;
    private String refreshToken;
    private String accessToken;

    public void setClient(String client) {
        this.client = client;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setEncAppSecret(String encAppSecret) {
        this.encAppSecret = encAppSecret;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
