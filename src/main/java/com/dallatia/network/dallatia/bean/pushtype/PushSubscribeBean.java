/*
 * Describes the JSON body that PushSubscribeApi writes to a device and reads back. GsonHolder's
 * plain Gson fills and reads the private fields by reflection, so each field name is the JSON key
 * as it stands: renaming a field changes what the device receives. A section left unset stays null
 * and Gson omits it on write, so only the sections a caller sets are sent. Every per-channel
 * section shares the chnFlags list through ChnFlags, and the face section nests it per group.
 */
package com.dallatia.network.dallatia.bean.pushtype;

import com.dallatia.network.dallatia.bean.pushtype.query.NotificationIntervalTimeRangeBean;

import java.util.List;

/**
 * A device's JSON push settings as its HTTP API reads and writes them (PushSubscribe): the
 * interval settings and the alarm sections the device has, each with one flag per channel.
 */
public class PushSubscribeBean {
    /**
     * Its JSON key is the full field name, "notificationIntervalTimeRangeBean", suffix included.
     */
    private NotificationIntervalTimeRangeBean notificationIntervalTimeRangeBean;
    private FaceAlarm faceAlarm;
    private HddAlarm hddAlarm;
    private HumanVehicle humanVehicle;
    private IOAlarm ioAlarm;
    private LowPower lowPower;
    private Person person;
    private SmartAlarm smartAlarm;
    private VideoLoss videoLoss;
    private PIRAlarm pirAlarm;
    private LCDAlarm lcdAlarm;
    private PIDAlarm pidAlarm;
    private SODAlarm sodAlarm;
    private PDAlarm pdAlarm;
    private FDAlarm fdAlarm;
    private CCAlarm ccAlarm;
    private ADAlarm adAlarm;
    private CDAlarm cdAlarm;
    private QDAlarm qdAlarm;
    private LPDAlarm lpdAlarm;
    private RSDAlarm rsdAlarm;
    private MotionAlarm motionAlarm;

    public void setNotificationIntervalTimeRangeBean(NotificationIntervalTimeRangeBean notificationIntervalTimeRangeBean) {
        this.notificationIntervalTimeRangeBean = notificationIntervalTimeRangeBean;
    }

    public void setFaceAlarm(FaceAlarm faceAlarm) {
        this.faceAlarm = faceAlarm;
    }

    public void setHddAlarm(HddAlarm hddAlarm) {
        this.hddAlarm = hddAlarm;
    }

    public void setHumanVehicle(HumanVehicle humanVehicle) {
        this.humanVehicle = humanVehicle;
    }

    public void setIoAlarm(IOAlarm ioAlarm) {
        this.ioAlarm = ioAlarm;
    }

    public void setLowPower(LowPower lowPower) {
        this.lowPower = lowPower;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setSmartAlarm(SmartAlarm smartAlarm) {
        this.smartAlarm = smartAlarm;
    }

    public void setVideoLoss(VideoLoss videoLoss) {
        this.videoLoss = videoLoss;
    }

    public void setPirAlarm(PIRAlarm pirAlarm) {
        this.pirAlarm = pirAlarm;
    }

    public void setLcdAlarm(LCDAlarm lcdAlarm) {
        this.lcdAlarm = lcdAlarm;
    }

    public void setPidAlarm(PIDAlarm pidAlarm) {
        this.pidAlarm = pidAlarm;
    }

    public void setSodAlarm(SODAlarm sodAlarm) {
        this.sodAlarm = sodAlarm;
    }

    public void setPdAlarm(PDAlarm pdAlarm) {
        this.pdAlarm = pdAlarm;
    }

    public void setFdAlarm(FDAlarm fdAlarm) {
        this.fdAlarm = fdAlarm;
    }

    public void setCcAlarm(CCAlarm ccAlarm) {
        this.ccAlarm = ccAlarm;
    }

    public void setAdAlarm(ADAlarm adAlarm) {
        this.adAlarm = adAlarm;
    }

    public void setCdAlarm(CDAlarm cdAlarm) {
        this.cdAlarm = cdAlarm;
    }

    public void setQdAlarm(QDAlarm qdAlarm) {
        this.qdAlarm = qdAlarm;
    }

    public void setLpdAlarm(LPDAlarm lpdAlarm) {
        this.lpdAlarm = lpdAlarm;
    }

    public void setRsdAlarm(RSDAlarm rsdAlarm) {
        this.rsdAlarm = rsdAlarm;
    }

    public void setMotionAlarm(MotionAlarm motionAlarm) {
        this.motionAlarm = motionAlarm;
    }

    /** An alarm section: one flag per channel index, true where the channel is subscribed. */
    public static class ChnFlags {
        /**
         * Gson writes the fields of superclasses too, so every subclass appears as
         * {"chnFlags":[...]}, with the flag at index i standing for channel i; a list with 4
         * entries covers channels 0 to 3.
         */
        private List<Boolean> chnFlags;

        public void setChnFlags(List<Boolean> chnFlags) {
            this.chnFlags = chnFlags;
        }
    }

    public static class FaceAlarm {
        /**
         * Each group carries its own chnFlags, so one channel may be subscribed for one face group
         * and not for another.
         */
        private List<Group> group;

        public void setGroup(List<Group> group) {
            this.group = group;
        }

        /** A face group with its channel flags. */
        public static class Group extends ChnFlags {
            /**
             * A primitive, so it is always written, as 0 unless set.
             */
            private int id;
            private String name;

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /** Storage alarms: the HDD alarm types the device has, each enabled or not. */
    public static class HddAlarm {
        /**
         * Set apart from type; nothing here checks that the two lists are of equal length.
         */
        private List<Boolean> enabled;
        private List<Integer> type;

        public void setEnabled(List<Boolean> enabled) {
            this.enabled = enabled;
        }

        public void setType(List<Integer> type) {
            this.type = type;
        }
    }

    /**
     * This and the classes below add nothing to ChnFlags; each exists so that its setter takes
     * only its own section, while the JSON key still comes from the outer field name.
     */
    public static class HumanVehicle extends ChnFlags {
    }

    public static class IOAlarm extends ChnFlags {
    }

    public static class LowPower extends ChnFlags {
    }

    public static class Person extends ChnFlags {
    }

    public static class SmartAlarm extends ChnFlags {
    }

    public static class VideoLoss extends ChnFlags {
    }

    public static class PIRAlarm extends ChnFlags {
    }

    public static class LCDAlarm extends ChnFlags {
    }

    public static class PIDAlarm extends ChnFlags {
    }

    public static class SODAlarm extends ChnFlags {
    }

    public static class PDAlarm extends ChnFlags {
    }

    public static class FDAlarm extends ChnFlags {
    }

    public static class CCAlarm extends ChnFlags {
    }

    public static class ADAlarm extends ChnFlags {
    }

    public static class CDAlarm extends ChnFlags {
    }

    public static class QDAlarm extends ChnFlags {
    }

    public static class LPDAlarm extends ChnFlags {
    }

    public static class RSDAlarm extends ChnFlags {
    }

    public static class MotionAlarm extends ChnFlags {
    }
}
