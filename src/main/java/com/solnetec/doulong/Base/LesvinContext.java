/*
 * Callbacks a page implements so HttpClient can reach its LesvinHandler and the handler can pass
 * success, error and data results back to it.
 */
package com.solnetec.doulong.Base;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装返回接口
 */
public interface LesvinContext {
    String getActivityKey();
    void cancelDialog();
    int handleSuccessMessage(Message msg);
    int handleErrorMessage(Message msg);
    void notifyDataChanged(JSONObject response) throws JSONException;
    void finishAll();
    Context getActivity();
    LesvinHandler getRoyaHandler();
}
