/*
 * Both methods are called on OkHttp's worker thread, never on the main thread.
 */
package com.pririzo.core.tools.response;

/**
 * Answer of an HTTPTools call. Implementations name the reply's type as their type argument,
 * e.g. new HttpDataResponse&lt;Result&lt;JsonObject&gt;&gt;() {…}: HTTPTools parses the body into it.
 */
public interface HttpDataResponse<T> {
    void onSuccess(T data);

    void onError(Exception e);
}
