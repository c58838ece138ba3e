package com.dallatia.network.dallatia.bean.pushtype;

import java.util.List;

/**
 * The channels subscribed to scene change alarms in a push filter.
 */
public class SDBean {
    public List<Integer> channel;
}
