/*
 * Every request goes through enqueue, which runs asynchronously on OkHttp's dispatcher. The post
 * overloads build a JSON POST with optional headers on one shared client. enqueue works with any
 * client: it reads the reply and, on success, parses it into the callback's declared type
 * argument. Transport failures, non-2xx replies, parse errors and exceptions thrown by onSuccess
 * all end in the callback's onError. A null callback gets nothing; its reply is closed unread.
 */
package com.pririzo.core.tools;

import android.util.Log;

import com.google.gson.Gson;
import com.pririzo.core.tools.response.HttpDataResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON with extra headers through OkHttp and hands the parsed reply to an HttpDataResponse.
 */
public final class HTTPTools {
    private static final String TAG = "YH-HTTPTools";

    /**
     * Every post sends this content type, whatever the body holds.
     */
    private static final MediaType mediaType = MediaType.parse("application/json;charset=utf8");
    private static final Gson gson = new Gson();
    /**
     * One client shared by every post, so they reuse its connection pool and dispatcher.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public static void post(String url, Object body, Map<String, String> headers, final HttpDataResponse callback) {
        // The body goes through Gson, so a string passed with static type Object is sent as a
        // quoted JSON string; callers with ready JSON should use the String overload.
        post(url, gson.toJson(body), headers, callback);
    }

    /**
     * headers may be null; a header with a null value is left out.
     */
    public static void post(String url, String json, Map<String, String> headers, final HttpDataResponse callback) {
        // OkHttp 3's create takes the media type first, then the content.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(mediaType, json));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
        }
        // The full URL and body are logged at info level for every post.
        Log.i(TAG, url + " " + json);
        enqueue(okHttpClient, builder.build(), callback);
    }

    /**
     * Sends the request on that client and hands the reply to the callback; tracklib's HTTPTools
     * sends through here too, on its own client.
     */
    public static void enqueue(OkHttpClient client, Request request, final HttpDataResponse callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure " + e.getMessage());
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Without a callback the response is closed unread, which releases its connection.
                if (callback == null) {
                    response.close();
                    return;
                }
                // The callbacks below run on OkHttp's worker thread, not on the main thread.
                String body = response.body().string();
                // string() reads the whole body once and closes it, so the body cannot be read
                // again below.
                Log.d(TAG, body);
                try {
                    if (response.isSuccessful()) {
                        // The target type is the generic argument of the first interface the
                        // callback's class declares, e.g. Result<JsonObject>. If that interface is
                        // not parameterized, the cast throws and the catch below reports it
                        // through onError.
                        Type[] types = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments();
                        // A ParameterizedType always has at least one argument, so on this path
                        // the body is parsed: HttpDataResponse<Result<JsonObject>> yields a
                        // Result<JsonObject>.
                        callback.onSuccess(types.length > 0 ? gson.fromJson(body, types[0]) : body);
                    } else {
                        // On a non-2xx reply the body is still read and logged, but only the
                        // status message reaches the callback.
                        callback.onError(new Exception(response.message()));
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown by onSuccess itself, so a failing success
                    // handler ends in onError too.
                    callback.onError(e);
                }
            }
        });
    }
}
