/*
 * Adds nothing to the loopj handler; subclasses still implement its abstract callbacks.
 */
package com.xiaomi.mihome.sdk.internal.http;

public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
