/*
 * Passes HttpClient's result messages to the LesvinContext it holds, on the looper of the thread
 * that built it. A what of 1 hands the message object to notifyDataChanged and then to
 * handleSuccessMessage; any other what goes to handleErrorMessage.
 */
package com.solnetec.doulong.Base;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class LesvinHandler extends Handler{
	private LesvinContext context;
	
	public LesvinHandler(LesvinContext context) {
		super();
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		// A body whose method is "BI" reaches no page. A missing body or a non-JSON obj throws and
		// is swallowed, and cancelDialog in finally still runs for every message.
		try{
			JSONObject json=(JSONObject)msg.obj;
			//method 为 BI 的消息不回调页面
            if(!json.optJSONObject("body").optString("method").equals("BI")){
                if(context!=null){
                    switch (what) {
                        case 1:
                            callBack(json);
                            context.handleSuccessMessage(msg);
                            break;
                        default:
                            context.handleErrorMessage(msg);
                            break;
                    }
                }
            }
		}catch (Exception e) {
		}finally{
			if(context!=null){
				context.cancelDialog();
			}
		}
	}

    /**
	 * 接口回调
	 * 
	 * @param ob
	 * @throws org.json.JSONException
	 */
	public void callBack(JSONObject ob) throws JSONException {
		context.notifyDataChanged(ob);
	}
	
	public void clearContext(){
		context=null;
	}
}
