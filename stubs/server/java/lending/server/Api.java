// Stand-in for the lending backend, which can't be had: part of the replacement server in stubs/server (see README).
package lending.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/** The JSON endpoints (api.md section 3): one router, one small method per endpoint, all computed from the store. */
final class Api {
	private static final String NO_LOGIN = "您还没有登录";
	private static final long DAY = 24L * 3600 * 1000;
	private final Store s;
	private LendingServer.Req r;

	Api(Store store) {
		this.s = store;
	}

	static final class NoLogin extends RuntimeException {
	}

	JSONObject handle(LendingServer.Req req) {
		synchronized (s) {
			r = req;
			try {
				return route(req.path);
			} catch (NoLogin e) {
				return fail(2, NO_LOGIN);
			} catch (Exception e) {
				e.printStackTrace();
				return fail(0, "服务器错误");
			}
		}
	}

	/** Web pages (api.md section Q): those of stored records from ownPage; the address page links each of the user's addresses for deletion (C4). */
	String page(LendingServer.Req req) {
		synchronized (s) {
			r = req;
			try {
				String own = ownPage(req.path);
				if (own != null) {
					return own;
				}
			} catch (NoLogin e) {
				return html(NO_LOGIN, "");
			} catch (Exception e) {
				e.printStackTrace();
				return html("服务器错误", "");
			}
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(req.path).append("</title></head><body><h1>")
					.append(req.path).append("</h1>");
			JSONObject u = userOrNull();
			JSONArray a = u == null ? null : u.optJSONArray("addresses");
			for (int i = 0; req.path.contains("address") && a != null && i < a.length(); i++) {
				JSONObject x = a.optJSONObject(i);
				b.append("<p><a href=\"").append(Store.BASE).append("/address/update_address?id=").append(x.optInt("id")).append("\">")
						.append(x.optString("name")).append(' ').append(x.optString("address")).append("</a></p>");
			}
			return b.append("</body></html>").toString();
		}
	}

	/** The pages that show stored records; null for the others (help, safety, about, rules ...). */
	private String ownPage(String path) throws Exception {
		switch (path) {
		case "/page/bill.html": return billPage(user());
		case "/page/vip.html": return vipPage(user());
		case "/page/current-record.html": return currentRecordPage(user());
		case "/page/unbind.html": return unbindPage(user());
		case "/page/unbind-card.html": return unbindCard(user());
		default: return recordPage(Store.BASE + path);
		}
	}

	private static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

	private static String para(Object... parts) {
		StringBuilder b = new StringBuilder("<p>");
		for (Object x : parts) {
			b.append(b.length() > 3 ? " " : "").append(x);
		}
		return b.append("</p>").toString();
	}

	/** List and text field of the records that have pages: notices, promotions, news, games. */
	private static final String[][] RECORD_PAGES = {{"notices", "text"}, {"activities", "descript"}, {"news", "textContent"}, {"games", "text"}};

	/** The notice, promotion, news or game whose link is this page: its title, time (notices) and text. */
	private String recordPage(String link) {
		for (String[] kind : RECORD_PAGES) {
			JSONArray a = s.list(kind[0]);
			for (int i = 0; i < a.length(); i++) {
				JSONObject x = a.optJSONObject(i);
				if (link.equals(x.optString("link"))) {
					return html(x.optString("title"), (x.has("time") ? para(x.optString("time")) : "") + para(x.optString(kind[1])));
				}
			}
		}
		return null;
	}

	/** Kinds of the trade list's filter (tradeKind), in its order. */
	private static final String[] TRADE_KINDS = {"投资", "充值", "提现", "收益", "回款"};

