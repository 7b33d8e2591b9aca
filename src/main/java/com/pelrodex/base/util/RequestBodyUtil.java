/*
 * Builds multipart parts: a string as a text/plain body, with null sent as empty text, and a file
 * as a body typed multipart/form-data.
 */
package com.pelrodex.base.util;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Parts of a multipart upload.
 */
public class RequestBodyUtil {
    public static RequestBody createTextBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text == null ? "" : text);
    }

    public static RequestBody createFileBody(File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }
}
