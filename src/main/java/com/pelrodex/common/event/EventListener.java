package com.pelrodex.common.event;

import java.util.Map;

/**
 * Hears comment and vote events from CommentEventHelper.
 */
public interface EventListener {
    void onEvent(int eventId, Map<String, Object> params);
}
