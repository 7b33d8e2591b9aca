/*
 * Result of an image upload: a code, an attachment id and a nested url set whose only field is
 * orig. All of them are read-only.
 */
package com.pelrodex.user.loltask.bean;

public class BeanUploadImage {
    private int code;
    private String attachment_id;
    private AccessUrls access_urls;

    public int getCode() {
        return code;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public AccessUrls getAccess_urls() {
        return access_urls;
    }

    public static class AccessUrls {
        private String orig;

        public String getOrig() {
            return orig;
        }
    }
}
