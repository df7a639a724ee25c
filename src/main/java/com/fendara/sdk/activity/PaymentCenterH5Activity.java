/*
 * Shows a payment summary screen and, on confirm, starts either a web payment or an in-app store
 * purchase for the order. The screen shows the last logged-in user, the game name, the product
 * name and the amount from the launching intent. The "jsonString" extra holds the order. Its
 * payMethod value is either the literal "use_the_official_payment", which goes to
 * GooglepaymentApi.onPay, or URL-encoded JSON describing web methods. Those methods are sorted and
 * the first one is opened in PaymentWebActivity. onActivityResult passes results to the store
 * purchase helper when it exists, and otherwise reports completion through the platform pay
 * callback. The close button reports a cancel.
 */
package com.fendara.sdk.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.PayMethod;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.GooglepaymentApi;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式
 * 
 */
public class PaymentCenterH5Activity extends FragmentActivity implements View.OnClickListener {
	private ImageView close;
	private TextView title, useremail, useremailtext, gamename, gamenametext, productname,
			productnametext, paymentamount, paymentamounttext;

	/**
	 * orderId and cpOrderId are filled from jsonString only when confirm is clicked, just before
	 * either payment path uses them.
	 */
	private String jsonString, goodsName, orderId, cpOrderId, payMethod, gameGoodsId, hmdata;
	/**
	 * Both floats fall back to 1 when the launching intent lacks them, as does goodsNum.
	 */
	private float goodsAmount, goodsPrice;
	private int goodsNum;
	private Button btnConfirmpay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_paymentcenterh5);
		// jsonString is only stored here; it is parsed on confirm, so malformed JSON surfaces then
		// as a logged JSONException and no payment starts.
		Intent intent = getIntent();
		jsonString = intent.getStringExtra("jsonString");
		goodsName = intent.getStringExtra("goodsName");
		goodsAmount = intent.getFloatExtra("goodsAmount", 1);
		gameGoodsId = intent.getStringExtra("gameGoodsId");
		goodsNum = intent.getIntExtra("goodsNum", 1);
		goodsPrice = intent.getFloatExtra("goodsPrice", 1);
		init();
	}

	private void init() {
		close = (ImageView) findViewById(R.id.close);
		title = (TextView) findViewById(R.id.title);
		useremail = (TextView) findViewById(R.id.useremail);
		useremailtext = (TextView) findViewById(R.id.useremailtext);
		gamename = (TextView) findViewById(R.id.gamename);
		gamenametext = (TextView) findViewById(R.id.gamenametext);
		productname = (TextView) findViewById(R.id.productname);
		productnametext = (TextView) findViewById(R.id.productnametext);
		paymentamount = (TextView) findViewById(R.id.paymentamount);
		paymentamounttext = (TextView) findViewById(R.id.paymentamounttext);
		btnConfirmpay = (Button) findViewById(R.id.confirmpay);

		// One Verdana face from the app's assets is shared by all the summary labels.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");
		title.setTypeface(face);
		useremail.setTypeface(face);
		useremailtext.setTypeface(face);
		gamename.setTypeface(face);
		gamenametext.setTypeface(face);
		productname.setTypeface(face);
		productnametext.setTypeface(face);
		paymentamount.setTypeface(face);
		paymentamounttext.setTypeface(face);

		/**
		 * The user name
		 */
		useremailtext.setText(FendaRaGeneraryUsing.getLastLoginUser(this));
		/**
		 * Game name
		 */
		gamenametext.setText(FendaRaPlatform.gameName);
		/**
		 * Commodity name
		 */
		productnametext.setText(goodsName);
		// The float amount is turned into text by concatenation, so 4.99f shows as " 4.99" with a
		// leading space.
		paymentamounttext.setText(" " + goodsAmount);

		btnConfirmpay.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the purchase helper exists, the result goes to it and the activity finishes; the
		// helper's listener reports the payment, so nothing below runs.
		System.out.println("paymentcenterh5-----onactivityresult--"+requestCode+"--"+resultCode);
		if (GooglepaymentApi.mHelper != null) {
			if (!GooglepaymentApi.mHelper.handleActivityResult(requestCode, resultCode, data)) {

				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d("onActivityResult", "onActivityResult...");
			}
			finish();
			return;
		}
		// Without the helper, a result that carries backLastPage false, or has no data at all,
		// ends the flow with onFinish and closes this screen. backLastPage true, which is the
		// default, keeps the user here.
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			boolean backLastPage = data.getBooleanExtra("backLastPage", true);
			if (backLastPage) {

			} else {
				FendaRaPlatform.getInstance().getPayCallback().onFinish();
				finish();
			}
		} else {
			FendaRaPlatform.getInstance().getPayCallback().onFinish();
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the default back handling from running, so
		// back does not leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnConfirmpay.getId()) {
			/**
			 * Click on the pay pop-up payment pagewebview
			 */
			try {
				JSONObject json = new JSONObject(jsonString);

				/**
				 * Access payment methods
				 */
				System.out.println(json.toString());
				// A missing payMethod, orderId or cpOrderId key throws JSONException, which is
				// caught below, so the click does nothing.
				String payMethodStr = json.getString("payMethod");
				orderId = json.getString("orderId");
				cpOrderId = json.getString("cpOrderId");
				// This exact literal selects the store purchase; any other value is treated as
				// URL-encoded JSON of web methods.
				if (!payMethodStr.equals("use_the_official_payment")) {
					payMethodStr = URLDecoder.decode(payMethodStr, "UTF-8");

					JSONObject payMethods = new JSONObject(payMethodStr);
					/**
					 * PaymentMethod Single Class
					 */
					PayMethod pm;
					/**
					 * PayMethod List
					 */
					List<PayMethod> payList = new ArrayList<PayMethod>();
					// Each key maps to a string holding one method's JSON with name, url, image
					// and sortOrder. The url is relative and is appended to FENDARA_PayURL.
					Iterator iterator = payMethods.keys();
					while (iterator.hasNext()) {
						String payName = iterator.next() + "";
						JSONObject methodJson = new JSONObject(payMethods.getString(payName));
						pm = new PayMethod();
						pm.setMethodName(methodJson.getString("name"));
						pm.setUrl(FendaRaApi.FENDARA_PayURL + methodJson.getString("url"));
						pm.setImageUrl(methodJson.getString("image"));
						String sort = methodJson.getString("sortOrder");
						sort = sort == null ? "999" : sort;
						pm.setSortOrder(Integer.parseInt(sort));
						pm.setsAmount(goodsAmount + "");
						payList.add(pm);

					}
					// The order comes from PayMethod's own compareTo. Only the first entry after
					// sorting is used, and an empty object opens nothing.
					Collections.sort(payList);
					if (payList.size() > 0) {
						PayMethod p = payList.get(0);
						Intent intent = new Intent(PaymentCenterH5Activity.this,
								PaymentWebActivity.class);
						intent.putExtra("loadUrl", p.getUrl());
						intent.putExtra("totalAmount", p.getsAmount());
						// The amount is passed as text, copied from goodsAmount into each
						// PayMethod.
						startActivityForResult(intent, 200);
						finish();

					}
				} else {

					// The store purchase reports back through onActivityResult on this activity,
					// which is then handled by GooglepaymentApi.mHelper.
					GooglepaymentApi.onPay(this, orderId, cpOrderId, gameGoodsId, goodsNum,
							goodsPrice, goodsAmount);

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Close is checked independently of confirm and reports onPayCancel before finishing.
		if (v.getId() == close.getId()) {
			FendaRaPlatform.getInstance().getPayCallback().onPayCancel();
			finish();
		}
	}

}
