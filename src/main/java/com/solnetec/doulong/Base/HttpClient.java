/*
 * Sends POST and GET requests through OkhttpUtil and turns every outcome into an Android Message
 * whose obj is a JSON object holding the result under "body". The outcomes are no network, a
 * non-2xx reply, an unreadable or malformed body, a server error code, success, and a transport
 * failure. Success carries what = 1 and failures carry 500 or ExceptionConstant.NO_NET. The
 * message goes to the page the application has registered under actName, and the request's
 * methodTag comes back in body.method so the page can tell replies apart.
 */
package com.solnetec.doulong.Base;

import android.os.Message;
import android.util.Log;

import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.okhttp.CallBackUtil;
import com.solnetec.doulong.okhttp.OkhttpUtil;
import com.solnetec.doulong.utils.MassageUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    /**
     * Created lazily by instances(); the constructor is public, so other instances can still be
     * made with new.
     */
    private static HttpClient client;
    private final boolean DEBUG_MODEL = true;

    public HttpClient() {
    }

    public static HttpClient instances() {
        if (client == null) {
            client = new HttpClient();
        }
        return client;
    }


    /**
     * Success means an HTTP 2xx reply whose JSON "code" is 0; with a null actName the result is
     * built but sent nowhere.
     */
    public void postRequest(final String methodTag, String url, RequestParams state, final String actName) {
        if (!MassageUtils.isNetworkConnected(LesvinAppApplication.getApplication())) {
            // Offline, no request is sent; the page gets what and code both set to
            // ExceptionConstant.NO_NET.
            NetworkDataManage(methodTag, actName, "网络异常", false, ExceptionConstant.NO_NET, ExceptionConstant.NO_NET, new JSONObject());
        } else {
            // Runs before urlParams is read, so any change it makes to state reaches the request;
            // its return value is not used.
            MassageUtils.getRequestJsonObject(state);
            Log.i("llc", url + "?" + state.toString());

            OkhttpUtil.okHttpPost(url, state.urlParams, new CallBackUtil() {
                @Override
                public Object onParseResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        try {
                            // A failed body read reports code -10000, and bad JSON or a missing
                            // "code" or "message" key reports -10001; a non-2xx status skips
                            // parsing and reports -10002.
                            JSONObject jsonObject = new JSONObject(response.body().string());

                            int code = jsonObject.getInt("code");

                            if (code == 0) {
                                // The server's own JSON becomes the body, with ErrorCode 1,
                                // Success "true", an empty ErrorMsg and method added to its
                                // fields.
                                NetworkDataManage(methodTag, actName, "", true, 1, code, jsonObject);
                            } else {
                                // A reply {"code":3,"message":"x"} dispatches what = 500, ErrorMsg
                                // "x" and code 3, with none of the server's other fields.
                                String message = jsonObject.getString("message");
                                NetworkDataManage(methodTag, actName, message, false, 500, code, new JSONObject());

                            }

                        } catch (IOException e) {
                            NetworkDataManage(methodTag, actName, "服务器请求异常", false, 500, -10000, new JSONObject());
                            e.printStackTrace();
                        } catch (JSONException e) {
                            NetworkDataManage(methodTag, actName, "服务器返回数据格式错误", false, 500, -10001, new JSONObject());

                            e.printStackTrace();
                        }
                    } else {
                        NetworkDataManage(methodTag, actName, "服务器请求异常", false, 500, -10002, new JSONObject());
                    }
                    // All dispatching happens here; onResponse receives this value and does
                    // nothing with it.
                    return response;
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    // Failures with no HTTP reply report what = 500 and no "code" key.
                    NetworkErrorDataManage(e, methodTag, actName, new JSONObject());
                }

                @Override
                public void onResponse(Object response) {
                }
            });
        }
    }

    /**
     * Same flow as postRequest, but params go in the query string and success is "status" == 1.
     */
    public void getRequest(final String methodTag, String url, RequestParams params, final String actName) {
        if (!MassageUtils.isNetworkConnected(LesvinAppApplication.getApplication())) {
            NetworkDataManage(methodTag, actName, "网络异常", false, ExceptionConstant.NO_NET, ExceptionConstant.NO_NET, new JSONObject());
        } else {
            url = getUrlWithQueryString(url, params);

            OkhttpUtil.okHttpGet(url, new CallBackUtil() {
                @Override
                public Object onParseResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            int code = jsonObject.getInt("status");

                            if (code == 1) {
                                // The status is written into "code", replacing any "code" the
                                // server sent; {"status":0,"message":"x"} gives what = 500 and
                                // code 0.
                                NetworkDataManage(methodTag, actName, "", true, 1, code, jsonObject);
                            } else {
                                String message = jsonObject.getString("message");
                                NetworkDataManage(methodTag, actName, message, false, 500, code, new JSONObject());

                            }

                        } catch (IOException e) {
                            NetworkDataManage(methodTag, actName, "服务器请求异常", false, 500, -10000, new JSONObject());
                            e.printStackTrace();
                        } catch (JSONException e) {
                            NetworkDataManage(methodTag, actName, "服务器返回数据格式错误", false, 500, -10001, new JSONObject());

                            e.printStackTrace();
                        }
                    } else {
                        NetworkDataManage(methodTag, actName, "服务器请求异常", false, 500, -10002, new JSONObject());
                    }
                    return response;
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    NetworkErrorDataManage(e, methodTag, actName, new JSONObject());
                }

                @Override
                public void onResponse(Object response) {
                }
            });
        }
    }

    public static String getUrlWithQueryString(String url, RequestParams params) {
        if (params != null) {
            String paramString = params.getParamString();
            if (url.indexOf("?") == -1) {
                url += "?" + paramString;
            } else {
                url += "&" + paramString;
            }
        }

        return url;
    }


    /**
     * 封装请求结果并分发给 actName 对应页面的 Handler
     *
     * @param messageContext
     * @param state
     * @param errorState
     * @param response
     */
    private void NetworkDataManage(String methodTag, String actName, String messageContext, boolean status, int state, int errorState, JSONObject response) {
        // what holds the coarse state LesvinHandler switches on, while "code" keeps detail such as
        // -10001; Success is the string "true" or "false". The response passed in is changed in
        // place, and a JSONException here is only printed, so nothing is dispatched.
        Message msg = new Message();
        msg.what = state;

        try {
            response.put("ErrorCode", msg.what);
            response.put("Success", status + "");
            response.put("ErrorMsg", messageContext);
            response.put("method", methodTag);
            response.put("code", errorState);
            JSONObject resultObj = new JSONObject();
            resultObj.put("body", response);
            msg.obj = resultObj;

            if (actName != null) {
                try {
                    dispatch(msg, actName);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Always sends what = 500; a SocketTimeoutException gets its own ErrorMsg. It adds "bodyType"
     * beside "body" and swallows any exception without printing it.
     */
    public void NetworkErrorDataManage(Exception error, final String methodTag, String actName, JSONObject response) {
        try {
            Message msg = new Message();
            msg.what = 500;
            response.put("ErrorCode", msg.what);
            response.put("Success", "false");
            if (error instanceof SocketTimeoutException) {
                response.put("ErrorMsg", "服务器请求超时");
            } else {
                response.put("ErrorMsg", "服务器请求异常！");
            }
            response.put("method", methodTag);
            JSONObject resultObj = new JSONObject();
            resultObj.put("body", response);
            resultObj.put("bodyType", "JSONArray");
            msg.obj = resultObj;

            if (actName != null) {
                dispatch(msg, actName);
            }
        } catch (Exception ex) {
        }
    }


    public void putRequest(String methodTag, String url, RequestParams params, String actName) {
        Log.d("http", "getRequest--url--->" + url);
        Log.d("http", "getRequest--params--->" + params);

    }

    public void delRequest(String methodTag, String url, String actName) {

        Log.d("http", "getRequest--url--->" + url);


    }

    public void cancel(String methodTag, boolean mayInterruptIfRunning) {

    }

    /**
     * The message is dropped if no page is registered under actName or that page has no handler. A
     * copy is sent, and a copy made on the thread named "main" gets "main" = true in its data
     * bundle.
     */
    private static void dispatch(Message msg, String actName) throws InterruptedException {

        LesvinContext baseActivity = LesvinAppApplication.getApplication().getBaseActivity(actName);
        if (baseActivity != null) {
            LesvinHandler handler = baseActivity.getRoyaHandler();
            if (handler != null) {
                Message m = new Message();
                m.copyFrom(msg);
                if (Thread.currentThread().getName().equals("main")) {
                    m.getData().putBoolean("main", true);
                }
                handler.sendMessage(m);
            }
        }
    }

    private RequestParams setParams(RequestParams p, String actName) {

        return p;
    }

}
