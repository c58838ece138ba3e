package com.dallatia.network.dallatia.bean.remotesetting.device.cloud;

/**
 * The device's answer to a cloud activation request. The screen that shows it is not part of this
 * code, so no field of it is read here.
 */
public class CloudActivateBean {
}
