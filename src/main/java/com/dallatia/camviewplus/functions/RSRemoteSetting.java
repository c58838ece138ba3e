package com.dallatia.camviewplus.functions;

import com.dallatia.camviewplus.model.data.RSDefine;
import com.dallatia.camviewplus.model.data.RSDevice;
import com.dallatia.sdkwrapper.SdkWrapper;

/**
 * Device parameters set through the device SDK.
 */
public class RSRemoteSetting {
    /** Sets the parameter of that main and sub type to the JSON; rs_success when the device took it. */
    public static RSDefine.RSErrorCode setParameter(RSDevice device, int mainType, int subType, String json) {
        return RSDefine.RSErrorCode.of(SdkWrapper.setParameter(device.getSessionId(), mainType, subType, json));
    }
}
