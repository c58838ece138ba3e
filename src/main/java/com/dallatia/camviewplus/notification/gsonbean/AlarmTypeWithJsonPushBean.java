/*
 * Gson model of a device's JSON push settings, which are edited in place and then serialized back.
 * Gson fills DataBean by reflection, because the alarm sections have only getters. JsonPushManager
 * then reaches into the lists those getters return and sets single entries, so the bean it later
 * serializes carries the user's edits. Each per-channel section is a ChnFlagsBean. The face
 * section is a list of groups that also carry channel flags, and the HDD section is two lists read
 * together by index.
 */
package com.dallatia.camviewplus.notification.gsonbean;

import com.dallatia.network.dallatia.bean.pushtype.query.NotificationBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A device's JSON push settings as the push manager holds and edits them. The data has the JSON
 * shape of a PushSubscribeBean; a section the device does not have stays null.
 */
public class AlarmTypeWithJsonPushBean {
    /**
     * Null until a manager calls setData. The DataBean is replaced whole rather than merged, so a
     * reload drops any edits made to the earlier one.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Gson reads and writes this field under the JSON key notificationIntervalTimeRangeBean,
         * so renaming the field leaves the wire format unchanged.
         */
        @SerializedName("notificationIntervalTimeRangeBean")
        private NotificationBean notificationBean;
        private FaceAlarmBean faceAlarm;
        private HddAlarmBean hddAlarm;
        /**
         * The remaining sections share one shape, and each JSON key matches its field name, since
         * only notificationBean is renamed.
         */
        private ChnFlagsBean humanVehicle;
        private ChnFlagsBean ioAlarm;
        private ChnFlagsBean lowPower;
        private ChnFlagsBean person;
        private ChnFlagsBean smartAlarm;
        private ChnFlagsBean videoLoss;
        private ChnFlagsBean pirAlarm;
        private ChnFlagsBean lcdAlarm;
        private ChnFlagsBean pidAlarm;
        private ChnFlagsBean sodAlarm;
        private ChnFlagsBean pdAlarm;
        private ChnFlagsBean fdAlarm;
        private ChnFlagsBean ccAlarm;
        private ChnFlagsBean adAlarm;
        private ChnFlagsBean cdAlarm;
        private ChnFlagsBean qdAlarm;
        private ChnFlagsBean lpdAlarm;
        private ChnFlagsBean rsdAlarm;
        private ChnFlagsBean motionAlarm;

        public NotificationBean getNotificationBean() {
            return notificationBean;
        }

        public void setNotificationBean(NotificationBean notificationBean) {
            this.notificationBean = notificationBean;
        }

        public FaceAlarmBean getFaceAlarm() {
            return faceAlarm;
        }

        public HddAlarmBean getHddAlarm() {
            return hddAlarm;
        }

        public ChnFlagsBean getHumanVehicle() {
            return humanVehicle;
        }

        public ChnFlagsBean getIoAlarm() {
            return ioAlarm;
        }

        public ChnFlagsBean getLowPower() {
            return lowPower;
        }

        public ChnFlagsBean getPerson() {
            return person;
        }

        public ChnFlagsBean getSmartAlarm() {
            return smartAlarm;
        }

        public ChnFlagsBean getVideoLoss() {
            return videoLoss;
        }

        public ChnFlagsBean getPirAlarm() {
            return pirAlarm;
        }

        public ChnFlagsBean getLcdAlarm() {
            return lcdAlarm;
        }

        public ChnFlagsBean getPidAlarm() {
            return pidAlarm;
        }

        public ChnFlagsBean getSodAlarm() {
            return sodAlarm;
        }

        public ChnFlagsBean getPdAlarm() {
            return pdAlarm;
        }

        public ChnFlagsBean getFdAlarm() {
            return fdAlarm;
        }

        public ChnFlagsBean getCcAlarm() {
            return ccAlarm;
        }

        public ChnFlagsBean getAdAlarm() {
            return adAlarm;
        }

        public ChnFlagsBean getCdAlarm() {
            return cdAlarm;
        }

        public ChnFlagsBean getQdAlarm() {
            return qdAlarm;
        }

        public ChnFlagsBean getLpdAlarm() {
            return lpdAlarm;
        }

        public ChnFlagsBean getRsdAlarm() {
            return rsdAlarm;
        }

        public ChnFlagsBean getMotionAlarm() {
            return motionAlarm;
        }

        /** An alarm section: one flag per channel index, true where the channel is subscribed. */
        public static class ChnFlagsBean {
            /**
             * Position i is channel index i. The getter hands out the live list, so set(i, value)
             * on it edits what subscribe() later serializes; set can only replace existing
             * positions and never grows the list.
             */
            private List<Boolean> chnFlags;

            public List<Boolean> getChnFlags() {
                return chnFlags;
            }
        }

        /** Storage alarms: the HDD alarm types the device has and, by the same index, whether each is enabled. */
        public static class HddAlarmBean {
            /**
             * Read together with type at the same index: for type [2, 4] and enabled [true,
             * false], HDD type 4 sits at index 1 and is disabled.
             */
            private List<Boolean> enabled;
            private List<Integer> type;

            public List<Boolean> getEnabled() {
                return enabled;
            }

            public List<Integer> getType() {
                return type;
            }
        }

        /**
         * Groups are addressed by their position in this list; the group id is a separate field
         * and is not the index used for edits.
         */
        public static class FaceAlarmBean {
            private List<GroupBean> group;

            public List<GroupBean> getGroup() {
                return group;
            }

            /** A face group with its channel flags. */
            public static class GroupBean extends ChnFlagsBean {
                /**
                 * Each group inherits chnFlags from ChnFlagsBean, so one JSON group object carries
                 * its id, name and per-channel flags together.
                 */
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
