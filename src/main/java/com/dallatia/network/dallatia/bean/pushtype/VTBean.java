package com.dallatia.network.dallatia.bean.pushtype;

import java.util.List;

/**
 * The channels subscribed to video tampering alarms in a push filter.
 */
public class VTBean {
    public List<Integer> channel;
}
