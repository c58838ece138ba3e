package com.dallatia.camviewplus.notification.gsonbean.raysharppush.resultbean.query;

import com.dallatia.network.dallatia.bean.pushtype.DallatiaQueryResBean;

/**
 * A push query result, whichever route it came by.
 */
public class QueryBaseBean {
    public String msgType;
    public DallatiaQueryResBean data;
}
