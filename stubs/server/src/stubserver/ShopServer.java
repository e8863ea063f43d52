// Working replacement of the shop's backend for development and tests (stubs/server): a JDK-only
// HTTP server on System.getProperty("stub.server.addr", "127.0.0.1") port 80 that decrypts the
// app's requests, routes them by path (any host) and answers from the state kept by Shop.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ShopServer {
	static final String CMD_KEY = "23450000", BBS_KEY = "YOUR_KEY";
	private static final Object LOCK = new Object();
	private static HttpServer server;
	private static Shop shop;

	private ShopServer() {
	}

	/** Starts the server once per JVM (daemon threads); later calls do nothing. */
	public static synchronized void startOnce() {
		if (server != null) return;
		String addr = System.getProperty("stub.server.addr", "127.0.0.1");
		try {
			synchronized (LOCK) {
				shop = new Shop(dataDir());
			}
			final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(addr), 80), 50);
			s.createContext("/", ShopServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			Thread starter = new Thread(s::start); // the dispatcher thread inherits daemon from its creator
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("stub server cannot start on " + addr + ":80", e);
		}
	}

	/** The backend goes away (requests are refused) until the next startOnce(). */
	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** The billing stand-in: marks an unpaid online order paid. False if there is no such order. */
	public static boolean markPaid(String orderNo) {
		synchronized (LOCK) {
			return shop != null && shop.markPaid(orderNo);
		}
	}

	/** The feedback the shop has received, oldest first: account, content, contact. */
	public static List<String[]> feedback() {
		synchronized (LOCK) {
			return new ArrayList<String[]>(shop.feedback);
		}
	}

	/** The operator changes a setting of the seed data's "set" records (e.g. the version on offer: vname, iscompel); reset() restores it. */
	public static void set(String key, String value) {
		synchronized (LOCK) {
			shop.cfg.put(key, value);
		}
	}

	/** Drops every change and reloads the seed data. */
	public static void reset() {
		synchronized (LOCK) {
			try {
				shop = new Shop(dataDir());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		startOnce();
		System.out.println("shop backend replacement listening on " + System.getProperty("stub.server.addr", "127.0.0.1") + ":80, data " + dataDir());
		Thread.currentThread().join();
	}

	static File dataDir() {
		String p = System.getProperty("stub.server.data");
		if (p != null) return new File(p);
		List<File> starts = new ArrayList<File>();
		starts.add(new File("").getAbsoluteFile());
		try {
			starts.add(new File(ShopServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (Exception e) {
			// no code source: the working directory must do
		}
		for (File d : starts)
			for (; d != null; d = d.getParentFile())
				if (new File(d, "stubs/server/data/shop.txt").isFile()) return new File(d, "stubs/server/data");
		throw new IllegalStateException("stubs/server/data/shop.txt not found; set -Dstub.server.data");
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath(), ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = x.getRequestBody().readAllBytes();
			if (Boolean.getBoolean("stub.server.log")) System.err.println("stub-server " + x.getRequestMethod() + " " + x.getRequestURI());
			synchronized (LOCK) {
				if (path.startsWith("/cph/img/")) {
					String name = path.substring(9);
					byte[] b = shop.files.get(name);
					File f = new File(shop.dir, "img/" + name);
					if (b == null && !name.contains("..") && f.isFile()) b = Files.readAllBytes(f.toPath());
					if (b == null) send(x, 404, "text/plain", new byte[0]);
					else send(x, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
				} else if (path.equals("/cph/download/lorvano_" + shop.cfg.get("vname") + ".apk")) {
					send(x, 200, "application/vnd.android.package-archive", shop.apk());
				} else if (path.startsWith("/cph/goods/") || path.startsWith("/cph/page/")) {
					send(x, 200, "text/html;charset=UTF-8", shop.page(path).getBytes(StandardCharsets.UTF_8));
				} else {
					List<Object[]> files = new ArrayList<Object[]>();
					Map<String, String> f = form(x.getRequestURI().getRawQuery());
					if (ct.toLowerCase().startsWith("multipart/")) f.putAll(multipart(body, ct, files));
					else f.putAll(form(new String(body, StandardCharsets.UTF_8)));
					String out = route(path, f, files);
					if (out == null) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					else send(x, 200, "application/json;charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String route(String path, Map<String, String> f, List<Object[]> files) throws Exception {
		boolean pay = path.endsWith("/cph/pay"), cash = path.endsWith("/cph/arrivedpay");
		if (path.endsWith("/cph/api") || pay || cash) {
			Map<String, Object> bp;
			try {
				bp = bp(f, CMD_KEY, BBS_KEY, true);
			} catch (Exception e) {
				return Json.write(Shop.fail("bad request: " + e), true);
			}
			int cmd = pay || cash ? 1000 : Shop.num(Json.str(bp, "cmd"), -1);
			String a = Json.str(bp, "account").trim();
			if (a.isEmpty()) a = Json.str(bp, "imei").trim();
			Object r = shop.cmd(cmd, bp, a.isEmpty() ? "anonymous" : a, f.getOrDefault("sort", "0"), cash);
			return Json.write(r, cmd != 54);
		}
		String end = path.substring(path.lastIndexOf('/') + 1);
		if (end.equals("getCommListByAccount.do") || end.equals("getCommIReply.do") || end.equals("getCommReplyMe.do")) {
			Map<String, Object> bp;
			try {
				bp = bp(f, BBS_KEY, CMD_KEY, false);
			} catch (Exception e) {
				return java.net.URLEncoder.encode(Json.write(Json.o("code", "1", "message", "bad request", "commList", new ArrayList<Object>()), false), StandardCharsets.UTF_8);
			}
			String page = Json.str(bp, "pageno").isEmpty() ? Json.str(bp, "pageNo") : Json.str(bp, "pageno");
			String which = end.startsWith("getCommList") ? "bbs" : end.equals("getCommIReply.do") ? "ireply" : "replyme";
			return shop.myList(which, Json.str(bp, "account").trim(), Shop.num(page, 1));
		}
		if (end.equals("addCommunicateWithImg.do")) {
			List<String> urls = new ArrayList<String>();
			for (Object[] file : files)
				if (urls.size() < 4 && ((byte[]) file[2]).length > 0) urls.add(shop.store((byte[]) file[2], (String) file[1]));
			return Json.write(shop.newPost(f.getOrDefault("reqid", ""), f.getOrDefault("account", "").trim(), f.getOrDefault("passwd", ""),
					f.getOrDefault("nickname", ""), f.getOrDefault("title", ""), f.getOrDefault("content", ""), urls), false);
		}
		if (end.equals("updateUserAccount.do") || end.equals("updateUserImg.do")) {
			String avatar = null;
			for (Object[] file : files)
				if (avatar == null && ((byte[]) file[2]).length > 0) avatar = shop.store((byte[]) file[2], (String) file[1]);
			return shop.profile(f, avatar);
		}
		return null;
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream o = x.getResponseBody();
		o.write(b);
		o.close();
	}

	// ---------------------------------------------------------------- request decoding

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s; // raw user text with a stray %
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null) return m;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) m.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
		return m;
	}

	static String unDes(String s, String key) throws Exception {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
		String b64 = s.replace('@', '+').replace(' ', '+').replaceAll("[\\r\\n\\t]", "");
		return new String(c.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
	}

	/** key -> appid + randKey; p (with the content key) -> {"bp":{...}}; decode URL-decodes bp's top-level strings. */
	static Map<String, Object> bp(Map<String, String> f, String keyKey, String altKey, boolean decode) throws Exception {
		String key, p = f.getOrDefault("p", "");
		try {
			key = unDes(f.getOrDefault("key", ""), keyKey);
		} catch (Exception e) {
			key = unDes(f.getOrDefault("key", ""), altKey);
		}
		String plain, contentKey = (key.length() > 32 ? key.substring(32) : "").replace("g", "") + "0000";
		try {
			plain = unDes(p, contentKey);
		} catch (Exception e) {
			if (!p.trim().startsWith("{")) throw e;
			plain = p; // CommonHttp sends p in clear when its DES fails
		}
		Map<String, Object> bp = Json.obj(Json.obj(Json.parse(plain)).get("bp"));
		if (decode)
			for (Map.Entry<String, Object> e : bp.entrySet())
				if (e.getValue() instanceof String) e.setValue(dec((String) e.getValue()));
		return bp;
	}

	static Map<String, String> multipart(byte[] body, String ct, List<Object[]> files) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find()) return m;
		String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + bm.group(1);
		int pos = all.indexOf(sep);
		while (pos >= 0) {
			int start = pos + sep.length(), next = all.indexOf(sep, start);
			if (all.startsWith("--", start) || next < 0) break;
			String part = all.substring(start, next);
			if (part.startsWith("\r\n")) part = part.substring(2);
			if (part.endsWith("\r\n")) part = part.substring(0, part.length() - 2);
			int h = part.indexOf("\r\n\r\n");
			String head = h < 0 ? part : part.substring(0, h), data = h < 0 ? "" : part.substring(h + 4);
			String name = attr(head, "name"), fn = attr(head, "filename");
			if (fn != null) files.add(new Object[] { name, fn, data.getBytes(StandardCharsets.ISO_8859_1) });
			else if (name != null) m.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			pos = next;
		}
		return m;
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
