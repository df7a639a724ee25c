// Replacement for the WebView JavaScript bridge library's WVJBWebView: a WebView whose page and Java code call each other's named handlers with JSON messages.
package wendu.webviewjavascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages are JSON objects, both ways:
 * a call {"handlerName":name, "data":data, "callbackId":id} (callbackId only when an answer is
 * wanted) and an answer {"responseId":id, "responseData":data}.
 * The page sends with window.WVJBInterface.postMessage(json) (wrapped by the injected
 * window.WVJBBridge.registerHandler / callHandler); Java sends with
 * evaluateJavascript("window.WVJBBridge._handleMessageFromNative(" + json + ");").
 * The bridge script is injected when a page finishes loading (by the WebViewClient set here) and
 * then fires the document event "WVJBBridgeReady". Java handlers and callbacks run on the main
 * thread.
 */
public class WVJBWebView extends WebView {

	public interface WVJBHandler {
		void handler(Object data, WVJBResponseCallback callback);
	}

	public interface WVJBResponseCallback {
		void onResult(Object data);
	}

	private static final String TAG = "WVJBWebView";
	private static final String INTERFACE_NAME = "WVJBInterface";
	private static final String TO_PAGE = "window.WVJBBridge._handleMessageFromNative(";

	private static final String BRIDGE_JS = "(function() {"
			+ "if (window.WVJBBridge) return;"
			+ "var handlers = {}, callbacks = {}, uid = 0;"
			+ "function send(msg) { window." + INTERFACE_NAME + ".postMessage(JSON.stringify(msg)); }"
			+ "window.WVJBBridge = {"
			+ " registerHandler: function(name, handler) { handlers[name] = handler; },"
			+ " callHandler: function(name, data, callback) {"
			+ "  if (typeof data == 'function') { callback = data; data = null; }"
			+ "  var msg = {handlerName: name, data: data};"
			+ "  if (callback) { msg.callbackId = 'js_cb_' + (++uid); callbacks[msg.callbackId] = callback; }"
			+ "  send(msg);"
			+ " },"
			+ " _handleMessageFromNative: function(msg) {"
			+ "  if (msg.responseId) {"
			+ "   var cb = callbacks[msg.responseId]; delete callbacks[msg.responseId];"
			+ "   if (cb) cb(msg.responseData);"
			+ "   return;"
			+ "  }"
			+ "  var handler = handlers[msg.handlerName];"
			+ "  if (!handler) return;"
			+ "  handler(msg.data, function(result) {"
			+ "   if (msg.callbackId) send({responseId: msg.callbackId, responseData: result});"
			+ "  });"
			+ " }"
			+ "};"
			+ "document.dispatchEvent(new Event('WVJBBridgeReady'));"
			+ "})();";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
	private final Map<String, WVJBResponseCallback> callbacks = new HashMap<String, WVJBResponseCallback>();
	private int uid = 0;

	public WVJBWebView(Context context) {
		super(context);
		init();
	}

	public WVJBWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		// Only the @JavascriptInterface method postMessage is visible to the page.
		addJavascriptInterface(this, INTERFACE_NAME);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				evaluateJavascript(BRIDGE_JS, null);
			}
		});
	}

	/** Registers a handler the page can call by name. */
	public void registerHandler(String name, WVJBHandler handler) {
		handlers.put(name, handler);
	}

	/** Calls the page's handler name without data. */
	public void callHandler(String name) {
		callHandler(name, null, null);
	}

	/** Calls the page's handler name with data. */
	public void callHandler(String name, Object data) {
		callHandler(name, data, null);
	}

	/** Calls the page's handler name with data; callback (if any) gets the page's answer. */
	public void callHandler(String name, Object data, WVJBResponseCallback callback) {
		try {
			JSONObject msg = new JSONObject();
			msg.put("handlerName", name);
			msg.put("data", data == null ? JSONObject.NULL : JSONObject.wrap(data));
			if (callback != null) {
				String id = "java_cb_" + (++uid);
				callbacks.put(id, callback);
				msg.put("callbackId", id);
			}
			sendToPage(msg);
		} catch (JSONException e) {
			Log.e(TAG, "cannot build message for " + name, e);
		}
	}

	/**
	 * The page's way in: one JSON message (a call or an answer, see the class comment). Called
	 * by the page's script on a binder thread; the work is posted to the main thread.
	 */
	@JavascriptInterface
	public void postMessage(final String json) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleMessage(json);
			}
		});
	}

	private void handleMessage(String json) {
		final JSONObject msg;
		try {
			msg = new JSONObject(json);
		} catch (JSONException e) {
			Log.e(TAG, "bad message from page: " + json, e);
			return;
		}
		if (msg.has("responseId")) {
			WVJBResponseCallback callback = callbacks.remove(msg.optString("responseId"));
			if (callback != null) {
				callback.onResult(value(msg, "responseData"));
			}
			return;
		}
		String name = msg.optString("handlerName");
		WVJBHandler handler = handlers.get(name);
		if (handler == null) {
			Log.w(TAG, "no handler registered for " + name);
			return;
		}
		final String callbackId = msg.optString("callbackId", null);
		handler.handler(value(msg, "data"), new WVJBResponseCallback() {
			@Override
			public void onResult(Object data) {
				if (callbackId == null) {
					return;
				}
				try {
					JSONObject answer = new JSONObject();
					answer.put("responseId", callbackId);
					answer.put("responseData", data == null ? JSONObject.NULL : JSONObject.wrap(data));
					sendToPage(answer);
				} catch (JSONException e) {
					Log.e(TAG, "cannot build answer", e);
				}
			}
		});
	}

	// A JSON value as a Java object: JSONObject, JSONArray, String, Number, Boolean, or null.
	private static Object value(JSONObject msg, String key) {
		Object value = msg.opt(key);
		return value == JSONObject.NULL ? null : value;
	}

	// Every message to the page goes through evaluateJavascript, on the main thread.
	private void sendToPage(JSONObject msg) {
		final String script = TO_PAGE + msg.toString() + ");";
		if (Looper.myLooper() == Looper.getMainLooper()) {
			evaluateJavascript(script, null);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					evaluateJavascript(script, null);
				}
			});
		}
	}
}
