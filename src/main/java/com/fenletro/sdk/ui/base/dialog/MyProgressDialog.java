/*
 * A title-less Dialog whose content is a layout found by name; requestWindowFeature has to run
 * before setContentView, as Android requires.
 */
package com.fenletro.sdk.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.fenletro.sdk.util.FileUtil;

/**
 * 网络请求时的等待框
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(FileUtil.getResIdFromFileName(context, "layout", "lewan_myprogressbar"));
	}
}
