package com.dallatia.network.remote.util;

import com.google.gson.Gson;

/**
 * The network module's one Gson.
 */
public class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
