/*
 * Each request is built by getP as JSON encrypted by SimpleCrypto and posted as "p". Rows from the
 * response are appended to one shared records list that backs the adapter. Changing the radio tab
 * clears that list and fetches again from offset 0 with the new type. The list's load callback
 * asks for the next page at an offset equal to the number of rows already held. Handler message 0
 * ends a load by re-enabling load triggers and hiding the footer, while message 1 fetches the next
 * page.
 */
package com.fendara.sdk.widget;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment listing payment records, 5 per request, filtered by type 0 (all), 1 (successful) or 2
 * (failed) and paged through FendaRaListView.
 */
public class RecordView extends Fragment{

	private View view;
	private RecordAdapter mRecordAdapter = null;
	private FendaRaListView mListView;
	private RadioGroup mRadioGroup;
	private TextView norecordlist;
	/**
	 * Filter code sent with each request; every tab change sets it and restarts from offset 0.
	 */
	private int type = 0;
	/**
	 * Only ever assigned 0; page offsets come from start + records.size().
	 */
	private int start = 0;
	/**
	 * The single list the adapter reads, cleared in place on a tab change so the adapter sees the
	 * change.
	 */
	private ArrayList<RecordData> records;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fendara_recordview,container,false);
		
		init();
		getData(type,start);
		
		return view;
	}
	
	private void init(){
		mRadioGroup = (RadioGroup)view.findViewById(R.id.radiogroup);
		// Checked before the listener is attached, so it causes no fetch beyond the one in
		// onCreateView.
		mRadioGroup.check(R.id.OTKAllRecord);
		mListView = (FendaRaListView)view.findViewById(R.id.recordlist);
		norecordlist = (TextView)view.findViewById(R.id.norecordlist);
		Typeface mFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Verdana.ttf");
		norecordlist.setTypeface(mFace);
		
		records = new ArrayList<RecordData>();
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch clears the rows, tells any adapter to drop them, then fetches from
				// offset 0 with that branch's type.
				if(checkedId == R.id.OTKAllRecord){
					records.clear();
					if(mRecordAdapter != null){
						mRecordAdapter.notifyDataSetChanged();
					}
					type = 0;
					start = 0;
					getData(type,start);
				}
				if(checkedId ==R.id.OTKPaymentSuccessful){
					records.clear();
					if(mRecordAdapter != null){
						mRecordAdapter.notifyDataSetChanged();
					}
					type = 1;
					start = 0;
					getData(type,start);
				}
				if(checkedId == R.id.OTKPaymentFailed){
					records.clear();
					if(mRecordAdapter != null){
						mRecordAdapter.notifyDataSetChanged();
					}
					type = 2;
					start = 0;
					getData(type,start);
				}
			}
		});
		mListView.setOnLoadListener(new FendaRaListView.OnLoadListener(){
			@Override
			public void onLoad() {
				// getData is deferred to a later handler turn through message 1 rather than called
				// inside this callback.
				FendaRaPlatform.Log(getActivity(), "66666");
				mListView.setResultState(FendaRaListView.LoadingFull);
				handler.sendEmptyMessage(1);
			}
		});
	
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					// Ends a load whatever its outcome, allowing a new load trigger and hiding the
					// footer.
					mListView.onLoadComplete();
					mListView.setResultState(FendaRaListView.DismissFooter);
					break;
				case 1:
					// The next page starts after the rows already held; with 10 records loaded,
					// offset 10 is requested.
					getData(type,start+records.size());
					break;
			}
		}
	};
	
	private void getData(int type,int start){
		// The footer shows loading for every request, including the first one and tab changes.
		mListView.setResultState(FendaRaListView.LoadingFull);
		RequestParams params =new RequestParams();
		// If building or encrypting the body fails, the error is printed and the post still goes
		// out without a p parameter.
		try {
			params.put("p", getP(type,start));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		FendaRaPlatform.Log(getActivity(), params.toString());
		AsyncHttpClient client  = new AsyncHttpClient();
		client.post(Constants.URL_PAY_GETORDERLIST, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FendaRaPlatform.Log(getActivity(),content);
				try {
					JSONObject json = new JSONObject(content);
					String code = json.getString("errorCode");
					String message =json.getString("errorMessage");
					// errorCode is compared as text; any other code shows errorMessage in a toast
					// and ends the load.
					if("0".equals(code)){
						String data = json.getString("data");
						// The literal text false means no more rows: with none held, the list is
						// swapped for the empty message, otherwise the footer says no data, and
						// 800 ms later message 0 hides the footer and allows loads again.
						if(data.equals("false")){
							if(records.size()==0){
								mListView.setVisibility(View.GONE);
								norecordlist.setVisibility(View.VISIBLE);
							}else{
								mListView.setResultState(FendaRaListView.NoData);
							}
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
						}else{
							// 只在返回结果与当前选中的记录类型一致时显示
							int currentTypeId = mRadioGroup.getCheckedRadioButtonId();
							// Here type is getData's parameter, the filter this request was sent
							// with; each clause fails only when its button is checked and the type
							// differs, so a page for type 0 arriving after a switch to Successful
							// is dropped.
							if((R.id.OTKAllRecord != currentTypeId || type==0) 
								&& (R.id.OTKPaymentSuccessful != currentTypeId || type==1)	
								&& (R.id.OTKPaymentFailed != currentTypeId || type==2)){
								mListView.setVisibility(View.VISIBLE);
								norecordlist.setVisibility(View.GONE);
								String payStatus = json.getString("payStatus");
								// Both fields arrive as URL-encoded JSON text; payStatus maps each
								// record's pay_status code to the label shown.
								JSONObject mPayStatus = new JSONObject(URLDecoder.decode(payStatus,"UTF-8"));
								JSONArray jsonArray = new JSONArray(URLDecoder.decode(data, "UTF-8"));
								for(int i = 0 ; i < jsonArray.length() ; i++){
									JSONObject jsondata = jsonArray.getJSONObject(i);
										RecordData recordData = new RecordData();
										recordData.setAmount(jsondata.getString("goods_amount"));
										recordData.setDate(SimpleCrypto.getStringTimeEn(jsondata.getString("created_time")));
										recordData.setProduct(jsondata.getString("goods_name"));
										recordData.setOrderId(jsondata.getString("order_id"));
										String status = jsondata.getString("pay_status");
										// A pay_status code missing from the map throws, which
										// sends message 0; rows already added from this page stay
										// in the list.
										recordData.setStatus(mPayStatus.getString(status));
										records.add(recordData);
								}
							mListView.setResultState(FendaRaListView.DismissFooter);
							// The adapter is set once, over the shared list that holds every row;
							// later pages only notify it, so the list keeps the user's place.
							if(mListView.getAdapter() == null){
								mRecordAdapter = new RecordAdapter(records,getActivity());
								mListView.setAdapter(mRecordAdapter);
							}
							mRecordAdapter.notifyDataSetChanged();
							mListView.onLoadComplete();
							}
						}
					}else{
						FendaRaGeneraryUsing.showToast(getActivity(),message);
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// Any parse error ends the load through message 0.
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				handler.sendEmptyMessage(0);
			}
		});	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		type = 0;
		start = 0;
	}
	/**
	 * The plain JSON holds the last login uid, the filter type, the game id, the offset and a page
	 * size of 5; it is logged before encryption.
	 */
	private String getP(int type,int start) throws Exception{
		JSONObject object = new JSONObject();
		object.put("uid", FendaRaGeneraryUsing.getLastLoginUid(getActivity()));
		object.put("type", type);
		object.put("gameId", FendaRaPlatform.App_ID);
		object.put("start", start);
		object.put("num", 5);
		FendaRaPlatform.Log(getActivity(), object.toString());
		return SimpleCrypto.getInstance().encrypt(object.toString());
	}
}
