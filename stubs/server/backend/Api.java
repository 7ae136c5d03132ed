package backend;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/** The actions of the backend replacement: each reply is computed from the Store and the request's params. */
class Api {
	static class Fail extends RuntimeException {
		final int state;

		Fail(int state, String msg) {
			super(msg);
			this.state = state;
		}
	}

	interface Fn {
		Object apply(JSONObject o) throws Exception;
	}

	static final String UNPAID = "待付款", TO_CONFIRM = "待确认", TO_CONSULT = "待咨询", CONSULTING = "咨询中",
			TO_COMPLETE = "待完成", DONE = "已完成", REFUNDING = "退款受理中", CANCELLED = "已取消";
	private static final String[] SECRET = { "pwd", "open_id", "open_type" };
	private final Store st;
	private final SecureRandom random = new SecureRandom();
	private JSONObject p;
	private String msg;

	Api(Store st) {
		this.st = st;
	}

	/** Answers each request element in order with {state, msg, data}. */
	JSONArray handle(JSONArray req) throws Exception {
		JSONArray res = new JSONArray();
		synchronized (st) {
			for (int i = 0; i < req.length(); i++) {
				JSONObject el = req.optJSONObject(i), r = new JSONObject();
				try {
					p = el == null || el.optJSONObject("params") == null ? new JSONObject() : el.optJSONObject("params");
					msg = "成功";
					Object data = call(el == null ? "" : el.optString("action"));
					r.put("state", 200).put("msg", msg).put("data", data == null ? "" : data);
				} catch (Fail f) {
					r.put("state", f.state).put("msg", f.getMessage()).put("data", f.getMessage());
				} catch (Exception e) {
					r.put("state", 500).put("msg", "服务器错误：" + e).put("data", "");
				}
				res.put(r);
			}
		}
		return res;
	}

	private Object call(String action) throws Exception {
		switch (action) {
		case "login": return login();
		case "general_register": return register(s("account"), s("pwd"), p.optInt("user_type", 10));
		case "register": return register(s("account"), s("pwd"), 10);
		case "counselor_register": return counselorRegister(9);
		case "advisory_body_register": return counselorRegister(12);
		case "get_check_code": return checkCode();
		case "reset_password": return resetPassword();
		case "bind_mobile": return bindMobile();
		case "update_user_info": return updateUserInfo();
		case "upload_icon": return uploadIcon();
		case "personal_counselor_info": return personalCounselorInfo();
		case "update_counselor_info": return updateCounselorInfo();
		case "modify_qualification_certificate": return modifyCertificate();
		case "modify_education_experience": return modifyEducation();
		case "submit_audit": user(s("user_id")).put("audit", 1); return "资料已提交，请等待审核";
		case "get_column": return columns();
		case "get_carousel": return carousel();
		case "get_information_list": return page(newest(where(st.articles.values(), a -> eq(a, "column_id")), "update_time"), this::infoItem);
		case "get_information_detail": return infoDetail();
		case "click_up": inc(article(s("info_id")), "ups"); return "点赞成功";
		case "collection": return collect();
		case "get_collection": return collections();
		case "delete_collection": return deleteCollection();
		case "get_carousel_list": return new JSONArray(st.postCarousel.toString());
		case "get_circle_list": return map(st.circles.values(), c -> pick(c, "circle_id", "circle_name", "circle_icon", "circle_explain"));
		case "attention_circle": return circleAction(false);
		case "sign_in": return circleAction(true);
		case "get_top_post_list":
			return map(newest(where(st.posts.values(), x -> eq(x, "circle_id") && x.optInt("is_top") == 1), "add_time"), x -> pick(x, "post_id", "post_title"));
		case "get_post_list": return postList();
		case "get_post_detail": return postDetail();
		case "more_comment": return page(topComments(post(s("post_id"))), this::commentItem);
		case "click_reply": return map(replies(comment(s("comment_id"))), this::replyItem);
		case "post_comment": return postComment();
		case "comment_ups": return o("ups_count", String.valueOf(inc(comment(s("comment_id")), "support")));
		case "post_ups": return o("ups_count", String.valueOf(inc(post(s("post_id")), "ups")));
		case "pub_post": return publish();
		case "get_counselor_list": return page(counselors(), this::counselorItem);
		case "is_online": return o("online", counselor(s("b_user_id")).optInt("online") == 1 ? "1" : "0");
		case "counselor_info": return counselorInfo();
		case "counselor_article":
			return page(articlesBy(counselor(s("b_user_id"))), a -> pick(a, "info_id", "info_url", "info_title", "description").put("time", a.optString("update_time")));
		case "counselor_post": return counselorPosts(counselor(s("b_user_id")).optString("user_id"));
		case "reservation_counselor": return reserve();
		case "update_reservation": return updateReservation();
		case "balance_pay": return balancePay();
		case "wx_pay": return wxPay();
		case "accept_reservation": return move(TO_CONFIRM, TO_CONSULT, null);
		case "cancel_reservation": return cancel();
		case "start_reservation": return move(TO_CONSULT, CONSULTING, "start_time");
		case "end_reservation": return move(CONSULTING, TO_COMPLETE, "end_time");
		case "complete_reservation": return complete();
		case "apply_refund": return refund();
		case "my_reservation": return myReservations();
		case "my_wallet": user(s("user_id")); return new JSONArray().put(o("money", money(balance(s("user_id")))));
		case "wallet_detail": user(s("user_id"));
			return page(newest(where(st.walletLog, x -> eq(x, "user_id")), "time"), x -> pick(x, "item", "money", "state").put("time", date(x.optLong("time"))));
		case "get_deposit": return withdraw();
		case "get_media_list": return page(media(s("type")), this::mediaItem);
		case "get_media_detail": return mediaDetail();
		case "get_recommend_list": return recommend();
		case "get_fm_detail": return fmDetail();
		case "get_image_list": return page(new ArrayList<>(st.imageGroups.values()), g -> pick(g, "image_group_id", "title").put("image_url", g.getJSONArray("images").optString(0)));
		case "get_image_group": return found(st.imageGroups.get(s("image_group_id")), "图集不存在").getJSONArray("images");
		case "get_sub_list": return subscriptions();
		case "my_info": return page(newest(where(st.news, x -> eq(x, "user_id")), "time"), x -> pick(x, "type", "post_id", "title", "time", "is_read", "comment_id"));
		case "my_info_remind": return o("news_size", String.valueOf(where(st.news, x -> eq(x, "user_id") && x.optString("is_read").equals("0")).size()));
		case "read_message": for (JSONObject x : where(st.news, x -> eq(x, "comment_id"))) x.put("is_read", "1"); return "";
		case "check_update": return checkUpdate();
		case "get_new_apk": return new JSONArray().put(o("share_apk", st.url(st.version.getString("file"))));
		case "feedback": return feedback();
		default: throw new Fail(404, "未知的接口：" + action);
		}
	}

