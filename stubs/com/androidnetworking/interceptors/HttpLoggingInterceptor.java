// Stand-in for Fast Android Networking's HttpLoggingInterceptor: logs each OkHttp call to logcat.
package com.androidnetworking.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "AndroidNetworking";
    private static final long MAX_BODY = 64 * 1024;

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level != Level.BASIC) {
            Log.d(TAG, request.headers().toString());
        }
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url());
        if (level != Level.BASIC) {
            Log.d(TAG, response.headers().toString());
        }
        // At BODY level this stub logs only the response body, cut at 64 KiB, while OkHttp-style
        // logging interceptors also log the request body.
        if (level == Level.BODY) {
            Log.d(TAG, response.peekBody(MAX_BODY).string());
        }
        return response;
    }
}
