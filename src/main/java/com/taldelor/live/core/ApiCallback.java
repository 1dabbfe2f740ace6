/*
 * Single-method listener handed a typed Response when an Api request finishes.
 */
package com.taldelor.live.core;

import com.taldelor.live.core.web.http.Response;

public interface ApiCallback<T extends Response> {
    public void onCallback(T response);
}