	// ---- account and profile ----

	private Object login() throws Exception {
		String type = s("type");
		JSONObject u = null;
		if (type.equals("normal")) {
			u = found(account(s("user_name")), "用户不存在");
			if (!u.optString("pwd").equalsIgnoreCase(s("pwd"))) fail("密码错误");
		} else if (type.equals("qq") || type.equals("weibo")) {
			String openId = s("open_id");
			if (openId.isEmpty() || s("access_token").isEmpty()) fail("授权信息无效");
			for (JSONObject x : st.users.values()) {
				if (type.equals(x.optString("open_type")) && openId.equals(x.optString("open_id"))) u = x;
			}
			if (u == null) {
				u = newUser("", "", 10).put("open_type", type).put("open_id", openId);
				u.put("nick_name", (type.equals("qq") ? "QQ用户" : "微博用户") + u.optString("user_id"));
			}
		} else {
			fail("不支持的登录方式");
		}
		return new JSONArray().put(profile(u.put("session_id", hex(8))));
	}

	private Object register(String account, String pwd, int type) throws Exception {
		if (account.isEmpty() || pwd.isEmpty()) fail("账号和密码不能为空");
		if (type != 9 && type != 10 && type != 12) fail("用户类型错误");
		if (account(account) != null) fail("该账号已注册");
		return new JSONArray().put(profile(newUser(account, pwd, type).put("session_id", hex(8))));
	}

	private Object counselorRegister(int type) throws Exception {
		String mobile = s("user_name");
		if (s("pwd").isEmpty()) fail("密码不能为空");
		if (account(mobile) != null) fail("该手机号已注册");
		useCode(mobile, "register", s("check_code"));
		JSONObject u = newUser(mobile, s("pwd"), type);
		u.put("bind_email", s("e_mail")).put("real_name", s("real_name")).put("identity_card_number", s("identity_card_number"))
				.put("address", s("location")).put("street", s("adress")).put("personal_note", s("personal_note"));
		if (!s("nick_name").isEmpty()) u.put("nick_name", s("nick_name"));
		if (type == 9) {
			u.put("sex", p.optInt("sex")).put("birthday", s("birthday")).put("education", s("education"))
					.put("specialty", s("specialty")).put("certificate_number", s("certificate_number"));
		} else {
			u.put("organization", s("advisory_body_name")).put("certificate_number", s("business_number"));
		}
		JSONArray pics = new JSONArray();
		for (String pic : listParam(type == 9 ? "certificate_pic_file" : "business_pic_file")) pics.put(save(pic));
		u.put("certificate_pic", pics.optString(0)).put("certificate_pics", pics);
		u.put("skilled_method", new JSONArray(listParam("good_way"))).put("skilled_problem", new JSONArray(listParam("good_field")));
		return new JSONArray().put(profile(u.put("session_id", hex(8))));
	}

	private Object checkCode() throws Exception {
		String mobile = s("user_name"), type = s("type");
		if (!mobile.matches("1\\d{10}")) fail("请输入正确的手机号");
		boolean known = account(mobile) != null;
		if (type.equals("get_back_password")) {
			if (!known) fail("该手机号未注册");
		} else if (type.equals("register") || type.equals("bind_mobile")) {
			if (known) fail(type.equals("register") ? "该手机号已注册" : "该手机号已被绑定");
		} else {
			fail("验证码类型错误");
		}
		String code = String.format("%04d", random.nextInt(10000));
		st.codes.put(mobile + "|" + type, o("code", code, "time", Store.now()));
		msg = "验证码已发送";
		return new JSONArray().put(o("data", code));
	}

	private void useCode(String mobile, String type, String code) {
		JSONObject c = st.codes.get(mobile + "|" + type);
		if (c == null || !c.optString("code").equals(code)) fail("验证码错误");
		if (Store.now() - c.optLong("time") > 600) fail("验证码已过期，请重新获取");
		st.codes.remove(mobile + "|" + type);
	}

	private Object resetPassword() throws Exception {
		JSONObject u = found(account(s("mobile")), "该手机号未注册");
		if (s("password").isEmpty()) fail("密码不能为空");
		useCode(s("mobile"), "get_back_password", s("check_code"));
		u.put("pwd", s("password"));
		msg = "密码重置成功";
		return "";
	}

