package com.dallatia.camviewplus;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * The app's start: starts blankj's utilities on the main thread at launch.
 */
public class CamViewPlusApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
