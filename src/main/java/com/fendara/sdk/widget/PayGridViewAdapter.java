/*
 * Turns a list of PayMethod into fixed-size image cells that show the method's name and an image
 * requested by URL. A tap on a cell starts PaymentWebActivity for a result with request code 200,
 * passing the method's URL and amount. The adapter keeps the list it was given, so getCount and
 * getItem read that list directly. The context must be an Activity, because the click handler
 * casts it to one.
 */
package com.fendara.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fendara.sdk.activity.PaymentWebActivity;
import com.fendara.sdk.bean.PayMethod;
import com.fendara.sdk.util.AsynImageLoader;
import com.fendara.sdk.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PayGridViewAdapter extends BaseAdapter {

	/**
	 * Cell width and height are in dp and are converted to pixels for each cell; the padding goes
	 * to setPadding as raw pixels.
	 */
	public static final int IMAGEVIEW_WIDTH = 149;
	public static final int IMAGEVIEW_HEIGHT = 70;
	public static final int IMAGEVIEW_PADDING = 10;
	private Context context;
	private List<PayMethod> payList;
	
	PayGridViewAdapter(Context context, ArrayList<PayMethod> paymethods) {
		this.context = context;
		this.payList = paymethods;
	}

	@Override
	public int getCount() {
		return payList.size();
	}

	@Override
	public Object getItem(int position) {
		return payList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than the method
		// itself.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageViewWithText imageView;
		// The tag is compared by reference, so an equal but distinct PayMethod object still gets a
		// new cell.
		if (convertView == null || convertView.getTag() != payList.get(position)) {
			// A cell is built unless convertView was built for this same method, since a cell keeps
			// the name, image and click target of the method it was built for.
			final String webUrl = payList.get(position).getUrl();
			imageView = new ImageViewWithText(context,payList.get(position).getMethodName());
			imageView.setTag(payList.get(position));
			imageView.setLayoutParams(new AbsListView.LayoutParams(DensityUtils
					.dp2px(context, IMAGEVIEW_WIDTH), DensityUtils.dp2px(
					context, IMAGEVIEW_HEIGHT)));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(IMAGEVIEW_PADDING, IMAGEVIEW_PADDING,
					IMAGEVIEW_PADDING, IMAGEVIEW_PADDING);
			AsynImageLoader.getInstance().showImageAsyn(imageView,
					payList.get(position).getImageUrl());
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The URL is captured when the cell is built, but the amount is read from the
					// list at click time using this cell's position.
					Intent intent = new Intent(context, PaymentWebActivity.class);
					intent.putExtra("loadUrl", webUrl);
					intent.putExtra("totalAmount", payList.get(position).getsAmount());
					((Activity) context).startActivityForResult(intent, 200);
				}
			});
		} else {
			imageView = (ImageViewWithText) convertView;
		}
		return imageView;
	}
	
}
