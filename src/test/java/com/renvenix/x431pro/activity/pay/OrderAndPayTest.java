/*
 * Robolectric tests that drive the order, pay-mode and QR pay screens against an OrderServer
 * listening on port 8090. Each test builds activities, taps views and calls settle, which waits
 * for the app's request threads to finish and delivers their answers on the main looper. It then
 * checks views, started intents, toasts, dialogs, broadcasts and the orders held by the server.
 * The helpers build on each other: placeOrder submits from the order screen, and payScreen follows
 * it through pay mode to the QR screen.
 */
package com.renvenix.x431pro.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvenix.crp329.R;
import com.renvenix.framework.common.PreferencesManager;
import com.renvenix.stubs.OrderServer;
import com.renvenix.x431pro.module.order.action.OrderAction;
import com.renvenix.x431pro.module.order.model.CancelOrderResponse;
import com.renvenix.x431pro.module.order.model.CyOrderInfo;
import com.renvenix.x431pro.module.order.model.CyOrderInfoResponse;
import com.renvenix.x431pro.module.order.model.WxPayResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OrderAndPayTest {

	private static OrderServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server is started once for the whole class, so orders pile up across tests; each
		// test that needs an order creates its own.
		server = new OrderServer(8090);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String string(int id, Object... args) {
		return app().getString(id, args);
	}

	private static OrderAction orderAction() {
		return new OrderAction(app());
	}

	private static String newOrder() throws Exception {
		// The price text must equal String.valueOf of the type's double, here "99.0" for 99.0, or
		// OrderServer answers 400 and there is no order number.
		return orderAction().submitOrder("968490000001", "1", "99.0").getCyOrderResult().getLaunchOrderNo();
	}

	private static CyOrderInfo orderInfo(String orderNo) throws Exception {
		return orderAction().getOrderInfo(orderNo).getCyOrderInfoResult().getCyOrderInfo();
	}

	/** Starts the launcher's activity, for an existing order when orderNo is given. */
	private static PlaceOrderActivity launch(String orderNo) throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage("com.renvenix.crp329");
		// setup runs create, start and resume, so the screen's first requests are already running
		// when settle starts waiting for them.
		PlaceOrderActivity activity = Robolectric.buildActivity(PlaceOrderActivity.class, intent.putExtra("LaunchOrderNO", orderNo)).setup().get();
		settle();
		return activity;
	}

	/** Places an order from the launcher and returns the intent that opens the pay mode screen. */
	private static Intent placeOrder() throws Exception {
		// Without a stored serialNo the submit is refused, as serverErrorsShowTheirTips checks.
		PreferencesManager.getInstance(app()).put("serialNo", "968490000077");
		return click(launch(null), R.id.order_now);
	}

	/**
	 * Places an order, opens pay mode with the intent that results, taps WeChat pay, then builds
	 * the QR screen from the intent that tap started.
	 */
	private static WechatpayActivity payScreen() throws Exception {
		ChoicePayModeActivity choice = Robolectric.buildActivity(ChoicePayModeActivity.class, placeOrder()).setup().get();
		return Robolectric.buildActivity(WechatpayActivity.class, click(choice, R.id.wechat_pay)).setup().get();
	}

	private static WxPayResult.ResultData wxPayResult(Activity activity) {
		// Reads the payment data back from the wxPayResult extra that the QR screen was started
		// with.
		return ((WxPayResult) activity.getIntent().getSerializableExtra("wxPayResult")).getResultData();
	}

	/** Taps "I have paid" and returns the tip of the query that follows 3 s later. */
	private static String tapPayed(WechatpayActivity activity) throws Exception {
		click(activity, R.id.btnPayed);
		// The main looper's clock is paused, so it is moved ahead 3 s to run the delayed query
		// before settle waits for the query's thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view and returns the intent of the activity that it starts, if any. */
	private static Intent click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle();
		// Returns null when the tap started nothing; the intent is also removed from the shadow's
		// queue.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Lets the UI thread take the answers of the app's requests until none of its threads runs. */
	private static void settle() throws Exception {
		// Polls every 10 ms for up to 500 rounds, about 5 s, and runs the main looper's posted
		// tasks each round so runOnUiThread callbacks arrive. The final idle catches a task posted
		// just as the last thread ended.
		for (int i = 0; i < 500 && appThreadRuns(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean appThreadRuns() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// The app's request threads are anonymous Thread subclasses declared inside app
			// classes, e.g. BaseActivity$1, so their class names start with this prefix.
			if (thread.getClass().getName().startsWith("com.renvenix.")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void newOrderShowsTheFirstOrderType() throws Exception {
		PlaceOrderActivity activity = launch(null);
		assertEquals(string(R.string.finish_order), activity.getTitle());
		assertEquals(string(R.string.good_info), text(activity, R.id.cy_order_type_id));
		// The first type served is expected, joined with | so that name, price with the ￥ sign,
		// and remark are checked in one assertion.
		assertEquals("One year|￥99.0|Updates for a year", text(activity, R.id.cy_order_type_name) + "|" + text(activity, R.id.cy_order_type_price) + "|" + text(activity, R.id.cy_order_type_remark));
		// A new order shows none of the controls used for an existing order.
		assertFalse(shown(activity, R.id.enter_pay) || shown(activity, R.id.cancel_order) || shown(activity, R.id.order_num_layout));
	}

	@Test
	public void existingOrderShowsItsNumberTimeAndPayButtons() throws Exception {
		String orderNo = newOrder();
		PlaceOrderActivity activity = launch(orderNo);
		assertEquals(string(R.string.buy_order), activity.getTitle());
		assertEquals(string(R.string.order_info), text(activity, R.id.cy_order_type_id));
		assertEquals(orderNo, text(activity, R.id.cy_order_num));
		// The remark shown is the order_remarks format filled with the creation time the server
		// recorded.
		assertEquals(string(R.string.order_remarks, orderInfo(orderNo).getOrderCreateTime()), text(activity, R.id.order_remarks));
		assertTrue(shown(activity, R.id.order_pay_tips) && shown(activity, R.id.enter_pay) && shown(activity, R.id.cancel_order));
		assertFalse(shown(activity, R.id.order_now));
	}

	@Test
	public void orderNowSubmitsAndOpensThePayModeScreen() throws Exception {
		PreferencesManager.getInstance(app()).put("serialNo", "968490000077");
		PlaceOrderActivity activity = launch(null);
		Intent next = click(activity, R.id.order_now);
		assertEquals(ChoicePayModeActivity.class.getName(), next.getComponent().getClassName());
		// OrderServer gives each new order state 0 until setPaid changes it.
		assertEquals(0, orderInfo(next.getStringExtra("LaunchOrderNO")).getOrderState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void enterPayOpensThePayModeScreenForTheOrder() throws Exception {
		String orderNo = newOrder();
		PlaceOrderActivity activity = launch(orderNo);
		Intent next = click(activity, R.id.enter_pay);
		assertEquals(ChoicePayModeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(orderNo, next.getStringExtra("LaunchOrderNO"));
		// Exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag is expected.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelOrderCancelsOnTheServerThenAsksForAnOrder() throws Exception {
		String orderNo = newOrder();
		PlaceOrderActivity activity = launch(orderNo);
		// An empty CancelOrderResponse has no result, so its code is -1; the screen only has to
		// survive this call before the real tap.
		activity.onSuccess(203, new CancelOrderResponse());
		click(activity, R.id.cancel_order);
		assertTrue(shown(activity, R.id.order_now));
		assertFalse(shown(activity, R.id.enter_pay) || shown(activity, R.id.cancel_order) || shown(activity, R.id.order_num_layout));
		// OrderServer answers 405 once the order number is no longer held.
		assertEquals(405, orderAction().getOrderInfo(orderNo).getCode());
		// A second cancel of the same number meets that 405 and toasts its specific tip.
		click(activity, R.id.cancel_order);
		assertEquals(string(R.string.cy_error_code_tips_405), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverErrorsShowTheirTips() throws Exception {
		// No serial number: the server refuses the order with 400, which has no tip of its own.
		PlaceOrderActivity activity = launch(null);
		click(activity, R.id.order_now);
		assertEquals(string(R.string.cy_error_code_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// An unknown order number makes the info request answer 405, which has its own tip.
		launch("CY99999999");
		assertEquals(string(R.string.cy_error_code_tips_405), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAnnouncesRepairInfoAndCloses() throws Exception {
		PlaceOrderActivity activity = launch(null);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key is expected to send a show_repairinfo broadcast before the screen finishes.
		assertEquals("show_repairinfo", shadowOf(app()).getBroadcastIntents().get(0).getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wechatPayOpensTheQrScreenWithTheOrdersPayment() throws Exception {
		Intent choice = placeOrder();
		ChoicePayModeActivity activity = Robolectric.buildActivity(ChoicePayModeActivity.class, choice).setup().get();
		Intent next = click(activity, R.id.wechat_pay);
		assertEquals(WechatpayActivity.class.getName(), next.getComponent().getClassName());
		// OrderServer uses the order number as outTradeNo, which ties the payment data to the
		// order just placed.
		assertEquals(choice.getStringExtra("LaunchOrderNO"), ((WxPayResult) next.getSerializableExtra("wxPayResult")).getResultData().getOutTradeNo());
	}

	@Test
	public void qrScreenShowsTheCodeUrlAndPrice() throws Exception {
		WechatpayActivity activity = payScreen();
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.QR_wechatpay)).getDrawable()).getBitmap();
		// Copies the bitmap's pixels and decodes them with ZXing to prove the image encodes
		// codeUrl exactly.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		assertEquals(wxPayResult(activity).getCodeUrl(), new QRCodeReader().decode(image).getText());
		// The price appears as the ￥ sign followed by the double's Java text.
		assertEquals("￥99.0", text(activity, R.id.tv_payment_price));
	}

	@Test
	public void payedQueriesTheOrderAndClosesOnceItIsPaid() throws Exception {
		PreferencesManager.getInstance(app()).put("mobile", "13912345678");
		WechatpayActivity activity = payScreen();
		// First a response with no result, then one with code 0 but no order details; the later
		// isFinishing check shows that neither may close the screen.
		activity.onSuccess(9000, new CyOrderInfoResponse());
		// Gson parses leniently here, so the single-quoted JSON is accepted.
		activity.onSuccess(9000, new Gson().fromJson("{'result':{'code':0}}", CyOrderInfoResponse.class));
		// The order is still in state 0, so the query is expected to report nonpayment.
		assertEquals(string(R.string.order_nonpayment_title), tapPayed(activity));
		assertFalse(activity.isFinishing());
		// Sets the order to state 1 on the server, so the next query sees it as paid.
		server.setPaid(wxPayResult(activity).getOutTradeNo());
		assertEquals(string(R.string.pay_success), tapPayed(activity));
		assertEquals("show_repairinfo", shadowOf(app()).getBroadcastIntents().get(0).getAction());
		assertTrue(activity.isFinishing());
		// Waits for the remaining app thread, then expects userInfo to hold the server's answer,
		// which OrderServer echoes from the posted form and so contains the mobile stored at the
		// start.
		settle();
		assertTrue(PreferencesManager.getInstance(app()).get("userInfo", "").contains("13912345678"));
	}

	@Test
	public void cancelPayAsksFirstAndClosesOnYes() throws Exception {
		WechatpayActivity activity = payScreen();
		click(activity, R.id.btnCancelPay);
		// The negative answer keeps the screen open; back then raises the same question, and the
		// positive answer closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(string(R.string.order_pay_tips), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks posted by the positive button's click before the finish is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
