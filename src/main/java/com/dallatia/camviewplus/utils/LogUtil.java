/*
 * Sends error messages to Android's Log.
 */
package com.dallatia.camviewplus.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
