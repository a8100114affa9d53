/*
 * Shows a QR code and price built from the payment result passed in the "wxPayResult" extra, then
 * checks the order status when the user reports having paid. The paid button posts a delayed
 * runnable that issues GET_ORDER_INFO through the BaseActivity request cycle. doInBackground looks
 * up the order by the out-trade number from that same payment result, and onSuccess acts on the
 * order state. State 1 refreshes account info, broadcasts "show_repairinfo" and finishes, while
 * state 0 shows an unpaid toast. The back key and the cancel button both open a confirmation
 * dialog whose yes button finishes the activity.
 */
package com.renvenix.x431pro.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.crp329.R;
import com.renvenix.framework.common.PreferencesManager;
import com.renvenix.framework.network.http.HttpException;
import com.renvenix.framework.utils.ToastUtil;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.logic.AccountHelper;
import com.renvenix.x431pro.module.order.action.OrderAction;
import com.renvenix.x431pro.module.order.model.CyOrderInfoResponse;
import com.renvenix.x431pro.module.order.model.WxPayResult;
import com.renvenix.x431pro.utils.qrcode.QRCodeUtil;
import com.renvenix.x431pro.widget.dialog.LoadingDialog;
import com.renvenix.x431pro.widget.dialog.MessageDialog;

import java.io.IOException;

public class WechatpayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The only request code this activity handles. Any other code goes to the base class.
	 */
	private final int GET_ORDER_INFO = 9000;//获取订单详情信息
	private ImageView qrCodeImage;
	private TextView paymentPriceText;
	private Button cancelPayButton;
	private Button payedButton;
	/**
	 * Set from the intent extra on every resume. doInBackground reads the out-trade number from
	 * it.
	 */
	private WxPayResult wxPayResult;
	private PreferencesManager preferencesManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesManager = PreferencesManager.getInstance(mContext);
		setContentView(R.layout.activity_wechatpay);
		setBackVisibility(View.GONE);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the next onResume shows the new payment result.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getIntent() != null) {
			wxPayResult = (WxPayResult) getIntent().getSerializableExtra("wxPayResult");
		}
		qrCodeImage = (ImageView) findViewById(R.id.QR_wechatpay);
		paymentPriceText = (TextView) findViewById(R.id.tv_payment_price);
		cancelPayButton = (Button) findViewById(R.id.btnCancelPay);
		cancelPayButton.setOnClickListener(this);
		payedButton = (Button) findViewById(R.id.btnPayed);
		payedButton.setOnClickListener(this);
		// When the extra is missing, the QR image and price are left unset.
		if (wxPayResult != null) {
			String path = wxPayResult.getResultData().getCodeUrl();
			// The QR bitmap encodes the code URL taken from the payment result.
			Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(path);
			qrCodeImage.setImageBitmap(bitmap);
			paymentPriceText.setText("￥" + wxPayResult.getResultData().getPrice());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCancelPay :
				showCancelDialog();
				break;
			case R.id.btnPayed :
				// The status query runs 3000 ms after the tap, and each tap posts another query.
				// The loading dialog appears at once and covers the wait.
				handler.postDelayed(new QueryPayResultRunnable(this), 3000);
				LoadingDialog.show(mContext, mContext.getString(R.string.request_payment_result), true);
				break;
		}

	}

	/**
	 * Created during field initialization, so it posts to the looper of the thread that constructs
	 * the activity.
	 */
	private Handler handler = new Handler();

	// 取消支付提示框
	private void showCancelDialog() {
		MessageDialog dialog = new MessageDialog(mContext, R.string.common_title_tips, R.string.order_pay_tips, false, (byte) 0);
		// The no button leaves the payment screen open, and only the yes listener finishes it.
		dialog.setNegativeButton(R.string.no, true, null);
		dialog.setPositiveButton(R.string.yes, true, new CancelPayConfirmListener(this));
		dialog.show();
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
			switch (requestCode) {
			case GET_ORDER_INFO:
				try {
					OrderAction orderAction = new OrderAction(mContext);
					// Only IOException is caught. In that case control leaves the switch and the
					// result of super.doInBackground is returned.
					return orderAction.getOrderInfo(wxPayResult.getResultData().getOutTradeNo());
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// The loading dialog is dismissed for every request code before the branch runs.
		LoadingDialog.dismiss(mContext);
		switch (requestCode) {
			case GET_ORDER_INFO:
				if(result!=null){
					CyOrderInfoResponse info = (CyOrderInfoResponse)result;
					// The query counts as successful only with a non-null inner result, code 0 and
					// non-null order info. Otherwise nothing is shown.
					boolean isSucceed = (info.getCyOrderInfoResult() != null && info.getCyOrderInfoResult().getCode() == 0 && info.getCyOrderInfoResult().getCyOrderInfo() != null);
					if(isSucceed){
						int orderState = info.getCyOrderInfoResult().getCyOrderInfo().getOrderState();
						// State 1 is treated as paid and state 0 as unpaid. Any other state leaves
						// the screen unchanged with no message.
						if(orderState == 1){
							ToastUtil.show(mContext, R.string.pay_success);
							String mobile;
							String serialNo;
							if (GDApplication.isTestMode) {
								mobile = "13000000000";
								serialNo = "968490000025";
							} else {
								mobile = preferencesManager.get("mobile", "");
								serialNo = preferencesManager.get("serialNo", "");
							}
							// The launch token is read from preferences in both modes, and the
							// last argument to refreshUserInfo is always empty.
							String launchToken = preferencesManager.get("launchToken", "");
							AccountHelper.refreshUserInfo(this,mobile,serialNo,launchToken,"");
							Intent intent = new Intent("show_repairinfo");
							sendBroadcast(intent);
							finish();
						}else if(orderState == 0){
							ToastUtil.show(mContext, R.string.order_nonpayment_title);
						}
					}
				}		
				break;

		}
		// The base class still gets the result after this handling, even when finish() has already
		// been called.
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		// The loading dialog is also closed on failure, so it does not stay open after a failed
		// query.
		LoadingDialog.dismiss(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the cancel confirmation instead of leaving, and returning true consumes every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showCancelDialog();
		}
		return true;
	}

	// 延时查询支付结果
	private static class QueryPayResultRunnable implements Runnable {

		/**
		 * Because the class is static, it holds the activity through this field. A posted runnable
		 * keeps the activity referenced until it runs.
		 */
		private final WechatpayActivity activity;

		QueryPayResultRunnable(WechatpayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the handler's thread and starts the order query through the activity's
			// request cycle.
			activity.request(activity.GET_ORDER_INFO);
		}
	}

	// 确认取消支付
	private static class CancelPayConfirmListener implements DialogInterface.OnClickListener {

		private final WechatpayActivity activity;

		CancelPayConfirmListener(WechatpayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Confirming finishes the activity without sending any request about the order.
			activity.finish();
		}
	}

}
