/*
 * Serves as the SDK's single entry point: games call it for init, login, payment, level and server
 * records, language, Facebook friends and invites, email checks and ads, and forward Activity
 * lifecycle calls to it. Most state sits in static fields shared with FendaRaApi, FendaRaManager,
 * FendaRaFloatManager and two Handlers, so call order matters. doInit either asks
 * FendaRaApi.getInitData for online config or calls initByData on the cached config, and within
 * this class only initByData sets the init flag and fires the init callback. A doLogin made before
 * init goes to a polling thread. A doLogin made while the index ad is up waits for adHandler
 * message 0. A Facebook call without a usable token starts a temporary login, and on success that
 * login comes back to friends or invitableFBFriends through handler message 0 or 5.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.BindAccountActivity;
import com.fendara.sdk.activity.VerifyEmailActivity;
import com.fendara.sdk.bean.Friend;
import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.exception.CrashHandler;
import com.fendara.sdk.listener.FendaRaResultCallback;
import com.fendara.sdk.listener.OnAuthenListener;
import com.fendara.sdk.listener.OnPayResultListener;
import com.fendara.sdk.listener.OnRequestResultListener;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.AppUtils;
import com.fendara.sdk.util.DateHelper;
import com.fendara.sdk.util.DensityUtils;
import com.fendara.sdk.util.DeviceUtil;
import com.fendara.sdk.util.GooglepaymentApi;
import com.fendara.sdk.util.IabHelper;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built only through getInstance. The Facebook fields, the invite callback and the pay callback
 * live on that one object, while the init, login and context state are static and shared by both
 * handlers.
 */
public class FendaRaPlatform {

	private static final String TAG = "FendaRaPlatform";
	
	private static final String SDKVERSION = "V2.0.0";

	private static Boolean debug = false;
	/**
	 * Set true by initByData once the config has been applied. doLogin, onResume and
	 * hideSuspensionBtn all check it.
	 */
	private static Boolean init = false;
	private static Boolean showLogo = false;
	private static Boolean forceBindAccount = true;
	/**
	 * Set through setLogin and cleared by onDestroy. doPay, recordlevel and loginGame refuse to
	 * run while it is false.
	 */
	private static Boolean logined = false;
	private static Boolean loginGame =false;
	/**
	 * While true, doLogin only sets waitLogin, and the login then runs when adHandler receives
	 * message 0.
	 */
	public static Boolean showIndexAd = false;
	/**
	 * Marks a login that doLogin deferred. adHandler consumes it once and clears it.
	 */
	static Boolean waitLogin = false;
    
	public static String App_ID = "";
	public static String UUid ="";
	public static String gameName = "";
	/**
	 * Set from the init data together with App_ID. sendInstallLog sends this value with the
	 * install record.
	 */
	public static String originalAppId ="";
	   
	private static String lang = "en";

