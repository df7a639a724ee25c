/*
 * Registers named JavaScript bridge handlers on a WVJBWebView so page script can start native SDK
 * actions: login, payment, game and level logging, friend lists and invitations, ads, Facebook
 * link sharing, SDK initialisation with install and register reporting, and opening a browser or
 * mail app. Handlers that take arguments parse the data object's string form as JSON and read
 * fields with opt getters, so a missing key becomes an empty string, 0 or NaN rather than an
 * error. Most handlers then forward to the FendaRaPlatform singleton. Results return to the page
 * through the per-call response callback, or, for login and logout, through calls to the page-side
 * handlers "login" and "logout". Website and more-games requests are posted to the supplied
 * Handler as message codes 1 and 2.
 */
package com.fendara.sdkforh5.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fendara.sdk.bean.JFLoginResult;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * This class is used to navigate the page according to message from the JS
 */

public class FendaRaJSApi {

    /**
     * The context is used for SDK calls, preferences and starting activities, and shareFacebook
     * casts it to Activity, so a plain Context makes that handler throw ClassCastException; these
     * registrations must exist before the page calls any of the names.
     */
    public static void registerWebViewEvent(final WVJBWebView webView, final Context context, final Handler handler) {

        /**
         * 显示SDK门户界面，里面放置登录等组件
         */
        webView.registerHandler("showSDKView", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // The page's data and response callback are not used here; every login outcome
                // reaches the page, if at all, through the IAuthResult methods below.
                FendaRaPlatform.getInstance().doLogin(context, new FendaRaPlatform.IAuthResult() {
                    @Override
                    public void onLoginSuccess(JFLoginResult result) {
                        result.getUserId();
                        result.getEmail();
                        result.getNickname();
                        result.getSign();
                        result.getToken();
                        result.isBindFB();
                        result.getInvitationFromUid();
                        result.getInvitationFromPlatformId();
                        System.out.println(result.getJsonResult());

                        // This is a page-initiated call, not a reply, so the page must have
                        // registered a "login" handler to receive the result JSON.
                        webView.callHandler("login", result.getJsonResult());
                    }

                    @Override
                    public void onLoginCancel() {

                    }

                    @Override
                    public void onLogOut() {
                        // Sent with no payload; the page needs its own "logout" handler to react.
                        webView.callHandler("logout");
                    }

                    @Override
                    public void onWebSite(String url) {
                        // Code 1 marks the website request and code 2 below the more-games
                        // request; the Handler's owner must switch on these what values to act on
                        // them.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onMoreGame(String url) {
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }


                });
            }
        });

        /**
         * 进行支付
         */
        webView.registerHandler("payWithOrder", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, final WVJBWebView.WVJBResponseCallback callback) {
                System.out.println(data.toString());
                try {
                    // Input that is not a JSON object raises JSONException, which is printed, and
                    // the page then gets no response at all.
                    JSONObject jb = new JSONObject(data.toString());
                    PayRequest pay = new PayRequest();
                    pay.setServerId(jb.optString("serverId"));
                    pay.setCpOrderId(jb.optString("cpOrderId"));
                    pay.setGameGoodsId(jb.optString("gameGoodsId"));
                    pay.setGoodsName(jb.optString("goodsName"));
                    pay.setGoodsDesc(jb.optString("goodsDesc"));
                    // A missing goodsNum becomes 0.
                    pay.setGoodsNum(jb.optInt("goodsNum"));
                    // A missing or non-numeric goodsPrice becomes NaN, which the float cast keeps
                    // as NaN; a numeric string such as "4.99" is coerced to 4.99f by optDouble.
                    pay.setGoodsPrice((float)jb.optDouble("goodsPrice"));
                    pay.setGoodsAmount((float)jb.optDouble("goodsAmount"));
                    pay.setExtParams(jb.optString("extParams"));

                    // Each of the three outcomes answers the page with its own fixed text, so page
                    // code has to match on those exact strings to tell them apart; the error
                    // detail passed to onPayFaile is not forwarded.
                    FendaRaPlatform.getInstance().doPay(context,pay, new FendaRaPlatform.IPayResult() {
                        @Override
                        public void onPayFaile(String error) {
                            callback.onResult("支付失败----");
                        }

                        @Override
                        public void onPayCancel() {
                            callback.onResult("支付取消----");
                        }

                        @Override
                        public void onFinish() {
                            callback.onResult("支付结束---");
                        }

                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e1){e1.printStackTrace();}
            }
        });

        /**
         * 进入游戏日志
         */
        webView.registerHandler("enterGameLog", new WVJBWebView.WVJBHandler() {
             @Override
             public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                 try {
                     // Expected payload holds step, level, serverId and character; absent fields
                     // arrive at the SDK as "" or 0.
                     JSONObject jb = new JSONObject(data.toString());
                     String step = jb.optString("step");
                     int level = jb.optInt("level");
                     String serverId = jb.optString("serverId");
                     String character =jb.optString("character");
                     // No response is sent back to the page for this log call.
                     FendaRaPlatform.getInstance().loginGame(context, step, level, serverId, character);

                 } catch (JSONException e) {
                     e.printStackTrace();
                 }catch (Exception e1){e1.printStackTrace();}
             }
         });

        /**
         * 进入关卡日志
         */
        webView.registerHandler("recordLevelLog", new WVJBWebView.WVJBHandler() {

            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                try {
                    JSONObject jb = new JSONObject(data.toString());
                    String step = jb.optString("step");
                    int level = jb.optInt("level");
                    String serverId = jb.optString("serverId");
                    String character =jb.optString("character");
                    // Same payload and parsing as enterGameLog with only the SDK call differing,
                    // so field names must stay identical in both handlers.
                    FendaRaPlatform.getInstance().recordlevel(context,step,level,serverId,character);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e1){e1.printStackTrace();}
            }


        });

        /**
         * 获取所有好友
         */
        webView.registerHandler("getAllFriends", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, final WVJBWebView.WVJBResponseCallback callback) {
                // The page's data is ignored; only onSuccess is implemented, so the page's
                // callback runs only when the SDK reports success, and it receives the result
                // string unchanged.
                FendaRaPlatform.getInstance().friends(context, new FendaRaPlatform.IRequestResult() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onResult(result);
                    }
                });
            }
        });

        /**
         * 获取可邀请的好友列表
         */
        webView.registerHandler("getInvitableFBFriends", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, final WVJBWebView.WVJBResponseCallback callback) {
                // Works like getAllFriends: the SDK's result string is passed straight back to the
                // page.
                FendaRaPlatform.getInstance().invitableFBFriends(context, new FendaRaPlatform.IRequestResult() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onResult(result);
                    }
                });
            }
        });


        /**
         * 发起好友邀请
         */
        webView.registerHandler("inviteFBFriend", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, final WVJBWebView.WVJBResponseCallback callback) {
                try {
                    JSONObject jb = new JSONObject(data.toString());
                    // title, message and fbTokens are passed as strings exactly as received, with
                    // "" for any that are absent.
                    FendaRaPlatform.getInstance().inviteFaceBook(context, jb.optString("title"), jb.optString("message"), jb.optString("fbTokens"), new FendaRaPlatform.IRequestResult() {
                        @Override
                        public void onSuccess(String result) {
                            callback.onResult(result);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        /**
         * 文字广告
         */
        webView.registerHandler("showTextAd", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // Neither the data nor the callback is used, so the page gets no reply.
                FendaRaPlatform.getInstance().showTextAd(context);
            }
        });
        /**
         * 弹出框
         */
        webView.registerHandler("showPopupAd", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                // Like showTextAd, this only triggers the SDK call and sends nothing back.
                FendaRaPlatform.getInstance().showPopupAd(context);
            }
        });

        /**
         *   分享到 FB
         */
        webView.registerHandler("shareFacebook", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                JFConfigUtil.getInstance();
                // The link comes from the SDK configuration, not from the page's data, so the page
                // cannot choose what is shared.
                String url = JFConfigUtil.getConfig().getShareUrl();
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();
                // Requires context to be an Activity, since ShareDialog.show takes an Activity
                // here.
                ShareDialog.show((Activity) context, content);
            }
        });

        /**
         *  初始化 SDK
         */
        webView.registerHandler("initSDK", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                try {
                    // Expects an object with an appId field.
                    JSONObject jb = new JSONObject(data.toString());

                    String appId = jb.optString("appId");
                    // This overwrites the process-wide static App_ID on every call, with "" when
                    // appId is missing.
                    FendaRaPlatform.App_ID = appId;
                    System.out.println("------------------------appid-change:"+FendaRaPlatform.App_ID);

                    //gameclick
                    int clicktimes = SharedPreferenceUtil.getPrefInt(context, "clickGame", 0);
                    // The per-game launch counter is stored under the appId value itself as the
                    // preference key, beside the global "clickGame" counter.
                    int apptimes = SharedPreferenceUtil.getPrefInt(context, appId, 0);

                    // Branches use the counts from before this call: first-ever init (clickGame 0)
                    // sends install and register through prepareLogBean; a new appId after that
                    // (say clickGame 3, appId count 0) sends the NoAD variants; a repeated appId
                    // with both counts above 0 sends nothing.
                    if(clicktimes<=0){//第一次点击游戏，上报 install
                        String installLog = FendaRaApi.prepareLogBean(context,"install");
                        // The log string goes to Log.u together with the app's private files
                        // directory path.
                        Log.u(installLog,context.getFilesDir().getAbsolutePath());
                        String regLog = FendaRaApi.prepareLogBean(context,"register");
                        Log.u(regLog,context.getFilesDir().getAbsolutePath());
                    }else if(apptimes<=0){//该游戏第一次启动，第一次的用户唯一值上报
                        String installLog = FendaRaApi.prepareLogBeanNoAD(context,"install");
                        Log.u(installLog,context.getFilesDir().getAbsolutePath());
                        String regLog = FendaRaApi.prepareLogBeanNoAD(context,"register");
                        Log.u(regLog,context.getFilesDir().getAbsolutePath());

                    }

                    // Both counters rise only after the branch above has been decided, so the next
                    // call with the same appId takes the no-log path.
                    SharedPreferenceUtil.setPrefInt(context,"clickGame",clicktimes+1);
                    SharedPreferenceUtil.setPrefInt(context,appId,apptimes+1);

                    // Reached only when parsing succeeded; a JSONException path never answers the
                    // page.
                    callback.onResult("init success!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // Opens the page-supplied url with ACTION_VIEW; a missing url parses to an empty Uri, and
        // when no app handles the Intent the ActivityNotFoundException is printed. No reply is
        // ever sent, so the page cannot learn whether it worked.
        webView.registerHandler("openBrowser", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                try {
                    System.out.println("----------------" + data.toString());
                    JSONObject jb = new JSONObject(data.toString());
                    String url = jb.optString("url");
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // ACTION_SENDTO with a mailto Uri limits the choice to email apps; the address is appended
        // to "mailto:" as given and the subject travels as EXTRA_SUBJECT, with no reply sent to
        // the page.
        webView.registerHandler("openEmail", new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
                try {
                    System.out.println("----------------" + data.toString());
                    JSONObject jb = new JSONObject(data.toString());
                    String email = jb.optString("email");
                    String subject =jb.optString("subject");

                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"+email));
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });



    }

}
