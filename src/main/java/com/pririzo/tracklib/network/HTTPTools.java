package com.pririzo.tracklib.network;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Static helper that posts JSON through OkHttp and passes the reply to an HttpDataResponse. All
 * calls share one client and one in-memory cookie store.
 */
public final class HTTPTools {
    private static String TAG = "YH-HTTPTools-1";

    private static final MediaType mediaType = MediaType.parse("application/json;charset=utf8");
    private static final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
    private static ExecutorService service = Executors.newCachedThreadPool();
    private static Gson gson = new Gson();
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                    // Cookies are kept per host only. Each response replaces that host's whole
                    // list instead of merging with it.
                    cookieStore.put(httpUrl.host(), list);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                    List<Cookie> cookies = cookieStore.get(httpUrl.host());
                    // A host with no stored cookies gets an empty list, because OkHttp expects a
                    // non-null list here.
                    return cookies != null ? cookies : new ArrayList<Cookie>();
                }
            }).build();

    public static void post(String url, Object jsonObject, final HttpDataResponse callback) {
        post(url, gson.toJson(jsonObject), callback);
    }

    public static void post(String url, String json, final HttpDataResponse callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        RequestBody requestBody = RequestBody.create(mediaType, json);
        builder.post(requestBody);
        Request request = builder.build();
        Log.i(TAG, json);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure " + e.getMessage());
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (callback == null) {
                    return;
                }
                // The callbacks below run on OkHttp's worker thread, not on the main thread.
                final String body = response.body().string();
                Log.d(TAG, body);
                try {
                    if (response.isSuccessful()) {
                        // The target type is the generic argument of the first interface the
                        // callback's class declares. If that interface is not parameterized, the
                        // cast throws and the catch below reports it through onError.
                        Type[] types = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments();
                        if (types.length > 0) {
                            Object data = gson.fromJson(body, types[0]);
                            callback.onSuccess(data);
                        } else {
                            callback.onSuccess(body);
                        }
                    } else {
                        // On a non-2xx reply the body is still read and logged, but only the
                        // status message reaches the callback.
                        callback.onError(new Exception(response.message()));
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }

            }
        });
    }
}
