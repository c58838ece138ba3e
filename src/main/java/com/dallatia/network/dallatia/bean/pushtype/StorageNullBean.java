package com.dallatia.network.dallatia.bean.pushtype;

/**
 * Present in a push filter when the no-storage alarm is subscribed.
 */
public class StorageNullBean {
}
