/*
 * SDK calls report here: the result goes to onSuccess, or an error code and text go to onFailure.
 */
package com.xiaomi.mihome.sdk.api;

/**
 * The outcome of one SDK call, reported on the main thread.
 */
public interface MiHomeCallback<T> {
	public void onSuccess(T result);

	public void onFailure(int errorCode, String errorInfo);
}
