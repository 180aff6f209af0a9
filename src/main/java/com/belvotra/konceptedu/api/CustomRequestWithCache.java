package com.belvotra.konceptedu.api;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Map;

/** A CustomRequest that keeps Volley's response cache; a relative url is taken from WebServiceName.BASE_URL. */
public class CustomRequestWithCache extends CustomRequest {

    public CustomRequestWithCache(int method, String url, Map<String, String> params,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url.startsWith("http") ? url : WebServiceName.BASE_URL + url, params, listener, errorListener);
        setShouldCache(true);
    }
}
