package com.dallatia.network.dallatia.bean.remotesetting.device.cloud;

import java.util.List;

/**
 * The choices the device offers for the cloud settings; a missing choice is null.
 */
public class CloudRangeBean {
    private RangeItems cloudType;
    private RangeItems cloudOverWrite;
    private RangeItems videoType;

    public RangeItems getCloudType() {
        return cloudType;
    }

    public RangeItems getCloudOverWrite() {
        return cloudOverWrite;
    }

    public RangeItems getVideoType() {
        return videoType;
    }

    /**
     * The values one setting may take.
     */
    public static class RangeItems {
        private List<String> items;

        public List<String> getItems() {
            return items;
        }
    }
}
