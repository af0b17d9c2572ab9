/*
 * Runs one payment session inside a host Activity: it builds its whole screen in code, asks the
 * server for a pay order, then either opens the returned pay address in a WebView or hands a
 * weixin-scheme address to an external client. onCreate reads the order fields from the given
 * Bundle, builds the views, wires the clicks and calls initData, whose initOrder posts a signed
 * request. handleInitOrderResult stores the trade number through saveOrder and then calls
 * submitOrder. When the screen resumes with a stored order, onResume sends one query and starts
 * PollingTimer, and handleQueryResult clears the stored order on success. The callBack methods
 * stop the timers, send a result code with the order fields and finish the Activity.
 */
package com.melvotia.plugin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.melvotia.plugin.agent.DexBroadcaster;
import com.melvotia.plugin.config.PayUrls;
import com.melvotia.plugin.handler.GuardedHandler;
import com.melvotia.plugin.net.RequestSender;
import com.melvotia.plugin.timer.CountdownTimer;
import com.melvotia.plugin.timer.PollingTimer;
import com.melvotia.plugin.ui.DialogBuilder;
import com.melvotia.plugin.util.Logger;
import com.melvotia.plugin.util.MessageKey;
import com.melvotia.plugin.util.MessageTable;
import com.melvotia.plugin.util.PayPreferences;
import com.melvotia.plugin.util.ReflectUtil;
import com.melvotia.plugin.util.ToastUtil;

/**
 * onCreate receives the host Activity and keeps it in both mActivity and mContext; every view,
 * request and result below goes through that one Activity.
 */
public class MelvoTiaActivity extends HftBaseActivity {
	boolean mIsCanOpen = false;
	boolean mIsReturn = false;
	/**
	 * True while the order request is in flight or after closePay; onBackPressed and onKeyDown
	 * ignore back while it is true, and each failure path in handleInitOrderResult sets it back to
	 * false.
	 */
	boolean mIsLoading = false;
	Context mContext;
	RelativeLayout mRlWebView;
	LinearLayout mLlGoodsTotal;
	LinearLayout mLlHint;
	LinearLayout mLlQueryResult;
	ProgressBar mPbConfirmResult;
	TextView mTvConfirm;
	Button mBtnQuitPay;
	String mStrFinalUrl;
	CountdownTimer myHyOrderTimer;
	private CountdownTimer myWebViewTimer;
	private PollingTimer myPollingTimer;
	CountdownTimer myClientimer;
	/**
	 * Guards startTimer against starting myWebViewTimer twice; closeTimer sets it back to false,
	 * and only when that timer exists.
	 */
	boolean isTimerStart = false;
	int mIntPollingCheckCount = 0;
	/**
	 * Set by callBackSuccess on its first run, so success is sent and the Activity finished at
	 * most once even if success is reported more than once.
	 */
	private boolean mIsHasResult= false;
	private Activity mActivity;
	Dialog mExitPayDialog;
	/**
	 * 外部loading
	 */
	TextView mTvLoadingTitle;

	private ProgressBar mPBLoading;
	private TextView mTvTitle;

	private ImageView mIvBack;

	private LinearLayout mLlRoot;
	private RelativeLayout mRlTopBar;
	private RelativeLayout mRlProgressMain;

	private Button mBtnConsumePay;
	private TextView mTvGoodsNameTitle;
	private TextView mTvGoodsPrice;

	protected GuardedHandler mHandlerSafe = new CheckOrderHandler(this);
	// 控制轮询查询的标志，保证在一次轮询周期内只执行一次
	private boolean mIsPollingQueryOrder;
	/**
	 * Server trade number, taken from the init-order reply or from the stored order read in
	 * onResume; sent as trade_no by checkOrder, pollingOrder and saveOrder.
	 */
	private String mStrAgentBillID;
	/**
	 * Pay address, URL-decoded from the init-order reply and opened by submitOrder.
	 */
	private String mStrPayUrl;
	public static final int PAY_QUERY = 300;
	public static final int EXIT_PAY = 500;
	public static final int POLLING_ORDER = 600;
	static String PAGETAG = "dex MelvoTiaActivity";
	/**
	 * Id given to the loading ProgressBar so the loading title can be placed under it with
	 * RelativeLayout.BELOW.
	 */
	public static final int P_ID = 22;
	/**
	 * Set once showExitPayDialog has shown the dialog; while it stays true, later calls do
	 * nothing, so whatever dismisses the dialog has to clear it for the dialog to appear again.
	 */
	boolean isExitPayShown;

	/**
	 * 查询当前支付状态
	 */
	final void checkOrder() {
		// Unlike pollingOrder, no in-flight guard is kept here, so each call posts a new request,
		// and pay_type is always the fixed value 2 rather than mStrPayType.
		Map<String, String> params = new HashMap<String, String>();
		params.put("trade_no", mStrAgentBillID);
		params.put("pay_type", Integer.toString(2));
		RequestSender.post(mContext, PayUrls.queryPath, params,
				new CheckOrderCallback(this));
	}

	/**
	 * 终止web加载并显示网页区域
	 */
	final void closePay() {
		// Stopping the load before swapping panels keeps a page that is still loading from
		// changing the WebView after the switch; mIsLoading set true at the end makes back presses
		// be ignored until something sets it false again.
		mIsReturn = true;
		mWebView.stopLoading();
		mRlWebView.setVisibility(View.VISIBLE);
		mLlGoodsTotal.setVisibility(View.GONE);
		mIsCanOpen = false;
		mIsLoading = true;
	}

