package com.pelrodex.base.entity;

import java.util.Map;

/**
 * Answer of the remote-config call (ucm.compareversion): a code and the versioned key/value config.
 */
public class UcmBean {
    private int code;
    private UcmDataBean data;

    public int getCode() {
        return code;
    }

    public UcmDataBean getData() {
        return data;
    }

    public static class UcmDataBean {
        private String version;
        private Map<String, String> config;

        public String getVersion() {
            return version;
        }

        public Map<String, String> getConfig() {
            return config;
        }
    }
}
