package com.dallatia.camviewplus.base;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.dallatia.camviewplus.faceintelligence.base.callback.ViewCallback;

/**
 * A screen with a progress dialog that it and its view model show and dismiss.
 */
public abstract class DialogBaseActivity extends AppCompatActivity implements ViewCallback {
    private ProgressDialog progressDialog;

    /** The screen's layout. */
    public abstract int getLayoutResId();

    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
