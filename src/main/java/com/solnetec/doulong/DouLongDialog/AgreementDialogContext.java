/*
 * Builds the whole dialog in its constructor, so no further call is needed. It inflates
 * R.layout.agreement_dialog into a Dialog with R.style.dialog, centers and sizes it, wires both
 * buttons to the shared DialogContext.OnDialogClickListener and shows it.
 */
package com.solnetec.doulong.DouLongDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.MassageUtils;

/**
 * User-agreement dialog, shown as soon as it is constructed, like DialogContext; an empty msg shows the agreement text.
 */
public class AgreementDialogContext {
	Dialog dialog;
	public DialogContext.OnDialogClickListener listener;

	public AgreementDialogContext(Context context, String msg, DialogContext.OnDialogClickListener lis, boolean btn_show, boolean disappear, String cancle_txt) {
		this.listener = lis;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.agreement_dialog);
		// With disappear false, the back key and outside taps cannot close it; true keeps the
		// Dialog's default cancelable behaviour.
		if (!disappear) {
			dialog.setCancelable(false);
		}
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
		tv_msg.setText(TextUtils.isEmpty(msg) ? context.getString(R.string.user_agreement) : msg);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The width is 76.4% of the screen width, truncated: 1080 px gives 825.
		dialog.getWindow().getAttributes().width = (int) (MassageUtils.getSceenWidth() * 0.764);

		Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
		Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);
		btn_cancle.setVisibility(btn_show ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(cancle_txt)) {
			btn_cancle.setText(cancle_txt);
		}
		// Submit dismisses first and then calls onDialogSureClick, while cancel calls
		// onDialogCancleClick before dismissing. Both read the public listener at click time, so a
		// listener assigned after construction still receives the click.
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onDialogSureClick();
				}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDialogCancleClick();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