	private Object bindMobile() throws Exception {
		JSONObject u = user(s("user_id"));
		useCode(s("mobile"), "bind_mobile", s("check_code"));
		u.put("bind_mobile", s("mobile"));
		msg = "手机绑定成功";
		return "";
	}

	private Object updateUserInfo() throws Exception {
		JSONObject u = user(s("user_id"));
		if (p.has("new_password")) {
			if (!u.optString("pwd").equalsIgnoreCase(s("old_password"))) fail("原密码错误");
			if (s("new_password").isEmpty()) fail("新密码不能为空");
			u.put("pwd", s("new_password"));
		}
		if (p.has("nick_name")) {
			if (s("nick_name").trim().isEmpty()) fail("昵称不能为空");
			u.put("nick_name", s("nick_name").trim());
		}
		for (String k : new String[] { "address", "birthday" }) {
			if (p.has(k)) u.put(k, s(k));
		}
		if (p.optInt("sex") != 0) u.put("sex", p.optInt("sex"));
		return new JSONArray().put(pick(u, "session_id", "user_id", "nick_name", "address", "birthday", "sex"));
	}

	private Object uploadIcon() throws Exception {
		JSONObject u = user(s("user_id"));
		u.put("icon", save(s("user_icon")));
		return o("icon", u.getString("icon"));
	}

	private Object personalCounselorInfo() throws Exception {
		JSONObject u = counselor(s("b_user_id"));
		return new JSONArray().put(pick(u, "real_name", "organization", "communicative_way", "practice_experience", "skilled_problem",
				"skilled_method", "certificate_number", "certificate_pic", "education_experience").put("all_organization", st.organizations));
	}

	private Object updateCounselorInfo() throws Exception {
		JSONObject u = counselor(s("b_user_id"));
		for (String k : new String[] { "real_name", "organization" }) {
			if (p.has(k)) u.put(k, s(k));
		}
		JSONArray ways = p.optJSONArray("communicative_way");
		if (ways != null) {
			JSONArray clean = new JSONArray();
			for (int i = 0; i < ways.length(); i++) {
				JSONObject w = ways.getJSONObject(i);
				if (w.optInt("is_check") == 1 && amount(w.optString("pay")) < 0) fail("请填写正确的价格");
				clean.put(pick(w, "name", "pay", "time").put("is_check", w.optInt("is_check")));
			}
			u.put("communicative_way", clean);
		}
		for (String k : new String[] { "practice_experience", "skilled_problem", "skilled_method" }) {
			if (p.optJSONArray(k) != null) u.put(k, p.getJSONArray(k));
		}
		JSONObject r = o("session_id", u.optString("session_id"), "b_user_id", u.optString("user_id"), "real_name", u.optString("real_name"),
				"organization", u.optString("organization"));
		for (String k : new String[] { "communicative_way", "practice_experience", "skilled_problem", "skilled_method" }) r.put(k, u.opt(k));
		return r;
	}

	private Object modifyCertificate() throws Exception {
		JSONObject u = counselor(s("b_user_id"));
		if (s("certificate_num").trim().isEmpty()) fail("证书编号不能为空");
		u.put("certificate_number", s("certificate_num").trim());
		if (p.has("certificate_pic")) u.put("certificate_pic", save(s("certificate_pic")));
		return o("certificate_num", u.optString("certificate_number"), "certificate_pic", u.optString("certificate_pic"));
	}

	private Object modifyEducation() throws Exception {
		JSONObject u = counselor(s("b_user_id"));
		JSONArray list = u.getJSONArray("education_experience");
		int index = p.optInt("index", -1);
		if (s("education_experience").trim().isEmpty()) fail("请填写教育经历");
		if (index >= list.length()) fail("教育经历不存在");
		String pic = p.has("certificate_pic") ? save(s("certificate_pic")) : index >= 0 ? list.getJSONObject(index).optString("picture") : "";
		list.put(index < 0 ? list.length() : index, o("certification_name", s("education_experience").trim(), "picture", pic));
		return o("education_experience", list);
	}

	// ---- information ----

	private Object columns() throws Exception {
		List<JSONObject> l = new ArrayList<>(st.columns.values());
		l.sort((a, b) -> a.optInt("order_id") - b.optInt("order_id"));
		return map(l, c -> pick(c, "column_id", "column_name", "order_id", "ismenu"));
	}

	private Object carousel() throws Exception {
		return map(newest(where(st.articles.values(), a -> eq(a, "column_id") && !a.optString("carousel").isEmpty()), "update_time"),
				a -> o("info_id", a.optString("info_id"), "carousel_url", a.optString("carousel"), "title", a.optString("info_title"),
						"description", a.optString("description")));
	}

	private Object infoItem(JSONObject a) throws Exception {
		return o("info_id", a.optString("info_id"), "info_title", a.optString("info_title"), "info_url", a.optString("info_url"),
				"description", a.optString("description"), "ups", a.optString("ups"), "read_count", a.optString("read_count"));
	}

	private Object infoDetail() throws Exception {
		JSONObject a = article(s("info_id"));
		inc(a, "read_count");
		return o("info_title", a.optString("info_title"), "copy_from", a.optString("copy_from"), "share_url",
				st.base + "/share/" + a.optString("info_id"), "ups", a.optString("ups"), "read_count", a.optString("read_count"),
				"update_time", a.optString("update_time"), "content_url", a.optString("content"));
	}

	private Object collect() throws Exception {
		user(s("user_id"));
		article(s("info_id"));
		if (!where(st.collections, c -> eq(c, "user_id") && eq(c, "info_id")).isEmpty()) {
			msg = "您已经收藏过这篇文章了";
		} else {
			st.collections.add(o("collection_id", st.nextId(), "user_id", s("user_id"), "info_id", s("info_id"), "time", Store.now()));
			msg = "收藏成功";
		}
		return "";
	}

