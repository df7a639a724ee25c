package com.fendara.sdk.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.AdShowDetail;
import com.fendara.sdk.bean.Adv;
import com.fendara.sdk.platform.AdvManager;
import com.fendara.sdk.util.AdvUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Popup ad dialog; create() builds it, but it shows itself only after the ad image loads, so a
 * failed load never displays it.
 */
public class AdPopupDialog extends Dialog {

	public AdPopupDialog(Context context) {
		super(context);
	}

	public AdPopupDialog(Context context, int theme) {
		super(context, theme);
	}
	public static class Builder {
		Context context;
		Adv adv;
		private ImageView btnClose;
		private RoundedImageView imageAd;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Ignores its argument; the layout always comes from fendara_adpopupdialog.
		 */
		public Builder setContentView(View v) {
			return this;
		}

		public Builder setAdv(Adv adv) {
			this.adv = adv;
			return this;
		}

		/**
		 * setAdv must be called first, since the image URL, click counting and jump link all read
		 * adv.
		 */
		public AdPopupDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final AdPopupDialog dialog = new AdPopupDialog(context,
					R.style.adpopupstyle);
			View layout = inflater.inflate(R.layout.fendara_adpopupdialog, null);
			// The layout is added here and set again below; both calls use the same view.
			dialog.addContentView(layout, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT));
			btnClose = (ImageView) layout.findViewById(R.id.btnadclose);
			imageAd = (RoundedImageView) layout.findViewById(R.id.imageAd);
			Picasso mPicasso = new Picasso.Builder(context).build();
			mPicasso.with(context).load(adv.getAdvImageLink()).into(imageAd, new Callback() {
				
				@Override
				public void onSuccess() {
					// Showing and counting happen only on a successful load, so shows recorded
					// match what the user saw.
					dialog.show();
					AdvManager.addShowTimes(new AdShowDetail("popup", "popup", new Date()));
					AdvManager.addShowTimes(new AdShowDetail("popup", adv.getAdvId() + "", new Date()));
				}
				
				@Override
				public void onError() {
				}
			});
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			imageAd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click is recorded before leaving for the browser.
					AdvUtil.setPopupAdvClickTimes(context, adv.getAdvId());
					Intent it = new Intent();
					it.setAction("android.intent.action.VIEW");
					it.setData(Uri.parse(adv.getAdvJumpLink()));
					context.startActivity(it);
					dialog.dismiss();
				}
			});
			// Returned without show(); the caller must not show it, or it may appear blank before
			// the image arrives.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
