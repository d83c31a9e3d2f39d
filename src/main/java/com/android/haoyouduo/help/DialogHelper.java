/*
 * Shows a confirmation dialog before a download, with a "don't prompt again" check box, in two
 * forms: showDialog1 uses a stock AlertDialog with a check box view, and showDialog fills a custom
 * layout into the dialog window. In both, changing the check box writes the "download_remind"
 * preference, Download adds the item to DownloadManager and then notifies the caller, and Cancel
 * only notifies the caller. Both dialogs close themselves after either button.
 */
package com.android.haoyouduo.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.valvavia.suileyoo.gamecenter.R;

public class DialogHelper {

	/**
	 * Each show call replaces this listener, and the button handlers read it at click time, so a
	 * dialog that is still open reports to the listener of the most recent call. The listener must
	 * not be null, because both buttons call it without a check.
	 */
	private static DialogClickListener mDialogClickListener;

	public static void showDialog1(final Context context,
			final DownloadItemModel item, DialogClickListener dialogClickListener) {
		mDialogClickListener = dialogClickListener;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		CheckBox checkBox = new CheckBox(context);
		checkBox.setText("不再提示");

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The check box value is stored inverted: ticking it saves false under
				// "download_remind" and unticking saves true.
				SharedPreferenceHelper.getInstance(context).saveBoolean(
						"download_remind", !isChecked);
				System.out.println("ischeck:" + isChecked);
			}
		});

		LinearLayout linearLayout = new LinearLayout(context);

		// setPadding takes raw pixels, so this 25 px left indent will look different on screens of
		// different density.
		linearLayout.setPadding(25, 0, 0, 0);

		linearLayout.addView(checkBox);
		builder.setView(linearLayout);

		builder.setTitle(context.getResources().getString(R.string.str_tip));
		builder.setMessage(context.getResources().getString(
				R.string.str_save_flow_modle_tip));
		// The button label comes from com.android.loadstar.R, while the other strings come from
		// the app's own R.
		builder.setPositiveButton(context.getResources().getString(
				com.android.loadstar.R.string.download),
				new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item is queued before the listener runs, so the callback sees the
						// download already added.
						DownloadManager.getInstance(context).addDownloadItem(item);
						mDialogClickListener.onPositiveButtonClick();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(context.getResources().getString(
				R.string.str_cancle), new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialogClickListener.onCancelButtonClick();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public static void showDialog(final Context context,
			final DownloadItemModel item, DialogClickListener dialogClickListener) {

		mDialogClickListener = dialogClickListener;
		// show() has to run before setContentView, because AlertDialog sets up its own content
		// when it is first shown and would replace a layout set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.view_dialog);

		TextView titleTv = (TextView) window
				.findViewById(R.id.tv_dialog_title);
		titleTv.setText(context.getResources().getString(R.string.str_tip));

		TextView dialogInfoTv = (TextView) window
				.findViewById(R.id.tv_dialog_info);
		dialogInfoTv.setText(context.getResources().getString(
				R.string.str_save_flow_modle_tip));

		// 设置确定按钮
		Button ok = (Button) window.findViewById(R.id.btn_ok);

		CheckBox checkBox = (CheckBox) window.findViewById(R.id.checkbox);

		// The layout's check box is made visible and given its label here.
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setText("不再显示");
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stored inverted, as in showDialog1.
				SharedPreferenceHelper.getInstance(context).saveBoolean(
						"download_remind", !isChecked);
			}
		});

		ok.setText(context.getResources().getString(
				com.android.loadstar.R.string.download));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed through the captured dlg, because View.OnClickListener does
				// not pass a DialogInterface.
				DownloadManager.getInstance(context).addDownloadItem(item);
				mDialogClickListener.onPositiveButtonClick();
				dlg.dismiss();
			}
		});

		// 设置取消按钮
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);

		cancel.setText(context.getResources().getString(R.string.str_cancle));

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogClickListener.onCancelButtonClick();
				dlg.dismiss();
			}
		});

	}

	public interface DialogClickListener {
		public void onPositiveButtonClick();

		public void onCancelButtonClick();
	}
}