	/**
	 * Message 0 runs the login that doLogin deferred, using the context and callback that doLogin
	 * stored statically. Other messages are ignored, and exceptions are swallowed.
	 */
	public static Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 0://执行等待中的登录
					if(waitLogin){
						// doLogin checks showIndexAd again, so that flag must be false before
						// message 0 is sent; otherwise the login is deferred again and the next
						// line drops the wait.
						doLogin(mContext, mLoginCallback);
						waitLogin = false;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	
	//Facebook
	private LoginButton loginButtonfb;
	/**
	 * Created in initByData. onActivityResult forwards results to it, and both the Facebook login
	 * and the game request dialog register on it, so those need initByData to have run.
	 */
	private CallbackManager callbackManager;
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	/**
	 * fbUserId comes from the login Graph call, while fbToken, fbUserAppId and fbUserName come
	 * from the trackers. bindFBAccount sends all four.
	 */
	private String fbUserId = "";
	private String fbToken = "";
	private String fbUserAppId = "";
	private String fbUserName = "";
	
	/**
	 * The handler message sent after a temporary Facebook login succeeds on a bound account: 0
	 * resumes friends and 5 resumes invitableFBFriends.
	 */
	private static int  currentFBAction = 0;
	
	/**
	 * Holds the invitableFBFriends callback across a temporary login so that handler case 5 can
	 * resume with it.
	 */
	IRequestResult invitableFriendsCallback;
	
	/**
	 * initByData calls onSuccess on this without a null check, so doInit must store a non-null
	 * callback first.
	 */
	public static IRequestResult initCallback = null;
	private static FendaRaResultCallback mCallback;

	/**
	 * Callback of friends, kept so that handler case 0 can rerun friends after a temporary login.
	 */
	static IRequestResult fbcallback;
	static IRequestResult sendEmailCallback;
	
	/**
	 * Stored by doLogin only after init is confirmed. adHandler reuses it for a deferred login.
	 */
	private static IAuthResult mLoginCallback;
	/**
	 * Stored by doPay just before FendaRaManager.pay runs, and exposed through getPayCallback.
	 */
	private  IPayResult mPayCallback;

    private static FendaRaPlatform platform;
    /**
     * The last context given to doLogin, friends or the Facebook retry paths. adHandler, handler,
     * bindFBAccount and the Facebook login callback all use it later.
     */
    static Context mContext;
    
    private FendaRaPlatform(){
    	
    }
    public static FendaRaPlatform getInstance() {
    	synchronized (new Object()) {  
			if (platform == null) {  
				platform = new FendaRaPlatform();
			}  
		}
    	return platform;
	}
    /**
     * Shows the floating button when the SDK is initialized and logged in and the button is not
     * already shown; otherwise it hides the button if it is visible. When Facebook events are
     * enabled after init, it also reports app activation.
     */
    public void onResume(Context context){
    	if(init&&isLogined()){
	    	if(null==FendaRaFloatManager.btn_floatView||!FendaRaFloatManager.btn_floatView.isShown()){
	    		FendaRaFloatManager.creatFloatView(context);
	    	}
    	}else{
    		if(null!=FendaRaFloatManager.btn_floatView&&FendaRaFloatManager.btn_floatView.isShown()){
				FendaRaFloatManager.hideFloat();
			}
    	}
    	if(FendaRaPlatform.init && FendaRaApi.facebookEventEnable){
			AppEventsLogger.activateApp(context);
		}
    }
    
    /**
     * Removes whichever floating window is visible, checking the left panel, then the right panel,
     * then the bare button, so one call removes at most one of them. When FendaRaFloatManager has
     * no WindowManager yet, it first fetches one from the context and then runs the same checks.
     */
    public void onPause(Context context){
    	if(FendaRaFloatManager.wm!=null){
    		if(null!=FendaRaFloatManager.floatViewL&&FendaRaFloatManager.floatViewL.isShown()){
    			FendaRaFloatManager.removeWindowL(context);
    		}else if(null!=FendaRaFloatManager.floatViewR&&FendaRaFloatManager.floatViewR.isShown()){
    			FendaRaFloatManager.removeWindowR(context);
    		}else if(null!=FendaRaFloatManager.btn_floatView&&FendaRaFloatManager.btn_floatView.isShown()){
    			FendaRaFloatManager.hideFloat(); 
    		}
    	}else{
    		FendaRaFloatManager.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    		if(null!=FendaRaFloatManager.floatViewL&&FendaRaFloatManager.floatViewL.isShown()){
    			FendaRaFloatManager.removeWindowL(context);
    		}else if(null!=FendaRaFloatManager.floatViewR&&FendaRaFloatManager.floatViewR.isShown()){
    			FendaRaFloatManager.removeWindowR(context);
    		}else if(null!=FendaRaFloatManager.btn_floatView&&FendaRaFloatManager.btn_floatView.isShown()){
    			FendaRaFloatManager.hideFloat(); 
    		}	
    	}
    	if(FendaRaPlatform.init && FendaRaApi.facebookEventEnable){
    		AppEventsLogger.deactivateApp(context);
		}
    }
    
    /**
     * Reports the game exit to FendaRaManager, clears the login flag and disposes the billing
     * helper. The helper is set to null even when dispose throws because an async operation is in
     * progress, so onActivityResult stops forwarding to it afterwards.
     */
    public void onDestroy(Context context){
    	FendaRaManager.exitGame(context);
    	logined = false;
		if (GooglepaymentApi.mHelper != null){
			try {
				GooglepaymentApi.mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
		GooglepaymentApi.mHelper = null;
    }
    /**
     * The host Activity must forward its results here. Billing results go to the IabHelper, and
     * every result is then also offered to callbackManager for Facebook login and dialogs. Each
     * step is skipped while its object is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 

    	if(GooglepaymentApi.mHelper!=null){
	        if (GooglepaymentApi.mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        	Log.d("onActivityResult","onActivityResult...");
	        }
    	}
        // result is returned by the previously created LoginButton 
        if(this.callbackManager!=null)
        	this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
	* 初始化入口
	* @param context 上下文
	* @param fendaRaInitData 初始化参数，包括AppID、渠道ID，及debug状态
	* @param callback 初始化用户回调方法
	**/
	public void doInit(Context context, FendaRaInitInfo fendaRaInitData,IRequestResult callback){
		// The callback is stored and the crash handler registered before any check. Each later
		// validation failure returns without calling the callback; the app id, channel and network
		// failures also show a toast.
		try{
			initCallback = callback;
			CrashHandler crashHandler = CrashHandler.getInstance();
			// 注册crashHandler
			crashHandler.init(context.getApplicationContext());
			if(fendaRaInitData == null || context==null){
				Log.e(TAG, "Init Param null.");
				return;
			}
			
			if(fendaRaInitData.getAppId() == null || "".equals(fendaRaInitData.getAppId())){
				FendaRaGeneraryUsing.showToast(context, "Init Appid Error");
				return;
			}
			
			if(fendaRaInitData.getChannelId() == null || "".equals(fendaRaInitData.getChannelId())){
				FendaRaGeneraryUsing.showToast(context, "Init Channel ID Error");
				return;
			}
			if(!FendaRaGeneraryUsing.isNetworkAvailable(context)){
				FendaRaGeneraryUsing.showToast(context, context.getString(R.string.Networkconnectionfailure));
				return;
			}
			// debug, the ids, the device id and the package name are set before any config work,
			// so the FendaRaApi calls that follow can use them.
			debug = fendaRaInitData.isDebug();

			App_ID = fendaRaInitData.getAppId();
			originalAppId =fendaRaInitData.getAppId();
			FendaRaApi.channelId = fendaRaInitData.getChannelId();
		
		    FendaRaApi.deviceid = FendaRaApi.getIMEI(context);
		    
		    FendaRaApi.packageName = AppUtils.getPackageName(context);
			//是否第一次登陆
			if(isFirstLogin(context)){
				/*连网获取线上游戏配置(安装或重装)*/
				FendaRaApi.getInitData(context,App_ID,debug);
				// The install time is recorded only on a first run. The later-run ad check and
				// isEmailVerified compare against it by calendar day.
				FendaRaGeneraryUsing.setInstallTime(context, System.currentTimeMillis());//记录安装当日时间
			}else{
				long currentTime = System.currentTimeMillis();
				long installDay = FendaRaGeneraryUsing.getInstallTime(context);//安装当日
				boolean isInstallDay= DateHelper.isSameDay(currentTime, installDay);
				// This local controls only the ad shown here and leaves the static showIndexAd
				// unchanged. For example, an app installed on day D shows no index ad on day D,
				// then shows it from day D+1.
				boolean showIndexAd = isInstallDay?  false:true;//非安装当日才显示首页广告
				
				if(showIndexAd){
					AdvManager.showIndexAdv(context);
				}
				
		        /*
		         * 判断距离上次联网获取线上游戏配置是否超过12小时
		         */
		        if((System.currentTimeMillis() - FendaRaGeneraryUsing.getConfigLastTime(context)) > 43200000L){
		        	// 43,200,000 ms is 12 × 60 × 60 × 1000, which is 12 hours. A fetch made 13
		        	// hours ago (46,800,000 ms) triggers a new fetch, while one made 2 hours ago
		        	// loads the cached config through initByData.
		        	FendaRaApi.getInitData(context,App_ID,debug);
		        }else{
		        	//直接加载缓存配置
		    		initByData(context);
				}
			}	
			//获取app语言
			String lanAtr = SharedPreferenceUtil.getPrefString(context,"language", "");
			// Applies the language that changeSdkLan saved on every init, even while init still
			// waits for the config fetch. The empty default maps to English.
			initAppLanguage(context.getResources(),lanAtr);
	    }catch(Exception e){
			// On any exception the error is sent through Log.ue with the files directory, and the
			// init callback is not called.
			Log.ue("Init error.", context.getFilesDir().getAbsolutePath());
	    	
	    }
	}
	/**
	 * Applies the cached config in this order: the Facebook SDK and callbackManager, the launch
	 * game request, third-party tracking, the logo, name, bind and float settings, four base URLs
	 * chosen by debug, the crypto seed, the billing key, the device ids and the install log. It
	 * finishes with the success callback and the init flag. When no config is cached it returns
	 * early and init stays false.
	 */
	public void initByData(Context context){
		JFConfigUtil.getInstance().init(context);
		if(null==JFConfigUtil.getConfig()){
			System.out.println("----------congif null----------------------");
			return;
		}
		
		//初始化facebook
		FacebookSdk.setApplicationId(JFConfigUtil.getConfig().getFacebookAppID());
		FacebookSdk.sdkInitialize(context);
		// A new callbackManager is created on every call, so callbacks registered on an earlier
		// one no longer receive results from onActivityResult.
		callbackManager = CallbackManager.Factory.create();
		           
		// Assumes the context is an Activity; any other Context throws ClassCastException here.
		// The game request id that started the game is kept and sent as invitationFrom with the
		// third-party logins and bindings; the user id is only logged.
		Bundle bundle = ((Activity) context).getIntent().getExtras();
		if(bundle != null){
			String requestID = bundle.getString("request_id");
			String userID =bundle.getString("user_id");
            Log.i("Activity","requestID: "+ requestID);
            // Bundle.getString returns null when request_id is absent, so setRequestID can be
            // given null.
            FendaRaGeneraryUsing.setRequestID(context, requestID);

		    if(userID!=null )
		      System.out.println(" userid:"+userID);
		}else
			System.out.println("bundle: null");
		
		startThirdTraceEvent(context);
		
		//logo显示
		FendaRaPlatform.showLogo = JFConfigUtil.getConfig().isShowLogo();
		FendaRaPlatform.gameName = JFConfigUtil.getConfig().getGameName();
		//是否强制账号绑定
		FendaRaPlatform.forceBindAccount =  JFConfigUtil.getConfig().isForceBindAcc();
		//悬浮按钮初始位置
		FendaRaFloatManager.initx = DensityUtils.dp2px(context, JFConfigUtil.getConfig().getFloatInitX());
		FendaRaFloatManager.inity = DensityUtils.dp2px(context, JFConfigUtil.getConfig().getFloatInitY());
	    
	    //初始化url地址
		if(debug){
			FendaRaApi.FENDARA_URL = JFConfigUtil.getConfig().getTestAccUrl();
		
		}else{
			FendaRaApi.FENDARA_URL = JFConfigUtil.getConfig().getFendaraAccUrl();
		}
		if(debug){
		    FendaRaApi.FENDARA_PayURL = JFConfigUtil.getConfig().getTestPayUrl();
		}else
		    FendaRaApi.FENDARA_PayURL = JFConfigUtil.getConfig().getFendaraPayUrl();
		
		if(debug){
		    FendaRaApi.FENDARA_LogURL =JFConfigUtil.getConfig().getTestLogUrl();
		}else
		    FendaRaApi.FENDARA_LogURL = JFConfigUtil.getConfig().getFendaraLogUrl();    
		
		if(debug){
		    FendaRaApi.FENDARA_AdvURL = JFConfigUtil.getConfig().getTestAdvUrl();
		}else
		    FendaRaApi.FENDARA_AdvURL =JFConfigUtil.getConfig().getFendaraAdvUrl();	    
		
	    FendaRaApi.WebSiteUrl = JFConfigUtil.getConfig().getWebSiteUrl();
	    FendaRaApi.ForumUrl = JFConfigUtil.getConfig().getForumUrl();
	    FendaRaFloatManager.showWebSite = JFConfigUtil.getConfig().isShowwebsite();
	    FendaRaFloatManager.showForum = JFConfigUtil.getConfig().isShowforum();
	    FendaRaFloatManager.showRcd = JFConfigUtil.getConfig().isShowrcd();

	    // The SimpleCrypto seed and the Google billing key are static fields, and every initByData
	    // call overwrites them from the config.
	    SimpleCrypto.SEED_16_CHARACTER = JFConfigUtil.getConfig().getJoyfunseed();
	    
	    GooglepaymentApi.GOOGLE_Key = JFConfigUtil.getConfig().getGoogleKey();
	  
		// The Android id is written only while the stored value is empty, so the first stored
		// value is kept on later runs.
		if ("".equals(SharedPreferenceUtil.getPrefString(context,"androidid", "")))
			SharedPreferenceUtil.setPrefString(context,"androidid", DeviceUtil.getAndroidID(context));		
		// A saved uuid is reused; otherwise FendaRaApi.getUuid is asked to obtain one.
		if(!"".equals(FendaRaGeneraryUsing.getUuid(context))){
			FendaRaApi.uUid = FendaRaGeneraryUsing.getUuid(context);
		}else{
			FendaRaApi.getUuid(context);
		}
		// sendInstallLog only sends on the first run. It clears the "firstLogin" flag in its own
		// thread, so isFirstLogin stays true until that thread finishes.
		sendInstallLog(context);	
		// The callback fires before setInit(true). A doLogin made inside onSuccess therefore goes
		// through waitInit and runs on its polling thread once the flag is set.
		initCallback.onSuccess("init success");
		setInit(true);
	}
	/**
	* 登录入口
	* @param context 上下文
	* @param callback 登录用户回调方法
	**/
	public static void doLogin(Context context,IAuthResult callback){
		// mContext is updated before the null checks, so even a rejected or deferred call changes
		// the context that adHandler and the Facebook handlers use later.
		mContext = context;
		if(callback==null || context==null){
			Log.e(TAG, "DoLogin Param null.");
			return;
		}
		
		// Before init the request is handed to waitInit, which calls this method again once init
		// is set.
		if(!isInit()){
			waitInit(context,callback);
			return;
		}
		
		mLoginCallback = callback;
		if(showIndexAd){//首屏广告展示时先等待，由 adHandler 执行登录
			waitLogin = true;
		}else{
			waitLogin = false;
			FendaRaManager.login(context);
		}
	}
	
	/**
	* 支付入口
	* @param context 上下文
	* @param payRequest 充值参数
	* @param callback 充值用户回调方法
	**/
	public void doPay(Context context,PayRequest payRequest,IPayResult callback){
		
		// The checks run in order and stop at the first failure, showing a toast and leaving the
		// callback uncalled. Login is checked last, so bad parameters are reported even while
		// logged out; for example, an amount of 0 shows "Amount Error." whatever the login state.
		if(callback==null || context==null || payRequest==null){
			Log.e(TAG, "DoPay Param null.");
			return;
		}
		
		if(payRequest.getGoodsAmount()<=0f){
			FendaRaGeneraryUsing.showToast(context, "Amount Error.");
			return;
		}
	
		if(payRequest.getGameGoodsId()==null || payRequest.getGameGoodsId().equals("")){
			FendaRaGeneraryUsing.showToast(context, "GameGoodsId Error.");
			return;
		}
		
		if(payRequest.getGoodsName()==null || payRequest.getGoodsName().equals("")){
			FendaRaGeneraryUsing.showToast(context, "GoodsName Error.");
			return;
		}
		
		if(payRequest.getCpOrderId()==null || payRequest.getCpOrderId().equals("")){
			FendaRaGeneraryUsing.showToast(context, "CPOrder Error.");
			return;
		}
		
		if(payRequest.getGoodsNum()<=0){
			FendaRaGeneraryUsing.showToast(context, "GoodsNum Error.");
			return;
		}
				
		if(!isLogined()){
			FendaRaGeneraryUsing.showToast(context, "Please login first.");
			return;
		}
		
		// The callback is stored before FendaRaManager.pay runs, so it is already available
		// through getPayCallback during the pay flow.
		mPayCallback = callback;
		FendaRaManager.pay(context,payRequest);
	}
	
	/**
	* 记录角色等级信息
	* @param context 上下文 object
	* @param step 步数
	* @param level 等级
	* @param serverId 区服
	* @param character 当前角色id（多角色游戏），单角色游戏传null
	**/
	public void recordlevel(Context context,String step,int level,String serverId,String character){
		// Validates step and serverId, then requires login. It writes a "levelup" record through
		// Log.u and, when enabled, sends AppsFlyer event LEVEL_<step> and the Facebook event
		// fb_mobile_level_achieved. For example, step "10" sends the event LEVEL_10.
		if(step==null || step.equals("")){
			FendaRaGeneraryUsing.showToast(context, "Step Error.");
			return;
		}
		if(serverId==null || serverId.equals("")){
			FendaRaGeneraryUsing.showToast(context, "ServerId Error.");
			return;
		}
		// Both null and an empty string become the literal text "null", which is what
		// single-character games end up sending.
		if(character==null || character.equals("")){
			character = "null";
		}
		
		if(!isLogined()){
			FendaRaGeneraryUsing.showToast(context, "Please login first.");
			return;
		}
		
		String levelInfo = FendaRaApi.prepareLevelBean(context, step, level, serverId, character,"levelup");
		Log.u(levelInfo, context.getFilesDir().getAbsolutePath());
		if(FendaRaApi.appsflyerEventEnable){
			AppsFlyerLib.getInstance().trackEvent(context,"LEVEL_"+step,null);
		}
		if(FendaRaApi.facebookEventEnable){
			AppEventsLogger logger = AppEventsLogger.newLogger(context);
			logger.logEvent("fb_mobile_level_achieved");
		}
	
	}
	/**
	* 选择区服登入
	* @param context 上下文 object
	* @param step 步数
	* @param level 等级
	* @param serverId 区服
	* @param character 当前角色id（多角色游戏），单角色游戏传null
	**/
	public void loginGame(Context context,String step,int level ,String serverId,String character){
		// Uses the same checks as recordlevel. On success it sets loginGame and stores serverId
		// before writing a "character" record, and it sends no third-party events.
		if(step==null || step.equals("")){
			FendaRaGeneraryUsing.showToast(context, "Step Error.");
			return;
		}
		if(serverId==null || serverId.equals("")){
			FendaRaGeneraryUsing.showToast(context, "ServerId Error.");
			return;
		}
		if(character==null || character.equals("")){
			character = "null";
		}
		if(!isLogined()){
			FendaRaGeneraryUsing.showToast(context, "Please login first.");
			return;
		}else{
			setLoginGame(true);
			FendaRaGeneraryUsing.setServerId(context, serverId);
			
			
		}
		
		String levelInfo = FendaRaApi.prepareLevelBean(context, step, level, serverId, character,"character");
		Log.u(levelInfo, context.getFilesDir().getAbsolutePath()); 
		
	}
	
	/**
	 * 离线上送log
	 * @param context
	 */
	public void offLine(Context context){
		// Builds an "offLine" record and sends it through Log.u with the app's files directory, as
		// the other records in this class are sent.
		String logInfo = FendaRaApi.prepareLogBean(context, "offLine");
		Log.u(logInfo, context.getFilesDir().getAbsolutePath());
	}
	
	/**
	* 改变SDK语言
	* @param context 上下文
	* @param lan 语言代码
	**/
	public void changeSdkLan(Context context,String lan){
		// Only saves the code under "language" and leaves the resources unchanged now. The new
		// language applies the next time doInit runs initAppLanguage.
		if(context==null || lan==null){
			FendaRaGeneraryUsing.showToast(context, "changeSdkLan param error.");
			return;
		}
		SharedPreferenceUtil.setPrefString(context,"language", lan);
	}
	
	/**
	 * 初始化第三方统计工具
	 */
	private void startThirdTraceEvent(Context context){
		// Every Exception, including a failed Activity cast, is caught and printed, so tracking
		// setup does not stop initByData.
		try{
		if(FendaRaApi.appsflyerEventEnable){//开启 appsflyer 启动事件
			// The IMEI and Android id are handed to AppsFlyer before tracking starts with the
			// configured key.
			AppsFlyerLib.getInstance().setImeiData(FendaRaApi.getIMEI(context));
			AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtil.getAndroidID(context));
			
		   AppsFlyerLib.getInstance().startTracking(((Activity)context).getApplication(),JFConfigUtil.getConfig().getAppsFlyerKey());	
		   System.out.println("--------------AppsFlyerLib----startTracking-----------");
		        // The install conversion data goes to FendaRaApi.prepareAppsFlyerSource, and the
		        // two failure callbacks do nothing.
		        AppsFlyerLib.getInstance().registerConversionListener(context,  new AppsFlyerConversionListener(){
					@Override
					public void onAppOpenAttribution(Map<String, String> attributionData) {
						if (attributionData != null) {
					        Iterator<Map.Entry<String, String>> it = attributionData.entrySet()    
				                   .iterator();    
					        while (it.hasNext()) {  
					            Map.Entry<String, String> entry = it.next();    
					        } 
						}
					}
					
					@Override
					public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
						FendaRaApi.prepareAppsFlyerSource(context, conversionData);
					}
					
					@Override
					public void onInstallConversionFailure(String errorMessage) {
					}
					
					@Override
					public void onAttributionFailure(String errorMessage) {
					}
				});
		}
		
		// When Facebook events are enabled, it logs fb_mobile_activate_app on every initByData
		// call.
		if(FendaRaApi.facebookEventEnable){
			AppEventsLogger logger = AppEventsLogger.newLogger(context);
			logger.logEvent("fb_mobile_activate_app");
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否第一次登陆
	 * @param context
	 * @return
	 */
	private boolean isFirstLogin(Context context) {		
		// Defaults to true, so a fresh install counts as a first login until the sendInstallLog
		// thread clears the flag.
		return SharedPreferenceUtil.getPrefBoolean(context,"firstLogin", true );
	}

	/**
	 * 上传设备信息
	 * @param context
	 */
	private void sendInstallLog(final Context context){
		
		// Same "firstLogin" flag isFirstLogin reads, so the install log goes out once per install.
		// The flag is cleared only if the log step succeeds.
		if(SharedPreferenceUtil.getPrefBoolean(context, "firstLogin", true)){
			
			// Runs off the calling thread because the advertising id lookup and the AppsFlyer wait
			// in receiveAppsFlyer both block.
			new Thread(){
				public void run() {	
					try{
						// The advertising id is read only when Google Play services reports
						// SUCCESS. A failure is logged and does not stop the install log below.
						int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);   
						if(state == ConnectionResult.SUCCESS) {   
							AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
						    if(adInfo!=null){
						    	SharedPreferenceUtil.setPrefString(context, "adid", adInfo.getId());
						    }    
						}
					}catch(Exception e){
						Log.e(TAG,"Get AdvertisingId Error");
					} 
					// receiveAppsFlyer blocks until an AppsFlyer source is stored or it gives up,
					// so the install record is built only after that wait.
					try{
						if(FendaRaApi.appsflyerEventEnable){
							receiveAppsFlyer(context);  
						} 
						String logInfo = FendaRaApi.prepareLogBeanByAppId(context, "install",originalAppId);
						Log.u(logInfo, context.getFilesDir().getAbsolutePath());
						SharedPreferenceUtil.setPrefBoolean(context, "firstLogin", false);
					}catch(Exception e){
						Log.e(TAG, "Send Install Log Error");
					}				
				};	  
			}.start();	
		}		
	}
	/**
	 * Polls the "AppsFlyerInstallSource" preference, where the text "null" means not yet set. It
	 * checks up to 15 times and sleeps 2 s after each of the first 14, so it waits at most 14 × 2
	 * = 28 s. An interrupted sleep moves on to the next check.
	 */
	private void receiveAppsFlyer(Context context){
		
		int i=1;
		int j=15;//最多等待次数，每次2秒
		while(i<=j){
			String af =SharedPreferenceUtil.getPrefString(context, "AppsFlyerInstallSource", "null");
			if(!af.equals("null")){
				break;
			}else{
				try {
					if(i==j){
						// When the 15th check still finds nothing, an empty string is stored so
						// that later reads see a value.
						SharedPreferenceUtil.setPrefString(context, "AppsFlyerInstallSource", "");
						break;
					}else{
						Thread.sleep(2000);
					}
				} catch (InterruptedException e) {
				}
				i++;
			}
		}
	}

	/**
	 * 等待SDK初始化
	 * @param context
	 * @param callback
	 */
	private static void waitInit(final Context context,final IAuthResult callback){
		
		// Polls isInit every 500 ms for 60 × 2 = 120 tries, about 60 s in total. Once init is set,
		// it calls doLogin from this background thread, which then stores the callback and logs
		// in. If init never comes, the request is dropped without calling the callback.
		new Thread(){
			public void run() {	
				for(int i=0;i<60*2;i++){
					try {
						if(isInit()){//等待Init后执行登录
							doLogin(context,callback);
							break;
						}else{
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
							}
						}					
					}catch(Exception e){
						Log.e(TAG, "Wait Init Error");
						break;
					}		
				}
			};	  
		}.start();	
	}
	
	/**
	 * Returns the value last given to setLang. initAppLanguage does not change it.
	 */
	public static String getLang() {
		return lang;
	}
	/**
	 * 选择SDK语言
	 * @param resources
	 * @param lanAtr 语言代码
	 */
	private static void initAppLanguage(Resources resources,String lanAtr){
		// Maps de, es, fr and ar to locales of those names and tw to Traditional Chinese. Any
		// other code, including the empty default, falls back to English. The locale is written
		// into the resources' Configuration and applied with updateConfiguration.
		Configuration config = resources.getConfiguration(); 
		DisplayMetrics dm = resources.getDisplayMetrics();
		if(lanAtr.equals("de")){
			config.locale = new Locale("de");
		}	
		else if(lanAtr.equals("es")){
			config.locale = new Locale("es");
		}
		else if(lanAtr.equals("fr")){
			config.locale = new Locale("fr");
		}
		else if(lanAtr.equals("ar")){
			config.locale = new Locale("ar");
		}
		else if(lanAtr.equals("tw")){
			config.locale = Locale.TRADITIONAL_CHINESE;
		}
		else{
			config.locale = Locale.ENGLISH;
		}

		resources.updateConfiguration(config, dm); 
		
	}
	
	/**
	 * 获取好友列表，并上送服务器，返回交集好友列表
	 * @param callback
	 */
	public void friends(Context context,IRequestResult callback) {
		// With a bound Facebook account and a current token, it fetches the user's friends with
		// id, name and picture and passes them, with the callback, to FendaRaApi.friendList. It
		// answers directly with errorCode 0 and an empty list when no friends come back, and with
		// errorCode 1 "Not Bind Fb" when the account is unbound. Both direct answers are Gson JSON
		// with errorCode, errorMessage and friendList keys.
		mContext = context;
		fbcallback = callback;
	    if(FendaRaGeneraryUsing.getBindFB(context)){//如果是已经绑定，则直接获取好友列表
			if(AccessToken.getCurrentAccessToken()!=null) {
				Bundle parameters = new Bundle();
		        parameters.putString("fields", "id,name,picture");
		        GraphRequest request = GraphRequest.newMyFriendsRequest(
		        		AccessToken.getCurrentAccessToken(),
		                new GraphRequest.GraphJSONArrayCallback() {
		        			public void onCompleted(JSONArray dataArray, GraphResponse response) {
		        				ArrayList<Friend> myList = new ArrayList();
		        				Map<String,Friend> friendMap = new HashMap<String,Friend>();
		        				if(dataArray.length()>0){
		        					for(int i=0;i<dataArray.length();i++){
		            				    JSONObject jsonObject = dataArray.optJSONObject(i);
		            				    Friend friend = new Friend(jsonObject);
		            				    myList.add(friend);
		            				    // The map is keyed by getThid. A duplicate id keeps the
		            				    // last Friend in the map, while the list keeps both.
		            				    friendMap.put(friend.getThid(), friend);
		            				}
		        					// The list is turned into a string by Friend.listToString and
		        					// sent together with the map.
		        					String ids = Friend.listToString(myList);
		        					FendaRaApi.friendList(context, ids,friendMap, callback);
		        				}else{
		        					Map<String, Object> maps = new HashMap<String, Object>();
						        	maps.put("errorCode", 0);
						        	maps.put("errorMessage", "");
						        	maps.put("friendList", "");
						        	Gson gson = new Gson();
		        					callback.onSuccess(gson.toJson(maps));
		        				}
		        			}      
		        });
		        request.setParameters(parameters);
		        request.executeAsync();
			}else{//如果不存在AccessToken，则直接弹出授权登录界面，进行登录获取用户权限
				// The login started from here goes back to friends through handler message 0.
				currentFBAction = 0;
				fbTempLogin(context);
			}
	    }else{//如果未绑定，则直接返回未绑定FB信息
	    	Map<String, Object> maps = new HashMap<String, Object>();
        	maps.put("errorCode", 1);
        	maps.put("errorMessage", "Not Bind Fb");
        	maps.put("friendList", "");
        	Gson gson = new Gson();
			callback.onSuccess(gson.toJson(maps));
	    }
	    
	}	
	
	/**
	 * 获取可用于邀请的FB好友列表
	 * @param context
	 * @param callback  返回Json字符串，包括errorCode、errorMessage及friendList
	 */	
	public void invitableFBFriends(Context context,IRequestResult callback){//获取可用于邀请的FB好友列表
		// currentFBAction is set to 5 first so that the handler comes back here after a temporary
		// login. Only a bound account with an unexpired token queries /me/invitable_friends. Every
		// other case stores the context and callback and starts fbTempLogin.
		currentFBAction = 5;
		if(FendaRaGeneraryUsing.getBindFB(context)){	//判断是否已绑定FB
			if(AccessToken.getCurrentAccessToken()!=null){//判断当前的AccessToken 是否存在
				if(!AccessToken.getCurrentAccessToken().isExpired()){//判断当前Token是否过期
					GraphRequest request = GraphRequest.newGraphPathRequest(
						AccessToken.getCurrentAccessToken(),
							"/me/invitable_friends",
							new GraphRequest.Callback() {
								public void onCompleted(GraphResponse response) {
									System.out.println(response.toString());
									FacebookRequestError error = response.getError();
									// A Graph error is only logged, and the callback is not
									// called.
									if(error!=null&&response!=null){
										Log.e(TAG,error.toString());
									}else{
										List<Friend> myList = new ArrayList();
										JSONArray dataArray  = null;
											JSONObject jsonObject = response.getJSONObject();
											try {
												// When the "data" array is missing, dataArray stays
												// null and the request falls through to the
												// empty-list answer.
												dataArray  = jsonObject.getJSONArray("data");
											} catch (JSONException e) {
											}
										if(dataArray!=null&&dataArray.length()>0){
				        					for(int i=0;i<dataArray.length();i++){
				            				    JSONObject jsonObject1 = dataArray.optJSONObject(i);
				            				    Friend friend = new Friend(jsonObject1);
				            				    myList.add(friend);
				            				}
				        					// friendList is a map with the single key "100000"
				        					// that holds the whole list.
				        					Map<String,List<Friend>> friends = new HashMap();
				        					friends.put("100000", myList);
				        					Map<String, Object> maps = new HashMap<String, Object>();
								        	maps.put("errorCode", 0);//成功
								        	maps.put("errorMessage", "");
								        	maps.put("friendList", friends);
								        	Gson gson = new Gson();
				        					callback.onSuccess(gson.toJson(maps));
				        					
				        				}else{
				        					Map<String, Object> maps = new HashMap<String, Object>();
								        	maps.put("errorCode", 0);
								        	maps.put("errorMessage", "");
								        	maps.put("friendList", "");
								        	Gson gson = new Gson();
				        					callback.onSuccess(gson.toJson(maps));
				        				}
									}
								}
							});
					Bundle parameters = new Bundle();
					parameters.putString("fields", "id,name,picture");
					request.setParameters(parameters);
					request.executeAsync();
				}
				else{//如果当前AccessToken已经过期，则重新进行登录，刷新AccessToken
					FendaRaPlatform.mContext = context;
					invitableFriendsCallback = callback;	
					fbTempLogin(context);
				}
			}
			else{//如果AccessToken不存在，则进行登录刷新
				FendaRaPlatform.mContext = context;
				invitableFriendsCallback = callback;
				fbTempLogin(context);
			}
		}else{//如果未绑定FB，则调用登录FB接口
			FendaRaPlatform.mContext = context;
			invitableFriendsCallback = callback;
			fbTempLogin(context);
		}	
	}
	/**
	 * @param context 	          来源 Activity
	 * @param title          打开Facebook 邀请对话框，弹框的标题
	 * @param message             邀请相关的一段信息
	 * @param fbTokens            需要邀请的好友
	 * @param callback            接口回调
	 */
	public void inviteFaceBook(final Context context,String title,String message,String fbTokens, final IRequestResult callback){
		if(FendaRaGeneraryUsing.getBindFB(context)){	
			// Runs only for a bound Facebook account and otherwise returns without a callback. The
			// context must be an Activity because of the cast.
			GameRequestDialog requestDialog = new GameRequestDialog((Activity)context);
			
			// The dialog result comes back through onActivityResult and callbackManager. On
			// success it reports "invite success" and then sends the request id to
			// FendaRaApi.invitation, while cancel and error leave the callback uncalled.
			requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
				public void onSuccess(GameRequestDialog.Result result) {
					callback.onSuccess("invite success");
					String id = result.getRequestId();
					FendaRaApi.invitation(context, id);
				}
				public void onCancel() {

				}
				public void onError(FacebookException error) {
					
				}
			});

			GameRequestContent content = new GameRequestContent.Builder()
					.setTo(fbTokens)
					.setMessage(message)
					.setTitle(title)
					.build();
			    requestDialog.show(content);
		} 
	}
	
