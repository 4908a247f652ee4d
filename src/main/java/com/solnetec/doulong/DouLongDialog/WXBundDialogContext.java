/*
 * Shows a centered prompt built from dialog_band_lay as soon as it is constructed. It has a
 * message, a submit button, and a cancel button that is visible only if btn_show is set and uses
 * cancle_txt as its text. The listener is told after dismissal on submit but before dismissal on
 * cancel. Both handlers null the dialog field after dismissing, so an instance serves one showing
 * only.
 */
package com.solnetec.doulong.DouLongDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.MassageUtils;

public class WXBundDialogContext {
	Dialog dialog;
	Context context;
	boolean showBtn;
	boolean disappear;
	public OnDialogClickListener listener;
	public WXBundDialogContext(Context context, String msg, OnDialogClickListener lis, boolean btn_show, boolean disappear, String cancle_txt){
		this.context=context;
		this.listener=lis;
		this.showBtn=btn_show;
		this.disappear=disappear;
		
		init(context,msg,cancle_txt);
	}
	public void init(Context context,String msg,String cancle_txt){
		
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_band_lay);
			
			// A true disappear leaves the Dialog's default cancelable setting in place.
			if (!disappear) {
				//设置False，点击back和目录都不消失
				dialog.setCancelable(disappear);
			}
			
			TextView tv_msg=(TextView) dialog.findViewById(R.id.tv_msg);
			tv_msg.setText(msg);
			
			Window dialogWindow = dialog.getWindow();  
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
			dialogWindow.setGravity(Gravity.CENTER);  
			
			// A screen width of 720 gives 550 (720 × 0.764 = 550.08, truncated).
			lp.width=(int) (MassageUtils.getSceenWidth()*0.764);
			Button btn_submit=(Button) dialog.findViewById(R.id.btn_submit);
			Button btn_cancle=(Button) dialog.findViewById(R.id.btn_cancle);
			if (showBtn) {
				btn_cancle.setVisibility(View.VISIBLE);
			}else {
				btn_cancle.setVisibility(View.GONE);
			}
			btn_cancle.setText(cancle_txt);
			
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					dialog=null;
					if (listener!=null) {
						listener.onDialogSureClick();
					}
				}
			});
			
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener!=null) {
						listener.onDialogCancleClick();
					}
					dialog.dismiss();
					dialog=null;
				}
			});
			dialog.show();
	}
	public interface OnDialogClickListener{
		/**
		 * 确定按钮
		 */
		void onDialogSureClick();
		/**
		 * 取消按钮
		 */
		void onDialogCancleClick();
	}
}