	/** The monthly bill (My tab's icon 24): this month's trades of the trade list, and their sum per kind. */
	private String billPage(JSONObject u) throws Exception {
		String month = fmt(System.currentTimeMillis(), "yyyy-MM");
		double[] sums = new double[TRADE_KINDS.length];
		StringBuilder rows = new StringBuilder(), head = new StringBuilder();
		JSONArray all = reverse(arr(u, "trades"));
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			for (int k = 0; k < sums.length; k++) {
				if (fmt(t.getLong("time"), "yyyy-MM").equals(month) && tradeKind(k, t.getInt("type"))) {
					sums[k] += t.getDouble("amount");
					rows.append(para(time(t.getLong("time")), TRADE_KINDS[k], t.getDouble("amount")));
				}
			}
		}
		for (int k = 0; k < sums.length; k++) {
			head.append(para(TRADE_KINDS[k] + "合计", money(sums[k])));
		}
		return html(fmt(System.currentTimeMillis(), "M") + "月份账单", head.append(rows).toString());
	}

	/** The VIP page (My tab's header): level and assets as the user detail gives them. */
	private String vipPage(JSONObject u) throws Exception {
		JSONObject d = detail(u);
		return html("我的会员", para("等级", "VIP" + d.getInt("level")) + para("总资产", d.get("totalAmounts")) + para("可用余额", d.get("availableAmount"))
				+ para("活期在投", d.get("investAmount")));
	}

	/** A flexible-holding record (CurrentActivity's records): the one whose id the URL names. */
	private String currentRecordPage(JSONObject u) throws Exception {
		JSONObject x = byId(arr(u, "currentRecords"), (long) pd("id"));
		return x == null ? html("记录不存在", "") : html("灵活宝" + x.getString("type"), para("金额", x.get("amount")) + para("时间", time(x.getLong("time"))));
	}

	/** The unbind page (BankCardManagerActivity): the user's card and a link that unbinds it. */
	private String unbindPage(JSONObject u) throws Exception {
		JSONObject c = card(u);
		return c == null ? html("您还没有绑定银行卡", "") : html("解绑银行卡", para(c.getString("bankName"), mask(c.getString("cardNumber")))
				+ "<p><a href=\"" + Store.BASE + "/page/unbind-card.html?id=" + c.getInt("id") + "&token=" + p("token") + "\">解绑</a></p>");
	}

	/** The unbind page's link: removes the card it names. */
	private String unbindCard(JSONObject u) throws Exception {
		JSONObject c = card(u);
		if (c == null || c.getInt("id") != pi("id")) {
			return html("您还没有绑定银行卡", "");
		}
		u.remove("card");
		return html("解绑成功", para(c.getString("bankName"), "尾号" + tail(c.getString("cardNumber"))));
	}

	private JSONObject route(String path) throws Exception {
		switch (path) {
		// A. start-up, home, shell
		case "/home": return home();
		case "/splash": return splash();
		case "/tabbarIcon": return tabbarIcon();
		case "/save/tunnel": s.data.put("lastTunnel", p("tunnelCode")); return ok(o());
		case "/share": return share();
		// B. account
		case "/user/login": return login();
		case "/user/detail": return ok(detail(user()));
		case "/user/regist/activity": return ok(o("word", "注册即送100元红包", "picture", o("url", Store.BASE + "/img/regist.png", "link", Store.BASE + "/page/activity1.html")));
		case "/user/regist1": return regist1();
		case "/user/sendcode": return sendCode();
		case "/user/regist2": return regist2();
		case "/user/getBackPassword2": return getBackPassword2();
		case "/user/getBackPassword3": return getBackPassword3();
		case "/user/setpassword": return setPassword();
		case "/user/setpaypassword": return setPayPassword();
		case "/user/mobilepaypassword": return mobilePayPassword();
		case "/user/editUserName": return editUserName();
		case "/user/editPhone1": s.sendSms(user().getString("phone")); return ok(o());
		case "/user/editPhone2": return editPhone2();
		case "/user/editPhone3": return editPhone3();
		case "/account/getAccountUrl": user(); return ok(o("myAddressUrl", Store.BASE + "/page/address.html", "exchageUrl", Store.BASE + "/page/exchange.html", "relaseUrl", Store.BASE + "/page/release.html"));
		case "/assets/goPayPassword": user(); return ok(o("url", Store.BASE + "/page/paypassword.html"));
		// C. my page
		case "/user/home": return userHome();
		case "/user/edit/avatar": return upload("avatar");
		case "/user/upload/skin": return upload("defaultBackground");
		case "/user/deleteAddress": return deleteAddress();
		// D. identity and card
		case "/account/identityAuthentication": return identity();
		case "/account/bindCard/message": return bindCardMessage();
		case "/account/bindCard": return bindCard();
		case "/account/identityAndBindCard": return identityAndBindCard();
		case "/account/cardmanage": return cardManage();
		case "/account/getDefaultCard": return defaultCard();
		case "/account/getAvailableBankList": return ok(o("list", s.list("banks")));
		// J. recharge
		case "/assets/toRecharge": return toRecharge();
		case "/assets/recharge/fuiou": return rechargeFuiou();
		case "/assets/recharge/fuiou/resend": s.sendSms(card(user()).getString("phoneNo")); return ok(o());
		case "/assets/getStatusByOrder": return orderStatus();
		case "/assets/confirmRecharge": return confirmRecharge();
		// K. withdraw
		case "/assets/withdraw": return withdraw();
		case "/withdrawCoupon/list": return page(filter(arr(user(), "withdrawCoupons"), "status", 0), "rateCoupon");
		case "/assets/withdraw/list": return page(reverse(arr(user(), "withdraws")), "list");
		case "/assets/withdraw/brabank": return branches();
		// E. regular projects
		case "/product/newRegular": return newRegular();
		case "/project/list": return projectList(p("tabType"));
		case "/project/regularProjectList": return projectList("");
		case "/project/regularProjectDetails": return projectDetails();
		case "/project/saveRegularProjectInvestment": return investRegular();
		case "/hongbao/investmentHongbaoList": return investHongbao();
		case "/coupon/investmentRateCouponList": return investCoupons();
		// F. flexible product
		case "/project/detail": return currentDetail();
		case "/investment/invest": return investCurrent();
		case "/project/homeproject": return currentHome();
		case "/getPromptList": return ok(o("list", s.data.getJSONObject("prompts").optJSONArray(p("title")) != null ? s.data.getJSONObject("prompts").optJSONArray(p("title")) : new JSONArray()));
		case "/assets/redeem": return redeem();
		case "/project/queryCurrentCreditorList": return currentRecords();
		// G. fixed-term products
		case "/product/list": return productList();
		case "/product/detail": return productDetail();
		case "/product/invest": return investProduct();
		// H. bonds
		case "/project/queryCreditorList": return bondList();
		case "/project/queryCreditorDetail": return bondDetail();
		case "/project/buyCreditor": return buyBond();
		case "/project/queryCreditorAssignmentList": return myBonds();
		case "/project/saveCreditorAssignment": return sellBond();
		case "/project/queryCreditorAssignmentAssets": return bondAssets();
		case "/project/queryCreditorAssignmentAssetsDetail": return bondAssetDetail();
		// I. my investments
		case "/project/myCurrent": return myRegular();
		case "/project/myCurrent/detail": return myRegularDetail();
		case "/product/investList": return myProducts();
		case "/product/investDetail": return myProductDetail();
		case "/product/exitProduct": return exitProduct();
		case "/product/investDetailProjectList": return productProjects();
		case "/product/investDetailIvestList": return productRecords();
		case "/investment/trade": return trades();
		case "/investment/trade/detail": return tradeDetail();
		case "/assets/userAssets": return userAssets();
		case "/assets/accumulatedIncome": return income();
		case "/investment/getPaybackInfo": return payback();
		// L. welfare
		case "/hongbao/list": return hongbaoList();
		case "/hongbao/use": return useHongbao();
		case "/coupon/list": return couponList();
		case "/coupon/use": return useCoupon();
		case "/investment/exp/detail": return page(arr(user(), "exps"), "list");
		// M. sign-in
		case "/user/signed/check": return ok(o("ret", signedToday(user())));
		case "/user/signed/listNew": return signList();
		case "/user/signed/signedAwardList": return signAwards();
		case "/user/signed": return sign();
		// N. shake
		case "/lottery/toYaoYao": return yao();
		case "/lottery/use": return lottery();
		case "/lottery/yao/record": return page(reverse(arr(user(), "lotteries")), "list");
		// O. invite
		case "/ui/code": return ok(o("picture", Store.BASE + "/img/invite-" + user().getString("inviteCode") + ".png", "rewardRuleUrl", Store.BASE + "/page/reward.html"));
		case "/ui/commission": return commission();
		case "/ui/commission/list": return page(invitees(user()), "list");
		// P. messages, notices, discover, misc
		case "/message/list": return page(reverse(arr(user(), "messages")), "list");
		case "/message/update": return messageUpdate();
		case "/message/allUpdate": return messageAllRead();
		case "/notice/list": return page(notices(), "list");
		case "/notice/allReadNotice": return noticeAllRead();
		case "/find/findList": return ok(o("operationUrl", Store.BASE + "/page/operation.html", "certificateUrl", Store.BASE + "/page/certificate.html", "bannerList", s.list("banners"), "iconListOne", s.list("findIconsOne"), "iconListTwo", s.list("findIconsTwo")));
		case "/find/findAppNotice": return findAppNotice();
		case "/news/list": return page(s.list("news"), "list");
		case "/activity/list": return page(filter(s.list("activities"), "status", pi("status")), "list");
		case "/lottery/gameBannerList": return ok(s.list("games"));
		case "/aboutus": return ok(s.list("aboutus"));
		case "/feedback/add/pic": return feedbackPicture();
		case "/feedback/add": return feedback();
		default: return fail(0, "接口不存在: " + path);
		}
	}

	// ---- helpers ----

	private String p(String k) {
		return r.p(k);
	}

	private int pi(String k) {
		return (int) pd(k);
	}

	private double pd(String k) {
		try {
			return Double.parseDouble(p(k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private JSONObject user() {
		JSONObject u = s.tokens.get(p("token"));
		if (u == null) {
			throw new NoLogin();
		}
		return u;
	}

	private JSONObject userOrNull() {
		return s.tokens.get(p("token"));
	}

	static JSONObject o(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		}
		return j;
	}

	private JSONObject ok(Object data) throws Exception {
		return ok("成功", data);
	}

	private JSONObject ok(String msg, Object data) throws Exception {
		return o("code", 1, "status", 1, "msg", msg, "data", data);
	}

	private JSONObject fail(int code, String msg) {
		try {
			return o("code", code, "status", code, "msg", msg, "data", o());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONArray arr(JSONObject owner, String key) throws Exception {
		JSONArray a = owner.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			owner.put(key, a);
		}
		return a;
	}

	private static JSONObject find(JSONArray a, String key, long id) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optJSONObject(i).optLong(key) == id) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONArray filter(JSONArray a, String key, int value) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			if (a.optJSONObject(i).optInt(key) == value) {
				out.put(a.optJSONObject(i));
			}
		}
		return out;
	}

	private static JSONArray reverse(JSONArray a) {
		JSONArray out = new JSONArray();
		for (int i = a.length() - 1; i >= 0; i--) {
			out.put(a.opt(i));
		}
		return out;
	}

	/** Pages of 10, pages counted from 1. */
	private JSONObject page(JSONArray all, String key) throws Exception {
		int size = 10, page = Math.max(1, pi("page")), pages = Math.max(1, (all.length() + size - 1) / size);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
			list.put(all.get(i));
		}
		return ok(o("page", page, "pages", pages, key, list));
	}

	private static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String fmt(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	private static String time(long ms) {
		return fmt(ms, "yyyy-MM-dd HH:mm:ss");
	}

	private static String tail(String card) {
		return card.length() > 4 ? card.substring(card.length() - 4) : card;
	}

	private JSONObject session() throws Exception {
		if (r.sid == null || !s.sessions.containsKey(r.sid)) {
			r.sid = r.newSid = UUID.randomUUID().toString();
			s.sessions.put(r.sid, o());
		}
		return s.sessions.get(r.sid);
	}

	private JSONObject card(JSONObject u) {
		return u.optJSONObject("card");
	}

	private static double sum(JSONArray a, String key, String filterKey, int value) {
		double t = 0;
		for (int i = 0; i < a.length(); i++) {
			if (filterKey == null || a.optJSONObject(i).optInt(filterKey) == value) {
				t += a.optJSONObject(i).optDouble(key, 0);
			}
		}
		return t;
	}

	private void trade(JSONObject u, int type, double amount, Object... extra) throws Exception {
		JSONObject t = o("id", s.nextId(), "type", type, "amount", money(amount), "time", System.currentTimeMillis());
		for (int i = 0; i < extra.length; i += 2) {
			t.put((String) extra[i], extra[i + 1]);
		}
		arr(u, "trades").put(t);
	}

	private void message(JSONObject u, String title, String content) throws Exception {
		arr(u, "messages").put(o("id", (int) s.nextId(), "title", title, "content", content, "time", time(System.currentTimeMillis()), "status", 0));
	}

	private static JSONObject byId(JSONArray a, long id) {
		return find(a, "id", id);
	}

	private void pay(JSONObject u, double amount) throws Exception {
		u.put("availableAmount", money(u.optDouble("availableAmount") - amount));
	}

	/** Pay password check for the invest and withdraw forms that send one. */
	private boolean payPasswordWrong(JSONObject u, String key) {
		String pw = p(key);
		return !pw.isEmpty() && !pw.equals(u.optString("payPassword"));
	}

	// ---- A ----

	private JSONObject home() throws Exception {
		JSONArray projects = s.list("projects");
		JSONObject featured = null;
		for (int i = 0; i < projects.length() && featured == null; i++) {
			if (open(projects.getJSONObject(i))) {
				featured = projects.getJSONObject(i);
			}
		}
		JSONArray products = new JSONArray();
		JSONArray ps = s.list("products");
		for (int i = 0; i < ps.length(); i++) {
			JSONObject pr = ps.getJSONObject(i);
			products.put(o("id", pr.getInt("productId"), "title", pr.getString("name"), "annualized", pr.getDouble("annualized") / 100,
					"month", String.valueOf(pr.getInt("outDays") / 30), "promptAmount", String.valueOf(pr.getInt("limitAmount"))));
		}
		JSONObject data = o("banners", s.list("banners"), "icons", s.list("icons"), "hint", s.list("hint"),
				"hbUrl", Store.BASE + "/page/hongbao.html", "hbImg", Store.BASE + "/img/hongbao.png", "productList", products,
				"moveBanner", o("pictureUrl", Store.BASE + "/img/move.png", "link", Store.BASE + "/page/activity1.html", "name", "活动"),
				"transactionAmount", String.valueOf((long) totalTraded()), "transactionList", transactionList(),
				"advertisement", o("pictureUrl", Store.BASE + "/img/ad.png", "link", Store.BASE + "/page/activity2.html"),
				"notice", noticeBar(), "tabs", s.list("tabs"));
		JSONObject rel = s.data.getJSONObject("release");
		boolean update = newer(rel.getString("version"), p("appVersion"));
		data.put("update", update ? "yes" : "no").put("url", update ? rel.getString("url") : "").put("noticeTitle", update ? rel.getString("title") : "")
				.put("noticeHtml", update ? rel.getString("text") : "");
		if (featured != null) {
			data.put("project", o("id", featured.getInt("id"), "title", featured.getString("title"), "annualized", featured.getDouble("annualized"),
					"month", String.valueOf(Math.max(1, featured.getInt("limitDays") / 30)), "promptAmount", String.valueOf(featured.getInt("limitAmount")),
					"increaseAnnualized", featured.getDouble("increaseAnnualized"), "messageList", featured.getJSONArray("messageList")));
		}
		return ok(data);
	}

	/** The newest notice, shown while the user (anyone, when not logged in) has not read it. */
	private JSONObject noticeBar() throws Exception {
		JSONObject n = notices().optJSONObject(0);
		return n == null ? o("isShow", 0) : o("isShow", n.getInt("readStatus") == 0 ? 1 : 0, "link", n.getString("link"), "htmlContent", n.getString("title"));
	}

	/** Whether version a (dotted numbers) is after version b. */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private double totalTraded() {
		JSONArray p = s.list("projects");
		double t = 0;
		for (int i = 0; i < p.length(); i++) {
			t += p.optJSONObject(i).optDouble("totalAmount") - p.optJSONObject(i).optDouble("leftAmount");
		}
		return t;
	}

	private JSONArray transactionList() {
		JSONArray out = new JSONArray();
		JSONArray users = s.list("users");
		for (int i = 0; i < users.length() && out.length() < 3; i++) {
			String ph = users.optJSONObject(i).optString("phone");
			out.put(ph.substring(0, 3) + "****" + ph.substring(ph.length() - 4) + " 投资成功");
		}
		while (out.length() < 3) {
			out.put("欢迎来投资");
		}
		return out;
	}

	private JSONObject splash() throws Exception {
		int type = pi("type");
		if (type == 1) {
			return ok(s.list("safety"));
		}
		String img = type == 2 ? "/img/success-banner.png" : "/img/splash.png";
		return ok(new JSONArray().put(o("url", Store.BASE + img, "link", Store.BASE + "/page/activity1.html")));
	}

	private JSONObject tabbarIcon() throws Exception {
		JSONArray normal = new JSONArray(), pressed = new JSONArray();
		for (int i = 1; i <= 4; i++) {
			normal.put(o("path", Store.BASE + "/img/tab" + i + ".png"));
			pressed.put(o("path", Store.BASE + "/img/tab" + i + "_pressed.png"));
		}
		return ok(o("normalList", normal, "pressedList", pressed));
	}

	private JSONObject share() throws Exception {
		JSONObject u = userOrNull();
		String link = Store.BASE + "/page/share.html" + (u != null ? "?inviteCode=" + u.optString("inviteCode") : "");
		String[] titles = {"", "理财好帮手", "摇一摇赢红包", "邀请好友得佣金"};
		int t = Math.max(1, Math.min(3, pi("type")));
		return ok(o("title", titles[t], "text", titles[t] + "，快来加入吧", "url", link));
	}

	// ---- B ----

	private JSONObject login() throws Exception {
		String phone = p("account"), pw = p("password");
		if (phone.isEmpty() || pw.isEmpty()) {
			return fail(0, "请输入手机号和密码");
		}
		JSONObject u = s.user(phone);
		if (u == null) {
			return fail(0, "该手机号尚未注册");
		}
		if (!u.getString("password").equals(pw)) {
			return fail(0, "密码错误");
		}
		return ok("登录成功", o("token", s.newToken(u)));
	}

	/** The User object of /user/detail (api.md B2, section 5). */
	JSONObject detail(JSONObject u) throws Exception {
		JSONObject c = card(u);
		double regular = sum(arr(u, "investments"), "amount", "status", 0), products = sum(arr(u, "productInvests"), "amount", "status", 0);
		double current = u.optDouble("current", 0), balance = u.optDouble("availableAmount", 0);
		double daily = earned(u, System.currentTimeMillis() - DAY, System.currentTimeMillis(), false);
		int unread = filter(arr(u, "messages"), "status", 0).length();
		double hb = 0;
		JSONArray hongbao = arr(u, "hongbao");
		for (int i = 0; i < hongbao.length(); i++) {
			hb += hongbao.getJSONObject(i).optInt("state") == 0 ? hongbao.getJSONObject(i).optDouble("amount") : 0;
		}
		return o("userId", u.getInt("userId"), "phone", u.getString("phone"), "username", u.optString("username"),
				"trueName", u.optString("trueName"), "identityCard", u.optString("identityCard"),
				"avatar", u.optString("avatar", Store.BASE + "/img/avatar.png"), "certification", !u.optString("trueName").isEmpty(),
				"status", 1, "level", u.optInt("level"), "availableAmount", money(balance), "totalAccount", money(balance),
				"totalAmounts", money(balance + current + regular + products), "investAmount", money(current),
				"yesterdayAmount", money(daily), "weekAmount", money(daily * 7), "monthAmount", money(daily * 30),
				"hongbaoAmount", money(hb), "expMoney", sum(filter(arr(u, "exps"), "status", 1), "amount", null, 0), "rate", 0.06,
				"yaoCount", u.optInt("yaoCount"), "messageCount", unread, "inviteCode", u.optString("inviteCode"),
				"bankCard", c == null ? "" : c.getString("cardNumber"), "bankCardCount", c == null ? 0 : 1,
				"havePayPassword", u.optString("payPassword").isEmpty() ? 0 : 1, "needPayPassword", u.optInt("needPayPassword"),
				"withdrawTime", u.optInt("withdrawTime", 3), "tips", c == null || u.optString("trueName").isEmpty() ? "您还未完成实名认证和绑卡，点击去完成" : null,
				"defaultBackground", u.optString("defaultBackground", Store.BASE + "/img/background.png"));
	}

	private JSONObject regist1() throws Exception {
		String phone = p("phone"), pw = p("password");
		if (!phone.matches("1\\d{10}")) {
			return fail(0, "请输入正确的手机号");
		}
		if (s.user(phone) != null) {
			return fail(0, "该手机号已注册");
		}
		if (pw.length() < 6) {
			return fail(0, "密码至少6位");
		}
		JSONObject ses = session();
		s.pending.removeIf(x -> x.optString("phone").equals(phone));
		s.pending.add(o("phone", phone, "password", pw, "username", p("username"), "inviteCode", p("inviteCode"), "sid", r.sid,
				"avatar", ses.optString("avatar", null)));
		ses.put("phone", phone);
		s.sendSms(phone);
		return ok(o());
	}

	private JSONObject sendCode() throws Exception {
		String phone = p("phone");
		if (!phone.matches("1\\d{10}")) {
			return fail(0, "请输入正确的手机号");
		}
		session().put("phone", phone);
		s.sendSms(phone);
		return ok(o());
	}

	/** The pending registration of this session, else the one whose SMS code matches, else the latest. */
	private JSONObject pendingRegistration(String code) throws Exception {
		JSONObject byCode = null;
		for (JSONObject x : s.pending) {
			if (x.optString("sid").equals(r.sid)) {
				return x;
			}
			if (s.checkSms(x.getString("phone"), code)) {
				byCode = x;
			}
		}
		return byCode != null ? byCode : s.pending.isEmpty() ? null : s.pending.get(s.pending.size() - 1);
	}

	private JSONObject regist2() throws Exception {
		String code = p("verifyCode");
		JSONObject reg = pendingRegistration(code);
		if (reg == null) {
			return fail(0, "请先填写注册信息");
		}
		String phone = reg.getString("phone");
		if (!s.checkSms(phone, code)) {
			return fail(0, "验证码错误");
		}
		s.pending.remove(reg);
		s.sms.remove(phone);
		JSONArray users = s.list("users");
		JSONObject u = o("userId", (int) s.nextId(), "phone", phone, "password", reg.getString("password"),
				"username", reg.optString("username").isEmpty() ? phone : reg.optString("username"), "trueName", "", "identityCard", "",
				"availableAmount", 0.0, "current", 0.0, "payPassword", "", "needPayPassword", 1, "level", 0, "yaoCount", 1, "withdrawTime", 3,
				"inviteCode", "U" + Long.toString(s.nextId(), 36).toUpperCase(), "invitedBy", reg.optString("inviteCode"),
				"hongbao", new JSONArray().put(o("id", s.nextId(), "kind", 2, "amount", 100.0, "minInvest", 10000, "descript", "新手红包",
						"remind", "投资满10000元可用", "state", 0, "expireTime", fmt(System.currentTimeMillis() + 30 * DAY, "yyyy-MM-dd"))));
		if (!reg.isNull("avatar")) {
			u.put("avatar", reg.getString("avatar"));
		}
		users.put(u);
		message(u, "注册成功", "欢迎您成为平台用户");
		return ok("注册成功", o("token", s.newToken(u), "successTips", "注册成功，新手红包100元已发放到您的账户"));
	}

	/** Phone of the session's reset (sendcode), else the phone whose code matches. */
	private String resetPhone(String code) throws Exception {
		String phone = session().optString("phone");
		if (phone.isEmpty()) {
			for (java.util.Map.Entry<String, String> e : s.sms.entrySet()) {
				phone = e.getValue().equals(code) ? e.getKey() : phone;
			}
		}
		return phone;
	}

	private JSONObject getBackPassword2() throws Exception {
		String code = p("verifyCode"), phone = resetPhone(code);
		if (!s.checkSms(phone, code)) {
			return fail(0, "验证码错误");
		}
		JSONObject u = s.user(phone);
		if (u == null) {
			return fail(0, "该手机号尚未注册");
		}
		session().put("verified", phone);
		s.data.put("lastVerified", phone);
		u.put("resetVerified", true);
		return ok(o());
	}

	private JSONObject getBackPassword3() throws Exception {
		String pw = p("newPassoword"), phone = session().optString("verified", s.data.optString("lastVerified"));
		JSONObject u = s.user(phone);
		if (u == null || !u.optBoolean("resetVerified")) {
			return fail(0, "请先验证手机号");
		}
		if (pw.length() < 6) {
			return fail(0, "密码至少6位");
		}
		u.put("password", pw).put("resetVerified", false);
		s.sms.remove(phone);
		s.data.remove("lastVerified");
		return ok("密码重置成功", o());
	}

	private JSONObject setPassword() throws Exception {
		JSONObject u = user();
		if (!u.getString("password").equals(p("oldpassword"))) {
			return fail(0, "原密码错误");
		}
		if (p("password").length() < 6) {
			return fail(0, "密码至少6位");
		}
		u.put("password", p("password"));
		return ok("修改成功", o());
	}

	private JSONObject setPayPassword() throws Exception {
		JSONObject u = user();
		String pw = p("paypassword");
		if (!pw.matches("\\d{6}")) {
			return fail(0, "交易密码为6位数字");
		}
		boolean has = !u.optString("payPassword").isEmpty();
		if (r.params.containsKey("oldpaypassword") ? !p("oldpaypassword").equals(u.optString("payPassword")) : has && !u.optBoolean("resetVerified")) {
			return fail(0, "原交易密码错误");
		}
		u.put("payPassword", pw).put("resetVerified", false);
		return ok("设置成功", o());
	}

	private JSONObject mobilePayPassword() throws Exception {
		JSONObject u = user();
		if (!s.checkSms(u.getString("phone"), p("verifyCode"))) {
			return fail(0, "验证码错误");
		}
		if (!p("paypassword").matches("\\d{6}")) {
			return fail(0, "交易密码为6位数字");
		}
		u.put("payPassword", p("paypassword"));
		return ok("设置成功", o());
	}

	private JSONObject editUserName() throws Exception {
		JSONObject u = user();
		if (p("username").isEmpty()) {
			return fail(0, "昵称不能为空");
		}
		u.put("username", p("username"));
		return ok("修改成功", o());
	}

	private JSONObject editPhone2() throws Exception {
		JSONObject u = user();
		String phone = p("phone");
		if (!s.checkSms(u.getString("phone"), p("verifyCode"))) {
			return fail(0, "验证码错误");
		}
		if (!phone.matches("1\\d{10}") || s.user(phone) != null) {
			return fail(0, "该手机号不可用");
		}
		u.put("newPhone", phone);
		s.sendSms(phone);
		return ok(o());
	}

	private JSONObject editPhone3() throws Exception {
		JSONObject u = user();
		String phone = p("phone");
		if (!phone.equals(u.optString("newPhone")) || !s.checkSms(phone, p("verifyCode"))) {
			return fail(0, "验证码错误");
		}
		s.sms.remove(u.getString("phone"));
		u.put("phone", phone).remove("newPhone");
		return ok("修改成功", o());
	}

	// ---- C ----

	private JSONObject userHome() throws Exception {
		JSONObject u = user(), c = card(u);
		JSONArray inv = filter(arr(u, "investments"), "status", 0);
		long next = Long.MAX_VALUE;
		for (int i = 0; i < inv.length(); i++) {
			next = Math.min(next, endOf(inv.getJSONObject(i)));
		}
		return ok(o("vipUrl", Store.BASE + "/page/vip.html", "icons", s.list("myIcons"), "yaoCount", u.optInt("yaoCount"),
				"cardNo", c == null ? "" : tail(c.getString("cardNumber")), "current", String.valueOf(money(u.optDouble("current"))),
				"paymentDate", next == Long.MAX_VALUE ? "" : fmt(next, "yyyy-MM-dd"), "month", fmt(System.currentTimeMillis(), "M"),
				"myRegular", String.valueOf(money(sum(inv, "amount", null, 0))), "myCommission", String.valueOf(money(commissionOf(u)))));
	}

	private JSONObject upload(String key) throws Exception {
		if (r.file == null) {
			return fail(0, "请选择图片");
		}
		String path = "/img/upload-" + s.nextId() + ".png";
		s.images.put(path, r.file);
		JSONObject u = userOrNull();
		if (u != null) {
			u.put(key, Store.BASE + path);
		} else {
			session().put(key, Store.BASE + path);
		}
		return ok(o("url", Store.BASE + path));
	}

	private JSONObject deleteAddress() throws Exception {
		JSONArray a = arr(user(), "addresses");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optInt("id") == pi("id")) {
				a.remove(i);
				return ok("删除成功", o());
			}
		}
		return fail(0, "地址不存在");
	}

	// ---- D ----

	private boolean validId(String trueName, String id) {
		return !trueName.isEmpty() && (id.matches("\\d{15}") || id.matches("\\d{17}[\\dXx]"));
	}

	private JSONObject identity() throws Exception {
		JSONObject u = user();
		if (!validId(p("trueName"), p("identityCard"))) {
			return fail(0, "实名认证失败");
		}
		u.put("trueName", p("trueName")).put("identityCard", p("identityCard"));
		return ok("认证成功", o());
	}

	private JSONObject bindCardMessage() throws Exception {
		JSONObject u = user();
		if (!p("cardnumber").matches("\\d{12,19}") || !p("phoneNo").matches("1\\d{10}")) {
			return fail(0, "请输入正确的银行卡号和手机号");
		}
		String ticket = UUID.randomUUID().toString();
		u.put("pendingCard", o("cardnumber", p("cardnumber"), "phoneNo", p("phoneNo"), "ticket", ticket));
		s.sendSms(p("phoneNo"));
		return ok(o("ticket", ticket));
	}

	private JSONObject bindCard() throws Exception {
		JSONObject u = user(), pc = u.optJSONObject("pendingCard");
		if (pc == null || !pc.getString("cardnumber").equals(p("cardnumber")) || !s.checkSms(pc.getString("phoneNo"), p("verifycode"))) {
			return fail(0, "验证码错误");
		}
		u.remove("pendingCard");
		return ok("绑卡成功", o("successTips", putCard(u, pc.getString("cardnumber"), pc.getString("phoneNo"), pi("bankId"))));
	}

	private String putCard(JSONObject u, String number, String phone, int bankId) throws Exception {
		JSONArray banks = s.list("banks");
		JSONObject bank = byId(banks, bankId);
		if (bank == null) {
			bank = banks.getJSONObject(Math.abs(number.hashCode()) % banks.length());
		}
		u.put("card", o("id", (int) s.nextId(), "bankId", bank.getInt("id"), "bankName", bank.getString("name"), "cardNumber", number, "phoneNo", phone));
		s.sms.remove(phone);
		return "银行卡绑定成功：" + bank.getString("name") + "(尾号" + tail(number) + ")";
	}

	private JSONObject identityAndBindCard() throws Exception {
		JSONObject u = user();
		String name = p("trueName"), id = p("identityCard"), number = p("cardnumber"), phone = p("phoneNo");
		if (!validId(name, id)) {
			return fail(0, "请输入正确的姓名和身份证号");
		}
		if (!number.matches("\\d{12,19}") || !phone.matches("1\\d{10}")) {
			return fail(0, "请输入正确的银行卡号和手机号");
		}
		if (pi("reqType") == 1) {
			s.sendSms(phone);
			return ok("验证码已发送", o());
		}
		if (!s.checkSms(phone, p("verifycode"))) {
			return fail(0, "验证码错误");
		}
		u.put("trueName", name).put("identityCard", id);
		return ok("绑卡成功", o("successTips", putCard(u, number, phone, 0)));
	}

	private JSONObject cardManage() throws Exception {
		JSONObject c = card(user());
		if (c == null) {
			return fail(0, "您还没有绑定银行卡");
		}
		return ok(o("bankId", c.getInt("bankId"), "bankName", c.getString("bankName"), "cardNumber", mask(c.getString("cardNumber")),
				"tailNum", tail(c.getString("cardNumber")), "cardHint", "该卡为您的充值和提现银行卡", "unbindDescriptionUrl", Store.BASE + "/page/unbind-help.html",
				"unbindUrl", Store.BASE + "/page/unbind.html", "hint", new JSONArray().put("单笔限额5万元").put("单日限额20万元")));
	}

	private static String mask(String number) {
		return number.substring(0, 4) + " **** **** " + tail(number);
	}

	private JSONObject defaultCard() throws Exception {
		JSONObject u = user(), c = card(u);
		if (c == null) {
			return fail(0, "您还没有绑定银行卡");
		}
		boolean withdraw = pi("source") == 1;
		JSONObject bank = byId(s.list("banks"), c.getInt("bankId"));
		int coupons = filter(arr(u, "withdrawCoupons"), "status", 0).length();
		return ok(o("id", c.getInt("id"), "bankId", c.getInt("bankId"), "bankName", c.getString("bankName"), "cardNumber", mask(c.getString("cardNumber")),
				"tailNum", tail(c.getString("cardNumber")), "tunnel", withdraw ? bank.optInt("tunnel", 4) : 0, "needMore", withdraw ? bank.optInt("needMore") : 0,
				"hint", new JSONArray().put("单笔限额5万元").put("单日限额20万元"), "withdrawTime", u.optInt("withdrawTime", 3),
				"typeList", new JSONArray().put(o("title", "快速提现", "content", "手续费2元，2小时内到账")).put(o("title", "普通提现", "content", "免手续费，次个工作日到账")),
				"placeholder", "可提现金额" + money(u.optDouble("availableAmount")) + "元", "haveWithdrawCoupon", coupons > 0 ? 1 : 0));
	}

	// ---- J ----

	private JSONObject toRecharge() throws Exception {
		JSONObject u = user();
		double amount = money(pd("amount"));
		if (card(u) == null) {
			return fail(0, "您还没有绑定银行卡");
		}
		if (amount <= 0) {
			return fail(0, "请输入充值金额");
		}
		String orderno = "R" + s.nextId();
		arr(u, "orders").put(o("orderno", orderno, "amount", amount, "status", 1, "time", System.currentTimeMillis()));
		return ok(o("tunnel", 0, "orderno", orderno));
	}

	/** Asks the payment processor's stand-in (Billing) about the order; credits the balance once when paid. */
	private JSONObject settle(JSONObject u, JSONObject order) throws Exception {
		if (order.getInt("status") == 1 && Billing.isPaid(order.getString("orderno"))) {
			order.put("status", 0);
			pay(u, -order.getDouble("amount"));
			trade(u, 1, order.getDouble("amount"), "bankName", card(u).getString("bankName"), "tailNum", tail(card(u).getString("cardNumber")));
		}
		return order;
	}

	private JSONObject rechargeFuiou() throws Exception {
		JSONObject u = user();
		if (card(u) == null || !s.checkSms(card(u).getString("phoneNo"), p("verifyCode"))) {
			return fail(0, "验证码错误");
		}
		JSONObject order = o("orderno", "R" + s.nextId(), "amount", money(pd("amount")), "status", 1, "time", System.currentTimeMillis());
		arr(u, "orders").put(order);
		return settle(u, order).getInt("status") == 0 ? ok("充值成功", o("orderno", order.get("orderno"))) : fail(0, "充值未完成，请稍后查询");
	}

	/** The order named by orderno; the latest one when orderno is empty or the text null. */
	private JSONObject order(JSONObject u) throws Exception {
		JSONArray orders = arr(u, "orders");
		JSONObject order = null;
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getString("orderno").equals(p("orderno")) || p("orderno").isEmpty()) {
				order = orders.getJSONObject(i);
			}
		}
		return order;
	}

	/** Yibao's SMS confirmation of an order made by toRecharge (rechargeYibaoConfirmPage). */
	private JSONObject confirmRecharge() throws Exception {
		JSONObject u = user(), order = order(u);
		if (order == null || p("orderno").isEmpty()) {
			return fail(0, "订单不存在");
		}
		if (card(u) == null || !s.checkSms(card(u).getString("phoneNo"), p("verifiyCode"))) {
			return fail(0, "验证码错误");
		}
		return settle(u, order).getInt("status") == 0 ? ok("充值成功", o("orderno", order.get("orderno"))) : fail(0, "充值未完成，请稍后查询");
	}

	private JSONObject orderStatus() throws Exception {
		JSONObject u = user(), order = order(u);
		if (order == null) {
			return fail(0, "订单不存在");
		}
		int st = settle(u, order).getInt("status");
		// unpaid: 1 (pending) while the order is fresh, then 2 (failed)
		return ok(o("status", st == 0 ? 0 : System.currentTimeMillis() - order.getLong("time") < 3000 ? 1 : 2, "orderno", order.get("orderno"),
				"amount", order.get("amount")));
	}

	// ---- K ----

	private JSONObject withdraw() throws Exception {
		JSONObject u = user(), c = card(u);
		double amount = money(pd("amount"));
		if (c == null) {
			return fail(0, "您还没有绑定银行卡");
		}
		if (amount <= 0) {
			return fail(0, "请输入提现金额");
		}
		if (amount > u.optDouble("availableAmount")) {
			return fail(0, "提现金额超过可用余额");
		}
		if (u.optInt("withdrawTime", 3) <= 0) {
			return fail(0, "今日提现次数已用完");
		}
		if (payPasswordWrong(u, "pwd") || u.optInt("needPayPassword") == 1 && r.params.containsKey("pwd") && p("pwd").isEmpty()) {
			return fail(999, "交易密码错误");
		}
		boolean fast = p("tunnel").equals("4") && pi("type") == 0;
		JSONObject coupon = fast ? find(filter(arr(u, "withdrawCoupons"), "status", 0), "id", pi("withdrawCouponId")) : null;
		double fee = fast && coupon == null ? 2 : 0;
		if (fee > 0 && p("confirm").equals("0")) {
			return fail(998, "快速提现将收取手续费" + fee + "元，确认提现吗？");
		}
		if (coupon != null) {
			coupon.put("status", 1);
		}
		pay(u, amount);
		u.put("withdrawTime", u.optInt("withdrawTime", 3) - 1);
		String now = time(System.currentTimeMillis());
		arr(u, "withdraws").put(o("bankName", c.getString("bankName"), "tailNum", tail(c.getString("cardNumber")), "amount", String.valueOf(amount),
				"status", 0, "createTime", now, "successTime", "", "overTime", "", "provinceCode", p("provinceCode"), "cityCode", p("cityCode"), "bankBranch", p("bankBranch")));
		trade(u, 2, amount, "bankName", c.getString("bankName"), "tailNum", tail(c.getString("cardNumber")), "withdrawType", fast ? 0 : 1,
				"haveWithdrawCoupon", coupon != null ? "1" : "0", "commission", fee);
		return ok("提现申请已提交", o("html", "<html><body>提现申请已提交：" + amount + "元</body></html>"));
	}

	private JSONObject branches() throws Exception {
		JSONObject c = card(user());
		JSONArray all = s.list("branches"), out = new JSONArray();
		for (int i = 0; c != null && i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			if (b.getInt("bankId") == c.getInt("bankId") && b.getString("cityCode").equals(p("cityCode")) && b.getString("name").contains(p("keywords"))) {
				out.put(b.getString("name"));
			}
		}
		return ok(out);
	}

	// ---- E ----

	private static boolean open(JSONObject pr) {
		return pr.optInt("status") == 1 && pr.optDouble("leftAmount") > 0;
	}

	private JSONObject listItem(JSONObject pr) throws Exception {
		boolean open = open(pr);
		double total = pr.getDouble("totalAmount"), left = pr.getDouble("leftAmount");
		return o("id", pr.getInt("id"), "title", pr.getString("title"), "annualized", pr.getDouble("annualized"),
				"increaseAnnualized", pr.getDouble("increaseAnnualized"), "limitDays", String.valueOf(pr.getInt("limitDays")),
				"rateofprogress", Math.round((total - left) * 100 / total), "isIvest", open ? 1 : 0, "investorsNum", pr.getInt("investorsNum"),
				"status", pr.getInt("status"), "totalAmount", (int) total, "leftAmount", (int) left, "surplusAmount", left, "dayDiff", pr.getInt("limitDays"),
				"url", Store.BASE + "/page/project-" + pr.getInt("id") + ".html", "noob", pr.optInt("noob"), "messageList", pr.getJSONArray("messageList"),
				"lable_residue", "剩余可投", "lable_unit", "元", "lable_submit", open ? "立即投资" : "已售罄", "lable_rate", "预期年化", "lable_deadline", "项目期限");
	}

	private JSONObject projectList(String tabType) throws Exception {
		JSONArray all = s.list("projects"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject pr = all.getJSONObject(i);
			if (tabType.isEmpty() || pr.optString("tabType").equals(knownTab(tabType) ? tabType : "dingqi")) {
				out.put(listItem(pr));
			}
		}
		return page(out, "list");
	}

	private boolean knownTab(String tabType) {
		JSONArray tabs = s.list("tabs");
		for (int i = 0; i < tabs.length(); i++) {
			if (tabs.optJSONObject(i).optString("tabType").equals(tabType)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject limits(JSONArray items, String rate, String days, String amount) throws Exception {
		double minR = 1e9, maxR = 0, minD = 1e9, maxD = 0, minA = 1e9;
		for (int i = 0; i < items.length(); i++) {
			JSONObject x = items.getJSONObject(i);
			minR = Math.min(minR, x.getDouble(rate));
			maxR = Math.max(maxR, x.getDouble(rate));
			minD = Math.min(minD, x.getDouble(days));
			maxD = Math.max(maxD, x.getDouble(days));
			minA = Math.min(minA, x.getDouble(amount));
		}
		return o("minAnnualized", minR, "maxAnnualized", maxR, "minDays", (int) minD, "maxDays", (int) maxD, "minAmount", (int) minA);
	}

	private JSONObject newRegular() throws Exception {
		JSONObject home = home().getJSONObject("data");
		JSONObject cur = s.list("current").getJSONObject(0);
		return ok(o("project", home.opt("project"), "productLimit", limits(s.list("products"), "annualized", "outDays", "limitAmount"),
				"projectLimit", limits(s.list("projects"), "annualized", "limitDays", "limitAmount"),
				"huoLimit", o("annualized", cur.getDouble("annualized"), "title1", "灵活宝", "title2", "随存随取", "leftAmount", cur.getDouble("leftAmount")),
				"debtLimit", limits(s.list("projects"), "annualized", "limitDays", "limitAmount")));
	}

	private JSONObject projectDetails() throws Exception {
		JSONObject pr = byId(s.list("projects"), pi("id"));
		if (pr == null) {
			return fail(0, "项目不存在");
		}
		JSONObject d = listItem(pr);
		String base = Store.BASE + "/page/project-" + pr.getInt("id");
		d.put("limitDays", pr.getInt("limitDays")).put("totalAmount", pr.getDouble("totalAmount")).put("limitAmount", pr.getDouble("limitAmount"))
				.put("increaseAmount", String.valueOf(pr.getInt("increaseAmount"))).put("prompt", pr.getInt("limitAmount") + "元起投")
				.put("productUrl", base + "-product.html").put("investUrl", base + "-invest.html").put("safeUrl", Store.BASE + "/page/safety.html")
				.put("borrowUrl", base + "-borrow.html").put("noobUrl", Store.BASE + "/page/noob.html").put("newProductUrl", base + "-detail.html")
				.put("hint", new JSONArray().put(pr.getInt("limitAmount") + "元起投").put("按" + pr.getInt("increaseAmount") + "元递增"));
		return ok(d);
	}

	/** Takes a usable invest red packet (kind 2) and a rate coupon for an invest; null when none asked; throws on a bad id. */
	private JSONObject hongbaoFor(JSONObject u, double amount) throws Exception {
		if (pi("hongbaoId") <= 0) {
			return null;
		}
		JSONObject hb = byId(arr(u, "hongbao"), pi("hongbaoId"));
		return hb != null && hb.optInt("state") == 0 && amount >= hb.optDouble("minInvest") ? hb : o("invalid", true);
	}

	private JSONObject couponFor(JSONObject u) throws Exception {
		if (pi("couponId") <= 0) {
			return null;
		}
		JSONObject c = byId(arr(u, "coupons"), pi("couponId"));
		return c != null && c.optInt("status") == 1 ? c : o("invalid", true);
	}

	/** Pays amount (less the red packet) from the balance or, when isCurrentToRegular=1, from the flexible holding; null when short. */
	private boolean payFrom(JSONObject u, double pay) throws Exception {
		String key = pi("isCurrentToRegular") == 1 ? "current" : "availableAmount";
		if (u.optDouble(key) < pay) {
			return false;
		}
		u.put(key, money(u.optDouble(key) - pay));
		if (key.equals("current")) {
			takeCurrent(u, pay);
		}
		return true;
	}

	private JSONObject investRegular() throws Exception {
		JSONObject u = user(), pr = byId(s.list("projects"), pi("projectId"));
		double amount = pi("amount");
		if (pr == null || !open(pr)) {
			return fail(0, "该项目已售罄");
		}
		if (payPasswordWrong(u, "paypassword")) {
			return fail(0, "交易密码错误");
		}
		if (amount < pr.getInt("limitAmount")) {
			return fail(0, pr.getInt("limitAmount") + "元起投");
		}
		if (amount > pr.getDouble("leftAmount")) {
			return fail(0, "投资金额超过项目剩余可投金额");
		}
		if (pr.optInt("noob") == 1 && arr(u, "investments").length() > 0) {
			return fail(0, "新手专享项目仅限首次投资");
		}
		JSONObject hb = hongbaoFor(u, amount), coupon = couponFor(u);
		if (hb != null && hb.has("invalid") || coupon != null && coupon.has("invalid")) {
			return fail(0, "红包或加息券不可用");
		}
		double cash = amount - (hb == null ? 0 : hb.getDouble("amount"));
		if (!payFrom(u, cash)) {
			return fail(5, "余额不足，请先充值");
		}
		if (hb != null) {
			hb.put("state", 1).put("useTime", time(System.currentTimeMillis()));
		}
		if (coupon != null) {
			coupon.put("status", 2);
		}
		pr.put("leftAmount", pr.getDouble("leftAmount") - amount).put("investorsNum", pr.getInt("investorsNum") + 1);
		long id = s.nextId();
		arr(u, "investments").put(o("investmentId", id, "projectId", pr.getInt("id"), "amount", amount, "time", System.currentTimeMillis(), "status", 0,
				"hongbao", hb == null ? 0 : hb.getDouble("amount"), "rateCoupon", coupon == null ? 0 : coupon.getDouble("rate")));
		trade(u, 0, amount, "projectName", pr.getString("title"));
		return ok("投资成功", o("msg", "成功投资" + pr.getString("title") + " " + (long) amount + "元", "investmentId", id));
	}

	private JSONObject investHongbao() throws Exception {
		JSONObject u = user();
		JSONArray out = new JSONArray(), all = filter(arr(u, "hongbao"), "kind", pi("hongbaoType"));
		for (int i = 0; i < all.length(); i++) {
			JSONObject h = all.getJSONObject(i);
			if (h.optInt("state") == 0) {
				out.put(o("id", h.getLong("id"), "amount", h.getDouble("amount"), "descript", h.optString("descript"), "remind", h.optString("remind"),
						"isUse", pd("amount") >= h.optDouble("minInvest") ? 1 : 0));
			}
		}
		return page(out, "list");
	}

	private JSONObject couponView(JSONObject c) throws Exception {
		long expire = expireMs(c.optString("expireTime"));
		return o("id", c.getLong("id"), "userId", 0, "title", c.optString("title"), "rate", c.getDouble("rate"), "source", "活动赠送",
				"descript", c.optString("title"), "createTime", expireMs(c.optString("createTime")), "useTime", c.optString("useTime"),
				"expireTime", expire, "endTime", c.optString("expireTime"), "startTime", c.optString("createTime"),
				"type", c.optInt("type", 1), "days", c.optInt("days"), "status", c.optInt("status"), "prompt", "投资时可用",
				"leftDays", Math.max(0, (expire - System.currentTimeMillis()) / DAY));
	}

	private static long expireMs(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	private JSONObject investCoupons() throws Exception {
		JSONArray all = filter(arr(user(), "coupons"), "status", 1), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			out.put(couponView(all.getJSONObject(i)));
		}
		return page(out, "list");
	}

	// ---- F ----

	private JSONObject currentDetail() throws Exception {
		JSONArray issues = s.list("current");
		int page = Math.max(1, Math.min(issues.length(), pi("page")));
		JSONObject pr = issues.getJSONObject(page - 1), u = userOrNull(), c = u == null ? null : card(u);
		double total = pr.getDouble("totalAmount"), left = pr.getDouble("leftAmount");
		String base = Store.BASE + "/page/current";
		return ok(o("id", pr.getInt("id"), "title", pr.getString("title"), "annualized", pr.getDouble("annualized"),
				"availableAmount", u == null ? 0.0 : u.optDouble("availableAmount"), "totalAmount", total, "leftAmount", left,
				"investorsNum", pr.getInt("investorsNum"), "rateofprogress", String.valueOf(Math.round((total - left) * 100 / total)),
				"status", pr.getInt("status"), "page", page, "pages", issues.length(), "hint", s.list("hint"),
				"bankName", c == null ? "" : c.getString("bankName"), "bankId", c == null ? 0 : c.getInt("bankId"),
				"tailNum", c == null ? "" : tail(c.getString("cardNumber")), "trueName", u == null ? "" : u.optString("trueName"),
				"isLogined", u == null ? 0 : 1, "productUrl", base + "-product.html", "investUrl", base + "-invest.html",
				"safeUrl", Store.BASE + "/page/safety.html", "huoTransferUrl", base + "-transfer.html"));
	}

	private void currentRecord(JSONObject u, String type, double amount) throws Exception {
		long id = s.nextId();
		arr(u, "currentRecords").put(o("id", id, "type", type, "time", System.currentTimeMillis(), "amount", money(amount), "balance", money(u.optDouble("current")),
				"url", Store.BASE + "/page/current-record.html?id=" + id));
	}

	private JSONObject investCurrent() throws Exception {
		JSONObject u = user(), pr = byId(s.list("current"), pi("projectId"));
		double amount = money(pd("amount"));
		if (pr == null || pr.getDouble("leftAmount") <= 0) {
			return fail(0, "本期已售罄");
		}
		if (amount <= 0) {
			return fail(0, "请输入投资金额");
		}
		if (amount > pr.getDouble("leftAmount")) {
			return fail(0, "投资金额超过本期剩余额度");
		}
		if (amount > u.optDouble("availableAmount")) {
			return fail(0, "余额不足，请先充值");
		}
		pay(u, amount);
		u.put("current", money(u.optDouble("current") + amount));
		pr.put("leftAmount", pr.getDouble("leftAmount") - amount).put("investorsNum", pr.getInt("investorsNum") + 1);
		currentRecord(u, "转入", amount);
		arr(u, "currentRecords").getJSONObject(arr(u, "currentRecords").length() - 1).put("rate", pr.getDouble("annualized")).put("left", amount);
		trade(u, 6, amount, "projectName", pr.getString("title"));
		return ok("成功转入" + amount + "元", o());
	}

	private JSONObject currentHome() throws Exception {
		JSONObject u = user();
		long today = System.currentTimeMillis();
		double cur = u.optDouble("current"), rate = s.list("current").getJSONObject(0).getDouble("annualized"), daily = money(earned(u, today - DAY, today, true));
		JSONArray list = new JSONArray();
		for (int i = 7; i >= 1; i--) {
			list.put(o("date", today - i * DAY, "interestAmount", money(earned(u, today - i * DAY, today - (i - 1) * DAY, true))));
		}
		return ok(o("huoInvestmentAmount", money(cur), "redeemAmount", redeemLeft(u), "rate", rate, "yesterdayAmount", daily,
				"weekAmount", money(earned(u, today - 7 * DAY, today, true)), "totalAmount", money(currentIncome(u)), "isAddRate", 0, "addRate", 0,
				"date", fmt(today, "yyyy-MM-dd"), "list", list));
	}

	/** Today's redeem limit left: the daily limit less what was taken out today. */
	private double redeemLeft(JSONObject u) throws Exception {
		JSONArray rec = arr(u, "currentRecords");
		double left = s.data.getDouble("redeemDailyLimit");
		for (int i = 0; i < rec.length(); i++) {
			JSONObject x = rec.getJSONObject(i);
			boolean today = fmt(x.getLong("time"), "yyyy-MM-dd").equals(fmt(System.currentTimeMillis(), "yyyy-MM-dd"));
			left -= today && x.getString("type").equals("转出") ? x.getDouble("amount") : 0;
		}
		return money(left);
	}

	/** Takes amount out of the flexible holdings (what is left of each transfer in), newest first; what the part taken earned stays on its record. */
	private void takeCurrent(JSONObject u, double amount) throws Exception {
		JSONArray rec = arr(u, "currentRecords");
		for (int i = rec.length() - 1; i >= 0 && amount > 0; i--) {
			JSONObject x = rec.getJSONObject(i);
			double take = Math.min(amount, x.optDouble("left", 0)), days = Math.max(0, (System.currentTimeMillis() - x.getLong("time")) / DAY);
			if (take > 0) {
				x.put("left", money(x.getDouble("left") - take)).put("earned", x.optDouble("earned", 0) + take * x.optDouble("rate") / 365 * days);
				amount -= take;
			}
		}
	}

	/** All the flexible holdings have earned: what is left of them so far, and the parts taken out. */
	private double currentIncome(JSONObject u) throws Exception {
		return earned(u, 0, System.currentTimeMillis(), true) + sum(arr(u, "currentRecords"), "earned", null, 0);
	}

	private JSONObject redeem() throws Exception {
		JSONObject u = user();
		double amount = money(pd("amount"));
		if (amount <= 0 || amount > u.optDouble("current")) {
			return fail(0, "转出金额超过灵活宝持有金额");
		}
		if (amount > redeemLeft(u)) {
			return fail(0, "超过今日转出额度");
		}
		u.put("current", money(u.optDouble("current") - amount));
		takeCurrent(u, amount);
		pay(u, -amount);
		currentRecord(u, "转出", amount);
		trade(u, 7, amount);
		return ok("转出成功", o());
	}

	private JSONObject currentRecords() throws Exception {
		JSONArray all = reverse(arr(user(), "currentRecords")), out = new JSONArray();
		String type = pi("source") == 1 ? "转入" : pi("source") == 2 ? "转出" : "";
		for (int i = 0; i < all.length(); i++) {
			if (type.isEmpty() || all.getJSONObject(i).getString("type").equals(type)) {
				out.put(all.get(i));
			}
		}
		return page(out, "list");
	}

	// ---- G ----

	private JSONObject productList() throws Exception {
		JSONArray all = s.list("products"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject pr = all.getJSONObject(i);
			out.put(o("id", pr.getInt("productId"), "name", pr.getString("name"), "annualizedMin", pr.getDouble("annualized") / 100,
					"annualizedMax", pr.getDouble("annualizedMax"), "outDays", pr.getInt("outDays"), "openAmount", pr.getDouble("openAmount")));
		}
		JSONObject page = page(out, "list");
		page.getJSONObject("data").put("jucaibaoUrl", Store.BASE + "/page/jucaibao.html");
		return page;
	}

	private JSONObject productDetail() throws Exception {
		JSONObject pr = find(s.list("products"), "productId", pi("productId"));
		if (pr == null) {
			return fail(0, "产品不存在");
		}
		long now = System.currentTimeMillis();
		return ok(o("productId", pr.getInt("productId"), "name", pr.getString("name"), "annualized", pr.getDouble("annualized"),
				"outDays", pr.getInt("outDays"), "openAmount", pr.getDouble("openAmount"), "today", fmt(now, "MM-dd"), "tomorrow", fmt(now + DAY, "MM-dd"),
				"exitDays", String.valueOf(pr.getInt("exitDays")), "limitAmount", pr.getDouble("limitAmount"),
				"increaseAmount", String.valueOf(pr.getInt("increaseAmount")), "isInvest", pr.getDouble("openAmount") > 0 ? 1 : 0,
				"productUrl", Store.BASE + "/page/product-" + pr.getInt("productId") + ".html", "jujianUrl", Store.BASE + "/page/jujian.html"));
	}

	private JSONObject investProduct() throws Exception {
		JSONObject u = user(), pr = find(s.list("products"), "productId", pi("productId"));
		double amount = pi("amount");
		if (pr == null || pr.getDouble("openAmount") <= 0) {
			return fail(0, "该产品已售罄");
		}
		if (payPasswordWrong(u, "paypassword")) {
			return fail(0, "交易密码错误");
		}
		if (amount < pr.getDouble("limitAmount")) {
			return fail(0, (int) pr.getDouble("limitAmount") + "元起投");
		}
		if (amount > pr.getDouble("openAmount")) {
			return fail(0, "投资金额超过产品剩余可投金额");
		}
		JSONObject hb = hongbaoFor(u, amount), coupon = couponFor(u);
		if (hb != null && hb.has("invalid") || coupon != null && coupon.has("invalid")) {
			return fail(0, "红包或加息券不可用");
		}
		if (!payFrom(u, amount - (hb == null ? 0 : hb.getDouble("amount")))) {
			return fail(5, "余额不足，请先充值");
		}
		if (hb != null) {
			hb.put("state", 1).put("useTime", time(System.currentTimeMillis()));
		}
		if (coupon != null) {
			coupon.put("status", 2);
		}
		pr.put("openAmount", pr.getDouble("openAmount") - amount);
		long now = System.currentTimeMillis();
		arr(u, "productInvests").put(o("id", s.nextId(), "productId", pr.getInt("productId"), "name", pr.getString("name"), "amount", (int) amount,
				"time", now, "status", 0, "annualized_min", pr.getDouble("annualized") / 100, "out_days", pr.getInt("outDays"),
				"rateCoupon", coupon == null ? 0 : coupon.getDouble("rate")));
		trade(u, 10, amount, "projectName", pr.getString("name"));
		return ok("投资成功", o("incomeDays", fmt(now + DAY, "yyyy-MM-dd"), "outDays", fmt(now + pr.getInt("outDays") * DAY, "yyyy-MM-dd")));
	}

	// ---- H ----

	private JSONObject bondView(JSONObject b) throws Exception {
		JSONObject pr = byId(s.list("projects"), b.getInt("projectId"));
		double total = b.getDouble("totalAmount"), left = b.getDouble("amount");
		return o("id", b.getInt("id"), "projectId", b.getInt("projectId"), "investmentId", b.getLong("investmentId"), "title", b.getString("title"),
				"annualized", pr.getDouble("annualized"), "increaseAnnualized", pr.getDouble("increaseAnnualized"),
				"advance", Math.round((total - left) * 100 / total), "amount", left, "totalAmount", total, "dayDiff", b.optInt("dayDiff"),
				"time", b.optString("time", fmt(System.currentTimeMillis(), "yyyy-MM-dd")), "isIvest", b.getInt("status") == 1 && left > 0 ? 1 : 0);
	}

	private JSONObject bondList() throws Exception {
		JSONArray all = filter(s.list("bonds"), "status", 1), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			out.put(bondView(all.getJSONObject(i)));
		}
		return page(out, "list");
	}

	private JSONObject bondDetail() throws Exception {
		JSONObject b = byId(s.list("bonds"), pi("id"));
		if (b == null) {
			return fail(0, "债权不存在");
		}
		JSONObject d = bondView(b), pr = byId(s.list("projects"), b.getInt("projectId"));
		String base = Store.BASE + "/page/bond-" + b.getInt("id");
		d.put("hint", new JSONArray().put("100元起投").put("转让期内可购买")).put("canBuy", d.getInt("isIvest")).put("remainingHours", 48)
				.put("limitAmount", 100.0).put("increaseAmount", "100").put("productUrl", base + "-product.html").put("investUrl", base + "-invest.html")
				.put("safeUrl", Store.BASE + "/page/safety.html").put("borrowUrl", base + "-borrow.html").put("newProductUrl", base + "-detail.html")
				.put("name", pr.getString("title")).put("deadline", b.optInt("dayDiff") + "天");
		// the detail screen reads amount as the part sold (剩余可投 = totalAmount - amount)
		d.put("amount", b.getDouble("totalAmount") - b.getDouble("amount"));
		return ok(d);
	}

	private JSONObject buyBond() throws Exception {
		JSONObject u = user(), b = null;
		JSONArray selling = filter(s.list("bonds"), "status", 1);
		for (int i = 0; i < selling.length() && b == null; i++) {
			b = selling.getJSONObject(i).getInt("projectId") == pi("projectId") && selling.getJSONObject(i).optInt("sellerId") != u.getInt("userId") ? selling.getJSONObject(i) : null;
		}
		double amount = pi("amount");
		if (b == null) {
			return fail(0, "该债权已转让完毕");
		}
		if (amount < 100 || amount > b.getDouble("amount")) {
			return fail(0, "购买金额须在100元至" + (long) b.getDouble("amount") + "元之间");
		}
		if (!payFrom(u, amount)) {
			return fail(5, "余额不足，请先充值");
		}
		b.put("amount", b.getDouble("amount") - amount);
		if (b.getDouble("amount") <= 0) {
			b.put("status", 3);
		}
		JSONObject seller = find(s.list("users"), "userId", b.optInt("sellerId"));
		if (seller != null) {
			pay(seller, -amount);
			JSONObject inv = find(arr(seller, "investments"), "investmentId", b.getLong("investmentId"));
			inv.put("amount", inv.getDouble("amount") - amount);
			trade(seller, 7, amount, "projectName", b.getString("title"));
		}
		arr(u, "investments").put(o("investmentId", s.nextId(), "projectId", b.getInt("projectId"), "amount", amount, "time", System.currentTimeMillis(),
				"status", 0, "bought", b.getInt("id")));
		trade(u, 0, amount, "projectName", b.getString("title"));
		return ok("购买成功", o());
	}

	private JSONObject myBonds() throws Exception {
		JSONObject u = user();
		int status = pi("status"), uid = u.getInt("userId");
		JSONArray out = new JSONArray(), bonds = s.list("bonds");
		if (status == 2 || status == 4) {
			JSONArray inv = filter(arr(u, "investments"), "status", 0);
			for (int i = 0; i < inv.length(); i++) {
				JSONObject x = inv.getJSONObject(i);
				if ((status == 4) == x.has("bought") && !x.optBoolean("selling")) {
					JSONObject pr = byId(s.list("projects"), x.getInt("projectId"));
					out.put(o("id", x.getLong("investmentId"), "projectId", x.getInt("projectId"), "investmentId", x.getLong("investmentId"),
							"title", pr.getString("title"), "annualized", pr.getDouble("annualized"), "increaseAnnualized", pr.getDouble("increaseAnnualized"),
							"advance", 0, "amount", x.getDouble("amount"), "dayDiff", Math.max(0, (endOf(x) - System.currentTimeMillis()) / DAY),
							"time", fmt(x.getLong("time"), "yyyy-MM-dd"), "isIvest", 0));
				}
			}
		} else {
			for (int i = 0; i < bonds.length(); i++) {
				JSONObject b = bonds.getJSONObject(i);
				if (b.optInt("sellerId") == uid && b.getInt("status") == status) {
					out.put(bondView(b));
				}
			}
		}
		JSONObject res = page(out, "list");
		res.getJSONObject("data").put("hint", new JSONArray().put("持有满30天可转让").put("转让手续费0.5%"));
		return res;
	}

	private JSONObject sellBond() throws Exception {
		JSONObject u = user(), inv = find(arr(u, "investments"), "investmentId", pi("investmentId"));
		double amount = pi("amount");
		if (inv == null || inv.getInt("status") != 0 || inv.optBoolean("selling")) {
			return fail(0, "该投资不可转让");
		}
		if (payPasswordWrong(u, "paypassword")) {
			return fail(0, "交易密码错误");
		}
		if (amount < 100 || amount > inv.getDouble("amount")) {
			return fail(0, "转让金额须在100元至" + (long) inv.getDouble("amount") + "元之间");
		}
		JSONObject pr = byId(s.list("projects"), inv.getInt("projectId"));
		inv.put("selling", true);
		s.list("bonds").put(o("id", (int) s.nextId(), "projectId", pr.getInt("id"), "investmentId", inv.getLong("investmentId"), "sellerId", u.getInt("userId"),
				"title", pr.getString("title") + "-转让", "amount", amount, "totalAmount", amount,
				"dayDiff", Math.max(0, (endOf(inv) - System.currentTimeMillis()) / DAY), "status", 1, "time", fmt(System.currentTimeMillis(), "yyyy-MM-dd")));
		return ok("转让申请已提交", o());
	}

	private JSONArray soldBonds(JSONObject u) throws Exception {
		JSONArray out = new JSONArray(), bonds = s.list("bonds");
		for (int i = 0; i < bonds.length(); i++) {
			JSONObject b = bonds.getJSONObject(i);
			if (b.optInt("sellerId") == u.getInt("userId") && b.getDouble("amount") < b.getDouble("totalAmount")) {
				out.put(o("id", b.getInt("id"), "title", b.getString("title"), "time", System.currentTimeMillis(), "amount", b.getDouble("totalAmount") - b.getDouble("amount"),
						"url", Store.BASE + "/page/bond-" + b.getInt("id") + ".html", "investID", b.getLong("investmentId")));
			}
		}
		return out;
	}

	private JSONObject bondAssets() throws Exception {
		return page(soldBonds(user()), "list");
	}

	private JSONObject bondAssetDetail() throws Exception {
		JSONObject a = find(soldBonds(user()), "id", pi("id"));
		if (a == null) {
			return fail(0, "记录不存在");
		}
		return ok(o("title", a.getString("title"), "name", a.getString("title"), "totalAmount", a.getDouble("amount"), "amount", a.getDouble("amount"),
				"time", time(a.getLong("time")), "url", a.getString("url"), "downloadUrl", Store.BASE + "/page/contract.html"));
	}

	// ---- I ----

	private long endOf(JSONObject inv) {
		JSONObject pr = byId(s.list("projects"), inv.optInt("projectId"));
		return inv.optLong("time") + (pr == null ? 30 : pr.optInt("limitDays")) * DAY;
	}

	/** The user's holdings, each {amount, yearly rate, start ms, days it earns}: what is left of the flexible transfers in, and unless flexibleOnly the regular investments and fixed-term products. */
	private java.util.List<double[]> holdings(JSONObject u, boolean flexibleOnly) throws Exception {
		java.util.List<double[]> out = new java.util.ArrayList<>();
		JSONArray rec = arr(u, "currentRecords"), inv = filter(arr(u, "investments"), "status", 0), pro = filter(arr(u, "productInvests"), "status", 0);
		for (int i = 0; i < rec.length(); i++) {
			JSONObject x = rec.getJSONObject(i);
			out.add(new double[] {x.optDouble("left", 0), x.optDouble("rate", 0), x.getLong("time"), Integer.MAX_VALUE});
		}
		for (int i = 0; !flexibleOnly && i < inv.length(); i++) {
			JSONObject x = inv.getJSONObject(i), pr = byId(s.list("projects"), x.getInt("projectId"));
			out.add(new double[] {x.getDouble("amount"), (pr.getDouble("annualized") + pr.getDouble("increaseAnnualized")) / 100 + x.optDouble("rateCoupon", 0),
					x.getLong("time"), pr.getInt("limitDays")});
		}
		for (int i = 0; !flexibleOnly && i < pro.length(); i++) {
			JSONObject x = pro.getJSONObject(i);
			out.add(new double[] {x.getInt("amount"), x.getDouble("annualized_min") + x.optDouble("rateCoupon", 0), x.getLong("time"), x.getInt("out_days")});
		}
		return out;
	}

	/** Interest the holdings earned between from and to: each at its own rate, for the whole days it was held (at most its term). */
	private double earned(JSONObject u, long from, long to, boolean flexibleOnly) throws Exception {
		double t = 0;
		for (double[] h : holdings(u, flexibleOnly)) {
			t += h[0] * h[1] / 365 * (Math.min(h[3], Math.max(0, (to - (long) h[2]) / DAY)) - Math.min(h[3], Math.max(0, (from - (long) h[2]) / DAY)));
		}
		return t;
	}

	private double interestOf(JSONObject inv) {
		JSONObject pr = byId(s.list("projects"), inv.optInt("projectId"));
		double rate = (pr.optDouble("annualized") + pr.optDouble("increaseAnnualized")) / 100 + inv.optDouble("rateCoupon", 0);
		return money(inv.optDouble("amount") * rate * pr.optInt("limitDays") / 365);
	}

	private JSONObject myRegular() throws Exception {
		JSONArray all = reverse(filter(arr(user(), "investments"), "status", pi("status"))), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject x = all.getJSONObject(i), pr = byId(s.list("projects"), x.getInt("projectId"));
			double interest = interestOf(x);
			out.put(o("investmentId", x.getLong("investmentId"), "title", pr.getString("title"), "annualized", pr.getDouble("annualized"),
					"increaseAnnualized", pr.getDouble("increaseAnnualized"), "amount", x.getDouble("amount"), "interestAmount", interest,
					"totalAmount", money(x.getDouble("amount") + interest), "status", x.getInt("status"), "endDate", fmt(endOf(x), "yyyy-MM-dd"),
					"time", x.getLong("time"), "messageList", pr.getJSONArray("messageList")));
		}
		return page(out, "list");
	}

	private JSONObject myRegularDetail() throws Exception {
		JSONObject x = find(arr(user(), "investments"), "investmentId", pi("investmentId"));
		if (x == null) {
			return fail(0, "投资记录不存在");
		}
		double interest = interestOf(x);
		long end = endOf(x);
		return ok(o("downloadUrl", Store.BASE + "/page/contract.html", "investHb", x.optDouble("hongbao", 0), "cashHb", 0,
				"transferAmount", 0, "rateCoupon", x.optDouble("rateCoupon", 0), "rateCouponInterest", 0, "method", "到期还本付息",
				"realAmount", money(x.getDouble("amount") - x.optDouble("hongbao", 0)), "payMethod", "余额支付",
				"list", new JSONArray().put(o("date", end, "capitalAmount", x.getDouble("amount"), "interestAmount", interest,
						"hasDividended", x.getInt("status") == 1 ? 1 : 0))));
	}

	private JSONObject myProducts() throws Exception {
		JSONArray all = reverse(filter(arr(user(), "productInvests"), "status", pi("status"))), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject x = all.getJSONObject(i);
			out.put(o("id", x.getLong("id"), "name", x.getString("name"), "amount", x.getInt("amount"), "status", x.getInt("status"),
					"income", productIncome(x), "annualized_min", x.getDouble("annualized_min"), "time", x.getLong("time"),
					"outTime", x.optLong("outTime", x.getLong("time") + x.getInt("out_days") * DAY)));
		}
		return page(out, "list");
	}

	private static double productIncome(JSONObject x) {
		long days = Math.max(0, (System.currentTimeMillis() - x.optLong("time")) / DAY);
		return money(x.optInt("amount") * x.optDouble("annualized_min") * days / 365);
	}

	private JSONObject myProductDetail() throws Exception {
		JSONObject x = find(arr(user(), "productInvests"), "id", pi("investmentId"));
		if (x == null) {
			return fail(0, "投资记录不存在");
		}
		long t = x.getLong("time");
		JSONObject d = o("name", x.getString("name"), "amountTotal", money(x.getInt("amount") + productIncome(x)), "income", productIncome(x),
				"time", t, "calculateDays", (System.currentTimeMillis() - t) / DAY, "unlockDays", t + x.getInt("out_days") * DAY,
				"thongbao", 0, "xhongbao", 0, "amount", x.getInt("amount"), "annualized_min", x.getDouble("annualized_min"), "out_days", x.getInt("out_days"),
				"rateCoupon", x.optDouble("rateCoupon", 0), "rateCouponInterest", 0, "jujianUrl", Store.BASE + "/page/jujian.html");
		if (x.has("appleOutTime")) {
			d.put("appleOutTime", x.getLong("appleOutTime"));
		}
		if (x.has("outTime")) {
			d.put("successOutTime", x.getLong("outTime"));
		}
		return ok(d);
	}

	private JSONObject exitProduct() throws Exception {
		JSONObject u = user(), x = find(arr(u, "productInvests"), "id", pi("investmentId"));
		if (x == null || x.getInt("status") != 0 || x.has("appleOutTime")) {
			return fail(0, "该投资不可退出");
		}
		long now = System.currentTimeMillis();
		x.put("appleOutTime", now);
		if (now >= x.getLong("time") + x.getInt("out_days") * DAY) {
			double back = x.getInt("amount") + productIncome(x);
			x.put("status", 1).put("outTime", now);
			pay(u, -back);
			trade(u, 5, back, "projectName", x.getString("name"));
		}
		return ok("退出申请已提交", o());
	}

	private JSONObject productProjects() throws Exception {
		JSONObject x = find(arr(user(), "productInvests"), "id", pi("investmentId"));
		JSONArray out = new JSONArray(), projects = s.list("projects");
		for (int i = 0; x != null && i < projects.length(); i++) {
			JSONObject pr = projects.getJSONObject(i);
			out.put(o("id", pr.getInt("id"), "amount", money(x.getInt("amount") / (double) projects.length()), "title", pr.getString("title"),
					"project_type", 1, "url", Store.BASE + "/page/project-" + pr.getInt("id") + ".html"));
		}
		return page(out, "list");
	}

	private JSONObject productRecords() throws Exception {
		JSONObject x = find(arr(user(), "productInvests"), "id", pi("investmentId"));
		JSONArray out = new JSONArray();
		int st = pi("status");
		if (x != null) {
			if (st == 0 || st == 1) {
				out.put(o("time", time(x.getLong("time")), "amount", x.getInt("amount"), "status", 3));
			}
			if ((st == 0 || st == 2) && productIncome(x) > 0) {
				out.put(o("time", time(System.currentTimeMillis()), "amount", productIncome(x), "status", 2));
			}
			if ((st == 0 || st == 3) && x.has("outTime")) {
				out.put(o("time", time(x.getLong("outTime")), "amount", x.getInt("amount"), "status", 0));
			}
		}
		return page(out, "list");
	}

	/** Trade kinds of the filter K: 0 invest, 1 recharge, 2 withdraw, 3 income, 4 payback. */
	private static boolean tradeKind(int k, int type) {
		switch (k) {
		case 0: return type == 0 || type == 6 || type == 10;
		case 4: return type == 4 || type == 5 || type == 15 || type == 7;
		default: return type == k;
		}
	}

	private JSONObject trades() throws Exception {
		JSONArray all = reverse(arr(user(), "trades")), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (tradeKind(pi("type"), all.getJSONObject(i).getInt("type"))) {
				out.put(all.get(i));
			}
		}
		return page(out, "list");
	}

	private JSONObject tradeDetail() throws Exception {
		JSONObject t = byId(arr(user(), "trades"), pi("id"));
		return t == null ? fail(0, "记录不存在") : ok(t);
	}

	private JSONObject userAssets() throws Exception {
		JSONObject d = detail(user()), u = user();
		double regular = sum(arr(u, "investments"), "amount", "status", 0) + sum(arr(u, "productInvests"), "amount", "status", 0), uncollected = 0;
		JSONArray inv = filter(arr(u, "investments"), "status", 0);
		for (int i = 0; i < inv.length(); i++) {
			uncollected += interestOf(inv.getJSONObject(i));
		}
		return ok(o("totalAmount", d.getDouble("totalAmounts"), "totalBalance", d.getDouble("availableAmount"), "huoInvestment", money(u.optDouble("current")),
				"regularAmount", money(regular), "uncollectInterest", money(uncollected), "frozenAmount", 0));
	}

	private JSONObject income() throws Exception {
		JSONObject u = user();
		JSONArray tr = arr(u, "trades");
		double sign = 0, hb = 0, regular = 0;
		for (int i = 0; i < tr.length(); i++) {
			JSONObject t = tr.getJSONObject(i);
			sign += t.optString("source").equals("sign") ? t.getDouble("amount") : 0;
			hb += t.optString("source").equals("hongbao") ? t.getDouble("amount") : 0;
			regular += t.getInt("type") == 3 && !t.has("source") ? t.getDouble("amount") : 0;
		}
		double huo = money(currentIncome(u));
		return ok(o("signAmount", money(sign), "regularAmount", money(regular), "huoAmount", huo, "hongbaoAmount", money(hb)));
	}

	private JSONObject payback() throws Exception {
		JSONObject u = user();
		String[] ym = (p("date") + "-" + fmt(System.currentTimeMillis(), "yyyy-M")).split("-");
		String month = Integer.parseInt(ym[0]) + "-" + Integer.parseInt(ym[1]);
		JSONArray inv = arr(u, "investments"), list = new JSONArray();
		JSONObject days = new JSONObject();
		double capDone = 0, capTodo = 0, intDone = 0, intTodo = 0;
		for (int i = 0; i < inv.length(); i++) {
			JSONObject x = inv.getJSONObject(i);
			long end = endOf(x);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(end);
			if (!(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)).equals(month)) {
				continue;
			}
			boolean done = x.getInt("status") == 1;
			capDone += done ? x.getDouble("amount") : 0;
			capTodo += done ? 0 : x.getDouble("amount");
			intDone += done ? interestOf(x) : 0;
			intTodo += done ? 0 : interestOf(x);
			days.put(fmt(end, "yyyyMMdd"), money(days.optDouble(fmt(end, "yyyyMMdd"), 0) + x.getDouble("amount") + interestOf(x)));
		}
		// one entry a day, the day's repayments summed (the calendar keeps one a day)
		for (java.util.Iterator<String> d = days.keys(); d.hasNext(); ) {
			String day = d.next();
			list.put(o(day, String.valueOf(days.getDouble(day))));
		}
		return ok(o("map", o("noCapitalPayback", money(capTodo), "capitalPayback", money(capDone), "noInterestPayback", money(intTodo),
				"interestPayback", money(intDone)), "list", list));
	}

	// ---- L ----

	private JSONObject hongbaoList() throws Exception {
		JSONObject u = user();
		int kind = pi("status"), state = pi("type");
		JSONArray all = filter(arr(u, "hongbao"), "kind", kind), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject h = all.getJSONObject(i);
			int st = h.optInt("state") == 0 && expireMs(h.optString("expireTime")) < System.currentTimeMillis() ? 2 : h.optInt("state");
			if (st == state) {
				out.put(o("id", h.getLong("id"), "amount", h.getDouble("amount"), "sendTime", h.optString("sendTime", "2026-12-01"),
						"useTime", h.optString("useTime"), "expireTime", h.optString("expireTime"), "prompt", h.optString("remind"),
						"residual", Math.max(0, (expireMs(h.optString("expireTime")) - System.currentTimeMillis()) / DAY) + "天",
						"descript", h.optString("descript")));
			}
		}
		JSONObject res = page(out, "rateCoupon");
		res.getJSONObject("data").put("redeemUrl", Store.BASE + "/page/redeem.html").put("ruleUrl", Store.BASE + "/page/hongbao-rule.html");
		return res;
	}

	private JSONObject useHongbao() throws Exception {
		JSONObject u = user(), h = byId(arr(u, "hongbao"), pi("id"));
		if (h == null || h.optInt("kind") != 1 || h.optInt("state") != 0) {
			return fail(0, "该红包不可使用");
		}
		h.put("state", 1).put("useTime", time(System.currentTimeMillis()));
		pay(u, -h.getDouble("amount"));
		trade(u, 3, h.getDouble("amount"), "source", "hongbao");
		return ok("红包已使用，" + h.getDouble("amount") + "元已存入余额", o());
	}

	private JSONObject couponList() throws Exception {
		int status = pi("status");
		int want = status == 1 ? 1 : status == 2 ? 0 : 3;
		JSONArray all = arr(user(), "coupons"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.optInt("status") == want) {
				// CouponView shows the dates as sent
				out.put(couponView(c).put("createTime", c.optString("createTime")).put("expireTime", c.optString("expireTime")));
			}
		}
		return page(out, "rateCoupon");
	}

	private JSONObject useCoupon() throws Exception {
		JSONObject c = byId(arr(user(), "coupons"), pi("couponId"));
		if (c == null || c.optInt("status") != 1) {
			return fail(0, "该加息券不可使用");
		}
		c.put("status", 0).put("useTime", time(System.currentTimeMillis()));
		return ok("加息券已启用", o());
	}

	// ---- M ----

	private boolean signedToday(JSONObject u) throws Exception {
		JSONArray signs = arr(u, "signs");
		return signs.length() > 0 && signs.getJSONObject(signs.length() - 1).getString("day").equals(fmt(System.currentTimeMillis(), "yyyy-MM-dd"));
	}

	/** M2: the month's award, how many people signed today, and the rules SignHintActivity lists. */
	private JSONObject signList() throws Exception {
		JSONObject u = user();
		JSONArray signs = arr(u, "signs"), users = s.list("users");
		double amount = 0;
		for (int i = 0; i < signs.length(); i++) {
			JSONObject x = signs.getJSONObject(i);
			amount += x.getString("day").startsWith(p("date")) ? x.getDouble("amount") : 0;
		}
		int today = 0;
		for (int i = 0; i < users.length(); i++) {
			today += signedToday(users.getJSONObject(i)) ? 1 : 0;
		}
		JSONArray rules = new JSONArray().put("每天可签到一次，奖励存入账户余额").put("奖励0.5元起，每多签到一次加0.1元，最高1元")
				.put("需绑定银行卡，且有投资或充值后才能签到");
		return ok(o("amount", money(amount), "today", today, "hint", rules, "url", Store.BASE + "/page/sign-rule.html"));
	}

	private JSONObject signAwards() throws Exception {
		JSONArray signs = reverse(arr(user(), "signs")), out = new JSONArray();
		for (int i = 0; i < signs.length(); i++) {
			out.put(o("amount", signs.getJSONObject(i).getDouble("amount"), "time", signs.getJSONObject(i).getString("day")));
		}
		JSONObject res = page(out, "list");
		res.getJSONObject("data").put("totalAmount", money(sum(signs, "amount", null, 0))).put("count", signs.length());
		return res;
	}

	private JSONObject sign() throws Exception {
		JSONObject u = user();
		if (signedToday(u)) {
			return fail(0, "今天已经签到过了");
		}
		if (arr(u, "investments").length() == 0 && u.optDouble("current") <= 0 && u.optDouble("availableAmount") < 100) {
			return fail(3, "投资或充值后才能签到");
		}
		double award = money(0.5 + 0.1 * Math.min(5, arr(u, "signs").length()));
		arr(u, "signs").put(o("day", fmt(System.currentTimeMillis(), "yyyy-MM-dd"), "amount", award));
		pay(u, -award);
		trade(u, 3, award, "source", "sign");
		return ok("签到成功，获得" + award + "元", o("amount", award));
	}

	// ---- N ----

	private static final String[] PRIZES = {"5元投资红包", "0.5%加息券", "谢谢参与", "1000元体验金"};
	private static final int[] PRIZE_TYPES = {6, 5, 0, 4};

	private JSONObject yao() throws Exception {
		JSONArray raw = new JSONArray(), award = new JSONArray();
		for (int i = 0; i < PRIZES.length; i++) {
			raw.put(PRIZES[i]);
			award.put(PRIZE_TYPES[i]);
		}
		return ok(o("count", user().optInt("yaoCount"), "raw", raw, "award", award, "scrollList", s.list("scrollList")));
	}

	private JSONObject lottery() throws Exception {
		JSONObject u = user();
		int count = u.optInt("yaoCount");
		if (count <= 0) {
			return fail(0, "您的摇奖次数已用完");
		}
		int i = arr(u, "lotteries").length() % PRIZES.length;
		u.put("yaoCount", count - 1);
		String expire = fmt(System.currentTimeMillis() + 30 * DAY, "yyyy-MM-dd");
		if (PRIZE_TYPES[i] == 6) {
			arr(u, "hongbao").put(o("id", s.nextId(), "kind", 2, "amount", 5.0, "minInvest", 500, "descript", "摇一摇红包", "remind", "投资满500元可用", "state", 0, "expireTime", expire));
		} else if (PRIZE_TYPES[i] == 5) {
			arr(u, "coupons").put(o("id", s.nextId(), "title", "0.5%加息券", "rate", 0.005, "type", 1, "days", 30, "status", 1, "expireTime", expire,
					"createTime", fmt(System.currentTimeMillis(), "yyyy-MM-dd")));
		} else if (PRIZE_TYPES[i] == 4) {
			arr(u, "exps").put(o("id", s.nextId(), "title", "体验金", "amount", 1000, "status", 1, "income", 0.5, "leftDays", 3, "condition", "摇一摇",
					"createTime", System.currentTimeMillis(), "expireTime", System.currentTimeMillis() + 30 * DAY));
		}
		String text = PRIZE_TYPES[i] == 0 ? "很遗憾，没有摇中" : "恭喜摇中" + PRIZES[i];
		arr(u, "lotteries").put(o("text", text, "time", time(System.currentTimeMillis())));
		// data.msg is what the prize dialog shows next to its kind: the amount, the rate in percent, or the text
		String shown = PRIZE_TYPES[i] == 6 ? "5" : PRIZE_TYPES[i] == 5 ? "0.5" : PRIZE_TYPES[i] == 4 ? "1000" : text;
		return ok(text, o("count", count - 1, "msg", shown, "type", PRIZE_TYPES[i]));
	}

	// ---- O ----

	private JSONArray invitees(JSONObject u) throws Exception {
		JSONArray users = s.list("users"), out = new JSONArray();
		for (int i = 0; i < users.length(); i++) {
			JSONObject x = users.getJSONObject(i);
			if (!u.optString("inviteCode").isEmpty() && x.optString("invitedBy").equals(u.optString("inviteCode"))) {
				double invested = sum(arr(x, "investments"), "amount", null, 0);
				String ph = x.getString("phone");
				out.put(o("phone", ph.substring(0, 3) + "****" + ph.substring(7), "unSettlementAmount", money(invested * 0.005), "settlementAmount", 0));
			}
		}
		return out;
	}

	private double commissionOf(JSONObject u) throws Exception {
		return sum(invitees(u), "unSettlementAmount", null, 0);
	}

	private JSONObject commission() throws Exception {
		JSONObject u = user();
		JSONArray inv = invitees(u);
		int investing = 0;
		for (int i = 0; i < inv.length(); i++) {
			investing += inv.getJSONObject(i).getDouble("unSettlementAmount") > 0 ? 1 : 0;
		}
		return ok(o("registCount", inv.length(), "investCount", investing, "totalAmount", money(commissionOf(u)), "lastMonthAmount", 0,
				"currentMonthAmount", money(commissionOf(u))));
	}

	// ---- P ----

	private JSONObject messageUpdate() throws Exception {
		JSONObject u = user();
		boolean notice = r.params.containsKey("type") && pi("type") == 0;
		if (notice) {
			arr(u, "noticesRead").put(pi("id"));
			return ok(o());
		}
		JSONArray a = arr(u, "messages");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optInt("id") == pi("id")) {
				if (pi("status") == 2) {
					a.remove(i);
				} else {
					a.getJSONObject(i).put("status", 1);
				}
				return ok(o());
			}
		}
		return fail(0, "消息不存在");
	}

	private JSONObject messageAllRead() throws Exception {
		JSONArray a = arr(user(), "messages");
		for (int i = 0; i < a.length(); i++) {
			a.getJSONObject(i).put("status", 1);
		}
		return ok("全部标记为已读", o());
	}

	private JSONArray notices() throws Exception {
		JSONObject u = userOrNull();
		JSONArray all = s.list("notices"), out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject n = all.getJSONObject(i);
			boolean isRead = u != null && containsInt(arr(u, "noticesRead"), n.getInt("id"));
			out.put(o("id", n.getInt("id"), "title", n.getString("title"), "time", n.getString("time"), "readStatus", isRead ? 1 : 0, "link", n.getString("link")));
		}
		return out;
	}

	private static boolean containsInt(JSONArray a, int v) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optInt(i) == v) {
				return true;
			}
		}
		return false;
	}

	private JSONObject noticeAllRead() throws Exception {
		JSONObject u = user();
		JSONArray all = s.list("notices");
		for (int i = 0; i < all.length(); i++) {
			if (!containsInt(arr(u, "noticesRead"), all.getJSONObject(i).getInt("id"))) {
				arr(u, "noticesRead").put(all.getJSONObject(i).getInt("id"));
			}
		}
		return ok("全部标记为已读", o());
	}

	private JSONObject findAppNotice() throws Exception {
		JSONArray list = notices();
		int unread = 0;
		for (int i = 0; i < list.length(); i++) {
			unread += list.getJSONObject(i).getInt("readStatus") == 0 ? 1 : 0;
		}
		return ok(o("messageCount", unread, "noticeList", list));
	}

	private JSONObject feedbackPicture() throws Exception {
		if (r.file == null) {
			return fail(0, "请选择图片");
		}
		String path = "/img/feedback-" + s.nextId() + ".png";
		s.images.put(path, r.file);
		session().put("feedbackPic", Store.BASE + path);
		return ok(o("url", Store.BASE + path));
	}

	private JSONObject feedback() throws Exception {
		JSONObject u = user();
		if (p("content").isEmpty()) {
			return fail(0, "请输入反馈内容");
		}
		JSONObject ses = r.sid == null ? null : s.sessions.get(r.sid);
		s.feedback.add(o("userId", u.getInt("userId"), "content", p("content"), "picture", ses == null ? "" : ses.optString("feedbackPic")));
		if (ses != null) {
			ses.remove("feedbackPic");
		}
		return ok("感谢您的反馈", o());
	}
}
