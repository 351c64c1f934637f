/*
 * Stand-in for the back office's service layer: answers each service code (the last path
 * segment) from the rows of the Store, in the envelope {head:{rtnCode,rtnMsg},body}.
 * Staff, customers, cards, codes, orders, check papers, cash and images; the warehouse side
 * is in Depot.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class Api {
	static final String OK = "000000";
	/** A refusal: answered with HTTP 200, this code and a Chinese message. */
	static final class Fail extends Exception {
		final String code;
		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static String[] keys(String csv) {
		return csv.split(",");
	}

	static final String[] ORDER = keys("oid,ocode,uid,type,goodtype,createtime,comedate,cometime,state,amount,finishtime,rid,"
			+ "orderadtextvalue,orderadtext,mobilenum,settlementtype,finishday,finishmonth,typetext,avgamount,ordertype,filename,"
			+ "username,licenseno,nickname");
	static final String[] CHECK = keys("oid,pid,uid,type,customername,createtime,licenseno,checker,imgurl,grossweight,frontwater,"
			+ "behindwater,leftwater,rightwater,mobilenum,waterflag,paperflag,otherflag,price,goodsname,goodscode,recyclecenter,level");
	static final String[] USER = keys("uid,nickname,mobilenum,recyclechannel,usergroupid,integralflag,adtextvalue,uaid");
	static final String[] PROFILE = keys("userid,usertype,isleader,site,siteid,username,mobilenum,login,recyclecenter,dispatchflag,macaddr,macflag");
	static final String[] CODE = keys("codecode,codetype,codecname,codeename,validstatus,flag");
	static final String[] GOODS = keys("gid,goodsname,goodscode,typecode,typename,imageurl,nowprice,oldprice,description,orderid,"
			+ "createtime,catalog,unit,isdefault,threshold,usergroupflag");
	static final String[] IMAGE = keys("ukid,oid,filename,imgurl,imgtype,state,createtime");
	static final String[] LINE = keys("soid,oid,goodcode,goodname,price,count,totalmoney,unit");
	static final String[] ACCOUNT = keys("bank,bankname,bankaddr,accountname,settlementtel,operator,message,operatorname");
	static final String[] CARD = keys("uid,id,number,imageurl,createtime,activate_time,lastorder_time,type,state,mobilenum,nickname");
	static final String[] PAYOUT = keys("creation_date,statement,debit_amount,payer,mobilenum,attachment,paytime,confirm,send_name,username");
	static final String[] PAYORDER = keys("billfinishtime,orderchecktime,finishtime,mobilenum,ocode,countorder,sumamount,oid,amount,nickname");
	static final Set<String> NUMERIC = new HashSet<String>(Arrays.asList("avgamount", "ordercount", "printcount", "id", "releasedate"));
	static final String[] ROLES = {"", "司机", "库管", "派件员", "同步员", "现金员", "交班员", "出库员"};
	static final String[] MODELS = {"", "建单员", "送单员", "派件员", "员工账单", "现金兑付", "司拉单", "异地入库", "司机派单入库", "审单员",
			"出库员", "客户账户", "特殊回收", "开卡", "大宗入库员", "大宗出库员", "打水单"};

	final Store db;
	private Depot depot;

	Api(Store db) {
		this.db = db;
	}

	/** Answers one request body with the envelope text. */
	synchronized String call(String service, String text) {
		String code = OK, msg = "成功";
		Object body;
		try {
			JSONObject req = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
			JSONObject in = req.optJSONObject("body");
			body = dispatch(service, in == null ? new JSONObject() : in);
		} catch (Fail f) {
			code = f.code;
			msg = f.getMessage();
			body = new JSONObject();
		} catch (Exception e) {
			e.printStackTrace();
			code = "999999";
			msg = "系统繁忙，请稍后再试";
			body = new JSONObject();
		}
		try {
			JSONObject head = new JSONObject().put("rtnCode", code).put("rtnMsg", msg);
			return new JSONObject().put("head", head).put("body", body).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	Object dispatch(String service, JSONObject in) throws Exception {
		switch (service) {
		case "CW6034": return login(in);
		case "CW6031": return profile(in);
		case "EMPLOYEE0012": {
			JSONObject u = need("staff", "userid", s(in, "uid"), "用户不存在");
			if (in.has("macaddr")) u.put("macaddr", s(in, "macaddr"));
			return done();
		}
		case "RECYCLECENTER0001": return roles(s(in, "uid"));
		case "RECYCLECENTER0002":
			need("staff", "userid", s(in, "uid"), "用户不存在").put("password", s(in, "password"));
			return done();
		case "CASH0014": return Store.money(Store.num(center(s(in, "recyclecenter")).optString("cash")));
		case "APP0001": {
			List<JSONObject> v = db.where("versions", "apptype", s(in, "APPTYPE"));
			if (v.isEmpty()) v = db.table("versions");
			return project(v.get(0), keys("apptype,versiontype,version,releasedate,updateFlag"));
		}
		case "APP0007": {
			long t = System.currentTimeMillis();
			return row("currentdate", Store.day("yyyy-MM-dd", t), "currenttime", String.valueOf(t),
					"currenttime2", Store.day("yyyy-MM-dd HH:mm:ss", t));
		}
		case "CODE0001":
			return list(in.has("codecode") ? db.where("codes", "codetype", s(in, "codetype"), "codecode", s(in, "codecode"))
					: db.where("codes", "codetype", s(in, "codetype")), CODE);
		case "GOODS0011":
		case "GOODS0013": return list(db.table("goods"), GOODS);
		case "LOCAT0001": return list(db.table("provinces"), keys("name,code,rowNum"));
		case "LOCAT0004": return list(db.where("cities", "pcode", s(in, "pcode")), keys("city,ccode"));
		case "LOCAT0002": return list(db.where("districts", "ccode", s(in, "ccode")), keys("name,code,rowNum"));
		case "LOCAT0005": return list(db.where("bizdistricts", "areacode", s(in, "areacode")), keys("name,code"));
		case "IMG0001": {
			JSONObject img = first(db.where("images", "oid", s(in, "uid"), "imgtype", s(in, "imgtype")));
			if (img == null) db.table("images").add(img = row("ukid", db.id("I"), "oid", s(in, "uid"), "imgtype", s(in, "imgtype"), "state", "01"));
			img.put("filename", s(in, "filename")).put("imgurl", s(in, "imgurl")).put("createtime", Store.now());
			return done();
		}
		case "OD0026": return list(db.where("images", "oid", s(in, "oid")), IMAGE);
		// customers, cards, accounts
		case "USER0014": return addCustomer(in);
		case "USER0015": return project(need("customers", "uid", s(in, "uid"), "客户不存在"), keys("uid,nickname,mobilenum,adtextvalue,uaid"));
		case "USERP0033": return list(db.table("customers"), USER);
		case "USERP0038": {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : db.table("customers"))
				if (!"card".equals(s(in, "type")) || db.where("cards", "uid", c.optString("uid")).isEmpty()) out.add(c);
			return list(out, keys("uid,nickname,mobilenum"));
		}
		case "USERP0039": {
			JSONObject card = db.find("cards", "number", decode(s(in, "code")));
			if (card == null || card.optString("uid").isEmpty()) throw new Fail("100004", "该卡未开通或不存在");
			JSONObject c = customer(card.optString("uid"));
			return project(copy(card).put("mobilenum", c.optString("mobilenum")).put("nickname", c.optString("nickname")), CARD);
		}
		case "USERP0040": {
			JSONObject card = db.find("cards", "number", decode(s(in, "code")));
			if (card == null) throw new Fail("000256", "卡号不存在，请核对后再试");
			if (!card.optString("uid").isEmpty()) throw new Fail("000257", "该卡已被其他客户绑定");
			if (!db.where("cards", "uid", s(in, "uid")).isEmpty()) throw new Fail("000258", "该客户已绑定会员卡");
			need("customers", "uid", s(in, "uid"), "客户不存在");
			card.put("uid", s(in, "uid")).put("state", "02").put("activate_time", Store.now());
			return done();
		}
		case "USER0013": return plates(s(in, "uid"));
		case "USERP0021": {
			Set<String> codes = new LinkedHashSet<String>();
			for (JSONObject o : newest(db.where("orders", "uid", s(in, "uid")), "createtime"))
				for (JSONObject l : db.where("orderlines", "oid", o.optString("oid"))) codes.add(l.optString("goodcode"));
			JSONArray a = new JSONArray();
			for (String c : codes) a.put(row("goodcode", c));
			return a;
		}
		case "AC0001":
		case "AC0002": {
			JSONArray a = new JSONArray();
			for (JSONObject c : db.table("customers")) {
				JSONObject acc = db.find("accounts", "uid", c.optString("uid"));
				if (acc != null && service.equals("AC0002")) continue;
				JSONObject img = first(db.where("images", "oid", c.optString("uid"), "imgtype", "01"));
				JSONObject r = project(c, keys("uid,nickname,mobilenum"));
				for (String k : ACCOUNT) r.put(k, acc == null ? "" : acc.optString(k));
				a.put(r.put("imgurl", img == null ? "" : img.optString("imgurl")));
			}
			return a;
		}
		case "AC0003": {
			JSONObject acc = db.find("accounts", "uid", s(in, "uid"));
			if (acc == null) db.table("accounts").add(acc = row("uid", s(in, "uid")));
			merge(acc, in, ACCOUNT);
			return done();
		}
		// centre orders
		case "OD0034": return createOrder(in);
		case "OD0032":
		case "OD0039": return orders(in);
		case "OD0037": {
			List<JSONObject> l = newest(db.where("orders", "ordertype", "02", "state", s(in, "ORDERSTATE"),
					"recyclecenter", s(in, "RECYCLECENTER")), "createtime");
			return views(page(l, s(in, "PAGE")));
		}
		case "OD0036":
			return row("finishedOrderCount", db.where("orders", "ordertype", "02", "state", "03", "recyclecenter", s(in, "RECYCLECENTER")).size(),
					"unfinishedOrderCount", db.where("orders", "ordertype", "02", "state", "05", "recyclecenter", s(in, "RECYCLECENTER")).size());
		case "OD0003": return list(db.where("orderlines", "oid", s(in, "ORDERID")), LINE);
		case "OD0028": return sendOrder(in);
		case "OD0029": {
			JSONObject p = first(db.where("checkpapers", "oid", s(in, "oid"), "type", "01"));
			if (p == null) throw new Fail("100005", "验纸单不存在");
			merge(p, in, keys("goodscode,goodsname,price,checker,waterflag,paperflag,otherflag,level,remark"));
			p.put("state", "02").put("checktime", Store.now());
			JSONObject bill = db.find("weighbills", "bid", s(in, "oid"));
			if (bill != null) bill.put("level", s(in, "level")).put("checkusername", staffName(s(in, "checker"))).put("checktime", Store.now());
			return done();
		}
		case "OD0041": {
			JSONObject p = first(db.where("checkpapers", "oid", s(in, "vid"), "type", "02"));
			if (p == null) throw new Fail("100005", "验纸单不存在");
			merge(p, in, keys("goodscode,goodsname,checker,waterflag,paperflag,otherflag,frontwater,behindwater,leftwater,rightwater,remark"));
			p.put("level", s(in, "goodscode")).put("state", "02").put("checktime", Store.now());
			return done();
		}
		case "OD0030":
			if ("02".equals(s(in, "type"))) return checks(db.where("checkpapers", "oid", s(in, "oid"), "state", "02"));
			return checks(pending("01", in));
		case "OD0040": return checks(pending("02", in));
		case "OD0038": return settle(in);
		case "OD0035": return settleLife(in);
		// cash
		case "CASH0013": {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject p : newest(db.where("payouts", "recyclecenter", s(in, "recyclecenter"), "confirm", "N"), "creation_date"))
				if (customer(p.optString("uid")).optString("nickname").contains(s(in, "username"))) out.add(payout(p));
			return list(out, PAYOUT);
		}
		case "CASH0012": {
			JSONObject p = need("payouts", "statement", s(in, "statement"), "兑付记录不存在");
			if ("Y".equals(p.optString("confirm"))) throw new Fail("100006", "该订单已兑付");
			p.put("confirm", "Y").put("payer", staffName(s(in, "username"))).put("paytime", Store.now()).put("attachment", s(in, "attachment"));
			JSONObject c = center(p.optString("recyclecenter"));
			c.put("cash", Store.money(Store.num(c.optString("cash")) - Store.num(p.optString("debit_amount"))));
			return done();
		}
		case "CASH0015": {
			double sum = 0;
			List<JSONObject> l = paidOrders(in);
			for (JSONObject o : l) sum += Store.num(o.optString("amount"));
			return row("countorder", String.valueOf(l.size()), "sumamount", Store.money(sum));
		}
		case "CASH0016": {
			List<JSONObject> l = paidOrders(in);
			double sum = 0;
			for (JSONObject o : l) sum += Store.num(o.optString("amount"));
			JSONArray a = new JSONArray();
			for (JSONObject o : page(l, s(in, "PAGE"))) {
				JSONObject p = db.find("payouts", "oid", o.optString("oid"));
				JSONObject v = view(o).put("countorder", String.valueOf(l.size())).put("sumamount", Store.money(sum))
						.put("billfinishtime", p == null || p.optString("paytime").isEmpty() ? o.optString("finishtime") : p.optString("paytime"))
						.put("orderchecktime", o.optString("checktime"));
				a.put(project(v, PAYORDER));
			}
			return a;
		}
		default:
			if (depot == null) depot = new Depot(this);
			return depot.dispatch(service, in);
		}
	}

	// ---- staff

	private JSONObject login(JSONObject in) throws Exception {
		JSONObject u = db.find("staff", "login", s(in, "username"));
		if (u == null || !u.optString("password").equalsIgnoreCase(s(in, "password"))) throw new Fail("100001", "用户名或密码错误");
		String ticket = UUID.randomUUID().toString().replace("-", "");
		db.table("sessions").add(row("accessTicket", ticket, "userid", u.optString("userid"), "createtime", Store.now()));
		return row("accessTicket", ticket);
	}

	private JSONObject profile(JSONObject in) throws Exception {
		JSONObject t = db.find("sessions", "accessTicket", s(in, "accessTicket"));
		if (t == null) throw new Fail("100002", "登录已失效，请重新登录");
		return project(need("staff", "userid", t.optString("userid"), "用户不存在"), PROFILE);
	}

	/** One row per module (and role) of the user: the home screen shows a button for each. */
	private JSONArray roles(String uid) throws Exception {
		JSONObject u = need("staff", "userid", uid, "用户不存在");
		String[] r = u.optString("roles").split(","), m = u.optString("models").split(",");
		String name = center(u.optString("recyclecenter")).optString("name");
		JSONArray a = new JSONArray();
		for (int i = 0; i < Math.max(r.length, m.length); i++) {
			String ri = r[Math.min(i, r.length - 1)], mi = m[Math.min(i, m.length - 1)];
			a.put(row("uid", uid, "roleid", ri, "rolename", label(ROLES, ri), "modelid", mi, "modelname", label(MODELS, mi), "recyclecenter", name));
		}
		return a;
	}

	String staffName(String userid) {
		JSONObject u = db.find("staff", "userid", userid);
		return u == null ? userid : u.optString("username");
	}

	JSONObject center(String id) throws Fail {
		return need("centers", "id", id, "回收中心不存在");
	}

	// ---- customers

	private JSONObject addCustomer(JSONObject in) throws Exception {
		if (db.find("customers", "mobilenum", s(in, "MOBILENUM")) != null) throw new Fail("100003", "该手机号已注册");
		JSONObject c = row("uid", db.id("U"), "uaid", db.id("A"), "nickname", s(in, "USERNAME"), "mobilenum", s(in, "MOBILENUM"),
				"recyclechannel", s(in, "RECYCLECHANNEL"), "usergroupid", "01", "integralflag", "N", "adtextvalue", s(in, "USERADDRESS"),
				"bdcode", s(in, "BDCODE"), "bdname", s(in, "BDNAME"), "province", s(in, "province"), "city", s(in, "city"),
				"area", s(in, "area"), "createtime", Store.now());
		db.table("customers").add(c);
		return project(c, USER);
	}

	/** The customer, or an empty row for an id that is no customer (e.g. a driver). */
	JSONObject customer(String uid) {
		JSONObject c = db.find("customers", "uid", uid);
		return c == null ? new JSONObject() : c;
	}

	private JSONArray plates(String uid) throws Exception {
		Set<String> seen = new LinkedHashSet<String>();
		List<JSONObject> src = new ArrayList<JSONObject>(newest(db.where("orders", "uid", uid), "createtime"));
		src.addAll(db.where("checkpapers", "uid", uid));
		for (JSONObject o : src) {
			String p = o.optString("licenseno");
			if (!p.isEmpty() && !"三轮车".equals(p)) seen.add(p);
		}
		JSONArray a = new JSONArray();
		for (String p : seen) a.put(row("uid", uid, "customername", customer(uid).optString("nickname"), "licenseno", p));
		return a;
	}

	private static String decode(String code) {
		try {
			return new String(Base64.getMimeDecoder().decode(code.trim()), StandardCharsets.UTF_8).trim();
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	// ---- orders

	private Object createOrder(JSONObject in) throws Exception {
		String uid = s(in, "UID");
		need("customers", "uid", uid, "客户不存在");
		if (!db.where("orders", "uid", uid, "state", "05").isEmpty()) return "100000";
		long t = System.currentTimeMillis();
		JSONObject o = row("oid", db.id("O"), "ocode", db.id("C"), "uid", uid, "uaid", s(in, "ADRESSID"), "type", "01",
				"goodtype", "生活废旧", "ordertype", "01", "state", "05", "typeflag", "01", "settlementtype", s(in, "SETTLEMENT"),
				"orderchannel", s(in, "ORDERCHANNEL"), "recyclecenter", s(in, "RECYCLECENTER"), "createtime", String.valueOf(t),
				"comedate", Store.day("yyyy-MM-dd", t), "cometime", Store.day("HH:mm", t));
		db.table("orders").add(o);
		return project(view(o), ORDER);
	}

	/** OD0032 / OD0039: open orders of the centre by TYPEFLAG; an order whose check paper is still open waits. */
	private JSONArray orders(JSONObject in) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : newest(db.where("orders", "state", s(in, "ORDERSTATE"), "typeflag", s(in, "TYPEFLAG"),
				"recyclecenter", s(in, "RECYCLECENTER")), "createtime"))
			if (db.where("checkpapers", "oid", o.optString("oid"), "state", "01").isEmpty()) l.add(o);
		return views(page(l, s(in, "PAGE")));
	}

	private JSONArray views(List<JSONObject> orders) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : orders) a.put(project(view(o), ORDER));
		return a;
	}

	/** An order with its customer's name, phone, address and average settled amount. */
	JSONObject view(JSONObject o) throws Exception {
		JSONObject v = copy(o), c = customer(o.optString("uid"));
		double sum = 0;
		List<JSONObject> done = db.where("orders", "uid", o.optString("uid"), "state", "03");
		for (JSONObject d : done) sum += Store.num(d.optString("amount"));
		v.put("nickname", c.optString("nickname")).put("username", c.optString("nickname")).put("mobilenum", c.optString("mobilenum"))
				.put("orderadtextvalue", c.optString("adtextvalue")).put("orderadtext", c.optString("bdname"))
				.put("typetext", c.optString("typetext")).put("avgamount", done.isEmpty() ? 0 : sum / done.size());
		String f = o.optString("finishtime");
		if (!f.isEmpty()) v.put("finishday", Store.day("yyyy-MM-dd", Long.parseLong(f))).put("finishmonth", Store.day("yyyy-MM", Long.parseLong(f)));
		return v;
	}

	private JSONObject sendOrder(JSONObject in) throws Exception {
		JSONObject o = need("orders", "oid", s(in, "oid"), "订单不存在");
		o.put("typeflag", "02").put("licenseno", s(in, "licenseno")).put("checkpaperflag", s(in, "checkpaperflag"));
		if ("Y".equals(s(in, "checkpaperflag")) && db.where("checkpapers", "oid", s(in, "oid")).isEmpty())
			db.table("checkpapers").add(row("pid", db.id("P"), "oid", s(in, "oid"), "uid", s(in, "uid"), "type", "01",
					"customername", s(in, "customername"), "licenseno", s(in, "licenseno"), "grossweight", s(in, "grossweight"),
					"goodsname", "纸箱", "state", "01", "recyclecenter", s(in, "recyclecenter"), "createtime", Store.now()));
		return done();
	}

	/** Open check papers of one kind (01 centre orders, 02 self-operated vehicles), found by name, plate or phone. */
	private List<JSONObject> pending(String type, JSONObject in) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String q = s(in, "selecttext");
		for (JSONObject p : db.where("checkpapers", "type", type, "state", "01", "recyclecenter", s(in, "recyclecenter"))) {
			String phone = p.has("mobilenum") ? p.optString("mobilenum") : customer(p.optString("uid")).optString("mobilenum");
			if (p.optString("customername").contains(q) || p.optString("licenseno").contains(q) || phone.contains(q)) out.add(p);
		}
		return out;
	}

	private JSONArray checks(List<JSONObject> papers) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject p : papers) {
			JSONObject v = copy(p);
			if (!p.has("mobilenum")) v.put("mobilenum", customer(p.optString("uid")).optString("mobilenum"));
			JSONObject img = first(db.where("images", "oid", p.optString("oid")));
			v.put("imgurl", img == null ? "" : img.optString("imgurl"));
			a.put(project(v, CHECK));
		}
		return a;
	}

	/** OD0038: the order's lines (names, prices, counts and units joined by "-"), its amount; cash makes a payout. */
	private JSONObject settle(JSONObject in) throws Exception {
		JSONObject o = need("orders", "oid", s(in, "ORDERID"), "订单不存在");
		if ("03".equals(o.optString("state"))) throw new Fail("100007", "该订单已结算");
		String[] names = dash(s(in, "GOODSNAME")), codes = dash(s(in, "GOODSCODE")), prices = dash(s(in, "PRICE")),
				counts = dash(s(in, "COUNT")), units = dash(s(in, "UNIT"));
		double sum = addLines(o.optString("oid"), names, codes, prices, counts, units);
		o.put("state", "03").put("amount", Store.money(sum)).put("finishtime", Store.now()).put("rid", s(in, "RID"))
				.put("settlementtype", s(in, "SETTLEMENTTYPE"));
		if ("01".equals(s(in, "SETTLEMENTTYPE")))
			db.table("payouts").add(row("statement", o.optString("ocode"), "oid", o.optString("oid"), "uid", o.optString("uid"),
					"recyclecenter", o.optString("recyclecenter"), "debit_amount", Store.money(sum), "creation_date", Store.now(),
					"confirm", "N", "send_name", staffName(s(in, "RID"))));
		return done();
	}

	/** OD0035: a life order settles at the goods' current prices. */
	private JSONObject settleLife(JSONObject in) throws Exception {
		JSONObject o = need("orders", "oid", s(in, "ORDERID"), "订单不存在");
		if ("03".equals(o.optString("state"))) throw new Fail("100007", "该订单已结算");
		String[] names = dash(s(in, "GOODSNAME")), counts = dash(s(in, "COUNT"));
		String[] prices = new String[names.length], units = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			JSONObject g = db.find("goods", "goodsname", names[i]);
			prices[i] = g == null ? "0" : g.optString("nowprice");
			units[i] = g == null ? "" : g.optString("unit");
		}
		double sum = addLines(o.optString("oid"), names, dash(s(in, "GOODSCODE")), prices, counts, units);
		o.put("state", "03").put("amount", Store.money(sum)).put("finishtime", Store.now()).put("rid", s(in, "RID"));
		return done();
	}

	double addLines(String oid, String[] names, String[] codes, String[] prices, String[] counts, String[] units) throws Exception {
		double sum = 0;
		for (int i = 0; i < names.length; i++) {
			double total = Store.num(at(prices, i)) * Store.num(at(counts, i));
			sum += total;
			db.table("orderlines").add(row("soid", db.id("SL"), "oid", oid, "goodcode", at(codes, i).isEmpty() ? names[i] : at(codes, i),
					"goodname", names[i], "price", at(prices, i), "count", at(counts, i), "unit", at(units, i), "totalmoney", Store.money(total)));
		}
		return sum;
	}

	private JSONObject payout(JSONObject p) throws Exception {
		JSONObject c = customer(p.optString("uid"));
		return copy(p).put("username", c.optString("nickname")).put("mobilenum", c.optString("mobilenum"));
	}

	/** Settled orders of the centre finished within [startfinishtime, endfinishtime] (days), unpaid (01) or paid (02). */
	private List<JSONObject> paidOrders(JSONObject in) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String from = s(in, "startfinishtime"), to = s(in, "endfinishtime");
		for (JSONObject o : newest(db.where("orders", "state", "03", "recyclecenter", s(in, "recyclecenter")), "finishtime")) {
			String d = Store.day("yyyy-MM-dd", (long) Store.num(o.optString("finishtime")));
			JSONObject p = db.find("payouts", "oid", o.optString("oid"));
			boolean unpaid = p != null && !"Y".equals(p.optString("confirm"));
			if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)
					&& unpaid == "01".equals(s(in, "paystatetype"))) out.add(o);
		}
		return out;
	}

	// ---- helpers

	static String s(JSONObject in, String key) {
		return in.optString(key, "");
	}

	static JSONObject row(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject done() {
		return new JSONObject();
	}

	static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	static JSONObject first(List<JSONObject> l) {
		return l.isEmpty() ? null : l.get(0);
	}

	/** Exactly the keys a parser reads; a value the row lacks is "" (0 for the keys read as numbers). */
	static JSONObject project(JSONObject r, String[] keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			Object v = r.opt(k);
			if (v == null || v == JSONObject.NULL || (NUMERIC.contains(k) && "".equals(v))) v = NUMERIC.contains(k) ? "0" : "";
			o.put(k, v);
		}
		return o;
	}

	static JSONArray list(List<JSONObject> rows, String[] keys) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) a.put(project(r, keys));
		return a;
	}

	static void merge(JSONObject into, JSONObject in, String[] keys) throws Exception {
		for (String k : keys) if (in.has(k)) into.put(k, in.get(k));
	}

	JSONObject need(String table, String key, String value, String msg) throws Fail {
		JSONObject r = db.find(table, key, value);
		if (r == null) throw new Fail("100009", msg);
		return r;
	}

	/** Page n (0-based) of 10 rows. */
	static <T> List<T> page(List<T> l, String n) {
		int from = Math.min(l.size(), (int) Store.num(n) * 10);
		return l.subList(from, Math.min(l.size(), from + 10));
	}

	static List<JSONObject> newest(List<JSONObject> l, final String key) {
		List<JSONObject> out = new ArrayList<JSONObject>(l);
		Collections.sort(out, (a, b) -> Double.compare(Store.num(b.optString(key)), Store.num(a.optString(key))));
		return out;
	}

	/** Splits a "-"-joined list; a leading "-" is dropped. */
	static String[] dash(String s) {
		if (s.startsWith("-")) s = s.substring(1);
		return s.isEmpty() ? new String[0] : s.split("-", -1);
	}

	static String at(String[] a, int i) {
		return i < a.length ? a[i] : "";
	}

	private static String label(String[] names, String id) {
		int i = (int) Store.num(id);
		return i > 0 && i < names.length ? names[i] : "";
	}
}
