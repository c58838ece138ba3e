package com.dallatia.camviewplus.model.data;

/**
 * Codes shared with the device SDK.
 */
public class RSDefine {
    /** How a device delivers push notifications. */
    public enum RSPushType {
        DevicePush(0),
        DallaTiaPush(1);

        private final int value;

        RSPushType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Result of an SDK call. */
    public enum RSErrorCode {
        rs_success,
        rs_fail;

        /** The SDK returns 0 for success. */
        public static RSErrorCode of(int code) {
            return code == 0 ? rs_success : rs_fail;
        }
    }

    public enum UpgradeType {
        UPGRADE_NVR(0),
        UPGRADE_IPC(1);

        private final int value;

        UpgradeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Kind of camera an IPC upgrade is for. */
    public enum IPCType {
        NOMCU(0),
        MCU(1);

        private final int value;

        IPCType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ActionEventType {
        ShowDialog,
        DisMissProgressBar,
        InitDataFinished
    }
}
