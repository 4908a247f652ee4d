/*
 * Verifies the signed-in user's phone by SMS code before the password editor opens. A code is
 * requested as soon as the view is built, and again whenever the resend label is tapped.
 * Submitting a typed code sends it to the server for a check. notifyDataChanged branches on the
 * response's body.method, matching the same "SmsPhone" and "CheckSms" tags given to postRequest. A
 * passed check opens EditPasswordActivity with the code, and this screen closes only when that
 * screen returns result 1001.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.utils.MassageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
	TextView tv_phone;
	ImageView iv_imageview;
	TextView tv_text_code;
	EditText edit_text;
	ImageView iv_next;

	public ChangePasswordActivity() {
		activity_LayoutId = R.layout.changepassword_lay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	TimeCount time;
	/**
	 * Holds the code as it was when submitted, so the value forwarded after a passed check is the
	 * one the server checked, even if the field is edited meanwhile.
	 */
	String checkedCode;

	@Override
	protected void initView() {
		super.initView();
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		iv_imageview = (ImageView) this.findViewById(R.id.iv_imageview);

		RequestParams Smsparams = new RequestParams();
		Smsparams.put("phone", LesvinAppApplication.getApplication().getUsers().getPhone());
		// This request has no countdown of its own; the countdown starts only when the success
		// response arrives in notifyDataChanged.
		client.postRequest("SmsPhone", DLURL.URL_Sms, Smsparams, getActivityKey());
		edit_text = (EditText) findViewById(R.id.edit_text);
		tv_text_code = (TextView) this.findViewById(R.id.tv_text_code);
		iv_next = (ImageView) this.findViewById(R.id.iv_next);
		txt_top_title.setText("更改密码");

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_phone.getLayoutParams();
		// Places the phone label at 15.74% of screen height, e.g. 0.1574 × 1920 px = 302 px after
		// the int cast truncates.
		layoutParams.topMargin = (int) (0.1574 * MassageUtils.getSceenHeight());
		tv_phone.setLayoutParams(layoutParams);

		// Counts 60 seconds in one-second ticks; it is created here but started only after each
		// successful send.
		time = new TimeCount(60_000, 1000);

		tv_text_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams Smsparams = new RequestParams();
				Smsparams.put("phone", LesvinAppApplication.getApplication().getUsers().getPhone());
				client.postRequest("SmsPhone", DLURL.URL_Sms, Smsparams, getActivityKey());

			}
		});

		tv_phone.setText("手机账号：" + LesvinAppApplication.getApplication().getUsers().getPhone());

		iv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String verify = edit_text.getText().toString();
				if (TextUtils.isEmpty(edit_text.getText().toString())) {
					Toast.makeText(ChangePasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					RequestParams requestParams = new RequestParams();
					requestParams.put("phone", LesvinAppApplication.getApplication().getUsers().getPhone());
					requestParams.put("verify", verify);
					checkedCode = verify;
					client.postRequest("CheckSms", DLURL.URL_checkSms, requestParams, getActivityKey());
				}
			}
		});

		iv_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_text_code.setText("重新验证");
			tv_text_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Blocks taps on the resend label while counting, so a new code cannot be requested
			// until onFinish makes it clickable again.
			tv_text_code.setClickable(false);
			// Integer division drops the remainder, e.g. 59,400 ms shows as 59.
			tv_text_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void reload() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The resend countdown ends with the screen.
		time.cancel();
	}

	@Override
	public void notifyDataChanged(JSONObject jsonObject) {
		super.notifyDataChanged(jsonObject);
		try {
			String method = jsonObject.getJSONObject("body").getString("method");
			if (method.equals("SmsPhone")) {
				Tost("发送成功");
				// Calling start again restarts the 60-second count from the beginning.
				time.start();
			} else if (method.equals("CheckSms")) {
				// The code passed on is the one that was checked.
				Intent intent = new Intent(ChangePasswordActivity.this, EditPasswordActivity.class).putExtra("code",
						checkedCode);
				// Request code 1001 ties the result back to the check in onActivityResult.
				startActivityForResult(intent, 1001);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 1001, so backing out of the editor any other way leaves this screen
		// open for another attempt.
		if (requestCode == 1001 && resultCode == 1001) {
			finish();
		}
	}
}
