/*
 * Stand-in for the back office's warehouse services: weigh bills, vehicle trips and driver
 * tasks, messages, water checks, bales, storage-out records and special orders.
 */
package backend;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Api.at;
import static backend.Api.copy;
import static backend.Api.dash;
import static backend.Api.done;
import static backend.Api.first;
import static backend.Api.keys;
import static backend.Api.list;
import static backend.Api.merge;
import static backend.Api.newest;
import static backend.Api.page;
import static backend.Api.project;
import static backend.Api.row;
import static backend.Api.s;

final class Depot {
	static final String[] BILL = keys("bid,price,netweight,amount,createtime,licenseno,serialnum,goodsname,send,transport,receive,"
			+ "grossweight,grossweighttime,weight,weighttime,unit,packagenum,phone,poundusername,level,checkusername,checktime,waternum,"
			+ "papernum,othernum,mobilenum,settlementtype,transportcost,type,annotate,outlevel,arrlevel,outvehicletime,storagetime,hasPrint,"
			+ "recyclecentername,relationuser,levelTopPrice,currentTime,grossweightflag,weightflag");
	static final String[] VEHICLE = keys("ordertype,did,dname,site,destination,doid,mid,vid,licenseno,sitedid,sitedname,ordercount,"
			+ "createtime,storagetime,ratifystoragetime");
	static final String[] TASK = keys("doid,ordertype,taskname,site,state,licenseno,mid,ocode,createtime,did,dname,destination,vstime,vid,remark");
	static final String[] WATER = keys("oid,rid,uid,rname,usertype,createtime,licenseno,vostate,ocode,otime,ostate,state,mobilenum,nickname,"
			+ "dname,storagetime");
	static final String[] BLOCK = keys("id,serialnumber,level,count,storagetime,recyclecenter,sid,strorageoutrid,storageouttime,status,"
			+ "printstatus,printcount");
	static final String[] PAPEROUT = keys("sid,licenseno,loaddate,papermill,outgrossweight,outtareweight,outnetweight,outlevel,paperpiece,"
			+ "state,recyclecenter,returnreson");
	static final String[] OTHEROUT = keys("sid,bizdate,operator,buyer,inputtime,bizflag,remark,relationuser,recyclecenter");
	static final String[] SPECIAL = keys("oid,bizdate,uid,state,amount,mobilenum,nickname,beizhu,recyclecenter,licenseno,imgurl,blockcount");
	/** DRIVER0054 selecttype → the trips' stage: awaiting gross weight, tare weight, paper dispatch. */
	static final String[][] QUEUES = {{"01", "gross"}, {"02", "tare"}, {"03", "dispatch"}};

	private final Api api;
	private final Store db;

	Depot(Api api) {
		this.api = api;
		this.db = api.db;
	}