	/**
	 * 显示或隐藏JoyFun悬浮球
	 * @param isHide(true隐藏,false显示)
	 */
	public void hideSuspensionBtn(Context context,boolean isHide){
		// Has no effect unless the SDK is initialized and logged in.
		if(init&&isLogined()){
			if(isHide){
				FendaRaFloatManager.hideFloat();
			}else{
				FendaRaFloatManager.creatFloatView(context);
			}
		}
	}
	
	/**
	 * 判断邮箱是否已验证（当天有效）
	 * @return
	 */
	public boolean isEmailVerified(Context context){
		
		// Returns true when the email is stored as verified. Otherwise it returns true on the
		// install day and for any call on the same day as the last false. The first call of a new
		// day records the time and returns false. For example, with install day D: D+1 at 09:00
		// gives false, D+1 at 18:00 gives true, and D+2 gives false again.
		boolean isEmailVerify = FendaRaGeneraryUsing.getEmailVerified(context);
		if(!isEmailVerify){
			/*安装日当天视为已验证*/
			long currentTime = System.currentTimeMillis();
			long installDay = FendaRaGeneraryUsing.getInstallTime(context);//安装当日
			boolean isInstall= DateHelper.isSameDay(currentTime, installDay);
			if(isInstall){
				return true;
			}
			long lastCallEmailVerifyTime = FendaRaGeneraryUsing.getLastCallEmailVerifyTime(context);//上一次调用时间
			if(DateHelper.isSameDay(lastCallEmailVerifyTime, currentTime)){//当天已调用
				return true;
			}else{
				FendaRaGeneraryUsing.setLastCallEmailVerifyTime(context, System.currentTimeMillis());//记录此次调用时间（当天不能重复调用方法）
				return false;
			}	
		}else{
			return isEmailVerify;
		}
	}
	