	/**
	 * Called by every callBack method and by onDestroy, so neither the page timer nor polling
	 * keeps firing once the session ends. Clearing isTimerStart lets startTimer start the same
	 * myWebViewTimer instance again; the polling timer has no such flag, and pollingProcess starts
	 * it unconditionally.
	 */
	final void closeTimer() {
		if (myWebViewTimer != null) {
			myWebViewTimer.stop();
			isTimerStart = false;
		}
		if (myPollingTimer != null) {
			myPollingTimer.stop();
		}
	}

	/**
	 * 解析Intent中的数据
	 */
	private void getIntentData(Bundle savedInstanceState) {
		// Reads the Bundle given to onCreate. With a null Bundle every field keeps the value it
		// already had; with a Bundle, each missing key becomes an empty string, so checks such as
		// the theme color test in initMyView see empty text rather than null.
		if (savedInstanceState != null) {
			mStrPayType = (savedInstanceState.getString("pay_type") == null) ? ""
					: savedInstanceState.getString("pay_type");
			mStrOrderId = (savedInstanceState.getString("order_id") == null) ? ""
					: savedInstanceState.getString("order_id");
			mStrGoodsName = (savedInstanceState.getString("goods_name") == null) ? ""
					: savedInstanceState.getString("goods_name");
			mStrPayAmount = (savedInstanceState.getString("pay_amount") == null) ? ""
					: savedInstanceState.getString("pay_amount");
			mStrGoodsNote = (savedInstanceState.getString("goods_note") == null) ? ""
					: savedInstanceState.getString("goods_note");
			mStrExtendsInfo = (savedInstanceState.getString("extends_info") == null) ? ""
					: savedInstanceState.getString("extends_info");
			mStrThemeColor = (savedInstanceState.getString("theme_color") == null) ? ""
					: savedInstanceState.getString("theme_color");
			mStrAppID = (savedInstanceState.getString("app_id") == null) ? ""
					: savedInstanceState.getString("app_id");
			mStrHannelsID = (savedInstanceState.getString("hannels_id") == null) ? ""
					: savedInstanceState.getString("hannels_id");
			mStrTotalKey = (savedInstanceState.getString("total_key") == null) ? ""
					: savedInstanceState.getString("total_key");
			mStrReturnUrl = (savedInstanceState.getString("return_url") == null) ? ""
					: savedInstanceState.getString("return_url");
			mStrNotifyUrl = (savedInstanceState.getString("notify_url") == null) ? ""
					: savedInstanceState.getString("notify_url");
		}
	}

	private void gotoWechat(String aFinalUrl) {
		// Opens the weixin client only when aFinalUrl passes isNeedStartWechat; otherwise nothing
		// happens.
		if (isNeedStartWechat(aFinalUrl)) {
			startWechat();
		}
	}

	/**
	 * 后台再次查询后返回给客户端具体支付状态 <br/>
	 * 0 支付成功 对应 callBackSuccess() <br/>
	 * 其他 对应 callBackCancel() <br/>
	 * 结果为空或无法解析 对应 callBackProcess()
	 * 
	 * @see callBackSuccess()
	 * @see callBackCancel()
	 * @see callBackProcess()
	 */
	final void handleCheckOrderResult(String aResult) {
		// Three kinds of reply lead to callBackProcess (result code 3): empty text, JSON without
		// RetCode, and text that is not JSON. Example: the reply {} has no RetCode, so it ends as
		// processing, not as cancel.
		if (TextUtils.isEmpty(aResult)) {
			Logger.logInfo(PAGETAG,
					MessageTable
							.getMessage(MessageKey.HftQueryResultFail));
			callBackProcess();
		} else {
			try {
				JSONObject result = new JSONObject(aResult);
				if (!result.has("RetCode")) {
					Logger.logInfo(PAGETAG,
							MessageTable
									.getMessage(MessageKey.HftQueryResultFail));
					callBackProcess();
				} else {
					// RetCode is read with getString and then parsed, so both the number 0 and the
					// string "0" give code 0; any other number, for example 7, is taken as cancel.
					int code = Integer.valueOf(result.getString("RetCode"));
					Logger.logDebug(PAGETAG, "code:" + code);
					switch (code) {
					case 0:
						callBackSuccess();
						break;
					default:
						callBackCancel();
						break;
					}
				}
			} catch (JSONException e) {
				Logger.logMessage(Log.getStackTraceString(e));
				callBackProcess();
			}
		}
	}

