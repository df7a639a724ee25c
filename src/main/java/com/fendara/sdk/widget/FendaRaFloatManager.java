/*
 * Shows a draggable floating button over the host activity and, on a tap, swaps it for a panel
 * that slides in on the left or right of the screen. The button, its layout params, both panels
 * and the timer are all static, so every caller shares one set. A touch drags the button, and a
 * short tap opens or closes a panel. After a drag, a countdown snaps the button half off the
 * nearer edge. creatFloatView must run first, because the other methods use the wm and params it
 * sets; the remembered x/y let a rebuilt button reappear where it was left.
 */
package com.fendara.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.ResourcesUtil;

@SuppressWarnings("deprecation")
public class FendaRaFloatManager{
	
	
	
    public  static ImageButton btn_floatView = null;
    public static WindowManager wm;
    public static FloatViewL floatViewL=null; //全局的浮动窗口
    public static FloatViewR floatViewR=null;
    public static LayoutParams params;
    static Context mContext;
    /**
     * Last settled position. It is copied from params after each drag and each snap, and
     * creatFloatView uses it as the start position the next time it builds the button.
     */
    public static int initx = 0; //x位置
    public static int inity = 0; //y位置
    public static int bidx;
	public static int panelY;
    /**
     * Set only once addView succeeds and cleared by hideFloat; creatFloatView does nothing while
     * it is true.
     */
    public static Boolean isShown=false; //是否已显示浮动窗口

    /**
     * Built on the first panel creation and then kept. Drags update their y, so a panel opened
     * later sits level with the button.
     */
    static LayoutParams bigWindowParams; //左半浮动窗口
    static LayoutParams bigWindowRParams;//右半浮动窗口
    public static CountDownTimer timer;//自动靠边计时器
    static Animation leftPanelAnimation,rightPanelAnimation;
    static float dragY;
    

    /**
     * Read by FloatViewR when it is constructed, to show or hide its website, forum and record
     * rows.
     */
    public static boolean showWebSite;
	public static boolean showForum;
	public static boolean showRcd;
	