	/**
	 * 验证邮箱
	 */
	public void verifyEmail(Context context,IRequestResult callback){
		// The callback is stored before the check. A verified user only gets a log line. An
		// unverified guest goes to BindAccountActivity with sendEmail=true, and any other
		// unverified user goes to VerifyEmailActivity.
		sendEmailCallback = callback;
		boolean isEmailVerify = FendaRaGeneraryUsing.getEmailVerified(context);
		if(!isEmailVerify){
			if(FendaRaGeneraryUsing.getGuestFlag(context)){//Guest 未绑定邮箱，需跳转到绑定账号界面
				Intent intent = new Intent(context, BindAccountActivity.class);
				intent.putExtra("sendEmail", true);
				context.startActivity(intent);
			}else{
				//此时为邮箱未验证用户，需跳转到验证邮箱界面
				Intent intent = new Intent(context, VerifyEmailActivity.class);
				context.startActivity(intent);
			}
		}else{
			Log.i(TAG, "不能重复验证邮箱");
		}				
	}
	
	/**
	 * 弹出广告窗
	 */
	public void showPopupAd(final Context context){
		// Hands the request straight to AdvManager.
		AdvManager.showPopupAdv(context);
	}
	
	/**
	 * Hands the request straight to AdvManager for the text ad.
	 */
	public void showTextAd(Context context){
		AdvManager.showTextAdv(context);
	}
	
