package com.dallatia.camviewplus.utils;

import com.dallatia.network.remote.util.GsonHolder;

/**
 * JSON to and from beans, with the network module's Gson.
 */
public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> type) {
        return GsonHolder.getGson().fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GsonHolder.getGson().toJson(object);
    }
}