	private Object collections() throws Exception {
		user(s("user_id"));
		return map(newest(where(st.collections, c -> eq(c, "user_id") && st.articles.containsKey(c.optString("info_id"))), "time"), c -> {
			JSONObject a = st.articles.get(c.optString("info_id"));
			return pick(a, "info_id", "info_url", "info_title", "description").put("collection_id", c.optString("collection_id"));
		});
	}

	private Object deleteCollection() throws Exception {
		List<JSONObject> l = where(st.collections, c -> eq(c, "user_id") && eq(c, "collection_id"));
		if (l.isEmpty()) fail("收藏不存在");
		st.collections.removeAll(l);
		return "已取消收藏";
	}

	// ---- community ----

	private Object circleAction(boolean signIn) throws Exception {
		user(s("user_id"));
		found(st.circles.get(s("circle_id")), "圈子不存在");
		JSONObject c = circleState(s("user_id"), s("circle_id"));
		String today = LocalDate.now().toString();
		if (s("type").equals("click")) {
			if (!signIn) {
				c.put("attention", 1);
			} else if (today.equals(c.optString("sign_day"))) {
				fail("今天已经签到过了");
			} else {
				c.put("sign_day", today).put("exp", c.optInt("exp") + 10);
			}
		}
		int exp = c.optInt("exp");
		return o("circle_id", s("circle_id"), "is_attention", c.optInt("attention"), "is_sign_in", today.equals(c.optString("sign_day")) ? 1 : 0,
				"circle_grade", "Lv" + (exp / 100 + 1), "grade_experience", exp % 100);
	}

	private JSONObject circleState(String userId, String circleId) throws Exception {
		JSONObject c = st.circleStates.get(userId + "|" + circleId);
		if (c == null) st.circleStates.put(userId + "|" + circleId, c = o("attention", 0, "exp", 0, "sign_day", ""));
		return c;
	}

	private Object postList() throws Exception {
		int type = p.optInt("type");
		List<JSONObject> l = newest(where(st.posts.values(), x -> eq(x, "circle_id") && x.optInt("is_top") == 0 && (type != 3 || x.optInt("is_elite") == 1)), "add_time");
		if (type == 1) {
			Map<String, Long> last = new HashMap<>();
			for (JSONObject x : l) last.put(x.optString("post_id"), x.optLong("add_time"));
			for (JSONObject c : st.comments.values()) last.computeIfPresent(c.optString("post_id"), (k, t) -> Math.max(t, c.optLong("time")));
			l.sort((a, b) -> Long.compare(last.get(b.optString("post_id")), last.get(a.optString("post_id"))));
		}
		return page(l, x -> pick(x, "post_id", "post_title", "is_elite", "is_recommend")
				.put("user_name", name(st.users.get(x.optString("user_id")))).put("is_pic", x.getJSONArray("images").length() > 0 ? 1 : 0)
				.put("add_time", x.optString("add_time")).put("comment_num", where(st.comments.values(), c -> c.optString("post_id").equals(x.optString("post_id"))).size()));
	}

	private Object postDetail() throws Exception {
		JSONObject x = post(s("post_id")), au = st.users.get(x.optString("user_id"));
		JSONObject info = o("title", x.optString("post_title"), "au_icon", au == null ? "" : au.optString("icon"), "au_name", name(au),
				"pub_time", x.optLong("add_time"), "content", x.optString("content"), "ups", x.optInt("ups"), "image_group", x.getJSONArray("images"));
		List<JSONObject> top = topComments(x);
		return o("post_info", info, "comments", map(top.subList(0, Math.min(20, top.size())), this::commentItem));
	}

	private List<JSONObject> topComments(JSONObject x) {
		List<JSONObject> l = where(st.comments.values(), c -> c.optString("post_id").equals(x.optString("post_id")) && c.optString("parent").isEmpty());
		l.sort((a, b) -> a.optInt("floor") - b.optInt("floor"));
		return l;
	}

	private List<JSONObject> replies(JSONObject c) {
		List<JSONObject> l = where(st.comments.values(), r -> r.optString("parent").equals(c.optString("comment_id")));
		l.sort((a, b) -> Long.compare(a.optLong("time"), b.optLong("time")));
		return l;
	}

	private Object commentItem(JSONObject c) throws Exception {
		JSONObject u = st.users.get(c.optString("user_id"));
		List<JSONObject> r = replies(c);
		return o("comment_id", c.optString("comment_id"), "comment_user_name", name(u), "floor", c.optString("floor"), "comment_user_icon",
				u == null ? "" : u.optString("icon"), "comment_content", c.optString("content"), "comment_time", c.optLong("time"), "support",
				c.optString("support"), "child_count", String.valueOf(r.size()), "replys", map(r.subList(0, Math.min(2, r.size())), this::replyItem));
	}

	private Object replyItem(JSONObject r) throws Exception {
		return o("reply_id", r.optString("comment_id"), "reply_user_name", name(st.users.get(r.optString("user_id"))), "reply_back",
				name(st.users.get(r.optString("back_user_id"))), "reply_content", r.optString("content"));
	}

