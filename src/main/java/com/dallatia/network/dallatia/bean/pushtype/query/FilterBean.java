package com.dallatia.network.dallatia.bean.pushtype.query;

import com.dallatia.network.dallatia.bean.pushtype.AiFaceDetectionBean;
import com.dallatia.network.dallatia.bean.pushtype.SDBean;
import com.dallatia.network.dallatia.bean.pushtype.StorageErrorBean;
import com.dallatia.network.dallatia.bean.pushtype.StorageFullBean;
import com.dallatia.network.dallatia.bean.pushtype.StorageNullBean;
import com.dallatia.network.dallatia.bean.pushtype.StorageReadOnlyBean;
import com.dallatia.network.dallatia.bean.pushtype.StorageUnformattedBean;
import com.dallatia.network.dallatia.bean.pushtype.VTBean;

import java.util.List;

/**
 * What a device pushes to this app: per alarm category the subscribed channel indices, the
 * subscribed storage alarms (present or null), and the face groups with their channels.
 */
public class FilterBean {
    public ChannelBean ioAlarm;
    public ChannelBean lowBattery;
    public ChannelBean motion;
    public ChannelBean pirAlarm;
    public ChannelBean intellect;
    public ChannelBean lcd;
    public ChannelBean pid;
    public ChannelBean sod;
    public ChannelBean pd;
    public ChannelBean fd;
    public ChannelBean cc;
    public ChannelBean ad;
    public ChannelBean cd;
    public ChannelBean qd;
    public ChannelBean lpd;
    public ChannelBean rsd;
    public ChannelBean videoLoss;
    public ChannelBean aiFace;
    public ChannelBean aiHuman;
    public ChannelBean aiVehicle;
    public ChannelBean person;
    public VTBean vt;
    public SDBean sd;
    public ThermalBean TF;
    public ThermalBean TL;
    public ThermalBean TM;
    public ThermalBean TP;
    public StorageUnformattedBean storageUnformatted;
    public StorageErrorBean storageError;
    public StorageFullBean storageFull;
    public StorageNullBean storageNull;
    public StorageReadOnlyBean storageReadOnly;
    public AiFaceDetectionBean aiFaceDetection;

    /** The subscribed channels of one alarm category. */
    public static class ChannelBean {
        public List<Integer> channel;
    }

    /** The subscribed channels of one thermal alarm category. */
    public static class ThermalBean {
        public List<Integer> Channel;
    }
}
