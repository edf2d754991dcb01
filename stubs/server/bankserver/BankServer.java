// Stands in for the bank's server, which can't be had: a small in-memory server on this machine that answers every
// command the app sends (cmdID in the AES-encrypted form field `user`) from its own state, started from
// stubs/server/bank-data.json, plus the SMS outbox of the SMSSDK stand-in and the promotion image.
package bankserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BankServer {

	private static final Path DIR = Paths.get("stubs", "server");
	private static final Map<String, String> NAMES = Map.ofEntries(Map.entry("100", "悠米6天"),
			Map.entry("200", "我的零钱"), Map.entry("300", "悠米30天"), Map.entry("400", "悠米活期"),
			Map.entry("501", "水费"), Map.entry("502", "电费"), Map.entry("503", "燃气费"), Map.entry("600", "话费"),
			Map.entry("700", "悠米60天"), Map.entry("800", "悠米资产"), Map.entry("900", "悠米90天"));
	// Record categories: id = index, name = entry
	private static final String[] CATS = { "", "转入", "转出", "收益", "记账", "充值", "缴费", "银行卡余额" };
	private static final int IN = 1, OUT = 2, PROFIT = 3, NOTE = 4, TOPUP = 5, BILL = 6, OPENING = 7;
	private static final String[] PROJECTS = { "水费", "电费", "燃气费" };

	private final HttpServer http;
	private final JSONObject data;
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final List<Rec> recs = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1;
	private String latest, min;

	private static class User {
		String phone, pwd, payPwd, realName;
		boolean small;
		List<Card> cards = new ArrayList<>();
		Card paying;
		Map<String, Long> deposits = new LinkedHashMap<>(); // child account id -> opening time
		LocalDate accrued = LocalDate.now();
		Object pending; // a Card to bind (5006) or a 3002 request to confirm (7002)
		String pendingCode;
	}

	private static class Card {
		String code, no, phone;
	}

	private static class Rec {
		User user;
		String id, acc, name, dst, dstName;
		int cat, sys;
		double amt;
		long created, updated;
	}

	private BankServer() throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(DIR.resolve("bank-data.json")), StandardCharsets.UTF_8));
		latest = data.getJSONObject("version").getString("latest");
		min = data.getJSONObject("version").getString("min");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/app/rs/users/operate", handler("application/json",
				ex -> JSON.toJSONString(answer(JSON.parseObject(decrypt(form(ex).get("user"))))).getBytes(StandardCharsets.UTF_8)));
		http.createContext("/sms", handler("application/json", ex -> {
			String phone = form(ex).get("phone");
			synchronized (this) {
				sms(phone, 4);
			}
			return "{\"retcode\":0}".getBytes(StandardCharsets.UTF_8);
		}));
		http.createContext("/promotion.png", handler("image/png", ex -> Files.readAllBytes(DIR.resolve("promotion.png"))));
		http.start();
	}

	/** Binds 127.0.0.1 on a free port and loads stubs/server/bank-data.json (relative to the working directory). */
	public static BankServer start() throws IOException {
		return new BankServer();
	}

	public String url() {
		return base() + "/app/rs/users/operate";
	}

	public String smsUrl() {
		return base() + "/sms";
	}

	/** The newest code "sent" to that phone (4 digits from the outbox, 6 from the server itself), or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Test hook: the newest version the app may update to (8001, 1002 retcode 5). */
	public synchronized void setLatestVersion(String version) {
		latest = version;
	}

	/** Test hook: the lowest version that may still log in (1002 retcode 3). */
	public synchronized void setMinVersion(String version) {
		min = version;
	}

	/** Test hook: moves the user's records and deposits that many days into the past, as if the days had gone by
	 *  (the profits of those days are booked at the user's next command). */
	public synchronized void age(String phone, int days) {
		User u = users.get(phone);
		for (Rec r : recs)
			if (r.user == u)
				r.created = back(r.created, days);
		u.deposits.replaceAll((id, t) -> back(t, days));
		u.accrued = u.accrued.minusDays(days);
	}

	private static long back(long ms, int days) {
		return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).minusDays(days).toInstant().toEpochMilli();
	}

	public void stop() {
		http.stop(0);
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private interface Body {
		byte[] get(HttpExchange ex) throws Exception;
	}

	private static HttpHandler handler(String type, Body body) {
		return ex -> {
			try {
				byte[] b = body.get(ex);
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		};
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return m;
	}

	/** The app's AESUtil scheme: AES/ECB/PKCS5Padding, key "TalderixAesKey16", Base64 text. */
	private static String decrypt(String text) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("TalderixAesKey16".getBytes(StandardCharsets.US_ASCII), "AES"));
		return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private String sms(String phone, int digits) {
		String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	private static JSONObject r(int retcode) {
		return new JSONObject().fluentPut("retcode", retcode);
	}

	private static JSONObject r(int retcode, Object retmessage) {
		return r(retcode).fluentPut("retmessage", retmessage);
	}

	private synchronized JSONObject answer(JSONObject q) {
		User u = users.get(q.getString("userID"));
		String token = q.getString("token");
		User signedIn = token == null ? null : users.get(tokens.get(token));
		if (signedIn != null)
			accrue(signedIn);
		String pwd = q.getString("newPwd");
		boolean noPwd = pwd == null || pwd.isEmpty();
		switch (q.getString("cmdID")) {
		case "1001": {
			String phone = q.getString("userID"), password = q.getString("password");
			if (phone == null || !phone.matches("1\\d{10}") || password == null || password.isEmpty()) return r(3);
			if (u != null) return r(1);
			if (!codeOk(phone, q.getString("code"))) return r(2);
			User n = new User();
			n.phone = phone;
			n.pwd = password;
			users.put(phone, n);
			return r(0);
		}
		case "1002": {
			if (u == null) return r(1);
			if (!u.pwd.equals(q.getString("password"))) return r(2);
			String version = q.getString("version");
			String t = UUID.randomUUID().toString().replace("-", "");
			tokens.put(t, u.phone);
			JSONObject a = r(compare(version, min) < 0 ? 3 : compare(latest, version) > 0 ? 5 : 0).fluentPut("token", t)
					.fluentPut("hasSetCashPass", u.payPwd != null ? 1 : 0).fluentPut("hasOpenNoPassForSmall", u.small ? 1 : 0)
					.fluentPut("hasValid", u.realName != null ? 1 : 0).fluentPut("cardCount", u.cards.size());
			if (u.paying != null)
				a.put("bankName", u.paying.code + "_" + label(u.paying));
			return a;
		}
		case "8001": {
			JSONObject v = data.getJSONObject("version");
			return r(0).fluentPut("address", base() + v.getString("address")).fluentPut("maxVersion", latest)
					.fluentPut("updateContent", v.getString("updateContent"));
		}
		case "1003":
			if (u == null) return r(1);
			if (!codeOk(u.phone, q.getString("code"))) return r(2);
			if (noPwd) return r(3);
			u.pwd = pwd;
			return r(0);
		case "1004":
			if (u == null) return r(1);
			if (!u.pwd.equals(q.getString("oldPwd"))) return r(2);
			if (noPwd) return r(3);
			u.pwd = pwd;
			return r(0);
		case "1005":
			tokens.remove(token);
			return r(0);
		case "1007":
			if (u == null) return r(1);
			if (u.payPwd == null || !u.payPwd.equals(q.getString("oldPwd"))) return r(2);
			if (noPwd) return r(3);
			u.payPwd = pwd;
			return r(0);
		case "1008":
			if (signedIn == null) return r(1);
			signedIn.small = "1".equals(q.getString("value"));
			return r(0);
		case "1009":
			if (u == null) return r(1);
			if (noPwd) return r(2);
			u.payPwd = pwd;
			return r(0);
		case "5003":
			System.out.println("Feedback from " + q.getString("userID") + ": " + q.getString("feedback"));
			return r(0);
		case "2001":
			return signedIn == null ? r(1) : accountIds(signedIn);
		case "2002":
			return signedIn == null ? r(1) : accountDays(signedIn, q.getString("accountID"), q.getString("startDate"));
		case "2003":
			return signedIn == null ? r(1) : records(signedIn, q.getString("accountID"), q.getString("startDate"));
		case "3002":
			return signedIn == null ? r(1) : transfer(signedIn, q);
		case "7002": {
			if (signedIn == null) return r(2);
			if (!(signedIn.pending instanceof JSONObject) || !signedIn.pendingCode.equals(q.getString("validateCode"))) return r(1, "验证码错误");
			JSONObject p = (JSONObject) signedIn.pending;
			signedIn.pending = null;
			double amt = p.getDoubleValue("amt");
			if (available(signedIn, p.getString("srcID")) + 0.005 < amt) return r(1, "余额不足");
			move(signedIn, p.getString("srcID"), p.getString("dstID"), amt);
			return r(0);
		}
		case "6004": {
			if (signedIn == null) return r(2);
			Double price = data.getJSONObject("topUpPrices").getDouble(q.getString("pervalue"));
			return price == null ? r(1) : r(0, price);
		}
		case "4001":
			return signedIn == null ? r(1) : notes(signedIn, q.getString("retmessage"));
		case "5004": {
			if (signedIn == null) return r(2);
			if (signedIn.realName != null) return r(3);
			String name = q.getString("realName"), cert = q.getString("certNo");
			if (name == null || name.isEmpty() || cert == null || !cert.matches("\\d{15}|\\d{17}[\\dXx]")) return r(1);
			signedIn.realName = name;
			return r(0);
		}
		case "5005":
			return signedIn == null ? r(2) : bindRequest(signedIn, q);
		case "5006": {
			if (signedIn == null) return r(2);
			if (!(signedIn.pending instanceof Card) || !signedIn.pendingCode.equals(q.getString("validCode"))) return r(1, "验证码错误");
			Card c = (Card) signedIn.pending;
			signedIn.pending = null;
			signedIn.paying = c;
			if (!signedIn.cards.contains(c)) {
				signedIn.cards.add(c);
				if (signedIn.cards.size() == 1)
					add(signedIn, "200", data.getDoubleValue("openingBankBalance"), OPENING, "", 1, System.currentTimeMillis());
			}
			return r(0);
		}
		case "5008": {
			if (signedIn == null) return r(1);
			JSONArray list = new JSONArray();
			for (Card c : signedIn.cards)
				list.add(new JSONObject().fluentPut("cardID", c.no).fluentPut("bankName", label(c))
						.fluentPut("isBinding", c == signedIn.paying ? 1 : 0).fluentPut("bankCode", c.code));
			return r(0, list);
		}
		case "6001": {
			int type = q.getIntValue("type");
			return signedIn == null || type < 1 || type > 3 ? r(1) : r(0, catalogue(PROJECTS[type - 1]));
		}
		case "6002": {
			if (signedIn == null) return r(2);
			JSONObject unit = unit(q.getString("unitId"));
			Double due = unit == null ? null : unit.getJSONObject("bills").getDouble(q.getString("account"));
			return due == null ? r(1) : r(0, due);
		}
		case "6003":
			return signedIn == null ? r(4) : payBill(signedIn, q);
		default:
			return r(1);
		}
	}

	private boolean codeOk(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	/** Compares dotted versions numerically ("1.10" > "1.9"); anything that is not a digit separates. */
	private static int compare(String a, String b) {
		String[] x = (a == null ? "" : a).replaceAll("^\\D+", "").split("\\D+"), y = (b == null ? "" : b).replaceAll("^\\D+", "").split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != n) return Long.compare(p, n);
		}
		return 0;
	}

	// ---- accounts and records

	private static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static long ms(LocalDate d) {
		return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static LocalDate day(long ms) {
		return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static JSONObject t(long ms) {
		return new JSONObject().fluentPut("time", ms);
	}

	private JSONObject product(String acc) {
		return data.getJSONObject("products").getJSONObject(acc.substring(0, 3));
	}

	private String label(Card c) {
		return data.getJSONObject("banks").getString(c.code) + "(" + c.no.substring(c.no.length() - 4) + ")";
	}

	private String name(User u, String acc) {
		return "200".equals(acc) && u.paying != null ? label(u.paying) : NAMES.getOrDefault(acc.substring(0, 3), "");
	}

	private void add(User u, String acc, double amt, int cat, String other, int sys, long created) {
		Rec r = new Rec();
		r.user = u;
		r.id = String.valueOf(nextId++);
		r.acc = acc;
		r.name = "200".equals(acc) && u.paying != null ? u.paying.code + "_" + label(u.paying) : name(u, acc);
		r.dst = other;
		r.dstName = other.isEmpty() ? "" : name(u, other);
		r.cat = cat;
		r.sys = sys;
		r.amt = r2(amt);
		r.created = created;
		r.updated = System.currentTimeMillis();
		if (r.amt != 0)
			recs.add(r);
	}

	private double sum(User u, Predicate<Rec> p, long from, long to) {
		return r2(recs.stream().filter(r -> r.user == u && r.created >= from && r.created < to && p.test(r)).mapToDouble(r -> r.amt).sum());
	}

	private double balance(User u, String acc) {
		return sum(u, r -> r.acc.equals(acc), 0, Long.MAX_VALUE);
	}

	private double principal(User u, String acc, long to) {
		return sum(u, r -> r.acc.equals(acc) && r.cat != PROFIT, 0, to);
	}

	/** Days since a deposit was opened, counted in calendar days. */
	private static long age(long opened, LocalDate d) {
		return ChronoUnit.DAYS.between(day(opened), d);
	}

	/** Books the daily profits of the days that have passed since the last call: the wallet at its rate on the
	 *  day before's balance, each deposit at its product's rate from its second day until it matures. */
	private void accrue(User u) {
		for (LocalDate d = u.accrued.plusDays(1); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
			long start = ms(d);
			double wallet = sum(u, r -> r.acc.equals("400"), 0, start);
			if (wallet > 0)
				add(u, "400", wallet * data.getDoubleValue("walletRate") / 365, PROFIT, "", 1, start);
			for (Map.Entry<String, Long> e : u.deposits.entrySet()) {
				long k = age(e.getValue(), d);
				JSONObject p = product(e.getKey());
				if (k >= 2 && k <= p.getIntValue("cycle") + 1)
					add(u, e.getKey(), principal(u, e.getKey(), start) * p.getDoubleValue("rate") / 365, PROFIT, "", 1, start);
			}
		}
		u.accrued = LocalDate.now();
	}

	private boolean matured(User u, String id) {
		return age(u.deposits.get(id), LocalDate.now()) >= product(id).getIntValue("cycle") + 1;
	}

	/** What may leave src: the balance of 200 and 400, the matured deposits of a product. */
	private double available(User u, String src) {
		if (src.equals("200") || src.equals("400")) return balance(u, src);
		double a = 0;
		for (String id : u.deposits.keySet())
			if (id.startsWith(src) && matured(u, id))
				a += balance(u, id);
		return a;
	}

	/** Moves amt from src to dst: out of matured deposits for a product, into a new deposit for a product. */
	private void move(User u, String src, String dst, double amt) {
		long now = System.currentTimeMillis();
		int out = dst.startsWith("5") ? BILL : dst.equals("600") ? TOPUP : OUT;
		if (src.equals("200") || src.equals("400"))
			add(u, src, -amt, out, dst, 1, now);
		else {
			double left = amt;
			for (String id : new ArrayList<>(u.deposits.keySet())) {
				double take = id.startsWith(src) && matured(u, id) ? Math.min(left, balance(u, id)) : 0;
				if (take > 0) {
					add(u, id, -take, out, dst, 1, now);
					left = r2(left - take);
				}
			}
		}
		String to = dst;
		if (product(dst) != null && dst.length() == 3) {
			to = dst + (u.deposits.keySet().stream().filter(id -> id.startsWith(dst)).count() + 1);
			u.deposits.put(to, now);
		}
		add(u, to, amt, out == OUT ? IN : out, src, 1, now);
	}

	/** 3002's checks of a payment of amt from src; 0 when it may go on. */
	private int check(User u, String src, String dst, double amt, String cashpwd) {
		if (amt < 1) return 4;
		if (src == null || !src.matches("[1-479]00") || src.equals(dst)) return 7;
		if ((src.equals("200") || dst.equals("200")) && u.paying == null) return 6;
		boolean free = cashpwd == null || cashpwd.isEmpty();
		if (free ? !(u.small && amt <= 200) : !cashpwd.equals(u.payPwd)) return 3;
		return available(u, src) + 0.005 < amt ? 2 : 0;
	}

	private JSONObject transfer(User u, JSONObject q) {
		String src = q.getString("srcID"), dst = q.getString("dstID"), cashpwd = q.getString("cashpwd");
		double amt = r2(q.getDoubleValue("amt"));
		if (dst == null || !dst.matches("[1-4679]00")) return r(7);
		int c = check(u, src, dst, amt, cashpwd);
		if (c != 0) return r(c);
		if (src.equals("200") && (cashpwd == null || cashpwd.isEmpty())) {
			u.pending = q;
			u.pendingCode = sms(u.paying.phone, 6);
			return r(5);
		}
		move(u, src, dst, amt);
		return r(0);
	}

	private JSONObject payBill(User u, JSONObject q) {
		JSONObject unit = unit(q.getString("unitId"));
		String account = q.getString("account"), type = q.getString("type"), src = q.getString("accountID");
		Double due = unit == null ? null : unit.getJSONObject("bills").getDouble(account);
		double amt;
		try {
			amt = r2(Double.parseDouble(q.getString("amount")));
		} catch (RuntimeException e) {
			return r(3);
		}
		if (due == null || amt > due + 0.005 || type == null || !type.matches("00[123]")) return r(3);
		String dst = "50" + type.charAt(2);
		int c = check(u, src, dst, amt, q.getString("cashpwd"));
		if (c != 0) return r(c == 7 ? 4 : 3);
		move(u, src, dst, amt);
		unit.getJSONObject("bills").put(account, r2(due - amt));
		return r(0);
	}

	private JSONObject accountIds(User u) {
		List<String> ids = new ArrayList<>(List.of("200", "400", "600", "100", "300", "700", "900"));
		for (String id : u.deposits.keySet())
			if (balance(u, id) > 0)
				ids.add(id);
		ids.add("800");
		JSONArray list = new JSONArray();
		for (String id : ids)
			list.add(new JSONObject().fluentPut("accountID", id).fluentPut("timestamp", String.valueOf(System.currentTimeMillis())));
		JSONObject p = data.getJSONObject("promotion");
		JSONObject promotion = new JSONObject().fluentPut("promotionID", p.getString("promotionID"))
				.fluentPut("imgUrl", base() + p.getString("imgUrl")).fluentPut("webUrl", base() + p.getString("webUrl"));
		return r(0, list).fluentPut("recordCnt", list.size()).fluentPut("promotion", promotion);
	}

	/** One row per day from startDate (at most 30 days back) to today, for the account and, under a product,
	 *  for each of its open deposits from the day it was opened. */
	private JSONObject accountDays(User u, String acc, String startDate) {
		LocalDate today = LocalDate.now(), from;
		try {
			from = LocalDate.parse(startDate);
		} catch (RuntimeException e) {
			from = today;
		}
		if (from.isBefore(today.minusDays(30)))
			from = today.minusDays(30);
		List<String> accs = new ArrayList<>();
		if (acc.length() == 3)
			accs.add(acc);
		for (String id : u.deposits.keySet())
			if ((acc.length() == 3 ? id.startsWith(acc) : id.equals(acc)) && balance(u, id) > 0)
				accs.add(id);
		JSONArray rows = new JSONArray();
		for (String a : accs)
			for (LocalDate d = from; !d.isAfter(today); d = d.plusDays(1))
				if (!u.deposits.containsKey(a) || age(u.deposits.get(a), d) >= 0)
					rows.add(row(u, a, d));
		return r(0, rows).fluentPut("recordCnt", rows.size());
	}

	private JSONObject row(User u, String a, LocalDate d) {
		// 800 is the wallet and every deposit; a product's parent id is the sum of its deposits
		Predicate<Rec> of = r -> r.acc.equals(a) || r.acc.length() > 3 && (r.acc.startsWith(a) || a.equals("800"))
				|| a.equals("800") && r.acc.equals("400");
		Predicate<Rec> profit = r -> r.cat == PROFIT && of.test(r);
		long start = ms(d), end = ms(d.plusDays(1));
		JSONObject p = product(a);
		double rate = a.equals("400") ? data.getDoubleValue("walletRate") : p == null ? 0 : p.getDoubleValue("rate");
		double principal = sum(u, r -> r.cat != PROFIT && of.test(r), 0, end);
		JSONObject row = new JSONObject().fluentPut("accountID", a).fluentPut("accountName", name(u, a)).fluentPut("accountType", 0)
				.fluentPut("validated", 1).fluentPut("balance", sum(u, of, 0, end)).fluentPut("profitAmt", sum(u, profit, start, end))
				.fluentPut("profitAmt1m", sum(u, profit, ms(d.minusDays(29)), end)).fluentPut("profitAmtSum", sum(u, profit, 0, end))
				.fluentPut("profit10k", r2(rate * 10000 / 365)).fluentPut("profit7d", r2(rate * 100)).fluentPut("principal", principal)
				.fluentPut("profitExcepted", 0).fluentPut("remainDays", 0).fluentPut("freezedAmount", 0).fluentPut("date", t(start))
				.fluentPut("timestamp", t(System.currentTimeMillis()));
		Long opened = u.deposits.get(a);
		if (opened != null) {
			int cycle = p.getIntValue("cycle");
			row.fluentPut("remainDays", Math.max(0, cycle + 1 - age(opened, d))).fluentPut("boughtDate", t(opened))
					.fluentPut("profitExcepted", r2(principal * rate / 365 * cycle));
		}
		return row;
	}

	/** The records under a parent id updated at or after startDate; each is sent as a replacement (isCover 1),
	 *  so one sent again because startDate has whole seconds is not stored twice. */
	private JSONObject records(User u, String parent, String startDate) {
		long from;
		try {
			from = LocalDateTime.parse(startDate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
					.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			from = 0;
		}
		JSONArray list = new JSONArray();
		for (Rec r : recs)
			if (r.user == u && r.acc.startsWith(parent) && r.updated >= from)
				list.add(new JSONObject().fluentPut("id", r.id).fluentPut("accountID", r.acc).fluentPut("accountName", r.name)
						.fluentPut("categoryID", String.valueOf(r.cat)).fluentPut("categoryName", CATS[r.cat])
						.fluentPut("comment", r.dst.isEmpty() ? CATS[r.cat] : CATS[r.cat] + ":" + r.dstName)
						.fluentPut("dstAccountID", r.dst).fluentPut("dstAccountName", r.dstName).fluentPut("amount", r.amt)
						.fluentPut("createTimestamp", t(r.created)).fluentPut("updateTimeStamp", t(r.updated))
						.fluentPut("status", 0).fluentPut("systemGenerated", r.sys).fluentPut("isCover", 1));
		return r(0, list).fluentPut("recordCnt", list.size());
	}

	/** actionType "1": the bank card's new figure, booked as the difference; "3": deletes a note the user made. */
	private JSONObject notes(User u, String retmessage) {
		JSONArray items;
		try {
			items = JSON.parseArray(retmessage);
		} catch (RuntimeException e) {
			return r(3);
		}
		if (items == null) return r(3);
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			String action = it.getString("actionType"), id = it.getString("recordID");
			if ("1".equals(action)) {
				double figure;
				try {
					figure = Double.parseDouble(it.getString("amount"));
				} catch (RuntimeException e) {
					return r(3);
				}
				add(u, "200", figure - balance(u, "200"), NOTE, "", 0, System.currentTimeMillis());
			} else if ("3".equals(action)) {
				if (!recs.removeIf(r -> r.user == u && r.sys == 0 && r.id.equals(id))) return r(2);
			} else
				return r(3);
		}
		return r(0);
	}

	private JSONObject bindRequest(User u, JSONObject q) {
		String no = q.getString("bankAccountNo"), phone = q.getString("phoneNo");
		Card c = u.cards.stream().filter(card -> card.no.equals(no)).findFirst().orElse(null);
		if ("1".equals(q.getString("bindType"))) {
			if (c == null) return r(1, "银行卡不存在");
			if (c == u.paying) return r(3);
		} else {
			if (c != null) return r(3);
			if (u.realName == null) return r(1, "请先实名认证");
			c = new Card();
			c.code = q.getString("bankCode");
			c.no = no;
			c.phone = phone;
			if (!data.getJSONObject("banks").containsKey(c.code) || no == null || !no.matches("\\d{16}|\\d{19}")
					|| phone == null || !phone.matches("1\\d{10}"))
				return r(1, "银行卡信息有误");
		}
		u.pending = c;
		u.pendingCode = sms(phone, 6);
		return r(0);
	}

	/** The utility catalogue of one project (水费, 电费, 燃气费), without the bills. */
	private JSONArray catalogue(String project) {
		JSONArray out = new JSONArray();
		for (Object o : JSON.parseArray(data.getJSONArray("utilities").toJSONString())) {
			JSONObject province = (JSONObject) o;
			JSONArray cities = province.getJSONArray("cities");
			for (Object c : cities) {
				JSONArray projects = ((JSONObject) c).getJSONArray("projects");
				projects.removeIf(p -> !project.equals(((JSONObject) p).getString("projectName")));
				for (Object p : projects)
					for (Object unit : ((JSONObject) p).getJSONArray("units"))
						((JSONObject) unit).remove("bills");
			}
			cities.removeIf(c -> ((JSONObject) c).getJSONArray("projects").isEmpty());
			if (!cities.isEmpty())
				out.add(province);
		}
		return out;
	}

	private JSONObject unit(String unitId) {
		for (Object province : data.getJSONArray("utilities"))
			for (Object city : ((JSONObject) province).getJSONArray("cities"))
				for (Object project : ((JSONObject) city).getJSONArray("projects"))
					for (Object unit : ((JSONObject) project).getJSONArray("units"))
						if (((JSONObject) unit).getString("payUnitId").equals(unitId)) return (JSONObject) unit;
		return null;
	}
}