	private Object postComment() throws Exception {
		String uid = user(s("user_id")).optString("user_id"), id = st.nextId();
		if (s("comment").trim().isEmpty()) fail("评论内容不能为空");
		JSONObject c = o("comment_id", id, "user_id", uid, "content", s("comment"), "time", Store.now(), "support", 0), x, target;
		if (s("type").equals("post")) {
			x = post(s("reply_id"));
			target = x;
			c.put("floor", topComments(x).size() + 1);
		} else {
			target = comment(s("reply_id"));
			JSONObject root = target.optString("parent").isEmpty() ? target : comment(target.optString("parent"));
			x = post(root.optString("post_id"));
			c.put("parent", root.optString("comment_id")).put("back_user_id", target.optString("user_id"));
		}
		st.comments.put(id, c.put("post_id", x.optString("post_id")));
		addExp(uid, x.optString("circle_id"), 2);
		if (!target.optString("user_id").equals(uid)) {
			st.news.add(o("user_id", target.optString("user_id"), "type", "post_to_me", "post_id", x.optString("post_id"), "title",
					x.optString("post_title"), "time", String.valueOf(Store.now()), "is_read", "0", "comment_id", id));
		}
		msg = "评论成功";
		return msg;
	}

	private Object publish() throws Exception {
		String uid = user(s("user_id")).optString("user_id"), id = st.nextId();
		found(st.circles.get(s("circle_id")), "圈子不存在");
		if (s("title").trim().isEmpty()) fail("标题不能为空");
		JSONArray images = new JSONArray(), in = p.optJSONArray("image");
		for (int i = 0; in != null && i < in.length(); i++) {
			if (!in.isNull(i) && !in.optString(i).isEmpty()) images.put(save(in.optString(i)));
		}
		st.posts.put(id, o("post_id", id, "circle_id", s("circle_id"), "user_id", uid, "post_title", s("title").trim(), "content", s("content"),
				"images", images, "add_time", Store.now(), "is_elite", 0, "is_recommend", 0, "is_top", 0, "ups", 0));
		addExp(uid, s("circle_id"), 5);
		return "发布成功";
	}

	private void addExp(String userId, String circleId, int n) throws Exception {
		JSONObject c = circleState(userId, circleId);
		c.put("exp", c.optInt("exp") + n);
	}

	// ---- counselors and subscriptions ----

	private List<JSONObject> counselors() {
		return where(st.users.values(), u -> u.optInt("user_type") == 9);
	}

	private Object counselorItem(JSONObject u) throws Exception {
		return pick(u, "real_name", "specialty", "skilled_problem", "personal_note").put("b_user_id", u.optString("user_id")).put("icon_url", u.optString("icon"));
	}

	private Object counselorInfo() throws Exception {
		JSONObject u = counselor(s("b_user_id"));
		JSONObject r = pick(u, "real_name", "specialty", "address", "organization", "certificate_number", "certificate_pic", "practice_experience",
				"skilled_problem", "skilled_method", "education_experience").put("icon_url", u.optString("icon")).put("communicative_way", ways(u));
		String[] names = { "咨询态度", "专业技能", "咨询效果" }, keys = { "consult_attitude", "professional_skill", "advisory_effect" };
		List<JSONObject> rated = where(st.reservations.values(), x -> x.optString("b_user_id").equals(u.optString("user_id")) && x.optLong("complete_time") > 0);
		JSONArray comments = new JSONArray();
		for (int i = 0; i < 3; i++) {
			double sum = 0;
			for (JSONObject x : rated) sum += x.optDouble(keys[i]);
			comments.put(o("name", names[i], "point", rated.isEmpty() ? 0 : Math.round(sum / rated.size() * 10) / 10.0));
		}
		r.put("user_comment", comments);
		List<JSONObject> a = articlesBy(u), x = newest(where(st.posts.values(), y -> y.optString("user_id").equals(u.optString("user_id"))), "add_time");
		if (!a.isEmpty()) {
			r.put("article", o("article_icon", a.get(0).optString("info_url"), "article_title", a.get(0).optString("info_title"), "article_id",
					a.get(0).optString("info_id")));
		}
		if (!x.isEmpty()) {
			r.put("post", o("post_message", x.get(0).optString("post_title"), "post_time", x.get(0).optString("add_time"), "post_id",
					x.get(0).optString("post_id")));
		}
		return new JSONArray().put(r);
	}

