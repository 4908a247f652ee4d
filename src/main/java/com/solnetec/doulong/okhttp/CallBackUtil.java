package com.solnetec.doulong.okhttp;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result callback of OkhttpUtil. onParseResponse runs on the request's thread; its result goes
 * to onResponse, which, like onFailure, runs on the main thread.
 */
public abstract class CallBackUtil<T> {

    public abstract T onParseResponse(Call call, Response response);

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);
}
