/*
 * A Fragment that shows an order summary (user, game, product, amount) and a grid of payment
 * methods. The order details come from the host Activity's Intent. onCreateView inflates the
 * layout and runs init, which sets fonts and text, reads paymethods and wires the customer-service
 * button to email the order id. onActivityCreated, which runs after init, builds the grid adapter
 * from paymethods and sizes the grid. Column count and height are recomputed on a configuration
 * change.
 */
package com.fendara.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.PayMethod;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.DensityUtils;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.util.ArrayList;

public class PaymentView extends Fragment{

	private View view;
	private TextView useremail;
	private TextView useremailtext;
	private TextView gamename;
	private TextView gamenametext;
	private TextView productname;
	private TextView productnametext;
	private TextView paymentamount;
	private TextView paymentamounttext;
	private TextView OTKPaymentMethod;
	private TextView OTKTip;
	private TextView OTKIFYOU;
	private TextView OTKYOUCAN;
	private Button OTKConCustomerService;
	private ArrayList<PayMethod> paymethods;
	private GridView gridView;
	private PayGridViewAdapter pgva;
	/**
	 * The grid columns and setListViewHeightBasedOnChildren use the same orientation test, so the
	 * rows counted for the height match the rows shown.
	 */
	private static final int PAYMETHOD_COLCOUNT_PORTRAIT = 2;
	private static final int PAYMETHOD_COLCOUNT_LANDSCAPE = 3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		view = inflater.inflate(R.layout.fendara_paymentview,container,false);
		init();
		return view;
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void init(){
		useremail = (TextView) view.findViewById(R.id.useremail);
		useremailtext = (TextView) view.findViewById(R.id.useremailtext);
		gamename = (TextView) view.findViewById(R.id.gamename);
		gamenametext = (TextView) view.findViewById(R.id.gamenametext);
		productname = (TextView) view.findViewById(R.id.productname);
		productnametext = (TextView) view.findViewById(R.id.productnametext);
		paymentamount = (TextView) view.findViewById(R.id.paymentamount);
		paymentamounttext = (TextView) view.findViewById(R.id.paymentamounttext);
		OTKPaymentMethod = (TextView) view.findViewById(R.id.OTKPaymentMethod);
		OTKTip = (TextView) view.findViewById(R.id.OTKTip);
		OTKIFYOU = (TextView) view.findViewById(R.id.OTKIFYOU);
		OTKYOUCAN = (TextView) view.findViewById(R.id.OTKYOUCAN);
		OTKConCustomerService = (Button) view.findViewById(R.id.OTKConCustomerService);
		
		// Loaded from assets each time init runs; if the asset is missing, createFromAsset throws
		// and the view is not built.
		Typeface mFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Verdana.ttf");
		
		useremail.setTypeface(mFace);
		useremailtext.setTypeface(mFace);
		gamename.setTypeface(mFace);
		gamenametext.setTypeface(mFace);
		productname.setTypeface(mFace);
		productnametext.setTypeface(mFace);
		paymentamount.setTypeface(mFace);
		paymentamounttext.setTypeface(mFace);
		OTKPaymentMethod.setTypeface(mFace);
		OTKTip.setTypeface(mFace);
		OTKIFYOU.setTypeface(mFace);
		OTKYOUCAN.setTypeface(mFace);
		OTKConCustomerService.setTypeface(mFace);
		
		// Reads the host Activity's Intent, so these extras belong on the Activity that holds this
		// fragment, not in fragment arguments.
		Intent intent = getActivity().getIntent();
		String goodsName = intent.getStringExtra("goodsName");
		String goodsAmount = intent.getStringExtra("goodsAmount");
		intent.getStringExtra("hmdata");
		final String orderId = intent.getStringExtra("orderId"); 
		
		// Unchecked cast of the serialized list; onActivityCreated gives this same list to the
		// grid adapter.
		paymethods = (ArrayList<PayMethod>) intent.getSerializableExtra("paymethods");
		
		useremailtext.setText(FendaRaGeneraryUsing.getLastLoginUser(getActivity()));
		gamenametext.setText(FendaRaPlatform.gameName);
		productnametext.setText(goodsName);
		// The amount is shown as received with a dollar sign in front, with no number formatting.
		paymentamounttext.setText("$" + goodsAmount);
		
		OTKConCustomerService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the order id captured from the Intent when the view was built.
				FendaRaGeneraryUsing.sendEmail(getActivity(), orderId);
				
			}
		});
		
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView returns the view created in onCreateView, which init has already filled in.
		gridView = (GridView) getView().findViewById(R.id.gridView);
		gridView.setNumColumns((isLandscape() ? 
				PAYMETHOD_COLCOUNT_LANDSCAPE : PAYMETHOD_COLCOUNT_PORTRAIT));
		pgva = new PayGridViewAdapter (getActivity(),paymethods);
		gridView.setAdapter(pgva);
		// Gives the grid an explicit pixel height worked out from the item count.
		setListViewHeightBasedOnChildren(gridView);
	}
	
	public void setListViewHeightBasedOnChildren(GridView gridview) {  
        // 获取GridView对应的Adapter  
        ListAdapter listAdapter = gridview.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        // One row of 90 dp for each group of col items; for example, 5 methods in portrait (2
        // columns) loop at i = 0, 2, 4, giving 3 rows or 270 dp, while landscape (3 columns) loops
        // at i = 0, 3, giving 2 rows.
        int totalHeight = 0;
        int col = (isLandscape() ? PAYMETHOD_COLCOUNT_LANDSCAPE : PAYMETHOD_COLCOUNT_PORTRAIT);
        for (int i = 0; i < listAdapter.getCount(); i += col) {  
           totalHeight += DensityUtils.dp2px(getActivity(), 90);            
        }
        ViewGroup.LayoutParams params = gridview.getLayoutParams();  
        params.height = totalHeight;  
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10); 
        gridview.setLayoutParams(params);    
    }
	
	
	// 当前屏幕是否为横屏
	public boolean isLandscape() {
		// Any orientation other than landscape counts as portrait.
		Configuration mConfiguration = this.getResources().getConfiguration(); 
		int ori = mConfiguration.orientation; 
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏   
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏   
			return false;
		}
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Called only when the host Activity handles configuration changes itself; otherwise the
		// fragment is recreated and onActivityCreated sets the columns again.
		super.onConfigurationChanged(newConfig);
		gridView.setNumColumns((isLandscape() ? 
				PAYMETHOD_COLCOUNT_LANDSCAPE : PAYMETHOD_COLCOUNT_PORTRAIT));
		setListViewHeightBasedOnChildren(gridView);
	}
}
