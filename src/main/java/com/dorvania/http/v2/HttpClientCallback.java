/*
 * Reply of one call: a success code with the typed result, or an error code.
 */
package com.dorvania.http.v2;

import android.os.Bundle;

/**
 * The outcome of a client call; on failure the Bundle holds "errorCode" and "errorInfo".
 */
public interface HttpClientCallback<T> {
	void onSuccess(int successCode, T result);

	void onFailure(int errorCode, Bundle errorInfo);
}
