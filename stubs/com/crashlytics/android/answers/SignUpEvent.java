// Stand-in for Fabric Answers' SignUpEvent: takes the values and drops them.
package com.crashlytics.android.answers;

public class SignUpEvent {

    public SignUpEvent putMethod(String method) {
        return this;
    }

    public SignUpEvent putSuccess(boolean success) {
        return this;
    }
}
