/*
 * Shows the order type that can be bought and either lets the user place a new order or, when
 * started with an order number in the "LaunchOrderNO" extra, shows that pending order with pay and
 * cancel buttons. Each resume re-reads the intent, rebinds the views and starts background work
 * through the BaseActivity cycle of request, doInBackground, then onSuccess or onFailure, keyed by
 * the request code constants. OrderAction makes the network calls, and the screen changes only
 * when the unwrapped result carries code 0. Submitting hands the new order number to
 * ChoicePayModeActivity and finishes, while cancelling resets the screen to the new-order state.
 * The fields serialNo, orderTypeId, orderTypePrice and orderNo carry values between the click
 * handlers and the background requests.
 */
package com.renvenix.x431pro.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.crp329.R;
import com.renvenix.diagnosemodule.wiget.LoadDialog;
import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.framework.common.PreferencesManager;
import com.renvenix.framework.network.http.HttpException;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.info.CyErrorCodeHelper;
import com.renvenix.x431pro.module.order.action.OrderAction;
import com.renvenix.x431pro.module.order.model.CancelOrderResponse;
import com.renvenix.x431pro.module.order.model.CyOrderInfo;
import com.renvenix.x431pro.module.order.model.CyOrderInfoResponse;
import com.renvenix.x431pro.module.order.model.CyOrderInfoResult;
import com.renvenix.x431pro.module.order.model.CyOrderResponse;
import com.renvenix.x431pro.module.order.model.CyOrderResult;
import com.renvenix.x431pro.module.order.model.CyOrderType;
import com.renvenix.x431pro.module.order.model.CyOrderTypeResponse;
import com.renvenix.x431pro.module.order.model.CyOrderTypeResult;
import com.renvenix.x431pro.module.order.model.CyResult;
import com.renvenix.x431pro.utils.StringUtil;

import java.util.List;

