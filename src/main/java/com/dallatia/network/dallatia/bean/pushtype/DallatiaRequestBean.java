/*
 * Carries the data of the push query and push subscription requests that DallatiaQueryApi posts
 * inside a RequestWrapper; ApiCaller turns it into JSON with GsonHolder's plain Gson, which reads
 * the private fields directly and leaves out any field still null.
 */
package com.dallatia.network.dallatia.bean.pushtype;

import com.dallatia.network.dallatia.bean.pushtype.query.FilterBean;

/**
 * A push request to a device: the app's push token, and for a subscription the filter and the
 * interval settings.
 */
public class DallatiaRequestBean {
    /**
     * A primitive, so it is always written, as false unless set, while the boxed fields below
     * vanish from the JSON until set.
     */
    private boolean supportAiNotificationSubscribe;
    private String token;
    private FilterBean filter;
    private Integer notificationInterval;
    private Boolean notificationIntervalSwitch;

    public void setSupportAiNotificationSubscribe(boolean supportAiNotificationSubscribe) {
        this.supportAiNotificationSubscribe = supportAiNotificationSubscribe;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    public void setNotificationInterval(Integer notificationInterval) {
        this.notificationInterval = notificationInterval;
    }

    public void setNotificationIntervalSwitch(Boolean notificationIntervalSwitch) {
        this.notificationIntervalSwitch = notificationIntervalSwitch;
    }
}
