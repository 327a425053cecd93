// Stand-in for the Fast Android Networking library, which no registry here serves: only the members
// this app calls, handed on to OkHttp. A form POST runs on OkHttp's threads and its body or error is
// delivered on the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidNetworking {

    // One client for every request; it takes its proxy from the JVM's default ProxySelector.
    private static final OkHttpClient client = new OkHttpClient();

    public static PostRequestBuilder post(String url) {
        return new PostRequestBuilder(url);
    }

    public static class PostRequestBuilder {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    public static class ANRequest {
        private final Request request;

        ANRequest(Request request) {
            this.request = request;
        }

        public void getAsString(final StringRequestListener listener) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(listener, new ANError(String.valueOf(e), e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        final String body = r.body().string();
                        if (!r.isSuccessful()) {
                            deliverError(listener, new ANError("HTTP " + r.code() + " for " + request.url(), null));
                            return;
                        }
                        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(body));
                    } catch (IOException e) {
                        deliverError(listener, new ANError(String.valueOf(e), e));
                    }
                }
            });
        }

        private static void deliverError(StringRequestListener listener, ANError error) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
        }
    }
}
