package com.dallatia.camviewplus.faceintelligence.base;

import android.os.Handler;
import android.os.Looper;

import com.dallatia.camviewplus.faceintelligence.base.callback.ViewCallback;

/**
 * Base of the view models that drive their screen's progress dialog through a ViewCallback.
 */
public class BaseViewModel {
    private final ViewCallback viewCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseViewModel(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    /** Shows the screen's progress dialog; callable from any thread. */
    protected void showProgressDialog() {
        onMainThread(viewCallback::showProgressDialog);
    }

    /** Dismisses the screen's progress dialog; callable from any thread. */
    protected void dismissProgressDialog() {
        onMainThread(viewCallback::dismissProgressDialog);
    }

    private void onMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
