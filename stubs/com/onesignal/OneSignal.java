// Stand-in for the OneSignal push SDK (not served): no push service; keeps the tags it is sent.
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {
    public static final Map<String, String> tags = new HashMap<>();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void enableInAppAlertNotification(boolean enable) {
    }

    public static void enableNotificationsWhenActive(boolean enable) {
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static class Builder {
        public void init() {
        }
    }
}
