/*
 * Lists the user's orders in pages of five, filtered by a radio group into all, successful or
 * failed orders, which are request types 0, 1 and 2. getData posts a request encrypted by getP and
 * appends each returned page to the records list that the adapter displays. Switching tabs clears
 * that list and reloads from offset 0. Reaching the list end makes the handler request the next
 * page at an offset equal to the rows already loaded. The handler also ends the footer's loading
 * state after empty pages, server errors and network failures. A page that arrives after the user
 * has switched to another tab is not added.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.RecordAdapter;
import com.fendara.sdk.bean.RecordData;
import com.fendara.sdk.http.AsyncHttpClient;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.http.RequestParams;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.Constants;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaListView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordActivity extends Activity{
	private RadioGroup mRadioGroup;
	private RecordAdapter mRecordAdapter;
	private FendaRaListView mListView;
	private ArrayList<RecordData> records;
	/**
	 * type is the filter sent to the server. start is reset to 0 on each tab switch, and paging
	 * adds records.size() to it to get the offset.
	 */
	private int type=0;
	private int start =0;
	private ImageView close;
	private TextView title, norecordlist;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fendara_recordavtivity);
		init();
		// The first load is always the "all" list, which matches the button checked in init.
		getData(type, start);
	}

	private void init() {
		close = (ImageView) findViewById(R.id.close);
		title = (TextView) findViewById(R.id.title);
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");
		title.setTypeface(face);
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRadioGroup=(RadioGroup)this.findViewById(R.id.radiogroup);
		// The check is made before the listener is attached, so it does not trigger a second load
		// on top of the one in onCreate.
		mRadioGroup.check(R.id.OTKAllRecord);
		mListView=(FendaRaListView)this.findViewById(R.id.recordlist);
		
		norecordlist = (TextView) findViewById(R.id.norecordlist);
		norecordlist.setTypeface(face);
		
		records=new ArrayList<RecordData>();
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.OTKAllRecord){
					// The list is cleared before the request so rows from the old tab disappear at
					// once. The adapter is still null until the first page arrives.
					records.clear();
					if(mRecordAdapter!=null){
					mRecordAdapter.notifyDataSetChanged();}
					type=0;
					start=0;
					getData(type, start);
				}
				if(checkedId==R.id.OTKPaymentSuccessful){
					records.clear();
					if(mRecordAdapter!=null){
						mRecordAdapter.notifyDataSetChanged();
					}
					type=1;
					start=0;
					getData(type, start);
				}
				if(checkedId==R.id.OTKPaymentFailed){
					records.clear();
					if(mRecordAdapter!=null){
						mRecordAdapter.notifyDataSetChanged();}
					type=2;
					start=0;
					getData(type, start);
				}
			}
		});
		
		mListView.setOnLoadListener(new FendaRaListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// The next page is requested through handler message 1, which computes the offset
				// from the rows already loaded.
				mListView.setResultState(FendaRaListView.LoadingFull);
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * type is final because the callback compares it with the tab checked when the response
	 * arrives; it hides the field of the same name.
	 */
	private void getData(final int type,int start){
		mListView.setResultState(FendaRaListView.LoadingFull);
		RequestParams requestParams=new RequestParams();
		try {
			// If building or encrypting the payload throws, the request is still posted without
			// the "p" parameter.
			requestParams.put("p", getP(type,start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(Constants.URL_PAY_GETORDERLIST, requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FendaRaPlatform.Log(RecordActivity.this, content);
				try {
					JSONObject json=new JSONObject(content);
					String errorCode=json.getString("errorCode");
					String errorMessage=json.getString("errorMessage");
					// errorCode "0" means success. In that case a data value of the literal
					// "false" means there are no more orders for this type and offset.
					if("0".equals(errorCode)){
						String data = json.getString("data");
						if (data.equals("false")) {//No more order information
							// An empty first page hides the list and shows the "no records" text.
							// A later empty page sets the footer to NoData instead.
							if (records.size() == 0) {
								mListView.setVisibility(View.GONE);
								norecordlist.setVisibility(View.VISIBLE);
							} else {
								mListView.setResultState(FendaRaListView.NoData);
							}
							// After 800 ms, message 0 dismisses the footer, so a NoData footer
							// stays visible for that long.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(800);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(0);
								}
							}).start();
						} else {
							/**
							 * Only show the data if it still matches the selected record type
							 */
							int currentTypeId = mRadioGroup.getCheckedRadioButtonId();
							// Each clause reads "if this tab is checked, the request type must
							// match it." For example, a type 1 reply that arrives after the failed
							// tab was chosen fails the third clause and is dropped.
							if ((R.id.OTKAllRecord != currentTypeId || type == 0) && (R.id.OTKPaymentSuccessful != currentTypeId || type == 1) 
									&& (R.id.OTKPaymentFailed != currentTypeId || type == 2)) {
								mListView.setVisibility(View.VISIBLE);
								norecordlist.setVisibility(View.GONE);
								//Map of pay status codes to display text
								String payStatus = json.getString("payStatus");
								// payStatus is URL-encoded JSON that maps each status code to its
								// display text. data is a URL-encoded array of order objects.
								JSONObject mPayStatus = new JSONObject(URLDecoder.decode(payStatus, "UTF-8"));

								JSONArray jsonArray = new JSONArray(URLDecoder.decode(data, "UTF-8"));
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsondata = jsonArray.getJSONObject(i);
									RecordData recordData = new RecordData();
									recordData.setAmount(jsondata.getString("goods_amount"));
									// created_time is converted to display text by
									// SimpleCrypto.getStringTimeEn before it is stored.
									recordData.setDate(SimpleCrypto.getStringTimeEn(jsondata.getString("created_time")));
									recordData.setProduct(jsondata.getString("goods_name"));
									recordData.setOrderId(jsondata.getString("order_id"));
									String status = jsondata.getString("pay_status");
									// Each pay_status code is turned into text through the
									// payStatus map; an unknown code throws and the catch below
									// drops the rest of this page and ends the load.
									recordData.setStatus(mPayStatus.getString(status));
									records.add(recordData);
								}
								mListView.setResultState(FendaRaListView.DismissFooter);
								// The adapter is made once over the same growing list, so it shows
								// every row loaded so far; later pages only notify it, so the list
								// keeps the user's place.
								if(mListView.getAdapter()==null){
									mRecordAdapter=new RecordAdapter(records, RecordActivity.this);
									mListView.setAdapter(mRecordAdapter);
								}
								mRecordAdapter.notifyDataSetChanged();
								mListView.onLoadComplete(); //Refresh data .
							}
						}
					}else{
						FendaRaGeneraryUsing.showToast(RecordActivity.this, errorMessage);
						// A nonzero errorCode shows the server's message and ends the loading
						// state, leaving rows already loaded in place.
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} 
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				FendaRaGeneraryUsing.showToast(RecordActivity.this, getString(R.string.Networkconnectionfailure));
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * Message 0 ends a load and hides the footer. Message 1 fetches the next page for the current
	 * type.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				mListView.onLoadComplete();
				mListView.setResultState(FendaRaListView.DismissFooter);
				break;
			case 1:
				// With two pages of five loaded and start at 0, the next request asks for offset
				// 10.
				getData(type,start+records.size());
				break;
			default:
				break;
			}
		};
	};
	
	
	public void onDestroy() {
		super.onDestroy();
		// The fields are reset, but each new instance already starts with type 0 and offset 0.
		type=0;
		start=0;
	}

	
	/**
	 * The payload carries uid, type, gameId, start and a fixed page size of 5. It is serialized to
	 * JSON, logged, and then encrypted with SimpleCrypto into the "p" parameter.
	 */
	private String getP(int type,int start) throws Exception{
		JSONObject jsonObject  =new JSONObject();
		jsonObject.put("uid", FendaRaGeneraryUsing.getLastLoginUid(this));
		jsonObject.put("type", type);
		jsonObject.put("gameId", FendaRaPlatform.App_ID);
		jsonObject.put("start", start);
		jsonObject.put("num", 5);
		FendaRaPlatform.Log(this, jsonObject.toString());
		return SimpleCrypto.getInstance().encrypt(jsonObject.toString());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to the default handler, so only the close button leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
