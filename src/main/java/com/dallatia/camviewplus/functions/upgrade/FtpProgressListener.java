package com.dallatia.camviewplus.functions.upgrade;

/**
 * Hears the progress a device reports while it upgrades.
 */
public interface FtpProgressListener {
    void ftpStatusCallback(int result);

    /** result: 0 success, 1 upgrading with status the percentage done, 2 failure. */
    void ftpProgressCallback(int result, int status);
}
