// Working replacement of the shop's backend for development and tests (stubs/server):
// the shop's state in memory (seeded from data/shop.txt) and the work of every request.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Shop {
	static final String HOST = "http://android.app-host.example";
	static final int PAGE = 4, BBS_PAGE = 20, MY_PAGE = 10;
	static final long DAY = 86400000L;

	static final class User { String account, passwd, nick, sex, icon, phone, qq; }
	static final class Goods { String id, sub, name, brand; double now, ori; int sales; String[] imgs; List<String[]> comments = new ArrayList<String[]>(); }
	static final class Cart { String id, goods; int count; boolean chosen; }
	static final class Addr { String id, name, phone, area, address; boolean def; }
	static final class Acct { List<Cart> cart = new ArrayList<Cart>(); Map<String, Long> favs = new LinkedHashMap<String, Long>(); List<Addr> addrs = new ArrayList<Addr>(); }
	static final class Line { String goods; int count; double price; boolean commented; }
	static final class Order {
		String no, account, status, name = "", phone = "", area = "", address = "", conid = "", comname = "", comno = "", comicon = "";
		int paytype; long time; double sendfee; List<Line> lines = new ArrayList<Line>(); List<String[]> steps = new ArrayList<String[]>();
	}
	static final class Reply { int id; String account, content; long time; }
	static final class Post { int id; String board, account, nick, type, isvalid, flags, title, content; long time; List<String> imgs = new ArrayList<String>(); List<Reply> replies = new ArrayList<Reply>(); }

	final Map<String, String> cfg = new HashMap<String, String>();
	final Map<String, String[]> cats = new LinkedHashMap<String, String[]>(), subs = new LinkedHashMap<String, String[]>(), boards = new LinkedHashMap<String, String[]>();
	final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
	final List<String> hot = new ArrayList<String>();
	final Map<String, String[]> home = new LinkedHashMap<String, String[]>();
	final Map<String, List<String[]>> homeItems = new HashMap<String, List<String[]>>();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Acct> accts = new HashMap<String, Acct>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final TreeMap<Integer, Post> posts = new TreeMap<Integer, Post>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<String[]> feedback = new ArrayList<String[]>();
	final File dir;
	int seq = 1, orderSeq = 200001, replySeq = 1;

	Shop(File dir) throws IOException {
		this.dir = dir;
		long now = System.currentTimeMillis();
		for (String raw : Files.readAllLines(new File(dir, "shop.txt").toPath(), StandardCharsets.UTF_8)) {
			if (raw.trim().isEmpty() || raw.startsWith("#")) continue;
			String[] f = raw.split("\t", -1);
			String t = f[0];
			if (t.equals("set")) cfg.put(f[1], f[2]);
			else if (t.equals("cat")) cats.put(f[1], f);
			else if (t.equals("sub")) subs.put(f[1], f);
			else if (t.equals("hot")) hot.add(f[1]);
			else if (t.equals("board")) boards.put(f[1], f);
			else if (t.equals("home")) { home.put(f[1], f); homeItems.put(f[1], new ArrayList<String[]>()); }
			else if (t.equals("item")) homeItems.get(f[1]).add(f);
			else if (t.equals("goods")) {
				Goods g = new Goods();
				g.id = f[1]; g.sub = f[2]; g.name = f[3]; g.now = Double.parseDouble(f[4]); g.ori = Double.parseDouble(f[5]);
				g.sales = Integer.parseInt(f[6]); g.brand = f[7]; g.imgs = f[8].split(",");
				goods.put(g.id, g);
			} else if (t.equals("comment")) {
				goods.get(f[1]).comments.add(0, new String[] { nick(f[2]), time(now - (long) (Double.parseDouble(f[3]) * DAY)), f[4] });
			} else if (t.equals("user")) {
				User u = new User();
				u.account = f[1]; u.passwd = f[2]; u.nick = f[3]; u.sex = f[4]; u.icon = img(f[5]); u.phone = f[6]; u.qq = f[7];
				users.put(u.account, u);
			} else if (t.equals("addr")) {
				Addr a = new Addr();
				a.id = String.valueOf(seq++); a.name = f[2]; a.phone = f[3]; a.area = f[4]; a.address = f[5]; a.def = "1".equals(f[6]);
				acct(f[1]).addrs.add(a);
			} else if (t.equals("order")) {
				Order o = new Order();
				o.no = f[1]; o.account = f[2]; o.paytype = Integer.parseInt(f[3]); o.status = f[4];
				o.time = now - (long) (Double.parseDouble(f[5]) * DAY); o.sendfee = Double.parseDouble(f[6]);
				for (String l : f[7].split(",")) {
					String[] p = l.split(":");
					o.lines.add(line(goods.get(p[0]), Integer.parseInt(p[1]), "1".equals(p[2])));
				}
				recipient(o, null);
				orders.put(o.no, o);
			} else if (t.equals("ship")) {
				Order o = orders.get(f[1]);
				o.comname = f[2]; o.comno = f[3]; o.comicon = img(f[4]);
			} else if (t.equals("step")) {
				orders.get(f[1]).steps.add(0, new String[] { f[2], f[4], time(now - (long) (Double.parseDouble(f[3]) * DAY)) });
			} else if (t.equals("post")) {
				Post p = new Post();
				p.id = Integer.parseInt(f[1]); p.board = f[2]; p.account = f[3]; p.nick = nick(f[3]);
				p.time = now - (long) (Double.parseDouble(f[4]) * DAY); p.type = f[5]; p.isvalid = f[6]; p.flags = f[7];
				p.title = f[8]; p.content = f[9];
				for (String im : f[10].split(",")) if (!im.isEmpty()) p.imgs.add(img(im));
				posts.put(p.id, p);
			} else if (t.equals("reply")) {
				Reply r = new Reply();
				r.id = replySeq++; r.account = f[2]; r.time = now - (long) (Double.parseDouble(f[3]) * DAY); r.content = f[4];
				posts.get(Integer.parseInt(f[1])).replies.add(r);
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	static String img(String name) {
		return name == null || name.isEmpty() || name.startsWith("http") ? (name == null ? "" : name) : HOST + "/cph/img/" + name;
	}

	static String time(long t) {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()));
	}

	static String money(double d) {
		String s = String.format(Locale.ROOT, "%.2f", d);
		return s.endsWith("0") ? s.substring(0, s.length() - 1) : s;
	}

	static int num(String s, int def) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
	}

	static Map<String, Object> ok() { return Json.o("code", "0", "msg", ""); }
	static Map<String, Object> fail(String msg) { return Json.o("code", "1", "msg", msg); }

	Acct acct(String a) {
		Acct x = accts.get(a);
		if (x == null) accts.put(a, x = new Acct());
		return x;
	}

	String nick(String account) {
		User u = users.get(account);
		return u != null && u.nick != null && !u.nick.isEmpty() ? u.nick : account;
	}

	String sex(String account) { User u = users.get(account); return u == null ? "" : u.sex; }
	String icon(String account) { User u = users.get(account); return u == null ? "" : u.icon; }

	Line line(Goods g, int count, boolean commented) {
		Line l = new Line();
		l.goods = g.id; l.count = count; l.price = g.now; l.commented = commented;
		return l;
	}

	/** Fills the order's recipient from conid, else the account's default (or first) address. */
	void recipient(Order o, String conid) {
		Addr pick = null;
		for (Addr a : acct(o.account).addrs) {
			if (a.id.equals(conid)) { pick = a; break; }
			if (pick == null || a.def && !pick.def) pick = a;
		}
		if (pick == null) return;
		o.name = pick.name; o.phone = pick.phone; o.area = pick.area; o.address = pick.address; o.conid = pick.id;
	}

	double goodsfee(Order o) {
		double s = 0;
		for (Line l : o.lines) s += l.price * l.count;
		return s;
	}

	static boolean newer(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i], 0) : 0, q = i < y.length ? num(y[i], 0) : 0;
			if (p != q) return p > q;
		}
		return false;
	}

	/**
	 * This gives filler rather than an installable package: the header text is repeated up to
	 * apksize bytes, or 20480 when apksize is unset or unparseable. Cmd 54 reports that size as
	 * capacity, so 20480 bytes gives (20480+1023)/1024 = 20KB.
	 */
	byte[] apk() {
		byte[] b = new byte[num(cfg.get("apksize"), 20480)];
		byte[] head = ("LORVANO UPDATE PLACEHOLDER " + cfg.get("vname") + "\n").getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) b[i] = head[i % head.length];
		return b;
	}

	// ---------------------------------------------------------------- cmd API

	/** Answers one cmd; a is the account the request stands for, cash tells /cph/arrivedpay from /cph/pay. */
	Object cmd(int cmd, Map<String, Object> bp, String a, String sort, boolean cash) {
		String keyid = Json.str(bp, "keyid");
		switch (cmd) {
		case 1: return homeData();
		case 2: {
			List<Object> l = new ArrayList<Object>();
			for (String[] c : cats.values()) {
				List<Object> sl = new ArrayList<Object>();
				for (String[] s : subs.values()) if (s[2].equals(c[1])) sl.add(Json.o("subcateid", s[1], "subcatename", s[3], "subiconurl", img(s[4]), "subdetailLabel", s[5]));
				l.add(Json.o("cateid", c[1], "catename", c[2], "iconurl", img(c[3]), "subcatelist", sl));
			}
			Map<String, Object> m = ok(); m.put("catelist", l); return m;
		}
		case 3: case 4: case 12: case 31: return goodsList(cmd, bp, sort);
		case 8: return detail(keyid, a);
		case 14: {
			String acc = Json.str(bp, "account").trim(), pw = Json.str(bp, "passwd");
			if (acc.isEmpty() || pw.isEmpty()) return fail("账号和密码不能为空");
			if (users.containsKey(acc)) return fail("账号已存在");
			User u = new User();
			u.account = acc; u.passwd = pw; u.nick = Json.str(bp, "nickname"); u.sex = Json.str(bp, "sex"); u.icon = ""; u.phone = ""; u.qq = "";
			users.put(acc, u);
			return ok();
		}
		case 15: {
			User u = users.get(Json.str(bp, "account").trim());
			if (u == null || !u.passwd.equals(Json.str(bp, "passwd"))) return fail("账号或密码错误");
			Map<String, Object> m = ok();
			m.putAll(Json.o("account", u.account, "passwd", u.passwd, "nickname", u.nick, "sex", u.sex, "icon", u.icon, "phone", u.phone, "qq", u.qq));
			return m;
		}
		case 16: {
			List<Object> gl = Json.list(bp.get("goods"));
			if (gl.isEmpty() && !keyid.isEmpty()) gl.add(Json.o("goodsid", keyid, "goodscount", "1"));
			int added = 0;
			for (Object o : gl) {
				Map<String, Object> g = Json.obj(o);
				String id = Json.str(g, "goodsid");
				if (!goods.containsKey(id)) continue;
				int n = Math.max(1, num(Json.str(g, "goodscount"), 1));
				Cart row = null;
				for (Cart c : acct(a).cart) if (c.goods.equals(id)) row = c;
				if (row == null) {
					row = new Cart(); row.id = String.valueOf(seq++); row.goods = id; row.chosen = true;
					acct(a).cart.add(row);
				}
				row.count += n;
				added++;
			}
			return added > 0 ? ok() : fail("商品不存在");
		}
		case 17: {
			List<String> ids = List.of(Json.str(bp, "keyword").split(","));
			acct(a).cart.removeIf(c -> ids.contains(c.id));
			return ok();
		}
		case 18: {
			Map<String, Object> c = Json.obj(bp.get("comment"));
			Goods g = goods.get(Json.str(c, "goodsid"));
			String text = Json.str(c, "content");
			if (g == null || text.trim().isEmpty()) return Json.o("code", "2", "msg", "评论失败");
			g.comments.add(0, new String[] { nick(a), time(System.currentTimeMillis()), text });
			for (Order o : orders.values())
				if (o.account.equals(a) && "4".equals(o.status)) for (Line l : o.lines) if (l.goods.equals(g.id)) l.commented = true;
			return Json.o("code", "1", "msg", "");
		}
		case 19: case 21: {
			Map<String, Object> c = Json.obj(bp.get("consignee"));
			String owner = Json.str(c, "account").isEmpty() ? a : Json.str(c, "account");
			Acct x = acct(owner);
			Addr ad = null;
			for (Addr e : x.addrs) if (e.id.equals(Json.str(c, "conid"))) ad = e;
			if (ad == null) {
				if (cmd == 21 && !"0".equals(Json.str(c, "conid")) && !Json.str(c, "conid").isEmpty()) return fail("收货人不存在");
				ad = new Addr(); ad.id = String.valueOf(seq++); x.addrs.add(ad);
			}
			ad.name = Json.str(c, "name"); ad.phone = Json.str(c, "phone"); ad.area = Json.str(c, "area"); ad.address = Json.str(c, "address");
			boolean hasDef = false;
			for (Addr e : x.addrs) hasDef |= e.def && e != ad;
			if ("1".equals(Json.str(c, "isdefault")) || !hasDef) {
				for (Addr e : x.addrs) e.def = false;
				ad.def = true;
			}
			return ok();
		}
		case 20: {
			List<Object> l = new ArrayList<Object>();
			for (Addr e : acct(a).addrs) l.add(Json.o("conid", e.id, "name", e.name, "phone", e.phone, "area", e.area, "address", e.address, "isdefault", e.def ? "1" : "0"));
			Map<String, Object> m = ok(); m.put("conlist", l); return m;
		}
		case 25: {
			List<Object> l = new ArrayList<Object>();
			for (Map.Entry<String, Long> e : acct(a).favs.entrySet()) {
				Goods g = goods.get(e.getKey());
				l.add(0, Json.o("goodsid", g.id, "goodsname", g.name, "nowprice", money(g.now), "icon", img(g.imgs[0]), "favoritetime", time(e.getValue())));
			}
			Map<String, Object> m = ok(); m.put("goodslist", l); return m;
		}
		case 26: {
			if (!goods.containsKey(keyid)) return fail("商品不存在");
			if (!acct(a).favs.containsKey(keyid)) acct(a).favs.put(keyid, System.currentTimeMillis());
			return ok();
		}
		case 27: {
			for (String id : Json.str(bp, "keyword").split(",")) acct(a).favs.remove(id.trim());
			return ok();
		}
		case 30: {
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < hot.size(); i++) l.add(Json.o("keyid", String.valueOf(i + 1), "keyword", hot.get(i), "orderno", String.valueOf(i + 1)));
			Map<String, Object> m = ok(); m.put("keywordlist", l); return m;
		}
		case 32: {
			List<Object> l = new ArrayList<Object>();
			for (Cart c : acct(a).cart) {
				Goods g = goods.get(c.goods);
				l.add(Json.o("cartid", c.id, "goodsid", g.id, "goodsname", g.name, "goodsicon", img(g.imgs[0]), "goodsprice", money(g.now),
						"goodscount", String.valueOf(c.count), "sumprice", money(g.now * c.count), "ischoosed", c.chosen ? "1" : "0"));
			}
			Map<String, Object> m = ok(); m.put("goodslist", l); return m;
		}
		case 33: {
			for (Object o : Json.list(bp.get("goods"))) {
				Map<String, Object> g = Json.obj(o);
				for (Cart c : acct(a).cart) if (c.id.equals(Json.str(g, "cartid"))) {
					c.count = Math.max(1, num(Json.str(g, "goodscount"), c.count));
					c.chosen = !"0".equals(Json.str(g, "ischoosed"));
				}
			}
			return ok();
		}
		case 35: {
			Order o = orders.get(keyid);
			if (o == null || o.comno.isEmpty()) return fail("暂无物流信息");
			List<Object> l = new ArrayList<Object>();
			for (String[] s : o.steps) l.add(Json.o("state", s[0], "stateinfo", s[1], "statetime", s[2]));
			Map<String, Object> m = ok(); m.putAll(Json.o("comname", o.comname, "comno", o.comno, "comicon", o.comicon, "kuaidilist", l)); return m;
		}
		case 40: return boardList(Json.str(bp, "reqid"), keyid);
		case 41: return postDetail(num(keyid, -1));
		case 42: {
			Map<String, Object> d = Json.obj(bp.get("discuss"));
			Post p = posts.get(num(Json.str(d, "commid"), -1));
			String who = Json.str(d, "account").isEmpty() ? a : Json.str(d, "account");
			if (p == null || Json.str(d, "content").trim().isEmpty() || who.isEmpty()) return fail("评论失败");
			Reply r = new Reply();
			r.id = replySeq++; r.account = who; r.content = Json.str(d, "content"); r.time = System.currentTimeMillis();
			p.replies.add(r);
			return ok();
		}
		case 48: {
			if (Json.str(bp, "content").trim().isEmpty()) return fail("反馈内容不能为空");
			feedback.add(new String[] { a, Json.str(bp, "content"), Json.str(bp, "contact") });
			return ok();
		}
		case 50: return forumHome();
		case 51: {
			Order o = orders.get(keyid);
			if (o == null || !o.account.equals(a)) return fail("订单不存在");
			if (!"0".equals(o.status)) return fail("订单不能取消");
			o.status = "-3";
			return ok();
		}
		case 52: case 53: return orderList(a, cmd == 52);
		case 54: {
			boolean upd = newer(cfg.get("vname"), Json.str(bp, "appversion"));
			return Json.o("code", 0, "vname", cfg.get("vname"), "apkurl", upd ? HOST + "/cph/download/lorvano_" + cfg.get("vname") + ".apk" : "",
					"des", cfg.get("vdes"), "capacity", (apk().length + 1023) / 1024 + "KB", "iscompel", cfg.get("iscompel"), "showtype", cfg.get("showtype"));
		}
		case 55: return newPost(Json.str(bp, "reqid"), a, Json.str(bp, "passwd"), Json.str(bp, "nickname"), Json.str(bp, "title"), Json.str(bp, "content"), new ArrayList<String>());
		case 1000: return submitOrder(a, keyid, cash, Json.str(bp, "conid"));
		default: return fail("unknown cmd " + cmd);
		}
	}

	Object homeData() {
		Map<String, Object> m = ok();
		for (String k : new String[] { "servicephone", "arrivalsendfee", "paylist", "arrivalgoodsfee", "mingoodsfee", "onlinesendfee" }) m.put(k, cfg.get(k));
		List<Object> l = new ArrayList<Object>();
		int n = 1;
		for (String[] h : home.values()) {
			List<Object> items = new ArrayList<Object>();
			for (String[] it : homeItems.get(h[1])) {
				Goods g = "2".equals(it[2]) ? goods.get(it[3]) : null;
				items.add(Json.o("keyid", String.valueOf(items.size() + 1), "forward", it[2], "forwardid", it[3],
						"imgurl", img(it[4].isEmpty() && g != null ? g.imgs[0] : it[4]),
						"info", it[5].isEmpty() && g != null ? g.name : it[5],
						"goodsprice", it[6].isEmpty() && g != null ? "¥" + money(g.now) : it[6]));
			}
			l.add(Json.o("id", h[1], "type", h[2], "name", h[3], "icon", img(h[4]), "ordernum", String.valueOf(n++), "goimg", "", "goname", "", "configlist", items));
		}
		m.put("list", l);
		return m;
	}

	Object goodsList(int cmd, Map<String, Object> bp, String sort) {
		String keyid = Json.str(bp, "keyid"), kw = Json.str(bp, "keyword").trim(), base = keyid, mode = "0";
		if (cmd == 4 && keyid.lastIndexOf('_') > 0) { base = keyid.substring(0, keyid.lastIndexOf('_')); mode = keyid.substring(keyid.lastIndexOf('_') + 1); }
		if (cmd == 31 || base.isEmpty() && !kw.isEmpty()) base = "q";
		List<Goods> l = new ArrayList<Goods>();
		for (Goods g : goods.values()) {
			String[] s = subs.get(g.sub);
			if (base.equals("q") ? g.name.contains(kw) || s[3].contains(kw) || g.brand.equalsIgnoreCase(kw) : g.sub.equals(base) || s[2].equals(base)) l.add(g);
		}
		final boolean desc = "1".equals(sort);
		if (mode.equals("p")) l.sort((x, y) -> desc ? Double.compare(y.now, x.now) : Double.compare(x.now, y.now));
		else if (mode.equals("s")) l.sort((x, y) -> y.sales - x.sales);
		else if (mode.equals("b")) l.sort(Comparator.comparing((Goods x) -> x.brand));
		int page = Math.max(0, num(Json.str(bp, "pageno"), 0));
		List<Object> gl = new ArrayList<Object>(), tabs = new ArrayList<Object>();
		for (int i = page * PAGE; i < Math.min(l.size(), (page + 1) * PAGE); i++) {
			Goods g = l.get(i);
			gl.add(Json.o("goodsid", g.id, "goodsname", g.name, "nowprice", money(g.now), "oriprice", money(g.ori), "iconurl", img(g.imgs[0]), "monthcount", String.valueOf(g.sales)));
		}
		String[] names = { "综合", "价格", "销量", "品牌" }, modes = { "0", "p", "s", "b" };
		for (int i = 0; i < 4; i++) tabs.add(Json.o("tabid", base + "_" + modes[i], "tabname", names[i]));
		Map<String, Object> m = ok();
		m.putAll(Json.o("goodscount", String.valueOf(l.size()), "pagenum", String.valueOf((l.size() + PAGE - 1) / PAGE), "tablist", tabs, "goodslist", gl));
		return m;
	}

	Object detail(String id, String a) {
		Goods g = goods.get(id);
		if (g == null) return fail("商品不存在");
		List<Object> imgs = new ArrayList<Object>(), cs = new ArrayList<Object>();
		for (String s : g.imgs) imgs.add(Json.o("imgurl", img(s)));
		for (String[] c : g.comments) cs.add(Json.o("nickname", c[0], "time", c[1], "content", c[2]));
		Map<String, Object> m = ok();
		m.putAll(Json.o("goodsid", g.id, "goodsinfo", g.name, "nowprice", money(g.now), "oriprice", money(g.ori),
				"discount", String.format(Locale.ROOT, "%.1f", g.now * 10 / g.ori), "isfavorite", acct(a).favs.containsKey(g.id) ? "1" : "0",
				"commentcount", String.valueOf(g.comments.size()), "monsalecount", String.valueOf(g.sales), "promiseimg", img(cfg.get("promiseimg")),
				"infoimgs", HOST + "/cph/goods/" + g.id + ".html", "scrollimgs", imgs, "comments", cs));
		return m;
	}

	Object orderList(String a, boolean month) {
		long edge = System.currentTimeMillis() - 30 * DAY;
		int mc = 0, bc = 0;
		List<Order> os = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (!o.account.equals(a)) continue;
			if (o.time >= edge) mc++; else bc++;
			if (o.time >= edge == month) os.add(o);
		}
		os.sort((x, y) -> Long.compare(y.time, x.time));
		List<Object> l = new ArrayList<Object>();
		for (Order o : os) {
			List<Object> gl = new ArrayList<Object>();
			for (Line li : o.lines) {
				Goods g = goods.get(li.goods);
				gl.add(Json.o("goodsid", g.id, "goodsname", g.name, "goodsicon", img(g.imgs[0]), "goodsprice", "¥" + money(li.price), "goodscount", String.valueOf(li.count), "iscomment", li.commented ? "1" : "0"));
			}
			double gf = goodsfee(o);
			l.add(Json.o("orderno", o.no, "orderstatus", o.status, "paytype", o.paytype, "ordertime", time(o.time), "goodsfee", money(gf), "sendfee", money(o.sendfee),
					"sumfee", money(gf + o.sendfee), "name", o.name, "phone", o.phone, "area", o.area, "address", o.address, "conid", o.conid, "goodslist", gl));
		}
		Map<String, Object> m = ok();
		m.putAll(Json.o("monthcount", String.valueOf(mc), "beforemonthcount", String.valueOf(bc), "orderlist", l));
		return m;
	}

	Object submitOrder(String a, String no, boolean cash, String conid) {
		Order o;
		if (!no.isEmpty()) {
			o = orders.get(no);
			if (o == null || !o.account.equals(a)) return fail("订单不存在");
			if (!"0".equals(o.status) || o.paytype != 1) return fail("订单状态不能支付");
			if (cash) { o.paytype = 2; o.sendfee = Double.parseDouble(cfg.get("arrivalsendfee")); }
		} else {
			List<Cart> chosen = new ArrayList<Cart>();
			for (Cart c : acct(a).cart) if (c.chosen) chosen.add(c);
			if (chosen.isEmpty()) return fail("请选择商品");
			o = new Order();
			o.no = String.valueOf(orderSeq++); o.account = a; o.status = "0"; o.paytype = cash ? 2 : 1; o.time = System.currentTimeMillis();
			o.sendfee = Double.parseDouble(cfg.get(cash ? "arrivalsendfee" : "onlinesendfee"));
			for (Cart c : chosen) o.lines.add(line(goods.get(c.goods), c.count, false));
			recipient(o, conid);
			acct(a).cart.removeAll(chosen);
			orders.put(o.no, o);
		}
		double gf = goodsfee(o);
		Map<String, Object> m = ok();
		m.putAll(Json.o("orderno", o.no, "payment", String.valueOf(o.paytype), "paytype", o.paytype, "orderstatus", o.status,
				"goodsfee", money(gf), "sendfee", money(o.sendfee), "sumfee", money(gf + o.sendfee)));
		return m;
	}

	boolean markPaid(String no) {
		Order o = orders.get(no);
		if (o == null || o.paytype != 1 || !"0".equals(o.status)) return false;
		o.status = "2";
		return true;
	}

	// ---------------------------------------------------------------- forum

	Map<String, Object> postItem(Post p) {
		List<Object> imgs = new ArrayList<Object>();
		for (String s : p.imgs) imgs.add(Json.o("imgurl", s));
		boolean ad = "3".equals(p.type);
		return Json.o("commid", String.valueOf(p.id), "title", p.title, "content", p.content, "nickname", nick(p.account).equals(p.account) ? p.nick : nick(p.account),
				"sex", sex(p.account), "accounticon", icon(p.account), "createtime", time(p.time), "discusscount", String.valueOf(p.replies.size()),
				"upcount", "0", "downcount", "0", "module_type", p.type, "adurl", ad ? p.content : "", "adimgurl", ad && !p.imgs.isEmpty() ? p.imgs.get(0) : "", "imglist", imgs);
	}

	Object boardList(String board, String cursor) {
		int before = cursor.isEmpty() || "10000".equals(cursor) ? Integer.MAX_VALUE : num(cursor, Integer.MAX_VALUE);
		List<Object> l = new ArrayList<Object>();
		List<Post> rules = new ArrayList<Post>();
		int total = 0;
		long last = 0;
		for (Post p : posts.descendingMap().values()) {
			if (!p.board.equals(board) || !"1".equals(p.isvalid)) continue;
			total++;
			last = Math.max(last, p.time);
			if (p.flags.contains("r")) rules.add(p);
			if (p.id < before && l.size() < BBS_PAGE) l.add(postItem(p));
		}
		if (!boards.containsKey(board)) return fail("版块不存在");
		String[] b = boards.get(board);
		Map<String, Object> head = Json.o("title", b[2], "content", b[3], "accountion", "",
				"ruleone", rules.size() > 0 ? rules.get(0).title : "", "ruleid", rules.size() > 0 ? String.valueOf(rules.get(0).id) : "",
				"ruletwo", rules.size() > 1 ? rules.get(1).title : "", "ruletwoid", rules.size() > 1 ? String.valueOf(rules.get(1).id) : "");
		Map<String, Object> m = ok();
		m.putAll(Json.o("datasize", String.valueOf(total), "lasttime", last == 0 ? "" : time(last), "headinfo", head, "commlist", l));
		return m;
	}

	Object postDetail(int id) {
		Post p = posts.get(id);
		if (p == null) return fail("帖子不存在");
		Map<String, Object> m = ok();
		List<Object> urls = new ArrayList<Object>(), ds = new ArrayList<Object>();
		for (String s : p.imgs) urls.add(Json.o("urlList", s));
		for (Reply r : p.replies) ds.add(Json.o("disid", String.valueOf(r.id), "account", nick(r.account), "createtime", time(r.time), "content", r.content, "sex", sex(r.account), "icon", icon(r.account)));
		Map<String, Object> it = postItem(p);
		m.putAll(Json.o("commid", it.get("commid"), "title", p.title, "content", p.content, "nickname", it.get("nickname"), "sex", it.get("sex"),
				"icon", it.get("accounticon"), "createtime", it.get("createtime"), "discusscount", it.get("discusscount"), "urlList", urls, "discusslist", ds));
		return m;
	}

	Object forumHome() {
		List<Object> one = new ArrayList<Object>(), three = new ArrayList<Object>();
		for (Post p : posts.values()) if (p.flags.contains("b")) {
			Map<String, Object> it = postItem(p);
			one.add(Json.o("keyid", it.get("commid"), "tittle", p.title, "detailtittle", p.content, "nickname", it.get("nickname"), "imgurl", p.imgs.isEmpty() ? "" : p.imgs.get(0),
					"imglist", it.get("imglist"), "ordernum", String.valueOf(one.size() + 1), "module_type", "1"));
		}
		for (String[] b : boards.values()) three.add(Json.o("keyid", b[1], "tittle", b[2], "detailtittle", b[3], "imgurl", img(b[4]), "ordernum", String.valueOf(three.size() + 1), "module_type", "1"));
		Map<String, Object> m = ok();
		m.putAll(Json.o("module_one", one, "module_two", new ArrayList<Object>(), "module_three", three));
		return m;
	}

	Map<String, Object> newPost(String board, String a, String pw, String nickname, String title, String content, List<String> imgs) {
		User u = users.get(a);
		if (a.isEmpty()) return fail("请先登录");
		if (u != null && !pw.isEmpty() && !u.passwd.equals(pw)) return fail("密码错误");
		if (!boards.containsKey(board)) return fail("版块不存在");
		if (title.trim().isEmpty()) return fail("标题不能为空");
		Post p = new Post();
		p.id = posts.isEmpty() ? 1 : posts.lastKey() + 1; p.board = board; p.account = a; p.nick = nickname.isEmpty() ? nick(a) : nickname;
		p.time = System.currentTimeMillis(); p.type = imgs.isEmpty() ? "2" : "1"; p.isvalid = "1"; p.flags = "-"; p.title = title; p.content = content;
		p.imgs.addAll(imgs);
		posts.put(p.id, p);
		Map<String, Object> m = ok(); m.put("message", ""); m.put("commid", String.valueOf(p.id));
		return m;
	}

	/** The three loopj lists; the reply is JSON URL-encoded as a whole. */
	String myList(String which, String a, int page) {
		if (a.isEmpty()) return URLEncoder.encode(Json.write(Json.o("code", "1", "message", "请先登录", "commList", new ArrayList<Object>()), false), StandardCharsets.UTF_8);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Post p : posts.descendingMap().values()) {
			if (which.equals("bbs")) {
				if (!p.account.equals(a)) continue;
				List<Object> im = new ArrayList<Object>();
				for (String s : p.imgs) im.add(Json.o("imgid", String.valueOf(im.size() + 1), "goodsid", "", "commid", String.valueOf(p.id), "imgurl", s, "imgtype", "1"));
				Map<String, Object> it = postItem(p);
				all.add(Json.o("commid", it.get("commid"), "title", p.title, "content", p.content, "createtime", it.get("createtime"), "nickname", it.get("nickname"),
						"discount", it.get("discusscount"), "icon", it.get("accounticon"), "isvalid", p.isvalid, "sex", it.get("sex"), "images", im, "t", p.time));
			} else {
				for (Reply r : p.replies) {
					if (which.equals("ireply") ? !r.account.equals(a) : !p.account.equals(a) || r.account.equals(a)) continue;
					all.add(Json.o("commid", String.valueOf(p.id), "icon", icon(r.account), "nickname", nick(r.account), "sex", sex(r.account),
							"createtime", time(r.time), "content", r.content, "title", p.title, "t", r.time));
				}
			}
		}
		all.sort((x, y) -> Long.compare((Long) y.get("t"), (Long) x.get("t")));
		List<Object> l = new ArrayList<Object>();
		for (int i = (Math.max(1, page) - 1) * MY_PAGE; i < Math.min(all.size(), Math.max(1, page) * MY_PAGE); i++) {
			all.get(i).remove("t");
			l.add(all.get(i));
		}
		return URLEncoder.encode(Json.write(Json.o("code", "0", "message", "", "commList", l), false), StandardCharsets.UTF_8);
	}

	/** updateUserAccount.do / updateUserImg.do: the reply carries the avatar URL as imgurl and, URL-encoded, as message. */
	String profile(Map<String, String> f, String avatar) {
		String a = f.getOrDefault("account", "").trim();
		if (a.isEmpty()) return Json.write(Json.o("code", "1", "message", "请先登录"), false);
		User u = users.get(a);
		if (u == null) {
			u = new User(); u.account = a; u.passwd = ""; u.icon = "";
			users.put(a, u);
		}
		u.nick = f.getOrDefault("nickname", u.nick); u.phone = f.getOrDefault("phone", u.phone); u.qq = f.getOrDefault("qq", u.qq); u.sex = f.getOrDefault("sex", u.sex);
		if (avatar != null) u.icon = avatar;
		return Json.write(Json.o("code", "0", "message", URLEncoder.encode(u.icon, StandardCharsets.UTF_8), "imgurl", u.icon), false);
	}

	String store(byte[] data, String filename) {
		String ext = filename != null && filename.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
		String name = "u" + (seq++) + ext;
		files.put(name, data);
		return img(name);
	}

	String page(String path) {
		String title = path.substring(path.lastIndexOf('/') + 1).replace(".html", ""), body = "";
		if (path.startsWith("/cph/goods/") && goods.containsKey(title)) {
			Goods g = goods.get(title);
			title = g.name;
			body = "<p>¥" + money(g.now) + "</p>";
			for (String s : g.imgs) body += "<img src=\"" + img(s) + "\">";
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

}
