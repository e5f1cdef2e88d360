/*
 * Only inflates a layout found by name at run time; all its content comes from that layout
 * resource.
 */
package com.fenletro.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenletro.sdk.util.FileUtil;

/**
 * 客服中心：客服的网站、电话、QQ、微信和邮箱
 */
public class KeFuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FileUtil.getResIdFromFileName(this, "layout", "lewan_kefu_layout"));
	}
}