	Object dispatch(String service, JSONObject in) throws Exception {
		switch (service) {
		// weigh bills (bid = an order, vehicle, storage-out or special order id)
		case "POD0001": {
			JSONObject b = db.find("weighbills", "bid", s(in, "bid"));
			if (b == null) db.table("weighbills").add(b = row("bid", s(in, "bid"), "serialnum", db.id("BD"), "createtime", Store.now()));
			weigh(b, in);
			return done();
		}
		case "POD0002": return bill(api.need("weighbills", "bid", s(in, "bid"), "未找到磅单"));
		case "POD0003": return bill(weigh(api.need("weighbills", "bid", s(in, "bid"), "未找到磅单"), in));
		// vehicle trips and driver tasks
		case "DRIVER0042": return list(db.where("vehicles", "stage", "apply", "recyclecenter", s(in, "recyclecenter")), VEHICLE);
		case "DRIVER0038": return list(db.where("vehicles", "stage", "approved", "recyclecenter", s(in, "recyclecenter")), VEHICLE);
		case "DRIVER0054":
			for (String[] q : QUEUES)
				if (q[0].equals(s(in, "selecttype"))) return list(db.where("vehicles", "stage", q[1], "recyclecenter", s(in, "recyclecenter")), VEHICLE);
			return new JSONArray();
		case "DRIVER0053": return list(db.where("vehiclelines", "oid", s(in, "vid")), Api.LINE);
		case "DRIVER0043":
		case "DRIVER0058": {
			JSONObject v = api.need("vehicles", "vid", s(in, "vid"), "车辆不存在");
			if (!"apply".equals(v.optString("stage"))) throw new Api.Fail("100010", "该车辆入库申请已处理");
			v.put("stage", "approved").put("ratifystoragetime", Store.now()).put("approver", s(in, "username"));
			message(s(in, "mid"), "Y");
			return done();
		}
		case "DRIVER0039": {
			JSONObject v = api.need("vehicles", "vid", s(in, "vid"), "车辆不存在");
			if ("stored".equals(v.optString("stage"))) throw new Api.Fail("100011", "该车辆已入库");
			String[] names = dash(s(in, "goodsname")), counts = dash(s(in, "count"));
			for (int i = 0; i < names.length; i++)
				db.table("storagein").add(row("vid", s(in, "vid"), "goodname", names[i], "count", at(counts, i), "operator", s(in, "operator"),
						"storageflag", s(in, "storageflag"), "recyclecenter", s(in, "recyclecenter"), "createtime", Store.now()));
			v.put("stage", "stored").put("storagetime", Store.now()).put("operator", s(in, "operator"));
			return done();
		}
		case "DRIVER0040": return list(db.where("tasks", "startcenter", s(in, "startcenter"), "state", "01"), TASK);
		case "DRIVER0041": {
			JSONObject t = api.need("tasks", "doid", s(in, "doid"), "出车任务不存在");
			if (!"01".equals(t.optString("state"))) throw new Api.Fail("100010", "该出车任务已处理");
			t.put("state", s(in, "mstatus")).put("remark", s(in, "reason")).put("approver", s(in, "username"));
			message(s(in, "mid"), s(in, "mstatus"));
			return done();
		}
		case "JPUSHMSG0001":
			return list(newest(db.where("messages", "empid", s(in, "empid")), "createtime"), keys("mid,msgtype,msgpid,msgcontent,msgstatus,createtime"));
		// water checks
		case "WCO0003": return list(page(newest(db.where("waterchecks", "state", "01"), "createtime"), s(in, "index")), WATER);
		case "WCO0002":
			api.need("waterchecks", "oid", s(in, "oid"), "打水单不存在").put("state", s(in, "state")).put("result", s(in, "result"))
					.put("checker", s(in, "rid")).put("checktime", Store.now());
			return done();
		// bales
		case "BLOCK001": {
			String sn;
			int n = db.table("blocks").size();
			do sn = Store.day("yyyyMMdd", System.currentTimeMillis()) + String.format("%04d", ++n);
			while (db.find("blocks", "serialnumber", sn) != null);
			db.table("blocks").add(row("id", String.valueOf(n), "serialnumber", sn, "level", s(in, "level"), "count", s(in, "count"),
					"status", s(in, "status"), "printstatus", "N", "printcount", "0", "storagetime", Store.now(),
					"recyclecenter", s(in, "recyclecenter"), "rid", s(in, "rid")));
			return sn;
		}
		case "BLOCK002": {
			JSONObject b = api.need("blocks", "serialnumber", s(in, "serialnumber"), "包块不存在");
			b.put("printstatus", s(in, "printstatus")).put("printcount", String.valueOf((int) Store.num(b.optString("printcount")) + 1));
			return done();
		}
		case "BLOCK003": return load(in);
		case "BLOCK004":
			return list(in.has("sid") ? db.where("blocks", "sid", s(in, "sid")) : db.where("blocks", "serialnumber", s(in, "serialnumber")), BLOCK);
		// paper storage-out: 07 bales to load, 06 to weigh, 01 out
		case "SOUT0012":
		case "SOUT0017":
		case "SOUT0002": {
			JSONObject p = db.find("paperouts", "sid", s(in, "sid"));
			if (p == null) db.table("paperouts").add(p = row("sid", s(in, "sid"), "createtime", Store.now()));
			merge(p, in, keys("licenseno,loaddate,papermill,outgrossweight,outtareweight,outnetweight,outlevel,paperpiece,recyclecenter"));
			p.put("state", service.equals("SOUT0017") ? "07" : service.equals("SOUT0012") ? "06" : "01");
			return done();
		}
		case "SOUT0011": return list(db.where("paperouts", "recyclecenter", s(in, "recyclecenter"), "state", s(in, "state")), PAPEROUT);
		case "SOUT0013":
			merge(api.need("paperouts", "sid", s(in, "sid"), "出库单不存在"), in,
					keys("outgrossweight,outnetweight,paperpiece,state,transportcost,annotate"));
			return done();
		case "SOUT0008": return list(db.table("papermills"), keys("pid,pname"));
		case "SOUT0007": return list(db.table("outgoods"), keys("gid,goodsname,unit,isdefault,sellprice"));
		// other goods storage-out: 05 to weigh, 04 out
		case "SOUT0015":
		case "SOUT0005": {
			boolean old = service.equals("SOUT0005");
			db.table("otherouts").add(row("sid", s(in, "sid"), "bizdate", s(in, "loaddate"), "operator", s(in, "operator"), "buyer", s(in, "buyer"),
					"relationuser", s(in, "relationuser"), "recyclecenter", s(in, "recyclecenter"), "inputtime", Store.now(),
					"state", old ? "04" : "05"));
			String[] names = dash(s(in, "goodsname")), counts = dash(s(in, "goodscount")), money = dash(s(in, "goodsmoney"));
			for (int i = 0; i < names.length; i++)
				db.table("otheroutlines").add(row("ssid", db.id("OL"), "sid", s(in, "sid"), "goodname", names[i],
						"count", old ? at(counts, i) : "", "totalmoney", old ? at(money, i) : ""));
			return done();
		}
		case "SOUT0014": {
			JSONArray a = new JSONArray();
			for (JSONObject o : db.where("otherouts", "recyclecenter", s(in, "recyclecenter"), "state", s(in, "state")))
				a.put(project(o, OTHEROUT).put("subList", list(db.where("otheroutlines", "sid", o.optString("sid")),
						keys("ssid,sid,goodname,count,totalmoney")).toString()));
			return a;
		}
		case "SOUT0016": {
			JSONObject o = api.need("otherouts", "sid", s(in, "sid"), "出库单不存在");
			o.put("state", s(in, "state")).put("transportcost", s(in, "transportcost")).put("remark", s(in, "annotate"));
			JSONObject l = first(db.where("otheroutlines", "sid", s(in, "sid")));
			if (l != null) l.put("count", s(in, "goodscount")).put("totalmoney", s(in, "goodsmoney"));
			return done();
		}
		// special orders: 01 open, 02 entered
		case "INWH0008":
		case "INWH0005": {
			if (db.find("specials", "oid", s(in, "oid")) == null)
				db.table("specials").add(row("oid", s(in, "oid"), "uid", s(in, "uid"), "bizdate", s(in, "bizdate"), "operator", s(in, "operator"),
						"licenseno", s(in, "licenseno"), "recyclecenter", s(in, "recyclecenter"), "state", "01", "createtime", Store.now()));
			return service.equals("INWH0005") ? special(in) : done();
		}
		case "INWH0009": return special(in);
		case "INWH0010": {
			JSONArray a = new JSONArray();
			for (JSONObject o : db.where("specials", "state", "01", "recyclecenter", s(in, "recyclecenter"))) {
				JSONObject c = api.customer(o.optString("uid")), img = first(db.where("images", "oid", o.optString("oid")));
				a.put(project(copy(o).put("nickname", c.optString("nickname")).put("mobilenum", c.optString("mobilenum"))
						.put("imgurl", img == null ? "" : img.optString("imgurl")), SPECIAL));
			}
			return a;
		}
		default:
			throw new Api.Fail("999998", "未知服务：" + service);
		}
	}