public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes passed to request(). doInBackground, onSuccess and onFailure all switch on
	 * them, so each value must differ from the others.
	 */
	private final int GET_ORDER_TYPE = 201;// 获取订单类型信息
	private final int SUBMIT_ORDER = 202;// 提交订单
	private final int GET_ORDER_INFO = 2001;// 获取订单详情信息
	private final int CANCEL_ORDER = 203;// 取消订单

	private OrderAction orderAction;
	private String serialNo;
	/**
	 * Taken from the first order type that GET_ORDER_TYPE returns and sent with SUBMIT_ORDER.
	 * Until that response arrives it stays 0.
	 */
	private int orderTypeId;
	/**
	 * Taken from the same order type as orderTypeId. It stays 0.0 until GET_ORDER_TYPE succeeds.
	 */
	private double orderTypePrice;
	private TextView orderNumText;
	private TextView orderTypeIdText;
	private TextView orderTypeNameText;
	private TextView orderTypePriceText;
	private TextView orderTypeRemarkText;
	private TextView orderRemarksText;
	private TextView orderPayTipsText;
	private Button orderNowButton;
	private Button enterPayButton;
	private Button cancelOrderButton;
	private LinearLayout orderNumLayout;
	/**
	 * Holds the list from the last successful order-type response. Only its first entry is shown
	 * or used.
	 */
	List<CyOrderType> orderTypes;

	/**
	 * 订单号
	 */
	String orderNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_order);
		// The back control is hidden, so leaving goes through onKeyDown.
		setBackVisibility(View.GONE);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the next onResume reads the new order number instead of
		// the one this activity was first started with.
		setIntent(intent);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (getIntent() != null) {
			// This is null when the extra is absent, and the new-order branch below is then taken.
			orderNo = getIntent().getStringExtra("LaunchOrderNO");
		}
		orderTypeIdText = (TextView) findViewById(R.id.cy_order_type_id);
		orderNumLayout = (LinearLayout) findViewById(R.id.order_num_layout);
		// OrderAction is rebuilt on every resume. GET_ORDER_TYPE and SUBMIT_ORDER use this
		// instance.
		orderAction = new OrderAction(mContext);
		orderNumText = (TextView) findViewById(R.id.cy_order_num);
		orderTypeNameText = (TextView) findViewById(R.id.cy_order_type_name);
		orderTypePriceText = (TextView) findViewById(R.id.cy_order_type_price);
		orderTypeRemarkText = (TextView) findViewById(R.id.cy_order_type_remark);
		orderRemarksText = (TextView) findViewById(R.id.order_remarks);
		orderPayTipsText = (TextView) findViewById(R.id.order_pay_tips);
		orderNowButton = (Button) findViewById(R.id.order_now);
		enterPayButton = (Button) findViewById(R.id.enter_pay);
		cancelOrderButton = (Button) findViewById(R.id.cancel_order);
		orderNowButton.setOnClickListener(this);
		enterPayButton.setOnClickListener(this);
		cancelOrderButton.setOnClickListener(this);
		// With an order number, the order details are requested as well as the order types.
		// Without one, only the types are fetched and the number row stays hidden.
		if (!StringUtil.isEmpty(orderNo)) {
			setTitle(R.string.buy_order);
			orderTypeIdText.setText(R.string.order_info);
			orderNumLayout.setVisibility(View.VISIBLE);
			request(GET_ORDER_INFO);

		} else {
			setTitle(R.string.finish_order);
			orderTypeIdText.setText(R.string.good_info);
			orderNumLayout.setVisibility(View.GONE);
		}
		// With an order number, two requests are in flight at once, and the single loading dialog
		// is dismissed by whichever response arrives first.
		request(GET_ORDER_TYPE);
		LoadDialog.show(PlaceOrderActivity.this, getString(R.string.pull_to_refresh_refreshing_label));
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// Runs the network call for a request code and returns its response object, which the base
		// class then passes to onSuccess or onFailure. If an exception is thrown, it is printed,
		// control leaves the switch and the result of super.doInBackground is returned instead.
		switch (requestCode) {
			case GET_ORDER_INFO :
				try {
					orderAction = new OrderAction(mContext);
					return orderAction.getOrderInfo(orderNo);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_ORDER_TYPE :
				try {

					return orderAction.getOrderTypes();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SUBMIT_ORDER :
				try {
					// The id and price are sent as strings. For example, a price of 99.0 becomes
					// "99.0" through String.valueOf(double).
					return orderAction.submitOrder(serialNo, String.valueOf(orderTypeId), String.valueOf(orderTypePrice));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CANCEL_ORDER :
				try {
					orderAction = new OrderAction(mContext);
					return orderAction.cancelOrder(orderNo);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
		}
		return super.doInBackground(requestCode);

	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// In each branch the dialog is dismissed, the result is cast to the response type that
		// request returns, and the screen changes only when the inner result is non-null with code
		// 0. Any other outcome leaves the screen as it was.
		switch (requestCode) {
			case GET_ORDER_TYPE :
				LoadDialog.dismiss(this);
				if (result != null) {
					CyOrderTypeResponse orderTypeResponse = (CyOrderTypeResponse) result;
					CyOrderTypeResult cyOrderTypeResult = orderTypeResponse.getCyOrderTypeResult();
					if (cyOrderTypeResult != null) {
						if (cyOrderTypeResult.getCode() == 0) {
							orderTypes = cyOrderTypeResult.getCyOrderTypes();
							// Only the first order type is displayed and kept. With three types
							// returned, the second and third are ignored.
							if (orderTypes.size() > 0) {
								CyOrderType cyOrderType = orderTypes.get(0);
								orderTypeNameText.setText(cyOrderType.getOrderTypeName());
								orderTypePriceText.setText("￥" + cyOrderType.getOrderTypePrice());
								orderTypeRemarkText.setText(cyOrderType.getRemark());
								orderTypePrice = cyOrderType.getOrderTypePrice();
								orderTypeId = cyOrderType.getOrderTypeId();
								// A non-null order number shows the pending-order layout: the
								// number, remarks, pay tips, and the pay and cancel buttons.
								// Otherwise only the order button is shown.
								if (orderNo != null) {
									orderNumLayout.setVisibility(View.VISIBLE);
									orderNumText.setText(orderNo);
									orderRemarksText.setVisibility(View.VISIBLE);
									orderPayTipsText.setVisibility(View.VISIBLE);
									orderNowButton.setVisibility(View.GONE);// 下单按钮隐藏
									enterPayButton.setVisibility(View.VISIBLE);// 进入支付按钮显示
									cancelOrderButton.setVisibility(View.VISIBLE);
								} else {
									orderNumLayout.setVisibility(View.GONE);
									orderNowButton.setVisibility(View.VISIBLE);// 下单按钮显示
									enterPayButton.setVisibility(View.GONE);// 进入支付按钮隐藏
									cancelOrderButton.setVisibility(View.GONE);
									orderRemarksText.setVisibility(View.GONE);
									orderPayTipsText.setVisibility(View.GONE);
								}
							}
						}
					}
				}

				break;
			case SUBMIT_ORDER :
				LoadDialog.dismiss(this);
				if (result != null) {
					CyOrderResponse orderResponse = (CyOrderResponse) result;
					CyOrderResult orderResult = orderResponse.getCyOrderResult();
					if (orderResult != null) {
						if (orderResult.getCode() == 0) {
							// The new number goes out under "LaunchOrderNO", the same extra name
							// that onResume reads here.
							orderNo = orderResult.getLaunchOrderNo();
							Intent intent = new Intent();
							intent.putExtra("LaunchOrderNO", orderNo);
							intent.setClass(mContext, ChoicePayModeActivity.class);
							startActivity(intent);
							finish();
						}

					}
				}
				break;
			case CANCEL_ORDER :
				LoadDialog.dismiss(this);
				if (result != null) {
					CancelOrderResponse cancelOrderResponse = (CancelOrderResponse) result;
					CyResult cyresult = cancelOrderResponse.getCyresult();
					if (cyresult != null && cyresult.getCode() == 0) {
						orderNowButton.setVisibility(View.VISIBLE);// 下单按钮显示
						enterPayButton.setVisibility(View.GONE);// 进入支付按钮隐藏
						cancelOrderButton.setVisibility(View.GONE);
						orderRemarksText.setVisibility(View.GONE);
						orderPayTipsText.setVisibility(View.GONE);
						orderNumLayout.setVisibility(View.GONE);
						// The empty string makes StringUtil.isEmpty true, so a later cancel click
						// shows the toast and does not send a request.
						orderNo = "";
					}
				}
				break;
			case GET_ORDER_INFO :
				LoadDialog.dismiss(this);
				if (result != null) {
					CyOrderInfoResponse info = (CyOrderInfoResponse) result;
					CyOrderInfoResult cyOrderInfoResult = info.getCyOrderInfoResult();
					if (cyOrderInfoResult != null) {
						if (cyOrderInfoResult.getCode() == 0) {
							CyOrderInfo cyOrderInfo = cyOrderInfoResult.getCyOrderInfo();
							if (cyOrderInfo != null) {
								orderRemarksText.setVisibility(View.VISIBLE);
								// The order creation time is formatted into the order_remarks
								// string resource.
								orderRemarksText.setText(String.format(getString(R.string.order_remarks), cyOrderInfo.getOrderCreateTime()));
								orderPayTipsText.setVisibility(View.VISIBLE);// 支付提示注释显示
								orderNowButton.setVisibility(View.GONE);// 下单按钮隐藏
								enterPayButton.setVisibility(View.VISIBLE);// 进入支付按钮显示
								cancelOrderButton.setVisibility(View.VISIBLE);
							} else {
								orderNowButton.setVisibility(View.VISIBLE);// 下单按钮显示
								enterPayButton.setVisibility(View.GONE);// 进入支付按钮隐藏
								cancelOrderButton.setVisibility(View.GONE);
								orderRemarksText.setVisibility(View.GONE);
								orderPayTipsText.setVisibility(View.GONE);
							}

						}

					}
				}
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		// After the base handling, each branch dismisses the dialog and, when the response holds
		// an inner result, shows the message CyErrorCodeHelper maps from its code. A null result
		// shows nothing more.
		switch (requestCode) {
			case GET_ORDER_TYPE :
				LoadDialog.dismiss(this);
				if (result != null) {
					CyOrderTypeResponse orderTypeResponse = (CyOrderTypeResponse) result;
					CyOrderTypeResult cyOrderTypeResult = orderTypeResponse.getCyOrderTypeResult();
					if (cyOrderTypeResult != null) {
						CyErrorCodeHelper.showErrorMessage(mContext, cyOrderTypeResult.getCode());
					}
				}
				break;
			case SUBMIT_ORDER :
				LoadDialog.dismiss(this);
				if (result != null) {
					CyOrderResponse orderResponse = (CyOrderResponse) result;
					CyOrderResult orderResult = orderResponse.getCyOrderResult();
					if (orderResult != null) {
						CyErrorCodeHelper.showErrorMessage(mContext, orderResult.getCode());
					}
				}
				break;
			case CANCEL_ORDER :
				LoadDialog.dismiss(this);
				if (result != null) {
					CancelOrderResponse cancelOrderResponse = (CancelOrderResponse) result;
					CyResult cyresult = cancelOrderResponse.getCyresult();
					if (cyresult != null) {
						CyErrorCodeHelper.showErrorMessage(mContext, cyresult.getCode());
					}
				}
				break;
			case GET_ORDER_INFO :
				LoadDialog.dismiss(this);
				if (result != null) {
					CyOrderInfoResponse info = (CyOrderInfoResponse) result;
					CyOrderInfoResult cyOrderInfoResult = info.getCyOrderInfoResult();
					if (cyOrderInfoResult != null) {
						CyErrorCodeHelper.showErrorMessage(mContext, cyOrderInfoResult.getCode());
					}
				}
				break;
		}
	}

	@Override
	public final void request(int requestCode) {
		super.request(requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back broadcasts "show_repairinfo" and then finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 发送通知，显示维修信息
			Intent intent = new Intent("show_repairinfo");
			sendBroadcast(intent);
			finish();
		}
		// Returns true for every key, so no key press reaches the default handling.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_now :
				// 下单
				// In test mode a fixed serial number is sent in place of the stored one.
				if (GDApplication.isTestMode) {
					serialNo = "968490000025";
				} else {
					// Reads the stored "serialNo" preference, or an empty string if it was never
					// set.
					serialNo = PreferencesManager.getInstance(mContext).get("serialNo", "");
				}
				// The submit request sends this serial number with the type id and price taken
				// from GET_ORDER_TYPE.
				request(SUBMIT_ORDER);
				LoadDialog.show(PlaceOrderActivity.this, getString(R.string.pull_to_refresh_refreshing_label));
				break;
			case R.id.enter_pay :
				// 进入支付
				Intent intent = new Intent();
				intent.putExtra("LaunchOrderNO", orderNo);
				// If ChoicePayModeActivity is already in the task, the activities above it are
				// cleared instead of a second instance being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, ChoicePayModeActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.cancel_order :
				//取消订单
				// Cancel is sent only while an order number is held.
				if (!StringUtil.isEmpty(orderNo)) {
					request(CANCEL_ORDER);
					LoadDialog.show(PlaceOrderActivity.this, getString(R.string.pull_to_refresh_refreshing_label));
				} else {
					// With no order number held, a toast is shown and no request is made.
					NToast.shortToast(mContext, R.string.cy_error_code_tips_405);
				}
				break;

		}

	}

}