	/**
	 * 处理后台返回的下单结果 <br/>
	 * 成功时解析出PayUrl和AgentBillID并提交订单
	 */
	final void handleInitOrderResult(String aResult) {
		// Each failure path clears mIsLoading and ends in callBackFail, which sends result 1 and
		// finishes. Code 105 marks a reply that was empty, had no RetCode or had a nonzero
		// RetCode; 102 marks any exception while reading the reply.
		if (TextUtils.isEmpty(aResult)) {
			mIsLoading = false;
			Logger.logInfo(PAGETAG,
					MessageTable.getMessage(MessageKey.HftInitOrderFail));
			callBackFail(
					MessageTable.getMessage(MessageKey.HftInitOrderFail),
					105);
		} else {
			try {
				JSONObject result = new JSONObject(aResult);
				if (!result.has("RetCode")) {
					mIsLoading = false;
					Logger.logInfo(PAGETAG,
							MessageTable
									.getMessage(MessageKey.HftInitOrderFail));
					callBackFail(
							MessageTable
									.getMessage(MessageKey.HftInitOrderFail),
							105);
				} else {
					int code = Integer.valueOf(result.getString("RetCode"));
					Logger.logDebug(PAGETAG, "code:" + code);
					switch (code) {
					case 0:
						// PayUrl arrives URL-encoded and is decoded as UTF-8, so %3A becomes a
						// colon and + a space. saveOrder runs before submitOrder, so the trade
						// number is stored before the pay address can send the user to another
						// app; onResume later reads that stored order to start polling.
						mStrPayUrl = URLDecoder.decode(
								result.getString("PayUrl"), "UTF-8");
						mStrAgentBillID = result.getString("AgentBillID");
						saveOrder();
						submitOrder();
						break;
					default:
						mIsLoading = false;
						// A nonzero RetCode shows the server's RetMsg if it decodes to non-empty
						// text; a missing RetMsg key throws into the catch below and reports 102
						// instead of 105.
						String tmp = URLDecoder.decode(
								result.getString("RetMsg"), "UTF-8");
						if (!TextUtils.isEmpty(tmp)) {
							callBackFail(tmp, 105);
						} else {
							callBackFail(
									MessageTable
											.getMessage(MessageKey.HftInitOrderFail),
									105);
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mIsLoading = false;
				callBackFail(
						MessageTable
								.getMessage(MessageKey.HftInitOrderFail),
						102);
			}
		}
	}

	/**
	 * 处理轮询查询返回的结果
	 */
	final void handleQueryResult(String aResult) {
		// A poll reply ends the session only on success: an empty reply, a reply without RetCode,
		// non-JSON text or a nonzero RetCode just clears mIsPollingQueryOrder, so the next
		// pollingOrder call sends a fresh request.
		if (TextUtils.isEmpty(aResult)) {
			Logger.logInfo(PAGETAG,
					MessageTable
							.getMessage(MessageKey.HftQueryResultFail));
			mIsPollingQueryOrder = false;
		} else {
			try {
				JSONObject result = new JSONObject(aResult);
				if (!result.has("RetCode")) {
					Logger.logInfo(PAGETAG,
							MessageTable
									.getMessage(MessageKey.HftQueryResultFail));
					mIsPollingQueryOrder = false;
				} else {
					int code = Integer.valueOf(result.getString("RetCode"));
					Logger.logDebug(PAGETAG, "code:" + code);
					switch (code) {
					case 0:
						Logger.logDebug(PAGETAG, "handleQueryResult code:" + code);
						mIsPollingQueryOrder = false;
						// Clearing the stored order before callBackSuccess keeps onResume from
						// starting another round of polling for an order that is already paid.
						PayPreferences.setOrder(mActivity, "");
						callBackSuccess();
						break;
					default:
						Logger.logDebug(PAGETAG, "handleQueryResult code:" + code);
						mIsPollingQueryOrder = false;
						break;
					}
				}
			} catch (JSONException e) {
				Logger.logMessage(Log.getStackTraceString(e));
				mIsPollingQueryOrder = false;
			}
		}
	}

	/**
	 * 程序运行所需要的数据
	 */
	private void initData() {
        // The WebView client, chrome client and settings are all applied before initOrder posts
        // the request, so the WebView is ready when submitOrder loads the pay address from the
        // reply.
        DexBroadcaster.sendUpdateBroadcast(mContext);
		initWebViewClient();
		initWebChromeClient(mActivity);
		initSetting();
		initOrder();
	}

	private void initMyView() {
		// Root column: a 48dp top bar with the back icon and a centered title, a 1px light gray
		// divider, then a content column with two panels: mRlWebView (the WebView with a centered
		// loading overlay) and mLlGoodsTotal (goods name and price, hint, result progress, pay and
		// quit buttons, customer text).
		mLlRoot = new LinearLayout(mContext);
		LinearLayout.LayoutParams rootLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mLlRoot.setLayoutParams(rootLayoutParames);
		mLlRoot.setOrientation(LinearLayout.VERTICAL);
		mLlRoot.setBackgroundColor(Color.WHITE);

		mRlTopBar = new RelativeLayout(mContext);
		LinearLayout.LayoutParams topBarParames = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DialogBuilder.dpToPx(mContext, 48));
		topBarParames.gravity = Gravity.CENTER_VERTICAL;
		mRlTopBar.setLayoutParams(topBarParames);
		mRlTopBar.setGravity(Gravity.CENTER_VERTICAL);

		// An empty theme color falls back to #11b7f3; a non-empty value must be a form
		// Color.parseColor accepts, such as #RRGGBB, or it throws. The same fallback is repeated
		// for the progress bar, the pay button and the customer text.
		if (TextUtils.isEmpty(mStrThemeColor)) {
			mRlTopBar.setBackgroundColor(Color.parseColor("#11b7f3"));
		} else {
			mRlTopBar.setBackgroundColor(Color.parseColor(mStrThemeColor));
		}

		mIvBack = new ImageView(mContext);
		RelativeLayout.LayoutParams backIconParames = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		backIconParames.setMargins(DialogBuilder.dpToPx(mContext, 15), 0, 0, 0);
		backIconParames.addRule(RelativeLayout.CENTER_VERTICAL);
		mIvBack.setLayoutParams(backIconParames);
		mIvBack.setPadding(DialogBuilder.dpToPx(mContext, 10),
				DialogBuilder.dpToPx(mContext, 10),
				DialogBuilder.dpToPx(mContext, 10),
				DialogBuilder.dpToPx(mContext, 10));
		Drawable normal = DialogBuilder.loadNinePatch(mContext, "melvotia_pic/melvotia_back.png");
		mIvBack.setBackgroundDrawable(normal);

		mTvTitle = new TextView(mContext);
		RelativeLayout.LayoutParams topTitleParames = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		topTitleParames.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTvTitle.setLayoutParams(topTitleParames);
		mTvTitle.setTextColor(Color.WHITE);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		mTvTitle.setText(MessageTable
				.getMessage(MessageKey.MelvoTiaTitle));

		mRlTopBar.addView(mIvBack);
		mRlTopBar.addView(mTvTitle);

		View view = new View(mContext);
		LinearLayout.LayoutParams topLLameParames = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(topLLameParames);
		view.setBackgroundColor(Color.LTGRAY);

		LinearLayout mllContent = new LinearLayout(mContext);
		LinearLayout.LayoutParams contentLlayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mllContent.setLayoutParams(contentLlayoutParames);
		mllContent.setOrientation(LinearLayout.VERTICAL);

		mRlWebView = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams contentRLameParames = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mRlWebView.setLayoutParams(contentRLameParames);

		mWebView = new WebView(mContext);
		RelativeLayout.LayoutParams contentWebViewRLameParames = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(contentWebViewRLameParames);

		mRlProgressMain = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams RLParames = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RLParames.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRlProgressMain.setLayoutParams(RLParames);

		mPBLoading = new ProgressBar(mContext);
		RelativeLayout.LayoutParams PBLoadingParames = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		PBLoadingParames.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mPBLoading.setLayoutParams(PBLoadingParames);
		mPBLoading.setId(P_ID);

		mTvLoadingTitle = new TextView(mContext);
		RelativeLayout.LayoutParams LoadingTitleParames = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LoadingTitleParames.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Depends on mPBLoading already carrying P_ID, set above, so the title lines up under the
		// spinner.
		LoadingTitleParames.addRule(RelativeLayout.BELOW, P_ID);
		LoadingTitleParames.setMargins(0, DialogBuilder.dpToPx(mContext, 10), 0, 0);
		mTvLoadingTitle.setLayoutParams(LoadingTitleParames);
		mTvLoadingTitle.setTextColor(Color.BLACK);
		mTvLoadingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		mRlProgressMain.addView(mPBLoading);
		mRlProgressMain.addView(mTvLoadingTitle);

		mRlWebView.addView(mWebView);
		mRlWebView.addView(mRlProgressMain);

		mLlGoodsTotal = new LinearLayout(mContext);
		LinearLayout.LayoutParams goodsTotalParames = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLlGoodsTotal.setLayoutParams(goodsTotalParames);
		mLlGoodsTotal.setOrientation(LinearLayout.VERTICAL);

		LinearLayout llGoods = new LinearLayout(mContext);
		LinearLayout.LayoutParams goodsLlayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		goodsLlayoutParames.gravity = Gravity.CENTER;
		goodsLlayoutParames
				.setMargins(DialogBuilder.dpToPx(mContext, 15), DialogBuilder.dpToPx(mContext, 30),
						DialogBuilder.dpToPx(mContext, 15), 0);
		llGoods.setLayoutParams(goodsLlayoutParames);
		llGoods.setGravity(Gravity.CENTER);
		llGoods.setOrientation(LinearLayout.VERTICAL);
		llGoods.setBackgroundColor(Color.WHITE);

		mTvGoodsNameTitle = new TextView(mContext);
		LinearLayout.LayoutParams goodsNameParames = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		goodsNameParames.gravity = Gravity.CENTER_VERTICAL;
		mTvGoodsNameTitle.setLayoutParams(goodsNameParames);
		mTvGoodsNameTitle.setGravity(Gravity.CENTER);
		mTvGoodsNameTitle.setTextColor(0xff333333);
		mTvGoodsNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mTvGoodsNameTitle.setText(mStrGoodsName);

		mTvGoodsPrice = new TextView(mContext);
		LinearLayout.LayoutParams goodsPriceParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		goodsPriceParames.gravity = Gravity.CENTER_VERTICAL;
		mTvGoodsPrice.setLayoutParams(goodsPriceParames);
		mTvGoodsPrice.setGravity(Gravity.CENTER);
		mTvGoodsPrice.setPadding(DialogBuilder.dpToPx(mContext, 10), DialogBuilder.dpToPx(mContext, 10),
				DialogBuilder.dpToPx(mContext, 10), DialogBuilder.dpToPx(mContext, 10));
		mTvGoodsPrice.setTextColor(0xff333333);
		mTvGoodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		mTvGoodsPrice.getPaint().setFakeBoldText(true);
		// The price text is the HftYuan message followed by the raw amount; for example, amount
		// 6.00 shows that prefix and then 6.00, with no formatting of the number.
		mTvGoodsPrice.setText(MessageTable.getMessage(MessageKey.HftYuan) + mStrPayAmount);

		llGoods.addView(mTvGoodsNameTitle);
		llGoods.addView(mTvGoodsPrice);

		/**
		 * hint
		 */
		mLlHint = new LinearLayout(mContext);
		LinearLayout.LayoutParams hintLlayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		hintLlayoutParames.setMargins(0, DialogBuilder.dpToPx(mContext, 30), 0, 0);
		mLlHint.setLayoutParams(hintLlayoutParames);
		mLlHint.setOrientation(LinearLayout.HORIZONTAL);
		mLlHint.setGravity(Gravity.CENTER);

		TextView tvHint = new TextView(mContext);
		LinearLayout.LayoutParams hintTitleParames = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintTitleParames.gravity = Gravity.CENTER;
		tvHint.setGravity(Gravity.CENTER);
		tvHint.setLayoutParams(hintTitleParames);
		tvHint.setTextColor(Color.RED);
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvHint.setText(MessageTable
				.getMessage(MessageKey.MelvoTiaHint));
		mLlHint.addView(tvHint);

		/**
		 * 支付结果查询
		 */
		mLlQueryResult = new LinearLayout(mContext);
		LinearLayout.LayoutParams queryResultLlayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		queryResultLlayoutParames.setMargins(DialogBuilder.dpToPx(mContext, 15), 0,
				DialogBuilder.dpToPx(mContext, 15), 0);
		mLlQueryResult.setLayoutParams(queryResultLlayoutParames);
		mLlQueryResult.setOrientation(LinearLayout.VERTICAL);
		mLlQueryResult.setGravity(Gravity.CENTER);

		mTvConfirm = new TextView(mContext);
		LinearLayout.LayoutParams queryResultTvParames = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		queryResultTvParames.gravity = Gravity.CENTER;
		mTvConfirm.setPadding(DialogBuilder.dpToPx(mContext, 10), DialogBuilder.dpToPx(mContext, 10),
				DialogBuilder.dpToPx(mContext, 10), DialogBuilder.dpToPx(mContext, 10));
		mTvConfirm.setGravity(Gravity.CENTER);
		mTvConfirm.setLayoutParams(queryResultTvParames);
		mTvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mTvConfirm
				.setText(MessageTable
						.getMessage(MessageKey.HftConfirmResult));
		mTvConfirm.setTextColor(Color.RED);

		mPbConfirmResult = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleHorizontal);

		// ProgressBar keeps mOnlyIndeterminate private; while it is true and the bar is
		// indeterminate, setIndeterminate(false) has no effect. Clearing it first lets the next
		// line switch this horizontal bar to determinate progress on the 0 to 100 scale set below.
		ReflectUtil
				.setFieldValue(mPbConfirmResult, "mOnlyIndeterminate", new Boolean(false));
		mPbConfirmResult.setIndeterminate(false);

		LinearLayout.LayoutParams PbConfirmResultParames = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPbConfirmResult.setLayoutParams(PbConfirmResultParames);
		mPbConfirmResult.setMinimumHeight(DialogBuilder.dpToPx(mContext, 10));

		if (TextUtils.isEmpty(mStrThemeColor)) {
            mPbConfirmResult.setProgressDrawable(DialogBuilder.createClipDrawable(mContext, "#11b7f3"));
		} else {
            mPbConfirmResult.setProgressDrawable(DialogBuilder.createClipDrawable(mContext, mStrThemeColor));
		}

		mPbConfirmResult.setMax(100);
		mPbConfirmResult.setBackgroundColor(Color.WHITE);

		mLlQueryResult.addView(mTvConfirm);
		mLlQueryResult.addView(mPbConfirmResult);

		/**
		 * 支付和取消
		 */
		LinearLayout llConfirmAndCancel = new LinearLayout(mContext);
		LinearLayout.LayoutParams confirmAndCancelLlayoutParames = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		confirmAndCancelLlayoutParames.setMargins(DialogBuilder.dpToPx(mContext, 15),
				DialogBuilder.dpToPx(mContext, 30), DialogBuilder.dpToPx(mContext, 15), 0);
		llConfirmAndCancel.setLayoutParams(confirmAndCancelLlayoutParames);
		llConfirmAndCancel.setOrientation(LinearLayout.VERTICAL);

		mBtnConsumePay = new Button(mContext);
		LinearLayout.LayoutParams consumePayParames = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		consumePayParames.gravity = Gravity.CENTER_VERTICAL;
		mBtnConsumePay.setGravity(Gravity.CENTER);
		mBtnConsumePay.setLayoutParams(consumePayParames);
		mBtnConsumePay.setPadding(DialogBuilder.dpToPx(mContext, 10), DialogBuilder.dpToPx(mContext, 10),
				DialogBuilder.dpToPx(mContext, 10), DialogBuilder.dpToPx(mContext, 10));
		mBtnConsumePay.setTextColor(Color.WHITE);
		mBtnConsumePay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		mBtnConsumePay
				.setText(MessageTable
						.getMessage(MessageKey.MelvoTiaGoing));

		if (TextUtils.isEmpty(mStrThemeColor)) {
			mBtnConsumePay.setBackgroundDrawable(DialogBuilder.createRoundedDrawable(
					mContext, "#11b7f3"));
		} else {
			mBtnConsumePay.setBackgroundDrawable(DialogBuilder.createRoundedDrawable(mContext,
					mStrThemeColor));
		}

		mBtnQuitPay = new Button(mContext);
		LinearLayout.LayoutParams quitPayParames = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		quitPayParames.setMargins(0, DialogBuilder.dpToPx(mContext, 20), 0, 0);
		quitPayParames.gravity = Gravity.CENTER_VERTICAL;
		mBtnQuitPay.setGravity(Gravity.CENTER);
		mBtnQuitPay.setLayoutParams(quitPayParames);
		mBtnQuitPay.setPadding(DialogBuilder.dpToPx(mContext, 10), DialogBuilder.dpToPx(mContext, 10),
				DialogBuilder.dpToPx(mContext, 10), DialogBuilder.dpToPx(mContext, 10));
		mBtnQuitPay.setTextColor(0xff666666);
		mBtnQuitPay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		mBtnQuitPay
				.setText(MessageTable
						.getMessage(MessageKey.HftQuitAndBack));

		mBtnQuitPay.setBackgroundDrawable(DialogBuilder.createRoundedDrawable(mContext,
                "#dddddd"));

		TextView tvCustom = new TextView(mContext);
		LinearLayout.LayoutParams customParames = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		customParames.gravity = Gravity.BOTTOM;
		tvCustom.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		tvCustom.setLayoutParams(customParames);
		tvCustom.setPadding(DialogBuilder.dpToPx(mContext, 10), DialogBuilder.dpToPx(mContext, 10),
				DialogBuilder.dpToPx(mContext, 10), DialogBuilder.dpToPx(mContext, 10));
		tvCustom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvCustom.setText(MessageTable.getMessage(MessageKey.HftCustomerDesc));
		tvCustom.setTextColor(0xffff7f27);
		// 文字颜色与主题色同步
		if (TextUtils.isEmpty(mStrThemeColor)) {
			tvCustom.setTextColor(Color.parseColor("#11b7f3"));
		} else {
			tvCustom.setTextColor(Color.parseColor(mStrThemeColor));
		}

		llConfirmAndCancel.addView(mBtnConsumePay);
		llConfirmAndCancel.addView(mBtnQuitPay);
		llConfirmAndCancel.addView(tvCustom);

		mLlGoodsTotal.addView(llGoods);
		mLlGoodsTotal.addView(mLlHint);
		mLlGoodsTotal.addView(mLlQueryResult);
		mLlGoodsTotal.addView(llConfirmAndCancel);

		mllContent.addView(mRlWebView);
		mllContent.addView(mLlGoodsTotal);

		mLlRoot.addView(mRlTopBar);
		mLlRoot.addView(view);
		mLlRoot.addView(mllContent);

		// Initial state: web area and hint shown, result query row and goods panel hidden.
		mRlWebView.setVisibility(View.VISIBLE);
		mLlHint.setVisibility(View.VISIBLE);
		mLlQueryResult.setVisibility(View.GONE);
		mLlGoodsTotal.setVisibility(View.GONE);
		mActivity.setContentView(mLlRoot);

		// Clears any stored order when the screen is built, so a value left from an earlier
		// session cannot make onResume start polling before this session has an order of its own.
		PayPreferences.setOrder(mActivity, "");
	}

	/**
	 * 向后台申请支付订单号
	 */
	private void initOrder() {
		// Set before the request is posted so back presses are ignored while it runs.
		mIsLoading = true;
		// The sign is DialogBuilder.md5 of eight key=value pairs in a fixed order, ending in
		// key=mStrTotalKey. The total key itself is never sent; goods_name, goods_num, goods_note
		// and extends are sent but not signed. Example: values A, H, P, O, 1, N, R and K give
		// app_id=A&hannels_id=H&pay_type=P&order_id=O&order_amt=1&notify_url=N&return_url=R&key=K.
		String signSource = String.format(
				"app_id=%s&hannels_id=%s&pay_type=%s&order_id=%s&order_amt=%s&notify_url=%s&return_url=%s&key=%s",
				mStrAppID, mStrHannelsID, mStrPayType, mStrOrderId, mStrPayAmount, mStrNotifyUrl,
				mStrReturnUrl, mStrTotalKey);
		String sign = DialogBuilder.md5(signSource);

		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", mStrAppID);
		params.put("hannels_id", mStrHannelsID);
		params.put("pay_type", mStrPayType);
		params.put("order_id", mStrOrderId);
		params.put("order_amt", mStrPayAmount);
		params.put("notify_url", mStrNotifyUrl);
		params.put("return_url", mStrReturnUrl);
		params.put("goods_name", mStrGoodsName);
		params.put("goods_num", "1");
		params.put("goods_note", mStrGoodsNote);
		params.put("extends", (mStrExtendsInfo == null) ? "" : mStrExtendsInfo);
		params.put("sign", sign);
		RequestSender.post(mContext, PayUrls.payPath, params,
				new InitOrderCallback(this));
	}

	private void initSetting() {
		// Shows the loading overlay with the web-loading text and makes the WebView INVISIBLE,
		// which keeps its layout size while it is hidden.
		mTvLoadingTitle.setText(MessageTable.getMessage(MessageKey.HftLoadWeb));
		mRlProgressMain.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.INVISIBLE);
		// 允许js执行
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setSupportZoom(false);// 不支持缩放
		mWebView.getSettings().setDefaultZoom(
				WebSettings.ZoomDensity.MEDIUM);// 默认缩放模式
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setSupportMultipleWindows(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);

		OnLongClickListener listener = new NoLongClickListener(this);
		mWebView.setOnLongClickListener(listener);

	}

