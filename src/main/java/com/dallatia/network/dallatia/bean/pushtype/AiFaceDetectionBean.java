package com.dallatia.network.dallatia.bean.pushtype;

import java.util.ArrayList;
import java.util.List;

/**
 * Face-recognition alarms by face group: the device's groups (with their subscribe default) or
 * the channels the user subscribed per group.
 */
public class AiFaceDetectionBean {
    public List<GroupBean> group = new ArrayList<>();

    public List<GroupBean> getGroup() {
        return group;
    }

    public void setGroup(List<GroupBean> group) {
        this.group = group;
    }

    /**
     * One face group: its name, the channels subscribed for it, and the device's default
     * ("True" to subscribe).
     */
    public static class GroupBean {
        public String name;
        public List<Integer> channel;
        public String autoSubscribe;

        public GroupBean(String name, List<Integer> channel) {
            this.name = name;
            this.channel = channel;
        }

        public String getName() {
            return name;
        }

        public String getAutoSubscribe() {
            return autoSubscribe;
        }
    }
}
