package com.dallatia.camviewplus;

/**
 * Ids of the layouts' data-binding variables, as Android's build generates them.
 */
public class BR {
    public static final int viewModel = 28;
}
