package com.dallatia.network.dallatia.bean.pushtype;

/**
 * Present in a push filter when the storage unformatted alarm is subscribed.
 */
public class StorageUnformattedBean {
}
