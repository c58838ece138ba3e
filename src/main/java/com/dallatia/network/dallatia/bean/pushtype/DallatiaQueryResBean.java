package com.dallatia.network.dallatia.bean.pushtype;

/**
 * A device's answer to the push query: the push defaults it reports.
 */
public class DallatiaQueryResBean {
    public DefaultBean defaultBean;

    /**
     * The alarm categories the device can push, each with its default ("True" subscribes all
     * channels; a missing category is not offered), and its notification interval settings.
     */
    public static class DefaultBean {
        public Integer notificationInterval;
        public Boolean notificationIntervalSwitch;
        public Integer notificationIntervalMin;
        public Integer notificationIntervalMax;
        public String motion;
        public String ioAlarm;
        public String lowBattery;
        public String pirAlarm;
        public String intellect;
        public String lcd;
        public String pid;
        public String sod;
        public String pd;
        public String fd;
        public String cc;
        public String ad;
        public String cd;
        public String qd;
        public String lpd;
        public String rsd;
        public String vt;
        public String sd;
        public String videoLoss;
        public String aiFace;
        public AiFaceDetectionBean aiFaceDetection;
        public String aiHuman;
        public String aiVehicle;
        public String person;
        public String TF;
        public String TL;
        public String TM;
        public String TP;
        public String storageUnformatted;
        public String storageError;
        public String storageNull;
        public String storageFull;
        public String storageReadOnly;
    }
}
