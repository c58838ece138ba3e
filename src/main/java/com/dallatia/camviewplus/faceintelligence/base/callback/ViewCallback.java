package com.dallatia.camviewplus.faceintelligence.base.callback;

/**
 * A screen that shows and dismisses a progress dialog for its view model.
 */
public interface ViewCallback {
    void showProgressDialog();

    void dismissProgressDialog();
}