	/** Merges a weighing into the bill: absent keys stay; a gross or tare weight is time-stamped and moves a trip on. */
	private JSONObject weigh(JSONObject b, JSONObject in) throws Exception {
		for (Iterator<String> it = in.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("bid")) b.put(k, in.get(k));
		}
		JSONObject v = db.find("vehicles", "vid", b.optString("bid"));
		if (in.has("grossweight")) {
			b.put("grossweighttime", Store.now());
			if (v != null && "gross".equals(v.optString("stage"))) v.put("stage", "tare");
		}
		if (in.has("weight")) {
			b.put("weighttime", Store.now());
			if (v != null && "tare".equals(v.optString("stage"))) v.put("stage", "dispatch");
		}
		return b;
	}

	private JSONObject bill(JSONObject b) throws Exception {
		String centre = b.optString("recyclecenter");
		JSONObject c = db.find("centers", "id", centre);
		return project(copy(b).put("recyclecentername", c == null ? centre : c.optString("name")).put("currentTime", Store.now()), BILL);
	}

	private void message(String mid, String status) throws Exception {
		JSONObject m = db.find("messages", "mid", mid);
		if (m != null) m.put("msgstatus", status);
	}

	/** BLOCK003: a bale in stock (01 normal, 02 abnormal) goes onto the truck sid (03, 04), or back. */
	private JSONObject load(JSONObject in) throws Exception {
		JSONObject b = api.need("blocks", "serialnumber", s(in, "serialnumber"), "包块不存在");
		String st = b.optString("status");
		if (!st.equals(s(in, "status"))) throw new Api.Fail("100012", "包块状态已变化，请刷新后重试");
		if (st.equals("01") || st.equals("02")) {
			b.put("status", st.equals("01") ? "03" : "04").put("sid", s(in, "sid")).put("strorageoutrid", s(in, "rid"))
					.put("storageouttime", Store.now());
		} else {
			if (!b.optString("sid").equals(s(in, "sid"))) throw new Api.Fail("100013", "该包块已装入其他车辆");
			b.put("status", st.equals("03") ? "01" : "02").put("sid", "").put("strorageoutrid", "").put("storageouttime", "");
		}
		return done();
	}

	/** INWH0009: the special order's lines ("-"-joined), amount, remark and bale count; it leaves the open list. */
	private JSONObject special(JSONObject in) throws Exception {
		JSONObject o = api.need("specials", "oid", s(in, "oid"), "订单不存在");
		if ("02".equals(o.optString("state"))) throw new Api.Fail("100007", "该订单已入库");
		String[] names = dash(s(in, "goodsName"));
		double sum = api.addLines(s(in, "oid"), names, dash(s(in, "goodsCode")), dash(s(in, "price")), dash(s(in, "quantity")),
				dash(s(in, "unit")));
		o.put("state", "02").put("amount", Store.money(sum)).put("beizhu", s(in, "remark")).put("blockcount", s(in, "blockcount"))
				.put("finishoperator", s(in, "operator")).put("finishtime", Store.now());
		return done();
	}
}
