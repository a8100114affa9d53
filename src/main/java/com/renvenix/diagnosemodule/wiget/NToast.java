/*
 * Shows a short toast for a string resource through ToastUtil.
 */
package com.renvenix.diagnosemodule.wiget;

import android.content.Context;

import com.renvenix.framework.utils.ToastUtil;

public class NToast {

	public static void shortToast(Context context, int resId) {
		ToastUtil.show(context, resId);
	}
}
