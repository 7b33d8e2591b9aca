/*
 * Gson target for the data of the upgrade check. It holds an optional channel package with its
 * download link, version name, notes and size, and an optional forced package with a force flag
 * and package details.
 */
package com.evvenix.net.update.entity;

import java.io.Serializable;

/**
 * The upgrade check's answer: the channel's newer package (channelPkg), and a forced package
 * (forcePkg); each is absent when there is nothing newer.
 */
public class AppUpgradeApkBean implements Serializable {
    /**
     * Null when the answer has no channelPkg.
     */
    private ChannelPkg channelPkg;
    private ForcePkg forcePkg;

    public ChannelPkg getChannelPkg() {
        return channelPkg;
    }

    public ForcePkg getForcePkg() {
        return forcePkg;
    }

    /**
     * Each field name is the JSON key that Gson fills by reflection, spelling included, so
     * renaming a field leaves it empty.
     */
    public static class ChannelPkg implements Serializable {
        private String apk_name;
        private String apk_url;
        private String vsersion_name;
        private String update_description;
        private long size;

        public String getApk_name() {
            return apk_name;
        }

        public String getApk_url() {
            return apk_url;
        }

        public String getVsersion_name() {
            return vsersion_name;
        }

        public String getUpdate_description() {
            return update_description;
        }

        public long getSize() {
            return size;
        }
    }

    public static class ForcePkg implements Serializable {
        /**
         * False when the key is missing, because Gson leaves a primitive at its default value.
         */
        private boolean force;
        /**
         * Can be null even when force is true, if the answer leaves out package_info.
         */
        private PackageInfo package_info;

        public boolean getForce() {
            return force;
        }

        public PackageInfo getPackage_info() {
            return package_info;
        }
    }

    public static class PackageInfo implements Serializable {
        private String download_address;
        private String version_name;
        private String update_point;

        public String getDownload_address() {
            return download_address;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getUpdate_point() {
            return update_point;
        }
    }
}
