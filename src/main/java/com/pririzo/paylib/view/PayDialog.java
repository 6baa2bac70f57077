/*
 * Shows a full-window dialog with a square bottom panel that lists the payment channels for one
 * product. showSinglePayDialog keeps a single static instance. onCreate lays out the panel and
 * slides it up, and fills the list only when that slide ends. A channel tap, the cancel button or
 * a touch outside the panel each end the dialog, and isContinueClick lets only the first of these
 * act. The panel then slides down, and closeSinglePayDialog dismisses the dialog and drops the
 * static instance. A chosen channel goes to YHPayment.doPay, and a cancel goes to the config's
 * callback as error 10110.
 */
package com.pririzo.paylib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririzo.core.util.ResUtils;
import com.pririzo.paylib.YHPayment;
import com.pririzo.paylib.config.PayItemInfo;

import java.util.List;

public class PayDialog extends Dialog {

	/**
	 * Shared instance. Clearing it on close means the next show builds a new dialog, with a fresh
	 * onCreate.
	 */
	private static PayDialog dialog;
	private PayDialogConfig config;
	private Activity activity;
	/**
	 * False until onCreate finishes, and false again after the first choice or cancel, so taps
	 * during the slide-out do nothing.
	 */
	private boolean isContinueClick;
	private int selectPayID;
	private RelativeLayout payUi;

	public PayDialog(Context context) {
		super(context, ResUtils.getResourseId(context,"style","PayDialog"));
	}
	
