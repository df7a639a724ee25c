/*
 * Shows one AdPosition's text ads as a strip-shaped window panel at the top of the screen, playing
 * them one after another in a MarqueeTextView. creatFloatView adds the window, shows the first ad
 * and hands textCallBack to the marquee. On message 0, textCallBack waits the interval and shows
 * the next ad, or after the last ad waits the close time and sends message 1, which removes the
 * window. All state is static and guarded by isShown, so only one strip exists at a time. Tapping
 * an ad that has a link opens it and hides the strip.
 */
package com.fendara.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.AdPosition;
import com.fendara.sdk.bean.AdShowDetail;
import com.fendara.sdk.bean.Adv;
import com.fendara.sdk.platform.AdvManager;
import com.fendara.sdk.util.AdvUtil;
import com.fendara.sdk.util.DensityUtils;
import com.fendara.sdk.util.DeviceUtil;

import java.util.Date;
import java.util.List;

public class AdTextViewManager {

	/**
	 * True from addView until hideFloat removes the window. While it is true, further
	 * creatFloatView calls change only mContext.
	 */
	private static Boolean isShown = false;
	private static LinearLayout adLayout; 
	
	private static Context mContext;
	/**
	 * Index into advs of the ad on screen. It is reset to 0 for each new strip and increased only
	 * inside the posted Runnable.
	 */
	static int currentIndex;
	private static int currentPlayTimes;
	static MarqueeTextView marqueeTextView;
	static List<Adv> advs;
	static AdPosition adp;
	public static WindowManager wm;
	public static WindowManager.LayoutParams params; 
	/**
	 * Built with the no-argument Handler constructor, so messages and posts run on the looper of
	 * the thread that first initializes this class.
	 */
	static Handler textCallBack = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// With 3 ads and currentIndex 1, it waits intervalTime seconds and then shows ad 2. At
			// index 2, which equals size-1, it instead waits closeTime seconds and then sends 1.
			case 0:
				//判断是否需要跑马灯关闭事件
				if(currentIndex >= advs.size()-1)
				{
					//跑马灯关闭事件
					new Thread(new Runnable()
					{
						@Override
						public void run() {
							
							try {
								// AdPosition times are in seconds and are multiplied by 1000 for
								// sleep.
								Thread.sleep(adp.getCloseTime() * 1000);
								textCallBack.sendEmptyMessage(1);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
							
						}					
					}).start();
					
				}
				else
				{
					//睡眠时间
					new Thread(new Runnable()
					{
						@Override
						public void run() {							
							try {
								// The sleep runs on a new worker thread; the index change and
								// setText are then posted to the handler's (the UI) thread, where
								// the click listener reads currentIndex too.
								Thread.sleep(adp.getIntervalTime() * 1000);
								textCallBack.post(new Runnable()
								{
									@Override
									public void run() {
										currentIndex = currentIndex + 1;
										// Each move to a new ad records one show of that ad's id
										// under the type "text".
										marqueeTextView.setText(advs.get(currentIndex).getAdvDescription());
										
										//广告显示统计
										AdvManager.addShowTimes(new AdShowDetail("text", advs.get(currentIndex).getAdvId()+"", new Date()));
									}
								});
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
							
						}
						
					}).start();
					
				}
				
				break;
			// Message 1 is sent only by the close-time thread and takes the strip down.
			case 1:
				hideFloat();
				break;	
			}
		
			super.handleMessage(msg);
		 
		}
	};
	
	/**
	 * A null or empty ad list returns before any window is made, leaving isShown false.
	 */
	public static void creatFloatView(final Context context,AdPosition ad) {	
		mContext = context;
		if(!isShown)
		{
			adp = ad;
			
			advs = adp.getAdvs();
			if(advs == null || advs.size() == 0)
				return;
			
			wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			params = new WindowManager.LayoutParams();
			params.x = 0;
			params.y = 0;
			params.gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
			// Not-focusable plus not-touch-modal lets touches outside the 30 dp strip pass to the
			// windows behind it, while the strip still receives its own taps. LAYOUT_NO_LIMITS
			// lets the window extend beyond the screen bounds.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = DensityUtils.dp2px(context,30);
			LayoutInflater inflater = LayoutInflater.from(context);
			adLayout = (LinearLayout) inflater.inflate(R.layout.fendara_adtextfloatlayout, null);
			wm.addView(adLayout, params);	
			// isShown is set right after addView so that hideFloat removes this same layout.
			isShown = true;
			
			marqueeTextView = ((MarqueeTextView) adLayout.findViewById(R.id.tvAd2));
	    	ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(marqueeTextView.getLayoutParams());
	    	margin.setMargins(0, 0, 0, 0);
	    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
	    	marqueeTextView.setLayoutParams(layoutParams);
	    	marqueeTextView.setScrollWidth(DeviceUtil.getDisplayWidth(context));
	    	marqueeTextView.setCurrentPosition(DeviceUtil.getDisplayWidth(context));
	    	currentIndex = 0;
	    	marqueeTextView.setPlayTimes(adp.getPlayTimes());
	    	marqueeTextView.setText(advs.get(0).getAdvDescription());
	    	marqueeTextView.setCallBack(textCallBack);	    	
	    	
	    	//广告显示统计
	    	AdvManager.addShowTimes(new AdShowDetail("text", "text", new Date()));
	    	// Together with the record just above, opening a strip logs two shows: one with the id
	    	// "text" and one with the first ad's id.
	    	AdvManager.addShowTimes(new AdShowDetail("text", advs.get(currentIndex).getAdvId()+"", new Date()));
	    	
	    	marqueeTextView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The ad is chosen by currentIndex at tap time, so the click is counted for
					// the ad then on screen. A null or empty link makes the tap do nothing.
					String advLink = advs.get(currentIndex).getAdvJumpLink();
					if(advLink != null && !advLink.equals(""))
					{
						//判断当前所在广告的id
						AdvUtil.setTextAdvClickTimes(mContext, advs.get(currentIndex).getAdvId());
						Intent intent = new Intent();        
					    intent.setAction("android.intent.action.VIEW");    
					    Uri content_url = Uri.parse(advs.get(currentIndex).getAdvJumpLink());   
					    intent.setData(content_url);  
					    mContext.startActivity(intent);
					    // The strip is removed only after the view intent has been started.
					    hideFloat();
					}
				}	    		
	    	});
		}

	}

	/**
	 * Does nothing when no strip is up, so the close message and a tap can both call it. adLayout
	 * stays set after removal and is replaced by the next creatFloatView.
	 */
	public static void hideFloat() {
		if(isShown && adLayout != null)
		{
			wm.removeView(adLayout);
			isShown = false;
		}
	}
}
