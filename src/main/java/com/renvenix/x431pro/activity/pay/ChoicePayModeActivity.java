/*
 * Pay-mode screen for the order whose number arrives in the LaunchOrderNO extra. Tapping
 * wechat_pay starts a background request for the order's WeChat payment data and shows a loading
 * dialog. On success it opens WechatpayActivity with the WxPayResult in the wxPayResult extra. On
 * failure it closes the dialog and toasts the server's error tip.
 */
package com.renvenix.x431pro.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvenix.crp329.R;
import com.renvenix.diagnosemodule.wiget.LoadDialog;
import com.renvenix.framework.network.http.HttpException;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.info.CyErrorCodeHelper;
import com.renvenix.x431pro.module.order.action.OrderAction;
import com.renvenix.x431pro.module.order.model.WxPayResult;

import java.io.IOException;

public class ChoicePayModeActivity extends BaseActivity implements View.OnClickListener {

	private final int GET_WXPAY_RESULT = 301;// 获取微信支付信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_pay_mode);
		setBackVisibility(View.GONE);
		findViewById(R.id.wechat_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wechat_pay :
				request(GET_WXPAY_RESULT);
				// The dialog opens after the thread has started, but the answer is posted to the
				// UI thread, so its dismiss cannot run before this show.
				LoadDialog.show(ChoicePayModeActivity.this, getString(R.string.pull_to_refresh_refreshing_label));
				break;
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		switch (requestCode) {
			case GET_WXPAY_RESULT :
				try {
					return new OrderAction(mContext).getWxPayResult(getIntent().getStringExtra("LaunchOrderNO"));
				} catch (IOException e) {
					// An IOException is only logged. Control then falls through to the default
					// null, which reaches onSuccess; that call only dismisses the dialog.
					e.printStackTrace();
				}
				break;
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
			case GET_WXPAY_RESULT :
				LoadDialog.dismiss(this);
				if (result != null) {
					Intent intent = new Intent();
					intent.putExtra("wxPayResult", (WxPayResult) result);
					intent.setClass(mContext, WechatpayActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		LoadDialog.dismiss(this);
		// result is null after an HTTP error, so only server codes get a tip. The cast holds
		// because this screen issues only the WxPayResult request.
		if (result != null) {
			CyErrorCodeHelper.showErrorMessage(mContext, ((WxPayResult) result).getCode());
		}
	}
}