    /**
     * 创建浮动窗口的方法
     * @param context
     */
    public static void creatFloatView(final Context context){
    	if(!isShown){
        mContext=context;
    	btn_floatView = new ImageButton(context);
    	btn_floatView.setBackgroundResource(ResourcesUtil.getDrawableId(context, "com_fendara_sdk_c_1_small"));
        wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        
        
        params = new LayoutParams();
        params.x = initx;params.y = inity;
        params.gravity = Gravity.TOP|Gravity.LEFT;
        params.type = LayoutParams.TYPE_APPLICATION_PANEL;
        params.format=PixelFormat.RGBA_8888;
        // Touches outside the button and key input still reach the activity. The no-limits flag
        // lets x go negative, which keepToSide uses to park the button half off the left edge.
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL|LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.width=LayoutParams.WRAP_CONTENT;
        params.height=LayoutParams.WRAP_CONTENT;
        
  
        
        btn_floatView.setOnTouchListener(new OnTouchListener() {
			int lastX, lastY,paramX,paramY;
			
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					switch(event.getAction()){	
						case MotionEvent.ACTION_DOWN:
							// Raw screen coordinates are used because the button moves under the
							// finger, so view-relative ones would shift during the drag.
							lastX = (int)event.getRawX();lastY = (int)event.getRawY();
							paramX = params.x;paramY = params.y;
							panelY = params.y;
							if(bigWindowParams != null){ //设置左半浮动窗口位置
								bigWindowParams.y=paramY;
							}
							if(timer!=null){ //清除计时器
								timer.cancel();
							}
							break;
						case MotionEvent.ACTION_UP:
							params.width=LayoutParams.WRAP_CONTENT;
							params.height=LayoutParams.WRAP_CONTENT;
							initx=params.x;
							inity=params.y;
			
							boolean needHideFloat = true;
							// A tap is a gesture that moved the button less than 10 px on each
							// axis: start x=100 and end x=106 gives 6, which is a tap, while end
							// x=112 is a drag.
							if(((-10<params.x-paramX)&&(params.x-paramX<10)&&(params.y-paramY<10)
									&&(params.y-paramY>-10))){
								// Only the left panel is checked here. When it is null, the button
								// is removed and a panel opens; otherwise both panels close and
								// the button stays.
								if(floatViewL==null){ //显示半浮动窗口
									hideFloat();
									if(timer!=null){ //清除计时器
										timer.cancel();
									}
									leftPanelAnimation = new TranslateAnimation(-300,0,0,0);
									leftPanelAnimation.setDuration(300);
									rightPanelAnimation= new TranslateAnimation(300,0,0,0);
									rightPanelAnimation.setDuration(300);
									// The side follows x against half the display width: on a 1080
									// px display, x=400 opens the left panel and x=540 the right.
									// The right path casts mContext to Activity, so it must be
									// one.
									if(params.x < wm.getDefaultDisplay().getWidth()/2){ //判断是否位于左边
										createWindowL(mContext);
										FloatViewL.view.startAnimation(leftPanelAnimation);
									}else if(params.x >= wm.getDefaultDisplay().getWidth()/2){ //位于右边
										((android.app.Activity) mContext).runOnUiThread(new Runnable() {
											public void run(){
												createWindowR(mContext);
												FloatViewR.view.startAnimation(rightPanelAnimation);
											}
										});
									}
									needHideFloat = false;
								}else{
									removeWindowL(mContext);
									removeWindowR(mContext);
								}
							}
							// After a drag, or after a tap that closed the panels, restart the
							// snap countdown.
							if(needHideFloat)
							{
								countDown();
							}
			
							break;					
						case MotionEvent.ACTION_MOVE://移动位置
							int dx = (int)event.getRawX() - lastX;
							int dy = (int)event.getRawY() - lastY;
							params.x = paramX + dx;
							params.y = paramY + dy;
							dragY=paramY+dy;
							panelY=paramY+dy;
							if(bigWindowParams != null){
								bigWindowParams.y=paramY+dy;
							}
							if(bigWindowRParams != null){
								bigWindowRParams.y=paramY+dy;
							}
							wm.updateViewLayout(btn_floatView, params);//重绘
							break;				
						}
					}catch (Exception e) {}
						// Every event is consumed and exceptions are dropped, so the button gets
						// no ordinary click; taps are recognised in ACTION_UP instead.
						return true;
					}
			});
            // On failure isShown stays false and no countdown starts, so a later call tries again.
            try{
              wm.addView(btn_floatView, params);
    	   	  isShown=true;
    	   	  countDown();
            } catch(Exception e) {
            	
            }
    	}
    }
    
    /**
     * 创建左半浮动窗口
     * @param context
     */
    public static void createWindowL(Context context){
		if(floatViewL==null){
			floatViewL= new FloatViewL(context);
			if(bigWindowParams == null){
				bigWindowParams = new LayoutParams();
				// With LEFT|TOP gravity, the panel starts half its own width in from the left
				// edge.
				bigWindowParams.x = FloatViewL.viewWidth/2;
				bigWindowParams.y = panelY;
                bigWindowParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
                bigWindowParams.format = PixelFormat.RGBA_8888;
                bigWindowParams.gravity = Gravity.LEFT|Gravity.TOP;
                
                bigWindowParams.width = FloatViewL.viewWidth;
                bigWindowParams.height= FloatViewL.viewHeight;
                
                bigWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL;
			}
		}
		wm.addView(floatViewL, bigWindowParams);
	}
    
    
    /**
     * 移除左半浮动窗口
     * @param context
     */
    public static void removeWindowL(Context context){
    	
    	if(floatViewL!=null){
    		wm.removeView(floatViewL);
		        floatViewL=null; 
    	}
    	
	}
    
	
    /**
     * 创建右半窗口
     * @param context
     */
    public static void createWindowR(Context context){
		
		if(floatViewR==null){
			floatViewR= new FloatViewR(context);
			if(bigWindowRParams == null){
				//初始化 WindowManager.LayoutParams
				bigWindowRParams = new LayoutParams();
				// RIGHT gravity makes x an offset from the right edge, so 0 places the panel flush
				// against it.
				bigWindowRParams.x = 0;
				bigWindowRParams.y = panelY;
                bigWindowRParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
                bigWindowRParams.format = PixelFormat.RGBA_8888;
                bigWindowRParams.gravity = Gravity.RIGHT|Gravity.TOP;
                //设置 FloatViewR 到 WindowManager.LayoutParams.
                bigWindowRParams.width = FloatViewR.viewWidth;
                bigWindowRParams.height= FloatViewR.viewHeight;
                
                bigWindowRParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL;
              
			}
		}
		wm.addView(floatViewR, bigWindowRParams);
	}
	 
	/**
     * 移除右半浮动窗口
     * @param context
     */
    public static void removeWindowR(Context context){
    	if(floatViewR!=null){
	    	wm.removeView(floatViewR);
	        floatViewR=null; 
    	}
	}
   
    
    /**
     * 浮动窗口自动靠边
     */
    public static void keepToSide(){
    	try {
	    	if(isShown && btn_floatView != null) {
				// Compares the button's centre with the screen centre. On 1080 px with a 100 px
				// button the threshold is 490, so x=300 snaps to -50 and x=700 to 1030, half past
				// either edge.
				if(params.x < wm.getDefaultDisplay().getWidth()/2 - btn_floatView.getWidth()/2) {
					params.x = -btn_floatView.getWidth()/2;
					// Clamp y into the display: with height 1920 and a 100 px button, y=1900 moves
					// to 1820 and y=-20 to 0.
					if(params.y<0){
						params.y=0;
					}else if(params.y+btn_floatView.getHeight()>wm.getDefaultDisplay().getHeight()){
						params.y=wm.getDefaultDisplay().getHeight()-btn_floatView.getHeight();
					}
				} else {
					params.x = wm.getDefaultDisplay().getWidth() - btn_floatView.getWidth()/2;
					if(params.y<0){
						params.y=0;
					}else if(params.y+btn_floatView.getHeight()>wm.getDefaultDisplay().getHeight()){
						params.y=wm.getDefaultDisplay().getHeight()-btn_floatView.getHeight();
					}
				}
				wm.updateViewLayout(btn_floatView, params);
				initx = params.x;
		    	inity = params.y;	
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 移除首浮动窗口
     */
    public static void hideFloat(){
    	try {
	    	// No-op when already hidden; clearing isShown lets creatFloatView add a new button.
	    	if(isShown && btn_floatView != null) {
				wm.removeView(btn_floatView);
				isShown = false;
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * 计时器 配置的秒数后启动浮动窗口自动靠边
     */
    public static void countDown(){
    	int configTimes = JFConfigUtil.getConfig().getHideIconSec();
    	if (configTimes > 0) {
    		// Configured seconds become milliseconds, e.g. 3 gives 3000; zero or negative skips
    		// the timer. Ticks do nothing, and only onFinish snaps the button.
    		timer = new CountDownTimer(configTimes * 1000, 1000) {
	            public void onTick(long millisUntilFinished) {
	            }
	            public void onFinish() {
	            	keepToSide();
	            }
	        }.start();
    	}
    }
    
}
