/*
 * Feeds purchase-record rows from an ArrayList of RecordData to a list view. getView reuses or
 * inflates a row, fills date, product, amount, and status, applies a font loaded from assets to
 * each text view, and stores the order id on the row's service button. Tapping that button sends
 * an email carrying the id. The adapter keeps the caller's list itself, so later changes to it
 * show once the view refreshes.
 */
package com.fendara.sdk.bean;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private RecordData mRecordData;
	/**
	 * The caller's list, not a copy; count, item, and row contents all read from it directly.
	 */
	private ArrayList<RecordData> mRecordDatalist;
	
	public RecordAdapter(ArrayList<RecordData> recordDatalist, Context context) 
	{
		super();
		this.mRecordDatalist = recordDatalist;
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() 
	{
		return mRecordDatalist.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecordDatalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is stable only while the list order does not change.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		// A recycled row is reused as it is; only a new row is inflated.
		if (view == null)
		view = mInflater.inflate(R.layout.list_item_record, null);
		
		TextView product =(TextView) view.findViewById(R.id.OTKProduct);
		TextView amount =(TextView) view.findViewById(R.id.OTKAmount);
		TextView status =(TextView) view.findViewById(R.id.OTKStatus);
		TextView date =(TextView) view.findViewById(R.id.OTKdate);
		TextView productname =(TextView) view.findViewById(R.id.OTKProductname);
		TextView amountname =(TextView) view.findViewById(R.id.OTKAmountname);
		TextView statusname =(TextView) view.findViewById(R.id.OTKStatusname);
		Button serviceButton = (Button) view.findViewById(R.id.OTKCustomerService);
		
		// Overwritten on every call, so this field holds whichever record was bound last, not a
		// per-row value.
		mRecordData = mRecordDatalist.get(position);
		
		date.setText(mRecordData.getDate());
		product.setText(mRecordData.getProduct());
		amount.setText(mRecordData.getAmount());
		status.setText(mRecordData.getStatus());
		// the order id is kept in the button's hint for the click handler
		serviceButton.setHint(mRecordData.getOrderId()+"");
		
		// Loaded from assets on every row bind; a missing fonts/Verdana.ttf asset makes
		// createFromAsset throw.
		Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Verdana.ttf");
		product.setTypeface(font);
		amount.setTypeface(font);
		status.setTypeface(font);
		date.setTypeface(font);
		productname.setTypeface(font);
		amountname.setTypeface(font);
		statusname.setTypeface(font);
		serviceButton.setTypeface(font);
		
		
		
		// The handler reads the id from the clicked button's hint, not from a captured position. A
		// recycled row therefore sends the order id of the record it currently shows, and each
		// bind replaces the earlier listener.
		serviceButton.setOnClickListener(new Button.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	FendaRaGeneraryUsing.sendEmail(mContext, ((Button)v).getHint().toString());
            }  
      
        }); 
		
		
		return view;
	}

}