	private void initWebViewClient() {
		mWebView.setWebViewClient(new PayWebViewClient(this));
	}

	/**
	 * True only for non-empty text that starts with the lowercase weixin prefix; for example,
	 * weixin:pay gives true, while Weixin:pay and null give false.
	 */
	private boolean isNeedStartWechat(String aFinalUrl) {
		if (!TextUtils.isEmpty(aFinalUrl)
				&& aFinalUrl.startsWith("weixin")) {
			return true;
		}
		return false;
	}

	private void myOnClick() {
		// Clicks anywhere on the top bar, not just on the back icon, go to BackClickListener.
		mRlTopBar.setOnClickListener(new BackClickListener(this));

		mBtnConsumePay.setOnClickListener(new OpenClientClickListener(this));

		mBtnQuitPay.setOnClickListener(new QuitClickListener(this));
	}

	/**
	 * 轮询向接口服务器查询订单交易状态<br/>
	 */
	final void pollingOrder() {
		// mIsPollingQueryOrder allows only one query in flight: the first call sets it and posts,
		// calls made before the reply arrives return without sending, and handleQueryResult clears
		// it when it handles the reply.
		Logger.logInfo("tag", mIsPollingQueryOrder + "");
		if (!mIsPollingQueryOrder) {
			Logger.logInfo("tag", "查询订单");
			// 标记查询进行中，避免重复查询
			mIsPollingQueryOrder = true;
			Map<String, String> params = new HashMap<String, String>();

			params.put("trade_no", mStrAgentBillID);
			params.put("pay_type", mStrPayType);
			RequestSender.post(mContext, PayUrls.queryPath,
					params, new QueryResultCallback(this));
		}
	}

