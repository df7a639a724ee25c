// Stand-in for the game platform's server: the account, payment, log and ad endpoints the SDK calls, kept in memory and served over plain HTTP.
package platformserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * In-memory platform server for the SDK. Every answer is computed from the requests this instance
 * has seen: users, tokens, verification codes, bindings, orders, invitations and logs live in
 * fields of the instance and are gone when it stops. All requests are handled under the
 * instance's lock, one at a time.
 *
 * Routing ignores the query string (the SDK adds ?lang=xx; it is kept among the parameters) and
 * collapses repeated slashes. Form bodies are read as UTF-8 form data; the log and friend
 * endpoints get a raw body instead. Error messages are always English.
 */
public class PlatformServer {

	public static final int DEFAULT_PORT = 18765;

	/** Pay states of an order, also the keys of the payStatus map that the record list shows. */
	static final String UNPAID = "500";
	static final String PAID = "510";
	static final String FAILED = "520";

	private static final String FACEBOOK = "100000";
	private static final String EXPIRED = "Login has expired, please log in again";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom RANDOM = new SecureRandom();

	private final int requestedPort;
	private final String seed = randomString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 16);
	private HttpServer server;
	private ExecutorService executor;

	private boolean forceBindAcc = false;
	private boolean useOfficialPayment = false;

	private int nextUserId = 10001;
	private int nextOrderId = 1;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	/** Last verification code per account (the e-mail address or the phone number as sent). */
	private final Map<String, String> verifyCodes = new HashMap<String, String>();
	private final List<Map<String, String>> verifyEmails = new ArrayList<Map<String, String>>();
	/** Key of each verification link not yet opened -> its mail request. */
	private final Map<String, Map<String, String>> verifyLinks = new HashMap<String, Map<String, String>>();
	/** Facebook game request id -> user id of the inviter. */
	private final Map<String, String> invitations = new LinkedHashMap<String, String>();
	/** Each entry is {endpoint, text}. */
	private final List<String[]> logs = new ArrayList<String[]>();

	/** One account. third holds one object per bound channel, as the SDK reads it. */
	static class User {
		String id, email = "", phone = "", countryCode = "", password = "", nickname = "", uuid = "";
		String token = "", tokenExpire = "", invitationFromUid = "", invitationFromPlatformId = "";
		boolean guest, emailVerified, phoneVerified;
		JsonObject third = new JsonObject();
	}

	public PlatformServer(int port) {
		this.requestedPort = port;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		PlatformServer platformServer = new PlatformServer(port);
		platformServer.start();
		System.out.println("Platform server stand-in at " + platformServer.getBaseUrl() + " (seed " + platformServer.getSeed() + ")");
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "platformserver");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public synchronized int getPort() {
		return server != null ? server.getAddress().getPort() : requestedPort;
	}

	public String getBaseUrl() {
		return "http://localhost:" + getPort();
	}

	/** The 16-character encryption seed handed to the SDK in the init config (joyfunseed). */
	public String getSeed() {
		return seed;
	}

	/** The forceBindAcc value of the init config; false unless set. */
	public synchronized void setForceBindAcc(boolean forceBindAcc) {
		this.forceBindAcc = forceBindAcc;
	}

	/** true: regOrder offers "use_the_official_payment" (Google Play); false (default): web pay methods. */
	public synchronized void setUseOfficialPayment(boolean useOfficialPayment) {
		this.useOfficialPayment = useOfficialPayment;
	}

	/** The code last issued by verify/hverify for an e-mail address or phone number, or null. */
	public synchronized String getLastVerifyCode(String account) {
		return verifyCodes.get(account);
	}

	/**
	 * The requests to send a verification e-mail (verifyemail/send, and bind with verify=need): userId,
	 * email, serverId and the link of that mail, which verifies the address when opened with a GET.
	 */
	public synchronized List<Map<String, String>> getVerifyEmailRequests() {
		return new ArrayList<Map<String, String>>(verifyEmails);
	}

	/** Recorded invitations: Facebook request id -> user id of the inviter. */
	public synchronized Map<String, String> getInvitations() {
		return new LinkedHashMap<String, String>(invitations);
	}

	/** The pay state of an order ("500" unpaid, "510" paid, "520" failed), or null if unknown. */
	public synchronized String getOrderStatus(String orderId) {
		JsonObject order = orders.get(orderId);
		return order == null ? null : order.get("pay_status").getAsString();
	}

	/** Every log text received, in order, as "endpoint: text". */
	public synchronized List<String> getLogs() {
		List<String> list = new ArrayList<String>();
		for (String[] log : logs) {
			list.add(log[0] + ": " + log[1]);
		}
		return list;
	}

	/** The log texts one endpoint received: getclientlog, getclientlogall, getclienterrorlog or recordlevel. */
	public synchronized List<String> getLogs(String endpoint) {
		List<String> list = new ArrayList<String>();
		for (String[] log : logs) {
			if (log[0].equals(endpoint)) {
				list.add(log[1]);
			}
		}
		return list;
	}

	/*------------------------------------------------------------------ HTTP */

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			Map<String, String> params = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(raw, params);
			}
			Object answer;
			synchronized (this) {
				answer = route(path, params, raw);
			}
			if (answer instanceof byte[]) {
				send(exchange, 200, "image/png", (byte[]) answer);
			} else if (answer instanceof String) {
				send(exchange, 200, "text/html; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, answer != null ? 200 : 404, "application/json; charset=UTF-8", GSON.toJson(answer != null ? answer : fail("Unknown path " + path)).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "application/json; charset=UTF-8", GSON.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object route(String path, Map<String, String> p, String raw) throws Exception {
		if (path.startsWith("/adimg/") || path.startsWith("/payimg/")) {
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
			return png(480, 270, (name.hashCode() & 0x7f7f7f) | 0x404040);
		}
		switch (path) {
		case "/init": return init(p);
		case "/site": return page("Official website", "News and events of the game.");
		case "/forum": return page("Forum", "Talk with other players.");
		case "/h5": return page("H5 game", "The H5 version of the game.");
		case "/moregames": return page("More games", "Other games of the platform.");
		case "/share": return page("Share", "Come and play with me!");
		case "/acc/thirdparty": return thirdparty();
		case "/acc/quickreg": return quickreg(p);
		case "/acc/reg": return register(p, false);
		case "/acc/hreg": return register(p, true);
		case "/acc/login": return login(p, false);
		case "/acc/hlogin": return login(p, true);
		case "/acc/quicklogin": return quicklogin(p);
		case "/acc/verify": return verify(p, false);
		case "/acc/hverify": return verify(p, true);
		case "/acc/resetpassword": return resetPassword(p, false);
		case "/acc/hresetpassword": return resetPassword(p, true);
		case "/acc/changepassword": return changePassword(p);
		case "/acc/thirdpartyreg": return thirdpartyReg(p);
		case "/acc/bindthirdparty": return bindThirdparty(p);
		case "/acc/bind": return bind(p, false);
		case "/acc/hbind": return bind(p, true);
		case "/acc/haddinfo": return addInfo(p);
		case "/acc/verifyemail/send": return sendVerifyEmail(p);
		case "/acc/verifyemail/confirm": return confirmVerifyEmail(p);
		case "/acc/friend": return friend(raw);
		case "/acc/invitation": return invitation(p);
		case "/pay/order/regOrder": return regOrder(p);
		case "/pay/order/confirmOrder": return confirmOrder(p);
		case "/pay/order/getOrderList": return orderList(p);
		case "/pay/paypage": return payPage(p);
		case "/log/getclientlog": return log("getclientlog", raw, true);
		case "/log/getclientlogall": return log("getclientlogall", raw, true);
		case "/log/getclienterrorlog": return log("getclienterrorlog", raw, false);
		case "/log/recordlevel": return recordLevel(p);
		case "/adv/getadvertising": return advertising(p);
		default: return null;
		}
	}

	/*------------------------------------------------------------------ init */

	/** Answers the game config as Base64 of a JSON object with every key JFConfigUtil reads. */
	private JsonObject init(Map<String, String> p) {
		String gameId = value(p, "gameId");
		if (gameId.equals("")) return fail("Missing gameId");
		String base = getBaseUrl();
		JsonObject c = new JsonObject();
		for (String name : new String[] { "Acc", "Pay", "Log", "Adv" }) {
			c.addProperty("test" + name + "Url", base + "/" + name.toLowerCase());
			c.addProperty("fendara" + name + "Url", base + "/" + name.toLowerCase());
		}
		c.addProperty("joyfunseed", seed);
		c.addProperty("webSiteUrl", base + "/site");
		c.addProperty("forumUrl", base + "/forum");
		for (String name : new String[] { "showwebsite", "showforum", "showrcd", "showLogo" }) {
			c.addProperty(name, true);
		}
		c.addProperty("forceBindAcc", forceBindAcc);
		c.addProperty("gameName", "Game " + gameId);
		c.addProperty("companyName", "Example Games");
		c.addProperty("supportEmail", "support@example.com");
		c.addProperty("floatInitX", 0);
		c.addProperty("floatInitY", 100);
		c.addProperty("googleKey", "google-play-public-key-placeholder");
		c.addProperty("facebookAppID", "000000000000000");
		c.addProperty("twitterKey", "twitter-key-placeholder");
		c.addProperty("twitterSecret", "twitter-secret-placeholder");
		c.addProperty("appsFlyerKey", "appsflyer-key-placeholder");
		c.addProperty("hideIconSec", 5);
		c.addProperty("h5url", base + "/h5");
		c.addProperty("moreGameUrl", base + "/moregames");
		c.addProperty("shareUrl", base + "/share");
		for (String name : new String[] { "acId", "ahu", "awu", "amu" }) {
			c.addProperty(name, "");
		}
		JsonObject answer = ok();
		answer.addProperty("result", Base64.getEncoder().encodeToString(GSON.toJson(c).getBytes(StandardCharsets.UTF_8)));
		return answer;
	}

	/*------------------------------------------------------------------ account */

	/** The SDK maps each label to its channel id; the labels are the Constants.THIRDLOGIN_* names. */
	private JsonObject thirdparty() {
		JsonObject answer = ok();
		answer.add("channelList", members(new JsonObject(), FACEBOOK, "FACEBOOK", "100001", "GOOGLE", "100002", "TWITTER"));
		return answer;
	}

	/** A device's guest account: the same uuid gets its guest back as long as it is still a guest. */
	private JsonObject quickreg(Map<String, String> p) {
		String uuid = value(p, "uuid");
		for (User u : users.values()) {
			if (u.guest && !uuid.equals("") && u.uuid.equals(uuid)) {
				issueToken(u);
				return userAnswer(u, false);
			}
		}
		User u = add(new User());
		u.guest = true;
		u.uuid = uuid;
		u.nickname = u.id;
		return userAnswer(u, true);
	}

	private JsonObject register(Map<String, String> p, boolean byPhone) {
		String password = decrypt(value(p, "password"));
		if (password.equals("")) return fail("Password is required");
		User u = new User();
		JsonObject error = byPhone ? setPhone(u, p) : setEmail(u, value(p, "email"));
		if (error != null) return error;
		u.nickname = byPhone ? u.phone : u.email.substring(0, u.email.indexOf('@'));
		u.password = password;
		u.uuid = value(p, "uuid");
		return userAnswer(add(u), true);
	}

	private JsonObject login(Map<String, String> p, boolean byPhone) {
		User u = byPhone ? findByPhone(p) : findByEmail(value(p, "email"));
		String password = decrypt(value(p, "password"));
		if (u == null || password.equals("") || !u.password.equals(password)) return fail("Account or password is incorrect");
		issueToken(u);
		return userAnswer(u, false);
	}

	private JsonObject quicklogin(Map<String, String> p) {
		User u = byToken(p);
		return u == null ? fail(EXPIRED) : userAnswer(u, false);
	}

	/** Issues a 6-digit code; the SDK checks it itself, so it is in the answer (and meant to be e-mailed or texted). */
	private JsonObject verify(Map<String, String> p, boolean byPhone) {
		User u = byPhone ? findByPhone(p) : findByEmail(value(p, "email"));
		if (u == null) return fail("Account does not exist");
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		verifyCodes.put(byPhone ? u.phone : u.email, code);
		return ok("userId", u.id, "verifyCode", code);
	}

	private JsonObject resetPassword(Map<String, String> p, boolean byPhone) {
		User u = byPhone ? findByPhone(p) : findByEmail(value(p, "email"));
		if (u == null || !u.id.equals(value(p, "userId"))) return fail("Account does not exist");
		String account = byPhone ? u.phone : u.email;
		String code = verifyCodes.get(account);
		if (code == null || !code.equals(value(p, "verifyCode"))) return fail("Verification code is incorrect");
		String password = decrypt(value(p, "newpassword"));
		if (password.equals("")) return fail("Password is required");
		u.password = password;
		verifyCodes.remove(account);
		return ok();
	}

	/** Checks the old password; the SDK stores the token of the answer. */
	private JsonObject changePassword(Map<String, String> p) {
		User u = byToken(p);
		if (u == null) return fail(EXPIRED);
		String oldPassword = decrypt(value(p, "oldpassword"));
		String newPassword = decrypt(value(p, "newpassword"));
		if (oldPassword.equals("") || !u.password.equals(oldPassword)) return fail("Original password is incorrect");
		if (newPassword.equals("")) return fail("Password is required");
		u.password = newPassword;
		return ok("token", u.token);
	}

	/** A known third-party id logs its user in again; a new one creates a user (isNewUser "1"). */
	private JsonObject thirdpartyReg(Map<String, String> p) {
		String channel = value(p, "channel");
		String thirdUid = value(p, "thirdPartyUid");
		if (channel.equals("") || thirdUid.equals("")) return fail("Third-party account is missing");
		User u = findByThird(channel, thirdUid);
		if (u != null) {
			issueToken(u);
			return userAnswer(u, false);
		}
		u = add(new User());
		u.uuid = value(p, "uuid");
		u.nickname = value(p, "thirdPartyName").equals("") ? "Player" + u.id : value(p, "thirdPartyName");
		u.third.add(channel, thirdInfo(p));
		invitedBy(u, value(p, "invitationFrom"));
		return userAnswer(u, true);
	}

	/** Errors carry the channel in "data", which the SDK reads to log out of that channel. */
	private JsonObject bindThirdparty(Map<String, String> p) {
		String channel = value(p, "channel");
		JsonObject answer;
		User u = byToken(p);
		User owner = findByThird(channel, value(p, "thirdPartyUid"));
		if (u == null) {
			answer = fail(EXPIRED);
		} else if (channel.equals("") || value(p, "thirdPartyUid").equals("")) {
			answer = fail("Third-party account is missing");
		} else if (owner != null && owner != u) {
			answer = fail("This third-party account is already bound to another account");
		} else if (owner == null && u.third.has(channel)) {
			answer = fail("This account is already bound to another third-party account of this channel");
		} else {
			u.third.add(channel, thirdInfo(p));
			u.guest = false;
			invitedBy(u, value(p, "invitationFrom"));
			return userAnswer(u, false);
		}
		answer.addProperty("data", channel);
		return answer;
	}

	/** bind: e-mail and password; hbind: phone and password. */
	private JsonObject bind(Map<String, String> p, boolean byPhone) {
		User u = byToken(p);
		if (u == null) return fail(EXPIRED);
		String password = decrypt(value(p, "password"));
		if (password.equals("")) return fail("Password is required");
		JsonObject error = byPhone ? setPhone(u, p) : setEmail(u, value(p, "email"));
		if (error != null) return error;
		u.password = password;
		u.guest = false;
		if (!byPhone && value(p, "verify").equals("need")) {
			recordVerifyEmail(u.id, u.email, value(p, "serverId"));
		}
		return userAnswer(u, false);
	}

	/** Adds an e-mail address or a phone number (type "phone") without a password. */
	private JsonObject addInfo(Map<String, String> p) {
		User u = byToken(p);
		if (u == null) return fail(EXPIRED);
		JsonObject error = value(p, "type").equals("phone") ? setPhone(u, p) : setEmail(u, value(p, "email"));
		return error != null ? error : userAnswer(u, false);
	}

	private JsonObject sendVerifyEmail(Map<String, String> p) {
		User u = byToken(p);
		if (u == null) return fail(EXPIRED);
		if (!value(p, "email").contains("@")) return fail("Please enter a valid email address");
		recordVerifyEmail(u.id, value(p, "email"), value(p, "serverId"));
		return ok();
	}

	/** The link of a verification mail: verifies the user's e-mail; each link is good once. */
	private String confirmVerifyEmail(Map<String, String> p) {
		Map<String, String> request = verifyLinks.remove(value(p, "key"));
		User u = request == null ? null : users.get(request.get("userId"));
		if (u == null) return page("Verify email", "This verification link is not valid.");
		u.emailVerified = true;
		return page("Verify email", esc(request.get("email")) + " is now verified.");
	}

	/**
	 * The raw body is the encrypted {"appId":..,"friendData":{"100000":[ids]}}; the answer maps each
	 * sent Facebook id that a user of this server has bound to that user's id.
	 */
	private JsonObject friend(String raw) {
		String text = decrypt(raw.trim());
		if (text.equals("")) return fail("Cannot decrypt the friend list");
		JsonObject request = JsonParser.parseString(text).getAsJsonObject();
		JsonObject matches = new JsonObject();
		JsonObject friendData = request.has("friendData") ? request.getAsJsonObject("friendData") : new JsonObject();
		if (friendData.has(FACEBOOK) && friendData.get(FACEBOOK).isJsonArray()) {
			for (JsonElement e : friendData.getAsJsonArray(FACEBOOK)) {
				String fid = e.isJsonObject() ? string(e.getAsJsonObject(), e.getAsJsonObject().has("id") ? "id" : "thid") : e.getAsString();
				for (User u : users.values()) {
					JsonObject fb = u.third.has(FACEBOOK) ? u.third.getAsJsonObject(FACEBOOK) : null;
					if (fb != null && !fid.equals("") && (fid.equals(string(fb, "thirdparty_uid_for_app")) || fid.equals(string(fb, "thirdparty_uid")))) {
						matches.addProperty(fid, u.id);
					}
				}
			}
		}
		JsonObject friendList = new JsonObject();
		friendList.add(FACEBOOK, matches);
		JsonObject answer = ok();
		answer.add("friendList", friendList);
		return answer;
	}

	/** Records a Facebook game request id sent by a user; a later third-party login carrying it names the inviter. */
	private JsonObject invitation(Map<String, String> p) {
		String userId = value(p, "userId");
		String requestId = value(p, "invitationInfo[]");
		if (!users.containsKey(userId)) return fail("Account does not exist");
		if (requestId.equals("")) return fail("Invitation is missing");
		invitations.put(requestId, userId);
		return ok();
	}

	/*------------------------------------------------------------------ pay */

	/** Stores the decrypted order as unpaid and answers its id with the pay methods on offer. */
	private JsonObject regOrder(Map<String, String> p) throws UnsupportedEncodingException {
		String text = decrypt(value(p, "p"));
		if (text.equals("")) return fail("Invalid order data");
		JsonObject order = JsonParser.parseString(text).getAsJsonObject();
		if (!users.containsKey(string(order, "uid"))) return fail("Account does not exist");
		String orderId = "FR" + (System.currentTimeMillis() / 1000) + String.format("%04d", nextOrderId++);
		order.addProperty("order_id", orderId);
		order.addProperty("goods_name", string(order, "goodsName"));
		// Amounts are kept in cents as a money column would: the SDK sends the game's float widened
		// to a double (4.99f arrives as 4.989999771118164).
		order.addProperty("goods_amount", String.format(Locale.US, "%.2f", order.get("goodsAmount").getAsDouble()));
		order.addProperty("created_time", String.valueOf(System.currentTimeMillis() / 1000));
		order.addProperty("pay_status", UNPAID);
		orders.put(orderId, order);
		String payMethod = "use_the_official_payment";
		if (!useOfficialPayment) {
			JsonObject methods = new JsonObject();
			methods.add("creditcard", payMethod("Credit card", "creditcard", orderId, 1));
			methods.add("ewallet", payMethod("E-wallet", "ewallet", orderId, 2));
			payMethod = URLEncoder.encode(GSON.toJson(methods), "UTF-8");
		}
		return ok("orderId", orderId, "cpOrderId", string(order, "cpOrderId"), "payMethod", payMethod);
	}

	/** url is relative: the SDK puts its pay URL (…/pay/) in front of it. */
	private JsonObject payMethod(String name, String method, String orderId, int sortOrder) {
		return members(new JsonObject(), "name", name, "url", "paypage?method=" + method + "&orderId=" + orderId,
				"image", getBaseUrl() + "/payimg/" + method + ".png", "sortOrder", String.valueOf(sortOrder));
	}

	/** The web pay page: links to pay or to fail, which set the order's state. */
	private String payPage(Map<String, String> p) {
		JsonObject order = orders.get(value(p, "orderId"));
		if (order == null) return page("Payment", "Order does not exist.");
		String result = value(p, "result");
		if (!result.equals("") && string(order, "pay_status").equals(UNPAID)) {
			order.addProperty("pay_status", result.equals("paid") ? PAID : FAILED);
			order.addProperty("payMethod", value(p, "method"));
		}
		String status = string(order, "pay_status");
		if (!status.equals(UNPAID)) return page("Payment", status.equals(PAID) ? "Payment successful." : "Payment failed.");
		String link = "paypage?method=" + esc(value(p, "method")) + "&amp;orderId=" + esc(string(order, "order_id"));
		return page("Payment", esc(string(order, "goods_name")) + ": " + esc(string(order, "goods_amount"))
				+ "</p><p><a href=\"" + link + "&amp;result=paid\">Pay</a> <a href=\"" + link + "&amp;result=failed\">Fail</a>");
	}

	/** Confirms a Google Play purchase of a stored order; the SDK counts status "510" as paid. */
	private JsonObject confirmOrder(Map<String, String> p) {
		String text = decrypt(value(p, "p"));
		if (text.equals("")) return fail("Invalid order data");
		JsonObject confirm = JsonParser.parseString(text).getAsJsonObject();
		JsonObject order = orders.get(string(confirm, "orderId"));
		if (order == null || !string(order, "uid").equals(string(confirm, "uid"))) return fail("Order does not exist");
		if (string(order, "pay_status").equals(PAID)) return fail("Order has already been confirmed");
		String status = string(confirm, "payStatus").equals("") ? PAID : string(confirm, "payStatus");
		order.addProperty("pay_status", status);
		order.addProperty("transactionNumber", string(confirm, "transactionNumber"));
		return ok("orderId", string(order, "order_id"), "status", status);
	}

	/**
	 * One page of the user's orders, newest first. type 0: all, 1: paid, 2: not paid. data is the
	 * URL-encoded JSON array, or "false" when the page is empty; payStatus maps state to label.
	 */
	private JsonObject orderList(Map<String, String> p) throws UnsupportedEncodingException {
		String text = decrypt(value(p, "p"));
		if (text.equals("")) return fail("Invalid request data");
		JsonObject request = JsonParser.parseString(text).getAsJsonObject();
		String uid = string(request, "uid");
		String type = string(request, "type");
		int start = request.has("start") ? request.get("start").getAsInt() : 0;
		int num = request.has("num") ? request.get("num").getAsInt() : 5;
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject order : orders.values()) {
			String status = string(order, "pay_status");
			if (string(order, "uid").equals(uid) && (type.equals("1") ? status.equals(PAID) : !type.equals("2") || !status.equals(PAID))) {
				list.add(0, order);
			}
		}
		JsonArray page = new JsonArray();
		for (int i = Math.max(start, 0); i < list.size() && i < start + num; i++) {
			JsonObject row = new JsonObject();
			for (String key : new String[] { "order_id", "goods_name", "goods_amount", "created_time", "pay_status" }) {
				row.addProperty(key, string(list.get(i), key));
			}
			page.add(row);
		}
		JsonObject labels = members(new JsonObject(), UNPAID, "Unpaid", PAID, "Successful", FAILED, "Failed");
		return ok("data", page.size() == 0 ? "false" : URLEncoder.encode(GSON.toJson(page), "UTF-8"), "payStatus", URLEncoder.encode(GSON.toJson(labels), "UTF-8"));
	}

	/*------------------------------------------------------------------ log */

	/**
	 * The body is raw text: action logs are one or more lines, each encrypted, kept decrypted; a
	 * crash log is a plain stack trace of many lines (or the kept traces resent together), kept whole.
	 */
	private JsonObject log(String endpoint, String raw, boolean encrypted) {
		int count = 0;
		for (String line : encrypted ? raw.split("\r?\n") : new String[] { raw }) {
			line = line.trim();
			if (line.equals("")) continue;
			String text = encrypted ? decrypt(line) : line;
			if (text.equals("")) return fail("Cannot decrypt the log");
			logs.add(new String[] { endpoint, text });
			count++;
		}
		return count == 0 ? fail("Empty log") : ok();
	}

	/** Level records come as plain form fields (uid, gameId, channelId, step, level, serverId, character). */
	private JsonObject recordLevel(Map<String, String> p) {
		Map<String, String> fields = new LinkedHashMap<String, String>(p);
		fields.remove("lang");
		logs.add(new String[] { "recordlevel", GSON.toJson(fields) });
		return ok();
	}

	/*------------------------------------------------------------------ ads */

	/**
	 * The ad config of advconfig.json (on the classpath as /platformserver/advconfig.json) with
	 * {base} replaced by this server's URL, in extData. userVipLevel is the user's paid order count.
	 */
	private JsonObject advertising(Map<String, String> p) throws IOException {
		InputStream in = PlatformServer.class.getResourceAsStream("/platformserver/advconfig.json");
		if (in == null) return fail("No advertising config");
		String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", getBaseUrl());
		in.close();
		JsonObject config = JsonParser.parseString(text).getAsJsonObject();
		int vipLevel = 0;
		for (JsonObject order : orders.values()) {
			if (string(order, "uid").equals(value(p, "userId")) && string(order, "pay_status").equals(PAID)) {
				vipLevel++;
			}
		}
		config.addProperty("userVipLevel", vipLevel);
		JsonObject answer = ok();
		answer.add("extData", config);
		return answer;
	}

	/*------------------------------------------------------------------ users */

	private User add(User u) {
		u.id = String.valueOf(nextUserId++);
		users.put(u.id, u);
		issueToken(u);
		return u;
	}

	private void issueToken(User u) {
		u.token = randomString("0123456789abcdef", 32);
		u.tokenExpire = String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
	}

	/** The user of userId if token is its current token, otherwise null. */
	private User byToken(Map<String, String> p) {
		User u = users.get(value(p, "userId"));
		return u != null && !u.token.equals("") && u.token.equals(value(p, "token")) ? u : null;
	}

	private User findByEmail(String email) {
		for (User u : users.values()) {
			if (!email.equals("") && u.email.equalsIgnoreCase(email)) return u;
		}
		return null;
	}

	private User findByPhone(Map<String, String> p) {
		for (User u : users.values()) {
			if (!value(p, "phone").equals("") && u.phone.equals(value(p, "phone")) && u.countryCode.equals(value(p, "countryCode"))) return u;
		}
		return null;
	}

	private User findByThird(String channel, String thirdUid) {
		for (User u : users.values()) {
			if (u.third.has(channel) && string(u.third.getAsJsonObject(channel), "thirdparty_uid").equals(thirdUid)) return u;
		}
		return null;
	}

	private JsonObject setEmail(User u, String email) {
		if (!email.contains("@")) return fail("Please enter a valid email address");
		if (!u.email.equals("")) return fail("This account already has an email");
		if (findByEmail(email) != null) return fail("This email is already registered");
		u.email = email;
		return null;
	}

	private JsonObject setPhone(User u, Map<String, String> p) {
		if (value(p, "phone").equals("")) return fail("Phone number is required");
		if (!u.phone.equals("")) return fail("This account already has a phone number");
		if (findByPhone(p) != null) return fail("This phone number is already registered");
		u.phone = value(p, "phone");
		u.countryCode = value(p, "countryCode");
		return null;
	}

	private JsonObject thirdInfo(Map<String, String> p) {
		return members(new JsonObject(), "thirdparty_uid", value(p, "thirdPartyUid"), "thirdparty_uid_for_app", value(p, "thirdPartyUidForApp"),
				"thirdparty_name", value(p, "thirdPartyName"), "thirdparty_gender", value(p, "thirdPartyGender"));
	}

	/** Links a user to the inviter of a recorded Facebook request id (once). */
	private void invitedBy(User u, String requestId) {
		User inviter = users.get(invitations.get(requestId));
		if (inviter != null && inviter != u && u.invitationFromUid.equals("")) {
			u.invitationFromUid = inviter.id;
			u.invitationFromPlatformId = inviter.third.has(FACEBOOK) ? string(inviter.third.getAsJsonObject(FACEBOOK), "thirdparty_uid") : "";
		}
	}

	private void recordVerifyEmail(String userId, String email, String serverId) {
		Map<String, String> request = new LinkedHashMap<String, String>();
		request.put("userId", userId);
		request.put("email", email);
		request.put("serverId", serverId);
		String key = randomString("0123456789abcdef", 32);
		request.put("link", getBaseUrl() + "/acc/verifyemail/confirm?key=" + key);
		verifyLinks.put(key, request);
		verifyEmails.add(request);
	}

	/** Every key the SDK reads after a login, registration or binding. */
	private JsonObject userAnswer(User u, boolean isNew) {
		JsonObject answer = ok("userId", u.id, "email", u.email, "nickname", u.nickname, "sign", md5(u.id + u.token + seed),
				"token", u.token, "tokenExpire", u.tokenExpire, "invitationFromUid", u.invitationFromUid,
				"invitationFromPlatformId", u.invitationFromPlatformId, "emailVerified", u.emailVerified ? "1" : "0",
				"phone", u.phone, "phoneVerified", u.phoneVerified ? "1" : "0", "isNewUser", isNew ? "1" : "0");
		answer.add("third", u.third.deepCopy());
		return answer;
	}

	/*------------------------------------------------------------------ helpers */

	/** A success answer with the given string members (key, value, key, value ...). */
	private static JsonObject ok(String... keyValues) {
		return members(members(new JsonObject(), "errorCode", "0", "errorMessage", ""), keyValues);
	}

	private static JsonObject fail(String message) {
		return members(new JsonObject(), "errorCode", "1", "errorMessage", message);
	}

	private static JsonObject members(JsonObject o, String... keyValues) {
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			o.addProperty(keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static String value(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value.trim();
	}

	/** A member as text ("" when missing or null), numbers as written. */
	private static String string(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** AES/ECB/PKCS5Padding with the seed as key, Base64 in (CONTRACTS.md 1); "" if it does not decrypt. */
	private String decrypt(String base64) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(seed.getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
		if (form == null) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} else if (pair.length() > 0) {
				into.put(URLDecoder.decode(pair, "UTF-8"), "");
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String page(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String randomString(String alphabet, int length) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < length; i++) {
			s.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		}
		return s.toString();
	}

	/** A solid-colour RGB PNG, written by hand: signature, IHDR, zlib IDAT, IEND. */
	static byte[] png(int width, int height, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			pixels.write(0);
			for (int x = 0; x < width; x++) {
				pixels.write(rgb >> 16 & 0xff);
				pixels.write(rgb >> 8 & 0xff);
				pixels.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
		deflater.write(pixels.toByteArray());
		deflater.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		pngChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		pngChunk(png, "IDAT", zipped.toByteArray());
		pngChunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
