/*
 * Stand-in for the SDK's server (sign-in, account safety, gifts and messages), which this project
 * cannot reach. It runs in-process on a free loopback port; useAsProxy() points the JVM's HTTP proxy
 * setting at it, so the fixed hosts the client names reach it. It keeps accounts, passwords (as the
 * client's MD5), tokens, phone bindings, verify codes, gifts and claims, messages and the reports it
 * got in memory and answers from them. Verify codes are logged instead of sent by SMS.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
	public static final String GAME_ID = "1001";

	private static class Account {
		String password;
		String phone;
		String token;
		String notifyUrl;
	}

	private static class Gift {
		long id;
		String title;
		String time;
		Map<Long, String> types = new TreeMap<Long, String>();
		/** Server id to name for each type; null when the gift is valid on all servers. */
		Map<Long, String> servers;
	}

	private final HttpServer server;
	private final Random random = new Random();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> pendingCodes = new HashMap<String, String>();
	private final Map<String, List<Gift>> gifts = new HashMap<String, List<Gift>>();
	private final Set<String> claims = new HashSet<String>();
	private final Map<String, JSONArray> messages = new HashMap<String, JSONArray>();
	private final List<String> reports = new ArrayList<String>();
	private int nextAccount = 100000;

	public SdkServer() throws IOException {
		Gift gift = addGift(GAME_ID, 1, "新手礼包", "2027-01-31T16:00:00Z");
		gift.types.put(11L, "普通礼包");
		gift.types.put(12L, "豪华礼包");
		gift.servers = new TreeMap<Long, String>();
		gift.servers.put(101L, "一区 蜀山");
		gift.servers.put(102L, "二区 峨眉");
		addGift(GAME_ID, 2, "全服礼包(限量1,000份)", "2027-02-28T16:00:00Z").types.put(21L, "通用礼包");
		addMessage(GAME_ID, "开服公告", "2026-12-01 10:00", "新服一区 蜀山今日开启");
		addMessage(GAME_ID, "维护公告", "2026-12-05 08:00", "周五8:00至10:00停服维护");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points the JVM's HTTP proxy setting at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private Gift addGift(String gameId, long id, String title, String time) {
		Gift gift = new Gift();
		gift.id = id;
		gift.title = title;
		gift.time = time;
		gifts.computeIfAbsent(gameId, k -> new ArrayList<Gift>()).add(gift);
		return gift;
	}

	private void addMessage(String gameId, String title, String time, String content) {
		messages.computeIfAbsent(gameId, k -> new JSONArray()).put(json("title", title, "time", time, "content", content));
	}

	public synchronized void addAccount(String code, String password) {
		accounts.put(code, new Account());
		accounts.get(code).password = md5(password);
	}

	/** The verify code last "sent by SMS" for an account. */
	public synchronized String verifyCode(String code) {
		String pending = pendingCodes.get(code);
		return pending == null ? null : pending.split("/")[1];
	}

	/** The game's notify url that came with the account's registration. */
	public synchronized String notifyUrl(String code) {
		return accounts.get(code).notifyUrl;
	}

	public synchronized String phone(String code) {
		return accounts.get(code).phone;
	}

	public synchronized List<String> reports() {
		return new ArrayList<String>(reports);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		byte[] body;
		try {
			synchronized (this) {
				body = path.endsWith(".png") ? png() : answer(path, query);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			body = null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private byte[] answer(String path, Map<String, String> q) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		String code = q.get("code");
		Account account = accounts.get(code);
		JSONObject refused = json("success", "false", "msg", "账号不存在");
		JSONObject answer;
		switch (name) {
		case "register.html":
			if (code == null) {
				code = "lw" + nextAccount++;
				q.put("password", md5(code));
			} else if (account != null) {
				answer = json("success", "false", "msg", "账号已存在");
				break;
			}
			account = new Account();
			account.password = q.get("password");
			account.notifyUrl = q.get("notifyUrl");
			accounts.put(code, account);
			answer = json("success", "true", "code", code, "password", account.password);
			break;
		case "login.html":
			if (account == null || !account.password.equals(q.get("password"))) {
				answer = json("success", "false", "msg", "账号或密码错误");
			} else {
				account.token = UUID.randomUUID().toString();
				answer = json("success", "true", "code", code, "password", account.password, "token", account.token);
			}
			break;
		case "verifyToken.html":
			boolean valid = account != null && account.token != null && account.token.equals(q.get("verifyToken"));
			answer = valid ? json("success", "true", "code", code) : json("success", "false", "msg", "登录验证失败");
			break;
		case "changePassword.html":
			if (account == null || !account.password.equals(q.get("oldPw"))) {
				answer = json("success", "false", "msg", "原密码错误");
			} else {
				account.password = q.get("password");
				answer = json("success", "true", "code", code, "password", account.password, "contact",
						account.phone == null ? "" : account.phone);
			}
			break;
		case "getVerifyCode.html":
		case "continueBind.html":
			String phone = q.get("phoneNum");
			if (account == null) {
				answer = refused;
			} else if (name.equals("getVerifyCode.html") && boundElsewhere(code, phone)) {
				answer = json("success", "true", "msg", "该手机号已绑定其他账号");
			} else {
				String verify = String.format("%06d", random.nextInt(1000000));
				pendingCodes.put(code, phone + "/" + verify);
				System.out.println("SdkServer: SMS to " + phone + ": verify code " + verify);
				answer = json("success", "true", "msg", "");
			}
			break;
		case "bind.html":
			if (account == null || !account.password.equals(q.get("password"))) {
				answer = json("success", "false", "msg", "密码错误");
			} else if (!(q.get("phoneNum") + "/" + q.get("verifyCode")).equals(pendingCodes.get(code))) {
				answer = json("success", "false", "msg", "验证码错误");
			} else {
				for (Account other : accounts.values()) {
					if (q.get("phoneNum").equals(other.phone)) {
						other.phone = null;
					}
				}
				account.phone = q.get("phoneNum");
				pendingCodes.remove(code);
				answer = json("success", "true");
			}
			break;
		case "isBindPhone.html":
			if (account == null) {
				answer = refused;
			} else {
				answer = account.phone != null ? json("success", "true", "phone", account.phone) : json("success", "false", "msg", "1");
			}
			break;
		case "unBindPhone.html":
			if (account == null || account.phone == null || !account.phone.equals(q.get("phoneNum"))) {
				answer = json("success", "false", "msg", "未绑定该手机号码");
			} else {
				account.phone = null;
				answer = json("success", "true");
			}
			break;
		case "inServer.html":
		case "logout.html":
		case "inGame.html":
		case "callback.html":
			reports.add(name + "?" + new TreeMap<String, String>(q));
			answer = json("success", "true");
			break;
		case "getMsgNum.html":
			answer = json("success", "true", "msgNum", gameMessages(q).length());
			break;
		case "getMsgList.html":
			answer = json("success", "true", "msgList", gameMessages(q));
			break;
		case "getGiftList.html":
			List<Gift> list = gifts.get(q.get("gamecodenumb"));
			if (list == null || list.isEmpty()) {
				answer = json("success", "false", "msg", "暂无礼包");
				break;
			}
			JSONArray giftList = new JSONArray();
			for (Gift gift : list) {
				giftList.put(new JSONArray().put(gift.title).put(String.valueOf(gift.id)).put(gift.time)
						.put("/upload/gift" + gift.id + ".png"));
			}
			answer = json("success", "true", "giftList", giftList);
			break;
		case "getGiftDetail.html":
			Gift gift = gift(q.get("id"));
			JSONArray types = new JSONArray();
			for (Map.Entry<Long, String> type : gift.types.entrySet()) {
				types.put(json("id", type.getKey(), "name", type.getValue()));
			}
			answer = json("success", "true", "giftTypeList", types);
			break;
		case "getServers.html":
			Gift giftOfType = gift(q.get("id"));
			JSONArray servers = new JSONArray();
			if (giftOfType.servers == null) {
				servers.put(JSONObject.NULL);
			} else {
				for (Map.Entry<Long, String> s : giftOfType.servers.entrySet()) {
					servers.put(json("id", s.getKey(), "name", s.getValue()));
				}
			}
			answer = json("success", "true", "gameServers", servers);
			break;
		case "doGetGift.html":
			Gift claimed = gift(q.get("id"));
			long serverId = Long.parseLong(q.get("serverId"));
			if (account == null) {
				answer = refused;
			} else if (claimed.servers != null && !claimed.servers.containsKey(serverId)) {
				answer = json("success", "false", "msg", "请选择服区");
			} else if (!claims.add(code + "/" + claimed.id + "/" + q.get("typeId"))) {
				answer = json("success", "false", "msg", "您已领取过该礼包");
			} else {
				answer = json("success", "true", "msg", "礼包码:" + Long.toString(random.nextLong() & Long.MAX_VALUE, 36).toUpperCase());
			}
			break;
		default:
			return null;
		}
		return answer.toString().getBytes(StandardCharsets.UTF_8);
	}

	private boolean boundElsewhere(String code, String phone) {
		for (Map.Entry<String, Account> e : accounts.entrySet()) {
			if (!e.getKey().equals(code) && phone.equals(e.getValue().phone)) {
				return true;
			}
		}
		return false;
	}

	private JSONArray gameMessages(Map<String, String> q) {
		JSONArray list = messages.get(q.get("gamecodenumb"));
		return list == null ? new JSONArray() : list;
	}

	private Gift gift(String id) {
		for (List<Gift> list : gifts.values()) {
			for (Gift gift : list) {
				if (String.valueOf(gift.id).equals(id)) {
					return gift;
				}
			}
		}
		throw new IllegalArgumentException("no gift " + id);
	}

	private static JSONObject json(Object... keyValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	private static byte[] png() {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(Color.ORANGE);
		graphics.fillRect(0, 0, 32, 32);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
