/*
 * On a new thread, posts the mobile, serial number, launch token and extra to the user/info path
 * of the order server, then stores the raw response body under the userInfo preference key.
 */
package com.renvenix.x431pro.logic;

import android.content.Context;

import com.renvenix.crp329.R;
import com.renvenix.framework.common.PreferencesManager;
import com.renvenix.framework.network.http.HttpHelper;

public class AccountHelper {

	public static void refreshUserInfo(Context context, final String mobile, final String serialNo, final String launchToken, final String extra) {
		final String url = context.getString(R.string.order_server_url) + "user/info";
		final PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
		new Thread() {
			@Override
			public void run() {
				try {
					preferencesManager.put("userInfo", HttpHelper.post(url, "mobile", mobile, "serialNo", serialNo, "launchToken", launchToken, "extra", extra));
				} catch (Exception e) {
					// Any HTTP or I/O failure is only logged and leaves the stored userInfo
					// unchanged.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
