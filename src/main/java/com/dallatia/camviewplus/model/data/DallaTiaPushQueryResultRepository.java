package com.dallatia.camviewplus.model.data;

import com.dallatia.camviewplus.model.DallaTiaPushQueryResultModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Saved push subscriptions, by device key.
 */
public enum DallaTiaPushQueryResultRepository {
    INSTANCE;

    private final Map<Long, DallaTiaPushQueryResultModel> models = new ConcurrentHashMap<>();

    /** The device's saved subscription, or null when the device has no push record. */
    public DallaTiaPushQueryResultModel getModelByDeviceKey(long deviceKey) {
        return models.get(deviceKey);
    }

    public void saveModel(DallaTiaPushQueryResultModel model) {
        models.put(model.getDeviceKey(), model);
    }
}