	/**
	 * Logs the message at info level with the app's package name as the tag, and ignores null
	 * arguments.
	 */
	public static void Log(Context context,String message) {
		if(message == null || context == null)
			return;
		Log.i(context.getPackageName(),message);
	}
	
	private void fbTempLogin(Context context){//登录结果通过 onActivityResult 交给 callbackManager 回调
		// Registers the login callback and creates the trackers, then builds a LoginButton that is
		// never added to a layout, asks it for user_friends and clicks it in code to start the
		// Facebook login.
		facebookCallback();
		loginButtonfb = new LoginButton(context);
		loginButtonfb.setReadPermissions(Arrays.asList("user_friends"));
		loginButtonfb.performClick();
		
	}
	private void facebookCallback(){
		// Each fbTempLogin call registers this callback on callbackManager again and replaces both
		// trackers.
		LoginManager.getInstance().registerCallback(callbackManager,	
				new FacebookCallback<LoginResult>() {
            @Override 
            public void onSuccess(LoginResult loginResult) {//监听登录成功
            	// On a successful login it asks the Graph API for token_for_business and continues
            	// in the nested callback.
            	GraphRequest  request = GraphRequest.newMeRequest(				 
            	loginResult.getAccessToken(),		
                new GraphRequest.GraphJSONObjectCallback() {			
    	
		    	@Override			
		    	public void onCompleted(							
		    		JSONObject object,							
		    			GraphResponse response) {		
		    			try {									
		    			    // token_for_business is stored as fbUserId. If object lacks it, the
		    			    // JSONException is caught and printed and nothing else runs.
		    			    fbUserId = object.get("token_for_business").toString();
		    			    if(!(fbUserId==null||fbUserId.equals(""))){
								String currentUserFBID = FendaRaGeneraryUsing.getFBID(FendaRaPlatform.mContext);
								// If a different Facebook id is already stored, it shows a
								// mismatch toast and logs the user out of Facebook, and neither
								// the resume nor the bind runs.
								if(!currentUserFBID.equals("")&&!currentUserFBID.equals(fbUserId) ){
									FendaRaGeneraryUsing.showToast(FendaRaPlatform.mContext, mContext.getString(R.string.OTKFBAcountNotMatch));
		    						//与已记录的Facebook账号不一致，退出登录
		    						if(FacebookSdk.isInitialized())
		    						{	
		    							LoginManager.getInstance().logOut();
		    						}
		    						return ;
								}
		    			    }
		    			    // A bound account resumes the pending request by sending
		    			    // currentFBAction (0 or 5) to handler; an unbound account goes to
		    			    // bindFBAccount.
		    			    if(FendaRaGeneraryUsing.getBindFB(mContext)){
		    			    	//已绑定，获取可邀请好友列表
		    			    	handler.sendEmptyMessage(currentFBAction);
		    			    }else{
		    			    	bindFBAccount();//绑定的执行代码
		    			    }
		    			} catch (Exception e) {		
		    				e.printStackTrace();			
		    			}
		    		}
		    	});
		    	Bundle parameters = new Bundle();		
		    	parameters.putString("fields", "token_for_business");	
		    	request.setParameters(parameters);		
		    	request.executeAsync();
            }
            @Override 
            public void onCancel() {//监听登录取消
            }
            @Override 
            public void onError(FacebookException exception) {
            	
            }
        });
		// Starts tracking when created and captures the token and app-scoped user id for
		// bindFBAccount.
		accessTokenTracker = new AccessTokenTracker() { 
	        @Override 
	        protected void onCurrentAccessTokenChanged( 
	                AccessToken oldAccessToken, 
	                AccessToken currentAccessToken) {
	            // Set the access token using 
	            // currentAccessToken when it's loaded or set. 
	            if(currentAccessToken!=null){
	            	fbToken = currentAccessToken.getToken().toString();		            	
	            	fbUserAppId = currentAccessToken.getUserId().toString();
	            }
	        }
		};
		// Captures the profile name, which bindFBAccount sends as fbUserName.
		profileTracker = new ProfileTracker() { 
	        @Override 
	        protected void onCurrentProfileChanged( 
	                Profile oldProfile, 
	                Profile currentProfile) {
	            if(currentProfile!=null){
	            	fbUserName = currentProfile.getName().toString();
	            }
	        }
		};
	}
	private void bindFBAccount(){//用上次登录的账号信息绑定当前FB账号
		String lastUserID="";
		String lastToken ="";
		// A missing last-login uid or token becomes an empty string.
		if(FendaRaGeneraryUsing.getLastLoginUid(mContext)!=null){
			lastUserID = FendaRaGeneraryUsing.getLastLoginUid(mContext);
		}
		if(FendaRaGeneraryUsing.getLastLoginToken(mContext)!=null){
			lastToken = FendaRaGeneraryUsing.getLastLoginToken(mContext);
		}
		// Sends the stored account and the Facebook details to FendaRaApi.BindVerification with
		// the fixed values "male" and "100000", and passes handler along with them.
		FendaRaApi.BindVerification(mContext, lastUserID, lastToken, fbUserId, fbToken, fbUserName, "male", "100000", fbUserAppId, handler);
	}
	/**
	 * Resumes a Facebook request after a temporary login, using mContext. Message 0 reruns friends
	 * with fbcallback and message 5 reruns invitableFBFriends with invitableFriendsCallback.
	 * Exceptions are swallowed.
	 */
	public Handler handler = new Handler() {		
		@Override		
		public void handleMessage(Message msg) {			
			super.handleMessage(msg);			
			try {				
				switch (msg.what) {					
				case 0://好友列表			
					friends(mContext, fbcallback);
					break;
				case 5://可邀请好友列表
					invitableFBFriends(mContext, invitableFriendsCallback);
					break;	
				default:
					break;
				}
			} catch (Exception e) {			
			}		
		}
	};		
	
	
/****************************_Getter/Setter_***********************************/ 
    
