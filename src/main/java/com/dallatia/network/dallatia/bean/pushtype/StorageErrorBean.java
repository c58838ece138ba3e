package com.dallatia.network.dallatia.bean.pushtype;

/**
 * Present in a push filter when the storage error alarm is subscribed.
 */
public class StorageErrorBean {
}
