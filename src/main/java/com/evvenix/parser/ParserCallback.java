/*
 * Receives a parse outcome: the video data, or an error code and message.
 */
package com.evvenix.parser;

import com.evvenix.parser.entity.VideoData;

public interface ParserCallback {

    void onSuccess(VideoData videoData);

    void onError(int errorCode, String msg);

}