	public static Boolean getDebug() {
		return debug;
	}
	
	public static void setDebug(Boolean debug) {
		FendaRaPlatform.debug = debug;
	}
	
	public static Boolean isInit() {
		return init;
	}
	
	public static void setInit(Boolean init) {
		FendaRaPlatform.init = init;
	}
	
	public static Boolean isShowLogo() {
		return showLogo;
	}
	
	public static void setShowLogo(Boolean showLogo) {
		FendaRaPlatform.showLogo = showLogo;
	}
	
	public static Boolean isForceBindAccount() {
		return forceBindAccount;
	}
	
	public static Boolean isLogined() {
		return logined;
	}
	public static void setLogin(Boolean login) {
		FendaRaPlatform.logined=login;
	}
	
	public static void setLang(String lang) {
		FendaRaPlatform.lang = lang;
	}

	public IAuthResult getLoginCallback() {
		return mLoginCallback;
	}
	
	public void setmLoginCallback(IAuthResult mLoginCallback) {
		FendaRaPlatform.mLoginCallback = mLoginCallback;
	}
	
	public IPayResult getPayCallback() {
		return mPayCallback;
	}
	
	public void setmPayCallback(IPayResult mPayCallback){
		this.mPayCallback = mPayCallback;
	}


	public void isShowfloatwin(boolean isShow) {
		
	}
	public void setForceBindAccount(boolean open) {
		FendaRaPlatform.forceBindAccount = open;
	}
	
