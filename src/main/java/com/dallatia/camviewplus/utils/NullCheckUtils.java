package com.dallatia.camviewplus.utils;

/**
 * Null checks shared by the rows.
 */
public class NullCheckUtils {
    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
