/*
 * Shows a modal dialog asking the user to log in again; its single button opens the login screen
 * in a cleared task and finishes the current activity. Static weak references remember the last
 * dialog and its context, so repeated triggers while it is up show nothing new.
 */
package com.GarteVio.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.GarteVio.Activity.LoginActivity;
import com.PelteRa.GarteVio_Baidu.R;

import java.lang.ref.WeakReference;

/**
 * 当token过期时提示用户重新登录：构造即弹出对话框，按钮回到登录界面。
 * 追踪广播每10秒一次，已有对话框在显示时不再弹出新的。
 */
public class TokenExpiredAlertDialog {

	// 正在显示的对话框及其所在界面
	private static WeakReference<AlertDialog> showingDialog;
	/**
	 * Weak so the statics never keep a closed screen or its dialog alive.
	 */
	private static WeakReference<Context> showingContext;

	public TokenExpiredAlertDialog(final Context context, String message) {
		// While one is still up, this object is created but shows nothing.
		if (isShowing()) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.TokenExpired_Title))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(context.getResources().getString(R.string.TokenExpired_Relogin),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// Cleared first so a later expiry can show again.
								showingDialog = null;
								// 清掉整个任务栈，回到登录界面
								Intent intent = new Intent(context, LoginActivity.class);
								// NEW_TASK lets a non-activity context start it, and CLEAR_TASK
								// removes all earlier screens from back navigation.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								context.startActivity(intent);
								if (context instanceof Activity) {
									((Activity) context).finish();
								}
							}
						}).create();
		showingDialog = new WeakReference<AlertDialog>(dialog);
		showingContext = new WeakReference<Context>(context);
		dialog.show();
	}

	private static boolean isShowing() {
		AlertDialog dialog = showingDialog == null ? null : showingDialog.get();
		Context context = showingContext == null ? null : showingContext.get();
		if (dialog == null || !dialog.isShowing()) {
			return false;
		}
		// 所在界面已在关闭时，旧对话框不再算数
		return !(context instanceof Activity && ((Activity) context).isFinishing());
	}
}