	public static Boolean getLoginGame() {
		return loginGame;
	}
	
	public static void setLoginGame(Boolean loginGame) {
		FendaRaPlatform.loginGame = loginGame;
	}

        /**
         * The interfaces used in this class's public signatures; each one extends a listener and
         * adds no methods.
         */
        public interface IRequestResult extends OnRequestResultListener{
		}
		
		public interface IAuthResult extends OnAuthenListener{
		}
		
		public interface IPayResult extends OnPayResultListener{
		}
		/** 启动 AppsFlyer 统计 */
		 public static void startAF(final Application app,String afkey) {

           
                // Sets up AppsFlyer from an Application and a key passed in, so it needs no
                // Activity and no loaded config. Unlike startThirdTraceEvent it neither checks
                // appsflyerEventEnable nor catches exceptions.
                AppsFlyerLib.getInstance().setImeiData(FendaRaApi.getIMEI(app));
    			AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtil.getAndroidID(app));
    			
    		   AppsFlyerLib.getInstance().startTracking(app,afkey);	
    		   AppsFlyerLib.getInstance().registerConversionListener(app,  new AppsFlyerConversionListener(){
    					@Override
    					public void onAppOpenAttribution(Map<String, String> attributionData) {
    						if (attributionData != null) {
    					        Iterator<Map.Entry<String, String>> it = attributionData.entrySet()    
    				                   .iterator();    
    					        while (it.hasNext()) {  
    					            Map.Entry<String, String> entry = it.next();    
    					        } 
    						}
    					}

						@Override
						public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
							// Passes the install conversion data to
							// FendaRaApi.prepareAppsFlyerSource, in the same way as the listener
							// in startThirdTraceEvent.
							FendaRaApi.prepareAppsFlyerSource(app, conversionData);
						}
						
						@Override
						public void onInstallConversionFailure(String errorMessage) {
						}
						
						@Override
						public void onAttributionFailure(String errorMessage) {
						}
					});

		 }
		
}