	public static void closeSinglePayDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
		dialog = null;
	}
	
	private void closePayUiAnimate() {
		if (payUi == null) {
			return;
		}
		// The panel slides from its resting top to fully off the bottom, measured against the
		// shorter display edge. For a 1080x1920 display with a 1080 panel, it moves from 0 to 1080
		// over 200 ms.
		Display d = this.getWindow().getWindowManager().getDefaultDisplay();
		int min = 0;
		if (d.getWidth() > d.getHeight()) {
			min = d.getHeight();
		} else {
			min = d.getWidth();
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
		TranslateAnimation ani = new TranslateAnimation(0, 0, min - lp.height, min);
		ani.setDuration(200);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The dialog is dismissed only after the slide-out ends.
				closeSinglePayDialog();
			}
		});
		payUi.startAnimation(ani);
	}

	private View findView(String id) {
		return findViewById(ResUtils.getResourseId(this.getContext(), "id", id));
	}

	// 初始化
	private void initPayDialog() {
		// Large and extra-large screens get the tablet layout.
		setContentView(ResUtils.getResourseId(this.getContext(), "layout", this.isPad(getContext()) ? "yh_pay_ipad" : "yh_pay"));
		this.getWindow().setLayout(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		setCanceledOnTouchOutside(false);
		// With cancel disabled, Back and outside touches can't dismiss the dialog. Cancelling
		// happens only through the cancel button and the outside-touch handler, which also report
		// it.
		setCancelable(false);

		// 商品名称
		TextView productNameView = (TextView) findView("pay_shop_name");
		if (productNameView != null) {
			productNameView.setText(config.getName());
		}

		// 商品价格
		TextView priceView = (TextView) findView("pay_shop_price");
		if (priceView != null) {
			// Language id 1 selects the Chinese labels; any other id gets English.
			priceView.setText("￥" + config.getPrice());
			if(this.isPad(getContext())){
				priceView.setTextSize(20);
			}else{
				priceView.setTextSize(30);
			}
		}

		TextView payeeLabelView = (TextView) findView("pay_payee");
		if(payeeLabelView != null){
			payeeLabelView.setText(config.getLanguageId()==1?"收款方":"Payee");
		}

		TextView payeeNameView = (TextView) findView("pay_payee_name");
		if(payeeNameView != null){
			if(this.isPad(getContext())){
				payeeNameView.setText("示例商户");
				payeeNameView.setTextSize(16);
			}else{
				payeeNameView.setText("示例商户");
				payeeNameView.setTextSize(14);
			}
		}

		// 取消支付
		Button cancel = (Button) findView("pay_cancel");
		cancel.setText(config.getLanguageId()==1?"取消支付":"Cancel Payment");
		// Cancel reports code 10110 with a null channel and order id. Like the other taps, it counts
		// only while no choice was made yet.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isContinueClick) {
					return;
				}
				isContinueClick = false;
				closePayUiAnimate();
				if (config.callback != null)
					config.callback.onError(10110, "Cancel the payment", config.productId, config.payload, null, null);
			}
		});
	}

	private void initPayUi() {
		if (payUi == null)
			payUi = (RelativeLayout) findView("pay_ui");
		Display d = this.getWindow().getWindowManager().getDefaultDisplay();
		int side =0;
		// On tablets, landscape uses the width and portrait uses the height, so the longer display
		// edge is always scaled against 1334.
		if (this.isPad(getContext())){
			int width = 0;
			if (this.isLandscape()){
				width = d.getWidth();
			}else {
				width = d.getHeight();
			}
			float scale = 0.0f;
			int maxWidth = 750;
			int referenceEdge = 1334;
			// The panel scales with the edge: edge 2000 gives 750*1.499 = 1125, and edge 1000
			// gives 750*0.750 = 563.
			scale = 1.0f*width/referenceEdge;
			side = (int)Math.ceil(maxWidth*scale);
		}else {
			// On phones the panel side is the shorter display edge, so the panel spans the full
			// width in portrait.
			if (d.getWidth() > d.getHeight()) {
				side = d.getHeight();
			} else {
				side = d.getWidth();
			}
		}
		// The panel is made square, side by side, which the slide and outside-touch maths rely on.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
		lp.width = side;
		lp.height = side;
		payUi.setLayoutParams(lp);
	}

	private boolean isPad(Context context) {
		// True for SCREENLAYOUT_SIZE_LARGE and above.
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	private void pushShopItems() {
		ListView lv = (ListView) findView("pay_items");
		if (lv != null) {
			String fontName = "siyuanB";
			// Language 1 uses the siyuanA font, and every other language uses siyuanB.
			if (config.getLanguageId() == 1) {
				fontName = "siyuanA";
			}

			List<PayItemInfo> payList = YHPayment.getInstance().getPayItemInfoList(getContext(),
					config.getLanguageId(), fontName);

			lv.setAdapter(new PayItemAdapter(payList, activity));
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isContinueClick) {
					// The row id is the payment id from PayItemAdapter.getItemId.
					selectPayID = (int) id;
					YHPayment.getInstance().doPay(selectPayID, activity, config.getProductId(),
							config.isConsumable(), config.getExtra(), config.getPayload(), config.callback);
				}
				// Whether or not a payment started, the tap closes the panel and blocks further
				// taps.
				selectPayID = -1;
				closePayUiAnimate();
				isContinueClick = false;
			}
		});
	}

	private void setOutsidePayUiClick() {
		RelativeLayout payUiBase = (RelativeLayout) findViewById(ResUtils.getResourseId(getContext(), "id", "pay_ui_base"));
		if (payUiBase != null) {
			// Only ACTION_UP counts, and only while clicks are allowed.
			payUiBase.setOnTouchListener((v, event) -> {
				if (isContinueClick) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Display d = this.getWindow().getWindowManager().getDefaultDisplay();
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) payUi.getLayoutParams();

						// The panel is taken as horizontally centred and bottom-aligned. On a
						// 1080x1920 display with a 1080 panel, left is 0 and top is 840, so a
						// release at y 500 cancels.
						int left = (d.getWidth() - lp.width) / 2;
						int top = d.getHeight() - lp.height;
						if (event.getX() >= left && event.getX() <= left + lp.width && event.getY() >= top) {
							return true;
						}
						closePayUiAnimate();
						isContinueClick = false;
						if (config.callback != null)
							config.callback.onError(10110, "Cancel the payment", config.productId, config.payload, null, null);
					}
				}
				// Every touch is consumed, so nothing beneath the base reacts.
				return true;
			});
		}
	}

	/**
	 * Android runs onCreate only on an instance's first show, so the views are built from the
	 * config set then. Click handlers read the config field at tap time.
	 */
	public static void showSinglePayDialog(Activity activity, PayDialogConfig config) {
		if (dialog == null) {
			dialog = new PayDialog(activity);
		}
		dialog.config = config;
		dialog.activity = activity;
		dialog.show();
	}

	private void showPayUiAnimate() {
		if (payUi == null) {
			return;
		}
		Display d = this.getWindow().getWindowManager().getDefaultDisplay();
		int min = 0;
		if (d.getWidth() > d.getHeight()) {
			min = d.getHeight();
		} else {
			min = d.getWidth();
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) payUi.getLayoutParams();
		// This is the reverse of the close slide: from fully below the shorter edge up to its
		// resting position.
		TranslateAnimation ani = new TranslateAnimation(0, 0, min, min - lp.height);
		ani.setDuration(200);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The list is filled only after the panel is in place, so channel taps start
				// working from that moment.
				pushShopItems();
			}
		});
		payUi.startAnimation(ani);
	}
	
	public boolean isLandscape() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initPayUi looks up pay_ui. Clicks are honoured only
		// once the flag below is set.
		initPayDialog();
		initPayUi();
		showPayUiAnimate();
		setOutsidePayUiClick();
		isContinueClick = true;
	}
}
