package com.pririzo.tracklib.network;

/**
 * The YH server reply, as tracklib names it: the same model as core.tools.response.Result.
 */
public class Result<T> extends com.pririzo.core.tools.response.Result<T> {
}
