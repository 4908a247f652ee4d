/*
 * Shows an update prompt that the back key and outside touches cannot close. It holds scrollable
 * release notes, a version line, a confirm button and an optional cancel button. Confirm swaps the
 * button row for a progress row and calls onDialogSureClick. The caller then reports progress
 * through setProgress and can restore the buttons with new labels through setContinueUpdate.
 * Cancel calls onDialogCancleClick and then dismisses.
 */
package com.solnetec.doulong.DouLongDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.MassageUtils;

public class UnForceUpdate {
	Dialog dialog;
	Context context;
	boolean showBtn;
	Button btn_submit,btn_cancle;
	private ProgressBar progressbar;
	private TextView tv_progress;
	public OnUnForceDialogClickListener listener;
	String status="-1";
	private LinearLayout linear_btn,linear_progress;
	public UnForceUpdate(Context context,String msg,String updateversion,OnUnForceDialogClickListener lis,boolean btn_show,String status){
		this.context=context;
		this.listener=lis;
		this.showBtn=btn_show;
		this.status=status;
		
		init(context,msg,updateversion);
	}
	public void init(Context context,String msg,String updateversion){
		
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_un_update_lay);
		// Kept in fields because setProgress and setContinueUpdate change these views after init
		// returns.
		progressbar=(ProgressBar)dialog.findViewById(R.id.progressBar1);
		tv_progress=(TextView) dialog.findViewById(R.id.tv_progress);
		//设置False，点击back和目录都不消失
		dialog.setCancelable(false);
		
			Window dialogWindow = dialog.getWindow();  
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
			dialogWindow.setGravity(Gravity.CENTER);  
			
			// A screen width of 1080 gives 950 after truncation.
			lp.width=(int) (MassageUtils.getSceenWidth()*0.88);
		TextView tv_msg=(TextView) dialog.findViewById(R.id.tv_msg);
		
		TextView tv_version=(TextView) dialog.findViewById(R.id.tv_version);
		linear_btn = (LinearLayout) dialog.findViewById(R.id.linear_btn);
		linear_progress = (LinearLayout) dialog.findViewById(R.id.linear_progress);
		
		tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
			tv_msg.setText(msg);
			tv_version.setText("发现新版本v"+updateversion);
		 btn_submit=(Button) dialog.findViewById(R.id.btn_sure);
		 btn_cancle=(Button) dialog.findViewById(R.id.btn_cancle);
			if (showBtn) {
				btn_cancle.setVisibility(View.VISIBLE);
			}else {
				btn_cancle.setVisibility(View.GONE);
			}
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Confirm leaves the dialog open and only swaps rows, so the progress row
					// stays on screen.
					linear_btn.setVisibility(View.GONE);
					linear_progress.setVisibility(View.VISIBLE);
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
					if (dialog!=null) {
						dialog.dismiss();
					}
					
					dialog=null;
				}
			});
			dialog.show();
	}
	
	/**
	 * 关闭对话框
	 */
	public void dismiss(){
		if (dialog!=null) {
			dialog.dismiss();
		}
		dialog=null;
	}

	/**
	 * 设置进度条进度
	 * @param progress
	 */
	public void setProgress(int progress){
		// A value of 45 shows "45%" and sets the bar to 45; the bar's maximum comes from the
		// layout.
		tv_progress.setText(progress+"%");
		progressbar.setProgress(progress);
	};
	/**
	 * 出现提示按钮
	 */
	public void setContinueUpdate(String txt_cancel,String txt_commit){
		// Pressing confirm again after this repeats the swap and calls onDialogSureClick again.
		btn_cancle.setText(txt_cancel);
		
		btn_submit.setText(txt_commit);
		linear_btn.setVisibility(View.VISIBLE);
		linear_progress.setVisibility(View.GONE);
	};
	
	public interface OnUnForceDialogClickListener{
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
