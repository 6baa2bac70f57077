/*
 * Builds OkHttp requests on one shared client (GET with headers, JSON POST and form POST) and
 * passes each to doEnqueue, which delivers the outcome to an OKHttpDataResponse on the Android
 * main thread. Object bodies are turned into JSON by Gson before reaching the string overloads.
 * With directResult the raw body text goes to onSuccess; otherwise a successful reply is parsed by
 * Gson into the callback's type argument, and error statuses or parse failures go to onError.
 * getHTML is a separate blocking fetch through URLConnection whose text is reduced by stripHTML.
 */
package com.pririzo.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHTTPTool {

    private static final String TAG = "HG-OKHTTPTool";
    private static final MediaType mediaType1 = MediaType.parse("application/json;charset=utf8");
    private static final MediaType mediaType2 = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType mediaType3 = MediaType.parse("multipart/form-data");
    private static ExecutorService service = Executors.newCachedThreadPool();
    private static Gson gson = new Gson();
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

    public static void doEnqueue(String url, Request request, final boolean directResult, final OKHttpDataResponse callback){
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                if (callback != null) {
                    // OkHttp calls this on its own thread, so the error is handed over to the main
                    // thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // With a null callback, failures are only logged and responses are closed unread.
                if (callback == null) {
                    response.close();
                    return;
                }
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The body is read here, off the main thread, because string() reads the whole
                // stream and closes it. Only the resulting text is passed to the main thread.
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: "+body);
                        // directResult skips the status check, so the body of an error reply also
                        // reaches onSuccess.
                        if (directResult) {
                            callback.onSuccess(body);
                        } else {
                            try {
                                if (response.isSuccessful()) {
                                    // Takes the type argument of the first generic interface
                                    // declared by the callback's own class, e.g. Foo for an
                                    // anonymous callback declared with <Foo>. If that interface is
                                    // raw or the class declares none, the cast or index fails and
                                    // the catch below sends the exception to onError.
                                    Type[] types = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments();
                                    if (types.length > 0) {
                                        Object data = gson.fromJson(body, types[0]);
                                        callback.onSuccess(data);
                                    } else {
                                        callback.onSuccess(body);
                                    }
                                } else {
                                    // A non-2xx status reaches onError with the HTTP reason phrase
                                    // as its message.
                                    callback.onError(new Exception(response.message()));
                                }
                            } catch (Exception e) {
                                // JSON that does not fit the target type also lands here.
                                callback.onError(e);
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * headers must be non-null. GET replies always use directResult, so the callback receives the
     * raw string.
     */
    public static void doGet(String url, HashMap<String, String> headers, final OKHttpDataResponse callback){
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Header values are added as given; unlike the JSON post with headers, null values are not
        // skipped here.
        for(String key: headers.keySet()) {
            Log.d(TAG, "doGet: "+key+" val "+headers.get(key));
            builder.addHeader(key, headers.get(key));
        }
        Request request = builder.build();
        doEnqueue(url, request, true, callback);
    }

    public static String getHTML(String url) throws IOException{
        Log.d(TAG, "getHTML: "+url);
        URLConnection urlConnection = new URL(url).openConnection();
        // Waits at most 1 s to connect and 2 s per read; a timeout reaches the caller as an
        // IOException.
        urlConnection.setConnectTimeout(1000);
        urlConnection.setReadTimeout(2000);
        // 从指定 URL 中读取响应结果
        Scanner scanner = new Scanner(urlConnection.getInputStream(),"UTF-8");
        // Lines are joined with no separator, so the page's line breaks are lost before stripHTML
        // runs.
        StringBuffer response = new StringBuffer();
        while (scanner.hasNextLine()) { response.append(scanner.nextLine());
        } scanner.close();
        return stripHTML(response.toString());
    }

    public static void post(String url, Object body, final OKHttpDataResponse callback){
        // Defaults directResult to false, so the reply is parsed into the callback's type.
        post(url, body, false, callback);
    }

    public static void post(String url, Object body, HashMap<String, String> headers, final OKHttpDataResponse callback){
        post(url, body, headers, false, callback);
    }

    public static void post(String url, Object body, HashMap<String, String> headers, final boolean directResult, final OKHttpDataResponse callback){
        // Gson serializes the object, and the string overload does the rest.
        post(url, gson.toJson(body), headers, directResult, callback);
    }

    public static void post(String url, Object body, final boolean directResult, final OKHttpDataResponse callback){
        post(url, gson.toJson(body), directResult, callback);
    }

    public static void post(String url, String json, final OKHttpDataResponse callback){
        post(url, json, false, callback);
    }

    public static void post(String url, String json, HashMap<String, String> headers, final boolean directResult, final OKHttpDataResponse callback){
        Log.d(TAG, "json: "+ json);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        for(String key: headers.keySet()) {
            // Headers whose value is null are skipped; the headers map itself must be non-null.
            if(headers.get(key)!=null)
                builder.addHeader(key, headers.get(key));
        }
        builder.post(RequestBody.create(mediaType1, json));
        Request request = builder.build();
        doEnqueue(url, request, directResult, callback);
    }

    /**
     * Works like the variant with headers, but the request carries only the JSON body and its
     * content type.
     */
    public static void post(String url, String json, final boolean directResult, final OKHttpDataResponse callback){
        Log.d(TAG, "json: "+ json);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(RequestBody.create(mediaType1, json));
        Request request = builder.build();
        doEnqueue(url, request, directResult, callback);
    }

    public static void postwww(String url, HashMap<String, String> params, final OKHttpDataResponse callback){
        postwww(url, params, false, callback);
    }

    public static void postwww(String url, HashMap<String, String> params, final boolean directResult, final OKHttpDataResponse callback){
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Every entry becomes a form field in HashMap iteration order; params must be non-null.
        for (String key: params.keySet() ) {
            formBuilder.add(key, params.get(key));
        }
        // The form body supplies its own urlencoded content type.
        Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
        doEnqueue(url, request, directResult, callback);
    }

    /**
     * Keeps only the text after the first exact "<body>" (6 characters, hence +6), or the whole
     * string if there is none. Every tag becomes a newline, "&nbsp;" is dropped, and other
     * entities are left as they are. For example, "<body><p>Hi&nbsp;</p></body>" gives "\nHi\n\n".
     */
    public static String stripHTML(String html){
        Log.d(TAG, "stripHTML: "+html.length());
        int start = html.indexOf("<body>");
        start = start < 0 ? 0 : start + 6;
        return html.substring(start)
                .replaceAll( "</?[^>]+>", "\n" )
                .replaceAll("&nbsp;","");
    }
}
