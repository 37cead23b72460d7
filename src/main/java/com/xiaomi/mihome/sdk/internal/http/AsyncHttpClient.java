/*
 * Adds nothing to the loopj AsyncHttpClient; all its behaviour comes from that class.
 */
package com.xiaomi.mihome.sdk.internal.http;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
