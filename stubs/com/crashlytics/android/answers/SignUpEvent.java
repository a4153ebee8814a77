// Stand-in for Fabric Answers' SignUpEvent (not served).
package com.crashlytics.android.answers;

/**
 * Unlike Answers' SignUpEvent, this stub lacks putCustomAttribute.
 */
public class SignUpEvent extends AnswersEvent<SignUpEvent> {
    public SignUpEvent() {
        super("SignUp");
    }

    public SignUpEvent putMethod(String method) {
        return put("method", method);
    }

    public SignUpEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
