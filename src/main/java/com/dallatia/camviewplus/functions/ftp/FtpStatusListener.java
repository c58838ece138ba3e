package com.dallatia.camviewplus.functions.ftp;

/**
 * Hears the state of an FTP upgrade.
 */
public interface FtpStatusListener {
    void ftpStatusCallback(String status);

    void ftpProgressCallback(int upgradeType, int result);
}
