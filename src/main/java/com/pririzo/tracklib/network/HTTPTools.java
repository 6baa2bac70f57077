/*
 * Sends JSON POST requests through one shared OkHttp client whose cookie jar keeps cookies in
 * memory, one list per host. The Object overload turns its body into JSON with Gson and passes the
 * text to the String overload. That overload builds the request, logs the JSON, and hands the
 * client, the request and the callback to the core enqueue helper.
 */
package com.pririzo.tracklib.network;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HTTPTools {
    private static String TAG = "YH-HTTPTools-1";

    private static final MediaType mediaType = MediaType.parse("application/json;charset=utf8");
    // OkHttp's dispatcher threads read and write it at once.
    private static final Map<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();
    private static ExecutorService service = Executors.newCachedThreadPool();
    private static Gson gson = new Gson();
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
                    // Cookies are keyed by host alone, so all paths and ports of a host share one
                    // list. Each response replaces that host's list instead of merging into it.
                    cookieStore.put(httpUrl.host(), cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                    List<Cookie> cookies = cookieStore.get(httpUrl.host());
                    // A host with no stored cookies gets an empty list, so requests to it carry no
                    // Cookie header.
                    return cookies != null ? cookies : new ArrayList<Cookie>();
                }
            }).build();

    public static void post(String url, Object body, final HttpDataResponse callback) {
        // Gson turns a null body into the text "null".
        post(url, gson.toJson(body), callback);
    }

    public static void post(String url, String json, final HttpDataResponse callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(RequestBody.create(mediaType, json));
        Request request = builder.build();
        Log.i(TAG, json);
        com.pririzo.core.tools.HTTPTools.enqueue(okHttpClient, request, callback);
    }
}
