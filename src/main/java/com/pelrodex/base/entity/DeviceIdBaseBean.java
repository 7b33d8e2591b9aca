package com.pelrodex.base.entity;

/**
 * Answer of the device registration: the id the server gives this device.
 */
public class DeviceIdBaseBean {
    private DeviceIdBean data;

    public DeviceIdBean getData() {
        return data;
    }

    public static class DeviceIdBean {
        private String device_id;

        public String getDevice_id() {
            return device_id;
        }
    }
}