	final void pollingProcess() {
		// Creates the PollingTimer once, with 20000, 5000 and a PollingProgressCallback; later
		// calls start that same instance again, so repeated onResume calls share one timer.
		if (myPollingTimer == null) {
			myPollingTimer = new PollingTimer(20000L, 5000L,
					new PollingProgressCallback(this));
			myPollingTimer.start();
		} else {
			myPollingTimer.start();
		}
	}

	/**
	 * Stores trade_no and pay_type as one JSON string, the two keys onResume reads back. An
	 * exception here is only printed, and submitOrder still runs after it.
	 */
	private void saveOrder() {
		try {
			JSONObject jOrder = new JSONObject();
			jOrder.put("trade_no", mStrAgentBillID);
			jOrder.put("pay_type", mStrPayType);

			PayPreferences.setOrder(mActivity,
					jOrder.toString());
			Logger.logInfo("tag", "保存成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is built once and kept. setCancelable(false) keeps outside touches and back from
	 * dismissing it.
	 */
	final void showExitPayDialog() {
		if (mExitPayDialog == null) {
			mExitPayDialog = new DialogBuilder(mContext)
					.setPositiveColor(mStrThemeColor)
					.setTitle(MessageTable.getMessage(MessageKey.HftDialogHint))
					.setMessage(MessageTable.getMessage(MessageKey.HftQuitPay))
					.setPositiveButton(
							MessageTable.getMessage(MessageKey.HftConfirm),
							new ExitConfirmListener(this))
					.setNegativeButton(
							MessageTable.getMessage(MessageKey.HftQuit),
							new ExitCancelListener(this)).create();
			mExitPayDialog.show();
			mExitPayDialog.setCancelable(false);
			isExitPayShown = true;
		} else if (mExitPayDialog != null && !isExitPayShown) {
			mExitPayDialog.setCancelable(false);
			mExitPayDialog.show();
			isExitPayShown = true;
		}
	}

	private void startTimer() {
		// isTimerStart keeps a second call from restarting a running timer; the timer is created
		// once, with 40000, 1000 and a TimeoutCallback, and reused after that.
		if (!isTimerStart) {
			if (myWebViewTimer == null) {
				isTimerStart = true;
				myWebViewTimer = new CountdownTimer(40000L,
						1000L, new TimeoutCallback(this));
				myWebViewTimer.start();
			} else {
				isTimerStart = true;
				myWebViewTimer.start();
			}
		}
	}

	private void startWechat() {
		try {
			// Starts the weixin client's launcher screen by explicit class name; any failure, such
			// as the client not being installed, is silently ignored.
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 启动超时计时并打开支付地址，weixin协议的地址跳转到客户端
	 */
	private void submitOrder() {
		// The timer starts before the address is opened either way. A weixin-prefixed address goes
		// to jumpToClient; any other address, including text with a different prefix, is loaded in
		// this WebView.
		startTimer();
		if (mStrPayUrl != null && mStrPayUrl.startsWith("weixin")) {
			jumpToClient(mStrPayUrl);
		} else {
			mWebView.loadUrl(mStrPayUrl);
		}
	}

	/**
	 * 支付取消后要执行的回调函数 返回支付基本信息 返回码为"2"
	 */
	public void callBackCancel() {
		// Result code 2. Like callBackFail and callBackProcess, it has no once-only guard. The
		// Bundle keys order_id, pay_amt, goods_name, goods_note and extends_info are shared by all
		// four callBack methods.
		closeTimer();
		Bundle successBundle = new Bundle();
		successBundle.putString("order_id", mStrOrderId);
		successBundle.putString("pay_amt", mStrPayAmount);
		successBundle.putString("goods_name", mStrGoodsName);
		successBundle.putString("goods_note", mStrGoodsNote);
		successBundle.putString("extends_info", mStrExtendsInfo);
		sendResult(mContext, "2", successBundle);
		mActivity.finish();
	}

	/**
	 * Result code 1; adds err_mes and err_code, with the code sent as text, so 105 becomes "105".
	 */
	public void callBackFail(String mess, int code) {
		closeTimer();
		Bundle failBundle = new Bundle();
		failBundle.putString("order_id", mStrOrderId);
		failBundle.putString("pay_amt", mStrPayAmount);
		failBundle.putString("goods_name", mStrGoodsName);
		failBundle.putString("goods_note", mStrGoodsNote);
		failBundle.putString("extends_info", mStrExtendsInfo);
		failBundle.putString("err_mes", mess);
		failBundle.putString("err_code", "" + code);
		sendResult(mContext, "1", failBundle);
		mActivity.finish();
	}

	/**
	 * Result code 3, used when the reply to a check cannot be read; same keys as callBackCancel.
	 */
	public void callBackProcess() {
		closeTimer();
		Bundle processBundle = new Bundle();
		processBundle.putString("order_id", mStrOrderId);
		processBundle.putString("pay_amt", mStrPayAmount);
		processBundle.putString("goods_name", mStrGoodsName);
		processBundle.putString("goods_note", mStrGoodsNote);
		processBundle.putString("extends_info", mStrExtendsInfo);
		sendResult(mContext, "3", processBundle);
		mActivity.finish();
	}

	/**
	 * 支付成功后要执行的回调函数 返回码为"0" 以及封装成bundle的数据，只回传一次
	 */
	public void callBackSuccess() {
		closeTimer();
		Bundle successBundle = new Bundle();
		successBundle.putString("order_id", mStrOrderId);
		successBundle.putString("pay_amt", mStrPayAmount);
		successBundle.putString("goods_name", mStrGoodsName);
		successBundle.putString("goods_note", mStrGoodsNote);
		successBundle.putString("extends_info", mStrExtendsInfo);
		// closeTimer and the Bundle run on every call, but sending and finishing happen only the
		// first time; a second success, for example from a later poll reply, is dropped.
		if (!mIsHasResult) {
			mIsHasResult = true;
			sendResult(mContext, "0", successBundle);
			mActivity.finish();
		}
	}

	public void jumpToClient(String aUrl) {
		// gotoWechat checks mStrFinalUrl, not aUrl, so the weixin launcher opens only when that
		// field holds a weixin-prefixed value; aUrl is always handed to ACTION_VIEW afterwards.
		Logger.logDebug(PAGETAG, "param2:" + aUrl);
		gotoWechat(mStrFinalUrl);
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(aUrl)));
		} catch (ActivityNotFoundException e) {
			ToastUtil.getInstance().showToast(mActivity, "请检查是否安装客户端");
			Logger.logDebug(PAGETAG, "请检查是否安装客户端");
		}
	}

	public void onBackPressed() {
		Logger.logDebug(PAGETAG, "onBackPressed");
		// Back shows the exit dialog only while mIsLoading is false, that is, not during the order
		// request or after closePay.
		if (!mIsLoading) {
			showExitPayDialog();
		}
	}

	/**
	 * Order matters: fields are read before the views are built because the views use the theme
	 * color, goods name and amount; clicks are wired once the views exist; initData runs last
	 * because it uses mWebView and mTvLoadingTitle from initMyView.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		Logger.logDebug(PAGETAG, "onCreate");
		mActivity = activity;
		mContext = activity;
		getIntentData(savedInstanceState);
		initMyView();
		myOnClick();
		initData();
	}

	@Override
	public void onDestroy() {
		// Timers are stopped before the WebView is destroyed so no timer callback reaches it;
		// nulling mWebView makes a second onDestroy skip destroy.
		closeTimer();
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}

	/**
	 * Handles back the same way as onBackPressed, and returns false for every key, reporting the
	 * event as not consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.logDebug(PAGETAG, "onBackPressed");
			if (!mIsLoading) {
				showExitPayDialog();
			}
		}
		return false;
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
		Logger.logInfo("tag", "读取开始");
		Logger.logInfo("tag", "startTimer");
		try {
			// The stored order is written by saveOrder just before submitOrder and cleared after a
			// successful poll. Example: {"trade_no":"T1","pay_type":"P"} sets mStrAgentBillID to
			// T1 and mStrPayType to P, sends one query at once and then starts polling. An empty
			// value does nothing; a missing key throws and is swallowed, so no polling starts.
			String jOrderStr = PayPreferences.getOrder(mActivity);
			Logger.logInfo("tag", jOrderStr);
			Logger.logInfo("tag", "读取成功");
			if (!TextUtils.isEmpty(jOrderStr)) {// 不为空
				// 开始轮寻查询
				Logger.logInfo("tag", "开始");
				JSONObject jOrder = new JSONObject(jOrderStr);
				mStrAgentBillID = jOrder.getString("trade_no");
				mStrPayType = jOrder.getString("pay_type");

				// Cleared first so a flag left true by an earlier unanswered poll does not block
				// this immediate query.
				mIsPollingQueryOrder = false;
				pollingOrder();// 查询一次
				// 启动轮询
				pollingProcess();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
