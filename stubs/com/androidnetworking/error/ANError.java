// Stand-in for Fast Android Networking's ANError: a failed connection or a non-2xx answer.
package com.androidnetworking.error;

public class ANError extends Exception {

    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private final String errorDetail;

    public ANError(String errorDetail, String message) {
        super(message);
        this.errorDetail = errorDetail;
    }

    public ANError(String errorDetail, Throwable cause) {
        super(cause);
        this.errorDetail = errorDetail;
    }

    /** One of CONNECTION_ERROR, RESPONSE_FROM_SERVER_ERROR and PARSE_ERROR. */
    public String getErrorDetail() {
        return errorDetail;
    }
}
