package com.dallatia.network.dallatia.bean.pushtype;

/**
 * Present in a push filter when the storage read-only alarm is subscribed.
 */
public class StorageReadOnlyBean {
}
