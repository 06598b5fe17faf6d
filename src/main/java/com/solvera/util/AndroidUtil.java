/*
 * Static helpers shared by the screens: toasts, two kinds of dialog that report through a
 * BooleanCallback, intents built from class names, drawable-to-bitmap copying and background image
 * loading. The dialog and toast helpers need a context that can show UI. loadImage tags the view
 * at once and touches it again only on the main thread.
 */
package com.solvera.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用工具
 */
public class AndroidUtil {

	/** 提示信息 */
	public static void Message(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 只有确定按钮的对话框; the callback runs once the dialog is confirmed. */
	public static void DialogShowByCallback(Context context, String msg,
			final AndroidCallBack.BooleanCallback callback) {
		// The dialog is not cancelable, so back or an outside tap cannot dismiss it; the callback
		// only ever gets true.
		new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.setBoolean(true);
					}
				}).show();
	}

	/** 确定/取消对话框: the callback gets true for confirm, false for cancel. */
	public static void confirmDialog(Context context, String msg,
			final AndroidCallBack.BooleanCallback callback) {
		// This dialog is cancelable by default. Dismissing it by back or an outside tap presses
		// neither button, so the callback is not called at all.
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.setBoolean(true);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.setBoolean(false);
					}
				}).show();
	}

	/** An intent for the activity of the given class name. */
	public static Intent getIntent(Context context, String className) {
		// setClassName with a context uses that context's package, so the class must belong to
		// this app. A bad name fails only when the intent is started.
		return new Intent().setClassName(context, className);
	}

	public static List<Intent> getIntentList(Context context, String[] classNames) {
		List<Intent> list = new ArrayList<Intent>();
		for (String className : classNames) {
			list.add(getIntent(context, className));
		}
		return list;
	}

	/** A new bitmap of the drawable at its own size, which the caller may recycle. */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A drawable without an intrinsic size, such as a plain color drawable, reports -1, and
		// createBitmap throws for a width or height below 1.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/** Loads the picture at url off the main thread and shows it in view; a failed load leaves the view as it is. */
	public static void loadImage(final ImageView view, final String url) {
		// The tag is set before the thread starts, so the check on arrival compares against the
		// newest request for this view.
		view.setTag(url);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A recycled row may show another picture by now.
							if (url.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