	/** The ways a counselor offers (checked ones), as {name, pay, time}. */
	private JSONArray ways(JSONObject u) throws Exception {
		JSONArray all = u.getJSONArray("communicative_way"), r = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optInt("is_check") == 1) r.put(pick(all.getJSONObject(i), "name", "pay", "time"));
		}
		return r;
	}

	private List<JSONObject> articlesBy(JSONObject u) {
		return newest(where(st.articles.values(), a -> a.optString("author_id").equals(u.optString("user_id"))), "update_time");
	}

	private Object counselorPosts(String uid) throws Exception {
		return page(newest(where(st.posts.values(), x -> x.optString("user_id").equals(uid)), "add_time"),
				x -> o("post_id", x.optString("post_id"), "post_message", x.optString("post_title"), "time", x.optString("add_time")));
	}

	private Object subscriptions() throws Exception {
		int type = p.optInt("type");
		List<String> mine = new ArrayList<>();
		for (JSONObject x : where(st.subscriptions, x -> eq(x, "user_id"))) mine.add(x.optString("b_user_id"));
		List<JSONObject> l = type == 0 ? counselors() : where(counselors(), u -> (type == 1) != mine.contains(u.optString("user_id")) && !articlesBy(u).isEmpty());
		if (type > 1) user(s("user_id"));
		return page(l, u -> {
			JSONObject r = pick(u, "real_name", "personal_note").put("b_user_id", u.optString("user_id")).put("icon_url", u.optString("icon"));
			int fans = where(st.subscriptions, x -> x.optString("b_user_id").equals(u.optString("user_id"))).size();
			List<JSONObject> a = articlesBy(u);
			if (type == 0) return r.put("subscribe_number", fans);
			if (type == 1) {
				return r.put("subscribe_number", fans).put("column", column(a.get(0))).put("article_title", a.get(0).optString("info_title"))
						.put("info_id", a.get(0).optString("info_id"));
			}
			JSONArray cols = new JSONArray(), titles = new JSONArray(), ids = new JSONArray();
			for (JSONObject x : a.subList(0, Math.min(3, a.size()))) {
				cols.put(column(x));
				titles.put(x.optString("info_title"));
				ids.put(x.optString("info_id"));
			}
			return r.put("subscribe_number", fans).put("column", cols).put("article_title", titles).put("info_id", ids);
		});
	}

	private String column(JSONObject a) {
		JSONObject c = st.columns.get(a.optString("column_id"));
		return c == null ? "" : c.optString("column_name");
	}

	// ---- reservations and wallet ----

	private JSONObject reservation() {
		return found(st.reservations.get(s("reservation_id")), "预约不存在");
	}

	/** The chosen way, priced from the counselor's own list. */
	private JSONObject chosenWay(JSONObject counselor) throws Exception {
		JSONArray w = p.optJSONArray("communicative_way"), all = ways(counselor);
		String name = w == null || w.optJSONObject(0) == null ? "" : w.optJSONObject(0).optString("name");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("name").equals(name)) return all.getJSONObject(i);
		}
		throw new Fail(400, "请选择咨询方式");
	}

	private Object reserve() throws Exception {
		JSONObject u = user(s("user_id")), b = counselor(s("b_user_id"));
		if (u == b) fail("不能预约自己");
		String open = UNPAID + "|" + TO_CONFIRM + "|" + TO_CONSULT + "|" + CONSULTING + "|" + TO_COMPLETE;
		if (!where(st.reservations.values(), x -> eq(x, "user_id") && eq(x, "b_user_id") && x.optString("state").matches(open)).isEmpty()) {
			fail("你已经预约过该咨询师了");
		}
		String id = st.nextId();
		JSONObject r = o("reservation_id", id, "user_id", u.optString("user_id"), "b_user_id", b.optString("user_id"), "state", UNPAID, "create_time",
				Store.now(), "start_time", 0, "end_time", 0, "complete_time", 0, "paid", 0, "evaluate", "");
		st.reservations.put(id, fill(r, b));
		return o("reservation_id", id);
	}

	private JSONObject fill(JSONObject r, JSONObject counselor) throws Exception {
		for (String k : new String[] { "name", "sex", "age", "is_marray", "mobile", "problem" }) r.put(k, s(k));
		return r.put("way", chosenWay(counselor));
	}

	private Object updateReservation() throws Exception {
		JSONObject r = reservation();
		if (!r.optString("state").equals(UNPAID)) fail("当前状态不能修改预约");
		fill(r, st.users.get(r.optString("b_user_id")));
		return "预约信息已更新";
	}

	private Object balancePay() throws Exception {
		JSONObject r = reservation();
		if (!r.optString("state").equals(UNPAID)) fail("该预约不需要付款");
		double price = Double.parseDouble(r.getJSONObject("way").optString("pay", "0")), have = balance(r.optString("user_id"));
		if (have < price) fail("余额不足，请先充值");
		st.balance.put(r.optString("user_id"), have - price);
		r.put("paid", price).put("state", TO_CONFIRM);
		log(r.optString("user_id"), "预约咨询付款", -price, "已支付");
		return "支付成功";
	}

	private Object wxPay() throws Exception {
		JSONObject u = user(s("user_id"));
		if (amount(s("money")) <= 0) fail("金额无效");
		String id = st.nextId(), nonce = hex(16), time = String.valueOf(Store.now());
		st.orders.add(o("order_id", id, "user_id", u.optString("user_id"), "money", s("money"), "pay_item", s("pay_item"), "goods_des", s("goods_des"),
				"reservation_order_id", s("reservation_order_id"), "state", "未支付", "time", Store.now()));
		String prepay = "wx" + id + hex(4);
		return o("prepay_id", prepay, "nornce_str", nonce, "timestamp", time, "sign", md5("prepayid=" + prepay + "&noncestr=" + nonce + "&timestamp=" + time).toUpperCase());
	}

	private Object move(String from, String to, String timeKey) throws Exception {
		JSONObject r = reservation();
		if (!r.optString("state").equals(from)) fail("预约状态为" + r.optString("state") + "，不能进行此操作");
		r.put("state", to);
		if (timeKey != null) r.put(timeKey, Store.now());
		return o("reservation_state", to, "start_time", r.optLong("start_time"), "end_time", r.optLong("end_time"));
	}

	private Object cancel() throws Exception {
		JSONObject r = reservation();
		if (!r.optString("state").matches(UNPAID + "|" + TO_CONFIRM + "|" + TO_CONSULT)) fail("当前状态不能取消预约");
		r.put("state", CANCELLED);
		if (r.optDouble("paid") > 0) log(r.optString("user_id"), "取消预约退款", r.optDouble("paid"), REFUNDING);
		return "预约已取消";
	}

	private Object complete() throws Exception {
		move(TO_COMPLETE, DONE, "complete_time");
		JSONObject r = reservation().put("evaluate", s("evaluate"));
		for (String k : new String[] { "consult_attitude", "professional_skill", "advisory_effect" }) r.put(k, Math.max(0, Math.min(5, p.optDouble(k, 0))));
		if (r.optDouble("paid") > 0) log(r.optString("b_user_id"), "咨询收入", r.optDouble("paid"), "待结算");
		return o("reservation_state", DONE, "complete_time", r.optLong("complete_time"));
	}

	private Object refund() throws Exception {
		JSONObject r = reservation();
		if (!r.optString("state").equals(DONE)) fail("当前状态不能申请退款");
		if (Store.now() - r.optLong("complete_time") > 30 * 60) fail("已超过30分钟退款期限");
		if (s("evaluate").trim().isEmpty()) fail("请填写退款原因");
		r.put("state", REFUNDING).put("refund_reason", s("evaluate"));
		if (r.optDouble("paid") > 0) log(r.optString("user_id"), "申请退款", r.optDouble("paid"), REFUNDING);
		return "退款申请已提交";
	}

	private Object myReservations() throws Exception {
		String uid = user(s("user_id")).optString("user_id");
		List<JSONObject> l = where(st.reservations.values(), x -> !x.optString("state").equals(CANCELLED) && (eq(x, "user_id") || x.optString("b_user_id").equals(uid)));
		return page(newest(l, "create_time"), r -> {
			boolean client = r.optString("user_id").equals(uid);
			JSONObject b = st.users.get(r.optString("b_user_id")), other = client ? b : st.users.get(r.optString("user_id"));
			JSONArray ways = ways(b);
			int pos = 0;
			for (int i = 0; i < ways.length(); i++) {
				if (ways.getJSONObject(i).optString("name").equals(r.getJSONObject("way").optString("name"))) pos = i;
			}
			return pick(r, "reservation_id", "name", "sex", "age", "is_marray", "mobile", "problem", "start_time", "end_time", "complete_time", "evaluate",
					"consult_attitude", "professional_skill", "advisory_effect").put("reservation_state", r.optString("state")).put("role", client ? "0" : "1")
					.put("b_user_id", other.optString("user_id")).put("icon_url", other.optString("icon")).put("real_name", client ? other.optString("real_name") : name(other))
					.put("specialty", client ? other.optString("specialty") : "").put("address", other.optString("address"))
					.put("organization", client ? other.optString("organization") : "").put("communicative_way", ways).put("position", pos);
		});
	}

	private Object withdraw() throws Exception {
		String uid = user(s("user_id")).optString("user_id");
		if (s("bank_card").trim().isEmpty() || s("name").trim().isEmpty()) fail("请填写完整的银行卡信息");
		double m = amount(s("money"));
		if (m <= 0) fail("请输入正确的提现金额");
		if (m > balance(uid)) fail("提现金额超过余额");
		st.balance.put(uid, balance(uid) - m);
		st.withdrawals.add(pick(p, "bank_card", "name", "telephone", "bank_card_name").put("user_id", uid).put("money", m).put("time", Store.now()));
		log(uid, "提现", -m, "处理中");
		msg = "提现申请已提交";
		return msg;
	}

	private double balance(String userId) {
		Double b = st.balance.get(userId);
		return b == null ? 0 : b;
	}

	private void log(String userId, String item, double m, String state) throws Exception {
		st.walletLog.add(o("user_id", userId, "item", item, "money", (m > 0 ? "+" : "") + money(m), "time", Store.now(), "state", state));
	}

	// ---- media ----

	private List<JSONObject> media(String type) {
		return newest(where(st.media.values(), m -> m.optString("type").equals(type)), "time");
	}

	private Object mediaItem(JSONObject m) throws Exception {
		return pick(m, "media_id", "user_id", "image_url", "video_title", "column_title", "time").put("play_count", m.optString("play_count"))
				.put("username", name(st.users.get(m.optString("user_id"))));
	}

	private Object mediaDetail() throws Exception {
		JSONObject m = found(st.media.get(s("media_id")), "视频不存在"), u = st.users.get(m.optString("user_id"));
		inc(m, "play_count");
		int shows = 0;
		for (JSONObject x : where(st.media.values(), x -> x.optString("user_id").equals(m.optString("user_id")))) shows += x.optInt("play_count");
		return pick(m, "description", "keywords", "url").put("icon", u == null ? "" : u.optString("icon")).put("username", name(u))
				.put("show_count", shows).put("personal_note", u == null ? "" : u.optString("personal_note"));
	}

	private Object recommend() throws Exception {
		List<JSONObject> l = where(media(p.optString("type", "video")), m -> !eq(m, "media_id"));
		l.sort((a, b) -> Boolean.compare(!a.optString("user_id").equals(s("userid")), !b.optString("user_id").equals(s("userid"))));
		return map(l.subList(0, Math.min(10, l.size())), m -> o("media_id", m.optString("media_id"), "thumb", m.optString("image_url"), "title",
				m.optString("video_title"), "duration", m.optInt("duration"), "play_count", m.optInt("play_count")));
	}

	private Object fmDetail() throws Exception {
		List<JSONObject> l = media("fm");
		int i = l.indexOf(st.media.get(s("fm_id")));
		if (i < 0) fail("节目不存在");
		i += s("type").equals("previous") ? -1 : s("type").equals("next") ? 1 : 0;
		if (i < 0 || i >= l.size()) {
			msg = i < 0 ? "已经是第一个节目了" : "已经是最后一个节目了";
			return "";
		}
		JSONObject m = l.get(i);
		inc(m, "play_count");
		return o("fm_id", m.optString("media_id"), "bg_image_url", m.optString("image_url"), "title", m.optString("video_title"),
				"play_count", m.optString("play_count"), "fm_url", m.optString("fm_url"));
	}

	// ---- settings ----

	private Object checkUpdate() throws Exception {
		JSONObject v = st.version;
		int current = s("version_code").matches("\\d+") ? Integer.parseInt(s("version_code")) : 0;
		if (current >= v.getInt("new_version_code")) {
			msg = "已经是最新版本";
			return "";
		}
		return pick(v, "update_content", "new_version_name", "type").put("new_version_code", v.optString("new_version_code"))
				.put("download_url", st.url(v.getString("file"))).put("new_size", st.files.get(v.getString("file")).length);
	}

	private Object feedback() throws Exception {
		if (s("feedback_content").trim().isEmpty()) fail("反馈内容不能为空");
		st.feedback.add(pick(p, "feedback_content", "mobile").put("time", Store.now()));
		return "感谢您的反馈";
	}

	// ---- helpers ----

	private String s(String k) {
		return p.isNull(k) ? "" : p.optString(k);
	}

	private boolean eq(JSONObject o, String k) {
		return o.optString(k).equals(s(k));
	}

	private static void fail(String msg) {
		throw new Fail(400, msg);
	}

	private static JSONObject found(JSONObject o, String msg) {
		if (o == null) fail(msg);
		return o;
	}

	private JSONObject user(String id) {
		return found(st.users.get(id), "用户不存在，请先登录");
	}

	private JSONObject counselor(String id) {
		JSONObject u = found(st.users.get(id), "咨询师不存在");
		if (u.optInt("user_type") == 10) fail("该用户不是咨询师");
		return u;
	}

	private JSONObject article(String id) {
		return found(st.articles.get(id), "文章不存在");
	}

	private JSONObject post(String id) {
		return found(st.posts.get(id), "话题不存在");
	}

	private JSONObject comment(String id) {
		return found(st.comments.get(id), "评论不存在");
	}

	/** The account whose user name, bound mobile or bound e-mail is the given text. */
	private JSONObject account(String name) {
		for (JSONObject u : st.users.values()) {
			if (!name.isEmpty() && (name.equals(u.optString("user_name")) || name.equals(u.optString("bind_mobile")) || name.equals(u.optString("bind_email")))) return u;
		}
		return null;
	}

	private JSONObject newUser(String account, String pwd, int type) throws Exception {
		String id = st.nextId();
		JSONObject u = o("user_id", id, "user_name", account, "pwd", pwd, "user_type", type, "nick_name", "用户" + id, "icon", st.url("gray.png"),
				"sex", 0, "birthday", "", "address", "", "bind_mobile", account.matches("1\\d{10}") ? account : "", "bind_email",
				account.contains("@") ? account : "", "real_name", "", "specialty", "", "personal_note", "", "organization", "", "certificate_number", "",
				"certificate_pic", "", "communicative_way", new JSONArray(type == 10 ? "[]" : st.defaultWays.toString()), "practice_experience",
				new JSONArray(), "skilled_problem", new JSONArray(), "skilled_method", new JSONArray(), "education_experience", new JSONArray(),
				"online", 0, "audit", 0);
		st.users.put(id, u);
		return u;
	}

	/** The login/register profile: the user record without its secrets. */
	private static JSONObject profile(JSONObject u) throws Exception {
		JSONObject r = new JSONObject(u.toString());
		for (String k : SECRET) r.remove(k);
		return r;
	}

	private static String name(JSONObject u) {
		if (u == null) return "";
		return !u.optString("nick_name").isEmpty() ? u.optString("nick_name") : u.optString("real_name");
	}

	/** A list param, sent as a JSON array; empty and null entries are dropped. */
	private List<String> listParam(String k) {
		List<String> r = new ArrayList<>();
		Object v = p.opt(k);
		if (v instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) v).length(); i++) r.add(((JSONArray) v).optString(i));
		}
		r.removeIf(x -> x.isEmpty() || x.equals("null"));
		return r;
	}

	/** Keeps an uploaded picture (a data URI or bare base64) and returns its URL; http URLs are kept as they are. */
	private String save(String data) {
		String d = data.trim();
		if (d.startsWith("http://") || d.startsWith("https://")) return d;
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(d.substring(d.indexOf(',') + 1));
		} catch (IllegalArgumentException e) {
			b = new byte[0];
		}
		if (b.length == 0) fail("图片数据无效");
		String name = "up" + st.nextId() + (d.startsWith("data:image/png") ? ".png" : ".jpg");
		st.files.put(name, b);
		return st.url(name);
	}

	private static double amount(String s) {
		return s.trim().matches("\\d+(\\.\\d{1,2})?") ? Double.parseDouble(s.trim()) : -1;
	}

	private static String money(double m) {
		return String.format("%.2f", m);
	}

	private static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	private static long inc(JSONObject o, String k) throws Exception {
		o.put(k, o.optLong(k) + 1);
		return o.optLong(k);
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
	}

	private static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	private static JSONObject o(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONObject pick(JSONObject src, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, src.opt(k));
		return o;
	}

	private static List<JSONObject> where(Collection<JSONObject> c, Predicate<JSONObject> f) {
		return c.stream().filter(f).collect(Collectors.toList());
	}

	private static List<JSONObject> newest(List<JSONObject> l, String key) {
		l.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
		return l;
	}

	private static JSONArray map(Collection<JSONObject> c, Fn f) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : c) a.put(f.apply(o));
		return a;
	}

	/** The slice [start, start + size) of the list, mapped. */
	private JSONArray page(List<JSONObject> l, Fn f) throws Exception {
		int start = Math.max(0, p.optInt("start")), end = Math.min(l.size(), start + Math.max(0, p.optInt("size")));
		return map(start < end ? l.subList(start, end) : new ArrayList<>(), f);
	}
}
