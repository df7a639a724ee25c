/*
 * A ListView that adds a status footer and asks a listener for more rows after an upward swipe,
 * once the list stops with the footer as its last visible row. Touch events record the Y position
 * of the finger, and onScrollStateChanged checks those positions together with the loading flag
 * and the footer's position. A handler message then calls OnLoadListener.onLoad on a later turn of
 * the looper. The caller must call onLoadComplete when its load ends, or no further load will
 * start. setResultState chooses which footer children are visible.
 */
package com.fendara.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendara.sdk.R;

public class FendaRaListView extends ListView implements AbsListView.OnScrollListener{

	/**
	 * State codes for setResultState; MoreData through DismissFooter each choose a set of visible
	 * footer children.
	 */
	public static final int LOAD 		= 1;
	public static final int MoreData	= 2;
	public static final int LoadingFull	= 3;
	public static final int NoData		= 4;
	public static final int DismissFooter	= 5;
	
	
	private LayoutInflater 			inflater;
	
	private OnLoadListener 					mOnLoadListener;
	/**
	 * Set when a load message is sent and cleared only by onLoadComplete; while it is true,
	 * ifNeedLoad sends nothing.
	 */
	private boolean 						isLoading 		= false;
	private View 							footer;
	private ProgressBar 					loading;
	private TextView 						loadFull;
	private TextView 						noData;
	private TextView 						more;
	
	/**
	 * Raw Y positions of the last down, move and up events, cut to int; ifNeedLoad compares upY
	 * with downY.
	 */
	private int 							downY 	  		= 0;
	private int 							moveY 	  		= 0;
	private int 							upY 	  		= 0;
	
	
	//接口
	public interface OnLoadListener{
		public void onLoad();
	}
	
	public void setOnLoadListener(OnLoadListener onLoadListener){
		this.mOnLoadListener = onLoadListener;
	}
	
	
	/**
	 * Bound to the looper of the thread that builds the view; only message 0 is handled, and with
	 * no listener set the message does nothing while isLoading stays true.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					if(null != mOnLoadListener)mOnLoadListener.onLoad();
					break;
			}
		}
	};
	
	
	
	public FendaRaListView(Context context) {
		super(context);
		initView(context);
	}

	public FendaRaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public FendaRaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context){
		inflater 			= LayoutInflater.from(context);
		
		// Inflated with a null parent, so the inflater does not apply layout params from the
		// footer's root element.
		footer 				= inflater.inflate(R.layout.fendara_listview_footer, null);
		loadFull 			= (TextView) footer.findViewById(R.id.loadFull);
		noData				= (TextView) footer.findViewById(R.id.noData);
		more 				= (TextView) footer.findViewById(R.id.more);
		loading 			= (ProgressBar) footer.findViewById(R.id.loading);
		addFooterView(footer);
		//注意添加的先后顺序
		setOnScrollListener(this);
	}
	
	/**
	 * Left empty because loading is decided only when scrolling changes state, not on each scroll
	 * frame.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ifNeedLoad(view, scrollState);
	}
	
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Uses getAction, not getActionMasked, so pointer actions that carry a pointer index match
		// none of these cases.
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				//ACTION_DOWN
				downY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				//ACTION_MOVE
				moveY = (int) ev.getY();
				// A finger more than 50 pixels above its down point shows the "more" view; for
				// example, down at 400 and move at 340 gives -60.
				if(moveY - downY < -50){
					setResultState(MoreData);
				}
				break;
			case MotionEvent.ACTION_UP:
				//ACTION_UP
				upY = (int) ev.getY();
				break;
		}
		
		// Always passes the event on, so the list still scrolls and clicks; the recorded positions
		// are only read alongside.
		return super.onTouchEvent(ev);
	}
	
	
	private void ifNeedLoad(AbsListView view, int scrollState){
		// Example: down at 500 and up at 420 gives -80, so if the list comes to rest with the
		// footer as its last visible row and no load pending, message 0 is sent; any exception
		// thrown during the check is swallowed and no load starts.
		try {
			//正在往上滑动						//静止状态		//未在加载				//显示最后一个item
			if(upY - downY < -50 && 			scrollState == SCROLL_STATE_IDLE && ! isLoading && 		view.getLastVisiblePosition() == view.getPositionForView(footer)){
				// onLoad runs later through the handler's message queue, not inside the scroll
				// callback; no further load starts until onLoadComplete.
				isLoading = true;
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			//null pointer
		}
	}
	

	//当onLoad完成之后的操作
	public void onLoadComplete(){
		// Zeroing the positions makes upY - downY equal 0, so the next load needs a new upward
		// swipe.
		isLoading 	= false;
		downY 		= 0;
		moveY 		= 0;
		upY 		= 0;
	}
	
	//显示状态
	public void setResultState(int State){
		// Values outside MoreData..DismissFooter, including LOAD, leave the footer unchanged.
		if (State==MoreData) {
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		} else if (State==LoadingFull) {
			// This is the only state that shows the progress bar, and it shows it together with
			// the loadFull text.
			loadFull.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
		} else if (State==NoData) {
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else if (State==DismissFooter) {
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
		}
	}
}
