package com.dallatia.network.dallatia.bean.pushtype;

/**
 * Present in a push filter when the storage full alarm is subscribed.
 */
public class StorageFullBean {
}
