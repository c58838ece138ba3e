package com.dallatia.camviewplus.utils.bean;

import com.dallatia.network.remote.util.GsonHolder;

/**
 * Deep copies of beans.
 */
public class BeanCopier {
    /** A deep copy of bean (a JSON round trip), or null for null. */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T bean) {
        if (bean == null) {
            return null;
        }
        return (T) GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(bean), bean.getClass());
    }
}
