package jp.co.zenrerix.capella;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Every method here reaches the activity through StarsMainActivity.getContext() and must run while
 * it is alive.
 */
public class Dialog {
	// 進行状況ダイアログ
	private static android.app.Dialog mProgressDialog;
	
	// デバッグ用
	protected static void trace(String msg) {
		if (Consts.DEBUG) {
			Log.d("Dialog", msg);
		}
	}
	
	// 確認ダイアログの表示
	public static void showConfirm(String title, String message, int selfid, int listenerid) {
		trace("showConfirm　title=" + title + " message=" + message);
		// The dialog is built on a new thread that only hands the work to the UI thread, so
		// showConfirm returns before the dialog appears.
		final Activity activity = (Activity)StarsMainActivity.getContext();
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {	
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(title);
						builder.setMessage(message);
						// Button 1 means yes and button 0 means no, and selfid and listenerid go
						// back to native code unchanged.
						builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// はいクリック
								onConfirmClickListener(1, selfid, listenerid);
							}
						});
						builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// いいえクリック
								onConfirmClickListener(0, selfid, listenerid);								
							}
						});
						// Closing it with the back key or outside it answers no.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								onConfirmClickListener(0, selfid, listenerid);
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});
			}
		});
		th.start();
	}

	// 進行状況ダイアログの表示
	public static void showProgress() {
		// The null check runs on the UI thread, where the field is set, so quick calls show one dialog.
		final Activity activity = (Activity)StarsMainActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog == null) {
					mProgressDialog = new android.app.Dialog(activity, R.style.Theme_SimpleProgressDialog);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setContentView(R.layout.simple_progress_dialog);
					mProgressDialog.show();
				}
			}
		});
	}

	// 進行状況ダイアログの非表示
	public static void hideProgress() {
		// The null check runs on the UI thread, where the field is cleared, so a second call does nothing.
		final Activity activity = (Activity)StarsMainActivity.getContext();
		activity.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		});
	}

	// C++コード
	public static native void onConfirmClickListener(int button, int selfid, int listenerid);
}
