/*
 * One map shared app-wide through the enum's single INSTANCE; ConcurrentHashMap lets several
 * threads read and save at once.
 */
package com.dallatia.camviewplus.model.data;

import com.dallatia.camviewplus.model.DallaTiaPushTokenModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Push access tokens, by device key.
 */
public enum DallaTiaPushTokenRepository {
    INSTANCE;

    private final Map<Long, DallaTiaPushTokenModel> models = new ConcurrentHashMap<>();

    /**
     * Null when nothing was saved under that key.
     */
    public DallaTiaPushTokenModel getModelByDeviceKey(long deviceKey) {
        return models.get(deviceKey);
    }

    public void saveModel(DallaTiaPushTokenModel model) {
        models.put(model.getDeviceKey(), model);
    }
}
