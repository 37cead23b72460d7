/*
 * Adds nothing to the loopj RequestParams; every method is inherited unchanged.
 */
package com.xiaomi.mihome.sdk.internal.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
