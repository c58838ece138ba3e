package com.dallatia.network.dallatia.bean;

import java.util.List;

/**
 * The device's transfer keys.
 */
public class TransKeyResponseBean {
    private List<KeyLists> keyLists;

    public List<KeyLists> getKeyLists() {
        return keyLists;
    }

    /**
     * One transfer key: its type, the key and its seq (for "base_x_public", the AES key and IV).
     */
    public static class KeyLists {
        private String type;
        private String key;
        private String seq;

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }

        public String getSeq() {
            return seq;
        }
    }
}
