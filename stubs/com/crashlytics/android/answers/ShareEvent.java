// Stand-in for Fabric Answers' ShareEvent (not served).
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent() {
        super("Share");
    }

    public ShareEvent putMethod(String method) {
        return put("method", method);
    }
}
