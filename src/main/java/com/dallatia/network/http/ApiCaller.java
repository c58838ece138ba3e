package com.dallatia.network.http;

import com.dallatia.network.ApiLoginInfo;
import com.dallatia.network.http.bean.ResponseWrapper;
import com.dallatia.network.remote.util.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Posts a request to a device's HTTP API and reads the ResponseWrapper it answers.
 */
public class ApiCaller {
    private static final int TIMEOUT_MS = 10000;

    /**
     * POSTs body as JSON to path on the device. The call runs on the io scheduler and the answer,
     * with its data read as dataType, arrives on the main thread. A failure after the subscriber
     * gave up, such as on its timeout, is dropped.
     */
    public static <T> Observable<ResponseWrapper<T>> post(ApiLoginInfo loginInfo, String path, Object body, Type dataType) {
        Type responseType = TypeToken.getParameterized(ResponseWrapper.class, dataType).getType();
        return Observable.<ResponseWrapper<T>>create(emitter -> {
                    try {
                        emitter.onNext(ApiCaller.<T>call(loginInfo, path, body, responseType));
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.tryOnError(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static <T> ResponseWrapper<T> call(ApiLoginInfo loginInfo, String path, Object body, Type responseType) throws IOException {
        URL url = new URL("http", loginInfo.getHost(), loginInfo.getPort(), path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GsonHolder.getGson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                ResponseWrapper<T> response = GsonHolder.getGson().fromJson(in, responseType);
                if (response == null) {
                    throw new IOException(url + " answered nothing");
                }
                return response;
            }
        } finally {
            connection.disconnect();
        }
    }
}
