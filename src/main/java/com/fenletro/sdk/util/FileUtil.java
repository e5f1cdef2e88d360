/*
 * Resolves resource ids by name in the app's own package; getIdentifier yields 0 when nothing
 * matches.
 */
package com.fenletro.sdk.util;

import android.content.Context;

public class FileUtil {

	/**
	 * 按资源类型和名称取资源id
	 */
	public static int getResIdFromFileName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
