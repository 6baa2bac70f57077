package com.pririzo.util;

import com.pririzo.core.tools.response.HttpDataResponse;

/**
 * OKHTTPTool's name for HttpDataResponse: onSuccess gets the body parsed into T, or the raw body.
 */
public interface OKHttpDataResponse<T> extends HttpDataResponse<T> {
}
