package com.pririzo.tracklib.network;

/**
 * tracklib's name for core.tools.response.HttpDataResponse, the answer of its HTTPTools.
 */
public interface HttpDataResponse<T> extends com.pririzo.core.tools.response.HttpDataResponse<T> {
}
