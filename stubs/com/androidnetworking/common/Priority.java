// Stand-in for Fast Android Networking's Priority (OkHttp's dispatcher has no priorities; kept for the callers).
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
