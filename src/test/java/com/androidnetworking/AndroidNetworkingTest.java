package com.androidnetworking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The networking stand-in posts a form over OkHttp and answers on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AndroidNetworkingTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /echo answers 200 with the method, query and form body; /missing answers 404
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery()
                    + " " + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        AndroidNetworking.initialize(RuntimeEnvironment.getApplication(), new OkHttpClient());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsFormAndReadsAnswer() throws Exception {
        Result result = new Result();
        AndroidNetworking.post(base + "/echo")
                .addQueryParameter("lang", "en")
                .addBodyParameter("email", "a@b.c")
                .addBodyParameter("password", "p w")
                .setTag("login")
                .build()
                .getAsString(result);
        result.await();
        assertEquals("POST lang=en email=a%40b.c&password=p%20w", result.response);
    }

    @Test
    public void nonSuccessAnswerGoesToOnError() throws Exception {
        Result result = new Result();
        AndroidNetworking.get(base + "/missing").build().getAsString(result);
        result.await();
        assertEquals(ANError.RESPONSE_FROM_SERVER_ERROR, result.error.getErrorDetail());
    }

    private static class Result implements StringRequestListener {
        String response;
        ANError error;

        @Override
        public void onResponse(String response) {
            this.response = response;
        }

        @Override
        public void onError(ANError anError) {
            error = anError;
        }

        /** Runs the main looper until the listener has been called. */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && response == null && error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
