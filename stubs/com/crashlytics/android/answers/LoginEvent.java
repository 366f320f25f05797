// Stand-in for Fabric Answers' LoginEvent: takes the values and drops them.
package com.crashlytics.android.answers;

public class LoginEvent {

    public LoginEvent putMethod(String method) {
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        return this;
    }
}
