/*
 * Chooses trimmed title and body text for a notification, preferring the explicit values and
 * falling back to the data map.
 */
package com.pelnotor.service;

import java.util.Collections;
import java.util.Map;

/** Extracts display text from either a notification payload or a data-only message. */
final class NotificationPayload {
    final String title;
    final String body;

    private NotificationPayload(String title, String body) {
        this.title = title;
        this.body = body;
    }

    /**
     * Body is taken from body, then data body, then data message. The method returns null only
     * when the title and body are both blank, and defaultTitle fills only a missing title, so body
     * can still be null; data {"message":" Hi "} with no title gives defaultTitle and "Hi".
     */
    static NotificationPayload from(String title, String body, Map<String, String> data,
                                    String defaultTitle) {
        Map<String, String> payload = data == null ? Collections.<String, String>emptyMap() : data;
        String safeTitle = firstNonBlank(title, payload.get("title"));
        String safeBody = firstNonBlank(body, payload.get("body"), payload.get("message"));
        if (safeTitle == null && safeBody == null) return null;
        return new NotificationPayload(safeTitle == null ? defaultTitle : safeTitle, safeBody);
    }

    private static String firstNonBlank(String... values) {
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) return value.trim();
        }
        return null;
    }
}
