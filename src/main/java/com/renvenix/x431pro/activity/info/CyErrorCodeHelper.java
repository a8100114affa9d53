/*
 * Toasts the resource named cy_error_code_tips_ plus the code, e.g. cy_error_code_tips_405.
 * getIdentifier returns 0 when no such resource exists, which selects the generic tip instead.
 */
package com.renvenix.x431pro.activity.info;

import android.content.Context;

import com.renvenix.crp329.R;
import com.renvenix.framework.utils.ToastUtil;

public class CyErrorCodeHelper {

	public static void showErrorMessage(Context context, int code) {
		int tip = context.getResources().getIdentifier("cy_error_code_tips_" + code, "string", context.getPackageName());
		ToastUtil.show(context, tip != 0 ? tip : R.string.cy_error_code_tips);
	}
}
