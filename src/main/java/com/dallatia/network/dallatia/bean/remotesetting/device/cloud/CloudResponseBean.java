/*
 * Holds the cloud-storage parameters that DeviceSettingApi reads from a device and sends back to
 * save or activate. Gson fills the private fields, and the setters change single values
 * afterwards. Equality and the hash both cover all six fields, so equal beans hash alike;
 * channelInfo is compared through Map.equals, which in turn uses FolderName.equals and ignores
 * entry order.
 */
package com.dallatia.network.dallatia.bean.remotesetting.device.cloud;

import java.util.Map;
import java.util.Objects;

/**
 * The device's cloud-storage parameters. Two beans are equal when every parameter is.
 */
public class CloudResponseBean {
    private Boolean cloudStorage;
    /** Upload folder by channel name, in the device's order. */
    private Map<String, FolderName> channelInfo;
    private String cloudType;
    private String cloudStatus;
    private String cloudOverWrite;
    private String videoType;

    /**
     * Returns the same boxed value as getCloudStorage; it is null when the answer left it out, so
     * unboxing it in a condition would throw a NullPointerException.
     */
    public Boolean isCloudStorage() {
        return cloudStorage;
    }

    public Boolean getCloudStorage() {
        return cloudStorage;
    }

    public void setCloudStorage(Boolean cloudStorage) {
        this.cloudStorage = cloudStorage;
    }

    public Map<String, FolderName> getChannelInfo() {
        return channelInfo;
    }

    public String getCloudType() {
        return cloudType;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public String getCloudStatus() {
        return cloudStatus;
    }

    public String getCloudOverWrite() {
        return cloudOverWrite;
    }

    public void setCloudOverWrite(String cloudOverWrite) {
        this.cloudOverWrite = cloudOverWrite;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so null is never equal; a subclass instance can be equal.
        if (!(o instanceof CloudResponseBean)) {
            return false;
        }
        CloudResponseBean other = (CloudResponseBean) o;
        // Objects.equals counts two nulls as equal, so a parameter absent on both sides still
        // matches.
        return Objects.equals(cloudStorage, other.cloudStorage) && Objects.equals(channelInfo, other.channelInfo)
                && Objects.equals(cloudType, other.cloudType) && Objects.equals(cloudStatus, other.cloudStatus)
                && Objects.equals(cloudOverWrite, other.cloudOverWrite) && Objects.equals(videoType, other.videoType);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, which keeps equal beans in one hash bucket.
        return Objects.hash(cloudStorage, channelInfo, cloudType, cloudStatus, cloudOverWrite, videoType);
    }

    /**
     * A channel's upload folder.
     */
    public static class FolderName {
        private String folderName;

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        @Override
        public boolean equals(Object o) {
            // Two folders both named null are equal.
            return o instanceof FolderName && Objects.equals(folderName, ((FolderName) o).folderName);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(folderName);
        }
    }
}
