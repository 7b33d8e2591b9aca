package com.pelrodex.common.entity;

/**
 * Answer of an image upload: the id of the stored attachment.
 */
public class UploadPicResultBean {
    private String attachment_id;

    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }
}
