// Stand-in for Fast Android Networking's ANRequest and its builders: runs the request on OkHttp 3.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {

    private final Request request;

    private ANRequest(HttpUrl.Builder url, FormBody.Builder form, Object tag) {
        Request.Builder builder = new Request.Builder().url(url.build()).tag(tag);
        if (form != null) {
            builder.post(form.build());
        }
        request = builder.build();
    }

    public void getAsString(final StringRequestListener listener) {
        enqueue(new Delivery() {
            @Override
            public void deliver(String body) {
                listener.onResponse(body);
            }

            @Override
            public void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        enqueue(new Delivery() {
            @Override
            public void deliver(String body) {
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    listener.onError(new ANError(ANError.PARSE_ERROR, e));
                    return;
                }
                listener.onResponse(json);
            }

            @Override
            public void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    /** Runs the request on the calling thread. */
    public ANResponse<String> executeForString() {
        try (Response response = AndroidNetworking.getClient().newCall(request).execute()) {
            String body = response.body().string();
            if (response.isSuccessful()) {
                return ANResponse.success(body);
            }
            return ANResponse.failed(serverError(response, body));
        } catch (IOException e) {
            return ANResponse.failed(new ANError(ANError.CONNECTION_ERROR, e));
        }
    }

    private interface Delivery {
        void deliver(String body);

        void fail(ANError error);
    }

    /** Calls OkHttp in the background and hands the outcome to the main thread. */
    private void enqueue(final Delivery delivery) {
        final Handler main = new Handler(Looper.getMainLooper());
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        delivery.fail(new ANError(ANError.CONNECTION_ERROR, e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                final ANError error = response.isSuccessful() ? null : serverError(response, body);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            delivery.deliver(body);
                        } else {
                            delivery.fail(error);
                        }
                    }
                });
            }
        });
    }

    private static ANError serverError(Response response, String body) {
        return new ANError(ANError.RESPONSE_FROM_SERVER_ERROR, "HTTP " + response.code() + ": " + body);
    }

    public static class GetRequestBuilder {
        private final HttpUrl.Builder url;
        private Object tag;

        public GetRequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        /**
         * The tag is only attached to the OkHttp request here, while the real library also lets
         * callers cancel queued requests by tag.
         */
        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored in this stub, while the real library uses it to order requests
         * in its executor.
         */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, null, tag);
        }
    }

    public static class PostRequestBuilder {
        private final HttpUrl.Builder url;
        private final FormBody.Builder form = new FormBody.Builder();
        private Object tag;

        public PostRequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        /** A form field; a null value is left out. */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            if (value != null) {
                form.add(key, value);
            }
            return this;
        }

        public PostRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is dropped here too, unlike the real library.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, form, tag);
        }
    }
}
