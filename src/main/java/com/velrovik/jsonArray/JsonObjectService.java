/*
 * Builds the JSON request objects the app sends to its server, one method per request, each
 * returning a new object of the form {"body": {...}, "head": {...}}. A method copies its arguments
 * into body under the server's key names, then fills head with a fixed sign, an appid and the
 * version "2.0", and for some requests with the caller's accessTicket; the caller receives the
 * object and is left to send it. The class has no fields, so its static and instance methods share
 * no state and can be called in any order. A JSONException from a put is printed and the partly
 * built object is still returned, and with Android's org.json a null value leaves its key out.
 * Methods that take a goods list join each item's fields into dash-separated strings, one string
 * per field, in list order.
 */
package com.velrovik.jsonArray;

import android.content.Context;
import android.util.Log;

import com.velrovik.Util.Util;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.StorageOutGoodsVO;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectService {
	/**
	 * 登录接口
	 * @param username
	 * @param password
	 * @return
	 */
	public JSONObject loginService(String username, String password) {
		// Three separate objects are built: body holds the request fields, head holds the fixed
		// header values, and jsonObject wraps them under the keys "body" and "head", the shape the
		// other methods here return as well.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		// The password is passed to Util.eccrypt with the algorithm name "SHA1", and
		// Util.hexString turns the returned bytes into text; body gets that text, not the plain
		// password. These two calls sit outside the try, so anything they throw reaches the caller
		// instead of being printed.
		byte[] bRandom = Util.eccrypt(password, "SHA1");
		String SHAPwd = Util.hexString(bRandom);
		try {
			body.put("username", username);
			body.put("password", SHAPwd);
			// reident is sent as the fixed string "99". The login head carries sign, appid and
			// version but no accessTicket.
			body.put("reident", "99");
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			// A JSONException is only printed and the method still returns jsonObject, which then
			// lacks whatever had not been put yet; a failure on the first body.put leaves the
			// returned object as {}.
			e.printStackTrace();
		}
		return jsonObject;

	}

	/**
	 * 更新凭证接口
	 * @param accessTicket
	 * @return
	 */

	public JSONObject checkAccessTicketService(String accessTicket) {
		// The ticket travels in body under accessTicket here, while the ticket-carrying requests
		// below put it in head under the same key.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("accessTicket", accessTicket);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 进入扫码接口
	 * @param oid
	 * @param recyclecenter
	 * @return
	 */

	public JSONObject getSer(String oid, String recyclecenter) {
		// type is fixed to "02". completePageService builds the same three-key body with type
		// "01", a search text where this one has oid, and the page sign instead of "YOUR_SIGN".
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("oid", oid);
			body.put("type", "02");
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 根据状态查询接口
	 * @param accessTicket
	 * @param ORDERSTATE
	 * @param page
	 * @param LOADSTATUS
	 * @param recyclecenter
	 * @return
	 */
	public JSONObject centerCompletePageService(String accessTicket, String ORDERSTATE, int page, String LOADSTATUS,
			String recyclecenter) {
		// The int page is turned into text with page + "", so page 3 is sent as "3" under PAGE;
		// LOADSTATUS goes under TYPEFLAG. This request, LifeCompletePageService and
		// completePageService use the sign "YOUR_PAGE_SIGN" instead of "YOUR_SIGN".
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("ORDERSTATE", ORDERSTATE);
			body.put("PAGE", page + "");
			body.put("TYPEFLAG", LOADSTATUS);
			body.put("RECYCLECENTER", recyclecenter);
			head.put("sign", "YOUR_PAGE_SIGN");
			// accessTicket goes in head next to the fixed values, so a caller must already hold a
			// ticket to build this request.
			head.put("accessTicket", accessTicket);
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 创建预约单
	 * @param orders
	 * @param oid
	 * @param accessTicket
	 * @param context
	 * @param RID
	 * @param SETTLEMENT
	 * @return
	 */
	public JSONObject CreateOrder(List<GoodsType> orders, String oid, String accessTicket, Context context, String RID,
			String SETTLEMENT) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			// Each of the five strings starts empty and gains "-" plus one value per goods item,
			// so after items A and B GOODSNAME is "-A-B"; the substring(1) calls below drop the
			// leading dash and send "A-B".
			String GOODSNAME = "", GOODSCODE = "", PRICE = "", COUNT = "", UNIT = "";
			for (GoodsType goodst : orders) {
				GOODSNAME = GOODSNAME + "-" + goodst.getGoodsname();
				GOODSCODE = GOODSCODE + "-" + goodst.getGoodsname();
				// The price text has every "元" removed, so "1.20元" is sent as "1.20".
				// getNowprice() must not return null, or a NullPointerException escapes past the
				// JSONException catch.
				PRICE = PRICE + "-" + goodst.getNowprice().replace("元", "");
				// Items whose unit is "公斤" keep a count rounded half-up (BigDecimal rounding mode
				// 4) to two decimals, so 2.347 becomes 2.35; any other unit is rounded half-up to
				// a whole number, so 3.6 becomes 4. getUnit() must not be null, since equals is
				// called on it.
				if (goodst.getUnit().equals("公斤")) {
					// doubleValue() drops trailing zeros when the number is joined as text, so a
					// count of 2.5 appears as "2.5" and not "2.50".
					COUNT = COUNT + "-" + new BigDecimal(goodst.getGoodsCount()).setScale(2, 4).doubleValue();
				} else {
					// intValue() on the scale-0 value joins a plain integer, so 12.4 is sent as
					// "12" and 12.5 as "13".
					COUNT = COUNT + "-" + new BigDecimal(goodst.getGoodsCount()).setScale(0, 4).intValue();
				}
				UNIT = UNIT + "-" + goodst.getUnit();
			}
			// With an empty orders list the joined strings stay "" and substring(1) throws
			// StringIndexOutOfBoundsException, which the JSONException catch does not handle, so
			// orders must hold at least one item.
			body.put("ORDERID", oid);
			body.put("GOODSCODE", GOODSCODE.substring(1));
			body.put("GOODSNAME", GOODSNAME.substring(1));
			body.put("PRICE", PRICE.substring(1));
			body.put("COUNT", COUNT.substring(1));
			// context is used only here, to read the app version name through Util; the phone
			// model on the next line needs no context.
			body.put("REVERSION", Util.getVersionName(context));// 软件版本号
			body.put("PHONEMODEL", Util.getPhoneVersionName());// 手机型号
			body.put("UNIT", UNIT.substring(1));// 单位
			body.put("RID", RID);// 工号
			body.put("SETTLEMENTTYPE", SETTLEMENT);// 结算类型
			// The order request carries the caller's accessTicket in head together with the fixed
			// sign, appid and version.
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("accessTicket", accessTicket);
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 复制预约单
	 * @param orders
	 * @param oid
	 * @param accessTicket
	 * @param context
	 * @param rid
	 * @return
	 */
	public JSONObject CreateOrderLife(List<GoodsType> orders, String oid, String accessTicket, Context context,
			String rid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			// Only names and counts are joined here, and counts go in as getGoodsCount() gives
			// them, with no rounding and no unit check; unlike CreateOrder no PRICE, UNIT or
			// SETTLEMENTTYPE key is sent.
			String GOODSNAME = "", GOODSCODE = "", COUNT = "";
			for (GoodsType goodst : orders) {
				GOODSNAME = GOODSNAME + "-" + goodst.getGoodsname();
				GOODSCODE = GOODSCODE + "-" + goodst.getGoodsname();
				COUNT = COUNT + "-" + goodst.getGoodsCount();
			}
			// orders must be non-empty for the same reason as in CreateOrder: substring(1) on an
			// empty string throws an exception that is not caught here.
			body.put("ORDERID", oid);
			body.put("GOODSCODE", GOODSCODE.substring(1));
			body.put("GOODSNAME", GOODSNAME.substring(1));
			body.put("COUNT", COUNT.substring(1));
			body.put("REVERSION", Util.getVersionName(context));// 软件版本号
			body.put("PHONEMODEL", Util.getPhoneVersionName());// 手机型号
			body.put("RID", rid);// 工号
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("accessTicket", accessTicket);
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取预约单详情
	 * @param oid
	 * @param accessTicket
	 * @return
	 */
	public JSONObject OrderDetail(String oid, String accessTicket) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			// body holds only ORDERID, and the ticket rides in head.
			body.put("ORDERID", oid);
			head.put("sign", "YOUR_SIGN");
			head.put("accessTicket", accessTicket);
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 取消或重新分配接口
	 * @param accessTicket
	 * @param name
	 * @param Value
	 * @param name2
	 * @param Value2
	 * @return
	 */
	public JSONObject JsonObj(String accessTicket, String name, String Value, String name2, String Value2) {
		// Both key names come from the caller, so one method serves any two-field body. If name
		// equals name2 the second put replaces the first and body ends with one key; a null name
		// makes put throw JSONException, which is caught, so the returned object is {}.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put(name, Value);
			body.put(name2, Value2);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			head.put("accessTicket", accessTicket);
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取APP更新信息
	 * @param accessTicket
	 * @return
	 */
	public static JSONObject getLastVersion(String accessTicket) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			// APPTYPE is fixed at "5" here and the ticket goes in head, while the no-argument
			// getLastVersion sends "8" and no ticket; VERSIONTYPE is "2" in both.
			body.put("APPTYPE", "5");
			body.put("VERSIONTYPE", "2");
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			head.put("accessTicket", accessTicket);
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Sends the caller's uid under UID with ID fixed at "99", plus the ticket in head.
	 */
	public static JSONObject getLiveGoodsList(String accessTicket, String uid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("UID", uid);
			body.put("ID", "99");
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			head.put("accessTicket", accessTicket);
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * A single-field query without accessTicket; getCodeFlage sends the same codetype key plus a
	 * second value under codecode.
	 */
	public static JSONObject getCode(String codetype) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("codetype", codetype);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * rid and recyclecenter go under the upper-case keys RID and RECYCLECENTER, as in the order
	 * requests, and no ticket is sent.
	 */
	public static JSONObject getOrderCount(String rid, String recyclecenter) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("RID", rid);
			body.put("RECYCLECENTER", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * The rid argument is sent under the lower-case key uid, and the ticket goes in head.
	 */
	public static JSONObject getTotal(String rid, String accessTicket) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("uid", rid);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			head.put("accessTicket", accessTicket);
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Differs from getUserInfo only by the case of one letter: this one sends a uid with the
	 * "IOS-0000-0001" appid, the other sends a channel and free text with the "Android-0001"
	 * appid.
	 */
	public static JSONObject getUserinfo(String uid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("uid", uid);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * page is already text and goes in unchanged, unlike centerCompletePageService, which converts
	 * an int; neither an accessTicket nor a TYPEFLAG is sent.
	 */
	public JSONObject LifeCompletePageService(String ORDERSTATE, String page, String recyclecenter) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("ORDERSTATE", ORDERSTATE);
			body.put("PAGE", page);
			body.put("RECYCLECENTER", recyclecenter);
			head.put("sign", "YOUR_PAGE_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * usertype is sent under recyclechannel. This method, addCenterUser and toCreateOrder put
	 * appid "Android-0001" in head, where most of the others use "IOS-0000-0001".
	 */
	public static JSONObject getUserInfo(String usertype, String usertext) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("recyclechannel", usertype);
			body.put("usertext", usertext);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "Android-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	// 添加回收中心用户
	public static JSONObject addCenterUser(String RECYCLECHANNEL, String MOBILENUM, String USERNAME, String USERADDRESS,
			String bdcode, String bdname, String province, String city, String area) {
		// The upper-case arguments keep their names as keys, bdcode and bdname are sent as BDCODE
		// and BDNAME, and province, city and area keep lower-case keys, so the keys are mixed case
		// exactly as written.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("RECYCLECHANNEL", RECYCLECHANNEL);
			body.put("MOBILENUM", MOBILENUM);
			body.put("USERNAME", USERNAME);
			body.put("USERADDRESS", USERADDRESS);
			body.put("BDCODE", bdcode);
			body.put("BDNAME", bdname);
			body.put("province", province);
			body.put("city", city);
			body.put("area", area);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "Android-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Builds the same body and head as getRCUserInfo and getUserinfo: one uid and no ticket.
	 */
	public static JSONObject getRecycleCenterUserInfo(String uid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("uid", uid);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * All seven arguments are copied into body under their own lower-case names; grossweight is
	 * passed along as the text given.
	 */
	public static JSONObject checkPager(String oid, String customername, String licenseno, String uid,
			String checkpaperflag, String grossweight, String recyclecenter) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("oid", oid);
			body.put("customername", customername);
			body.put("licenseno", licenseno);
			body.put("uid", uid);
			body.put("checkpaperflag", checkpaperflag);
			body.put("grossweight", grossweight);
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * APPTYPE is "8" here and no accessTicket is sent, unlike the overload that takes a ticket and
	 * sends "5".
	 */
	public static JSONObject getLastVersion() {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("APPTYPE", "8");
			body.put("VERSIONTYPE", "2");
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//创建订单
	public static JSONObject toCreateOrder(String UID, String ADRESSID, String SETTLEMENT, String ORDERCHANNEL,
			String RECYCLECENTER) {
		// The address id is sent under the key ADRESSID; head carries the "Android-0001" appid and
		// no ticket.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("UID", UID);
			body.put("ADRESSID", ADRESSID);
			body.put("SETTLEMENT", SETTLEMENT);
			body.put("ORDERCHANNEL", ORDERCHANNEL);
			body.put("RECYCLECENTER", RECYCLECENTER);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "Android-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * type is fixed to "01" and selecttext is sent as given; the head uses the page sign and no
	 * ticket.
	 */
	public JSONObject completePageService(String selecttext, String recyclecenter) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("selecttext", selecttext);
			body.put("type", "01");
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_PAGE_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 网点扫码执行提交
	// 免称重
	public JSONObject getService(String oid, String goodscode, String goodsname, String price, String checker,
			String waterflag, String paperflag, String otherflag, String recyclecenter, String level, String remark) {
		// Unlike the other methods, this one never fills head, so the request carries an empty
		// head with no sign, appid or version. The caller's price, checker, flags, level and
		// remark are copied straight into body.
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			body.put("oid", oid);
			body.put("goodscode", goodscode);
			body.put("goodsname", goodsname);
			body.put("price", price);
			body.put("checker", checker);
			body.put("waterflag", waterflag);
			body.put("paperflag", paperflag);
			body.put("otherflag", otherflag);
			body.put("frontwater", null);
			body.put("behindwater", null);
			body.put("leftwater", null);
			body.put("rightwater", null);
			body.put("recyclecenter", recyclecenter);
			body.put("level", level);
			body.put("remark", remark);
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 网点扫码执行提交
	// 物流过磅
	public JSONObject getLogisticsService(String oid, String goodscode, String goodsname, String checker,
			String waterflag, String paperflag, String otherflag, String frontwater, String behindwater,
			String leftwater, String rightwater, String recyclecenter, String remark) {
		// head is left empty here as in getService, so no sign, appid or version is sent.
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			// The oid argument is sent under vid, not oid. The four water readings come in as text
			// and are put as given, with no parsing.
			body.put("vid", oid);
			body.put("goodscode", goodscode);
			body.put("goodsname", goodsname);
			body.put("checker", checker);
			body.put("waterflag", waterflag);
			body.put("paperflag", paperflag);
			body.put("otherflag", otherflag);
			body.put("frontwater", frontwater);
			body.put("behindwater", behindwater);
			body.put("leftwater", leftwater);
			body.put("rightwater", rightwater);
			body.put("recyclecenter", recyclecenter);
			body.put("remark", remark);
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Places uid, file name, URL and type into body; no file is read or uploaded here, only these
	 * four strings are sent.
	 */
	public static JSONObject setImageUrl(String uid, String filename, String imgurl, String imgtype) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("uid", uid);
			body.put("filename", filename);
			body.put("imgurl", imgurl);
			body.put("imgtype", imgtype);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//获取图片信息
	public static JSONObject getImg(String oid) {
		// Looks up image records by order id alone, with no ticket.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("oid", oid);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//公告栏
	public static JSONObject setMyMessage(String empid) {
		// Sends only empid in body, with no ticket in head.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("empid", empid);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//rc_userInfo
	public static JSONObject getRCUserInfo(String uid) {
		// One uid in body and no ticket; same shape as getRecycleCenterUserInfo.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("uid", uid);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//rc_changePW
	public static JSONObject setRCUserPassword(String uid, String password) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		// The new password goes through the same Util.eccrypt("SHA1") and Util.hexString steps as
		// in loginService, before the try, so both requests send the password in the same form and
		// anything these calls throw reaches the caller.
		byte[] bRandom = Util.eccrypt(password, "SHA1");
		String SHAPwd = Util.hexString(bRandom);
		try {
			body.put("uid", uid);
			body.put("password", SHAPwd);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//rc_paymoneylist
	public static JSONObject getPayMoneyList(String uid, String username, String recyclecenter) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			// The uid argument is sent under emp_id, next to username and recyclecenter.
			body.put("emp_id", uid);
			body.put("username", username);
			body.put("recyclecenter", recyclecenter);

			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * rid is sent under username and pathName under attachment; only the path text is sent, not
	 * file content.
	 */
	public static JSONObject payCash(String rid, String statement, String pathName) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("username", rid);
			body.put("statement", statement);
			body.put("attachment", pathName);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//获取车辆列表
	public static JSONObject getStorageVehicles(String recyclecenter, String usertype) {
		// Filters the vehicle list by recyclecenter and usertype, both sent as given.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("recyclecenter", recyclecenter);
			body.put("usertype", usertype);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//获取车辆列表详情
	public static JSONObject getStorageVehicle() {
		// body is left empty, so the request is {"body": {}, "head": {...}} and selects nothing by
		// argument.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {

			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//审批
	public static JSONObject getApproval(String uid, String recyclecenter) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			// uid is sent as empid; getCreatApproalv sends the same empid but puts the center
			// under startcenter instead of recyclecenter.
			body.put("empid", uid);
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 车辆登记
	public JSONObject setStorageVehicle(List<GoodsType> orders, String ordertype, String accessTicket, String vid,
			String did, String licenseno, String operator, String site, String recyclecenter, String storageflag) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			// Joins names and raw counts as CreateOrderLife does, so orders must be non-empty for
			// substring(1) to work; two items A (1) and B (2) give goodsname "A-B" and count
			// "1-2".
			String GOODSNAME = "", COUNT = "";
			for (GoodsType goodst : orders) {
				GOODSNAME = GOODSNAME + "-" + goodst.getGoodsname();
				COUNT = COUNT + "-" + goodst.getGoodsCount();
			}
			body.put("ordertype", ordertype);
			body.put("vid", vid);
			body.put("goodsname", GOODSNAME.substring(1));
			body.put("count", COUNT.substring(1));
			body.put("site", site);
			body.put("licenseno", licenseno);
			body.put("did", did);
			body.put("operator", operator);
			// filename is sent as an empty string on every call, and the ticket goes in head.
			body.put("filename", "");
			body.put("recyclecenter", recyclecenter);
			body.put("storageflag", storageflag);

			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("accessTicket", accessTicket);
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//司机扫描入库
	public static JSONObject setDriverKu(String did, String vid, String licenseno, String storageflag, String username,
			String mid, String recyclecenter) {

		// Copies the seven arguments into body under their own names, with no ticket in head.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("did", did);
			body.put("vid", vid);// 车辆id
			body.put("licenseno", licenseno);// 车牌号
			body.put("storageflag", storageflag);
			body.put("username", username);
			body.put("mid", mid);
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//创建司机
	public static JSONObject setCreatDriver(String did, String doid, String ocode, String username, String reason,
			String mstatus, String mid, String destination, String vid) {

		// Copies the nine arguments into body under their own names, with no ticket in head.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("did", did);
			body.put("doid", doid);
			body.put("ocode", ocode);
			body.put("username", username);
			body.put("reason", reason);
			body.put("mstatus", mstatus);
			body.put("mid", mid);
			body.put("destination", destination);
			body.put("vid", vid);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 用户查询数据
	public static JSONObject getRCCash(String doctype, String recyclecenter) {
		// Two-field query by doctype and recyclecenter.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("doctype", doctype);
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//获取签核信息
	public static JSONObject getCreatApproalv(String uid, String recyclecenter) {
		// uid goes under empid and recyclecenter under startcenter.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("empid", uid);
			body.put("startcenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//根据车牌从系统携带物品数据
	public static JSONObject getGoodsTypeCar(String vid) {
		// A single vid selects the goods carried for that vehicle.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("vid", vid);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	//获取车辆列表 进入出库的
	public static JSONObject setStorageVehiclesPage(String recyclecenter, String selecttype) {
		// Same shape as getStorageVehicles, but the second key is selecttype instead of usertype.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("recyclecenter", recyclecenter);
			body.put("selecttype", selecttype);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 执行生成制单
	public static JSONObject setStorageOutPaper(String sid, String licenseno, String loaddate, String papermill,
			String outgrossweight, String outtareweight, String outnetweight, String outlevel, String paperpiece,
			String recyclecenter) {
		// Gross, tare and net weights are separate texts sent unchanged; the net value is not
		// worked out from the other two here, so the caller must keep the three consistent.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("sid", sid);
			body.put("licenseno", licenseno);
			body.put("loaddate", loaddate);
			body.put("papermill", papermill);
			body.put("outgrossweight", outgrossweight);
			body.put("outtareweight", outtareweight);
			body.put("outnetweight", outnetweight);
			body.put("outlevel", outlevel);
			body.put("paperpiece", paperpiece);
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 执行生成制单
	public static JSONObject setStorageOutPaper1(String sid, String licenseno, String loaddate, String papermill,
			String outtareweight, String outlevel, String recyclecenter) {
		// A shorter form of setStorageOutPaper: it leaves out outgrossweight, outnetweight and
		// paperpiece and keeps the tare weight, level and the rest.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("sid", sid);
			body.put("licenseno", licenseno);
			body.put("loaddate", loaddate);
			body.put("papermill", papermill);
			body.put("outtareweight", outtareweight);
			body.put("outlevel", outlevel);
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 外销出库
	public static JSONObject setStorageOutOther(String sid, String operator, String loaddate, String buyer,
			String relationuser, String recyclecenter, List<StorageOutGoodsVO> orders) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			// Joins name, count and money per item as the other list builders do; items (A, 1, 5)
			// and (B, 2, 9) give "A-B", "1-2" and "5-9".
			String GOODSNAME = "", COUNT = "", GOODSMONEY = "";
			for (StorageOutGoodsVO goodst : orders) {
				GOODSNAME = GOODSNAME + "-" + goodst.getGoodsname();
				COUNT = COUNT + "-" + goodst.getGoodsCount();
				GOODSMONEY = GOODSMONEY + "-" + goodst.getGoodsMoney();
			}
			body.put("sid", sid);
			body.put("operator", operator);
			body.put("loaddate", loaddate);
			body.put("buyer", buyer);
			body.put("relationuser", relationuser);
			body.put("recyclecenter", recyclecenter);
			body.put("inputtime", null);
			// replaceFirst("^-", "") strips one leading dash, so unlike substring(1) an empty
			// orders list yields "" for all three fields instead of throwing.
			body.put("goodscount", COUNT.replaceFirst("^-", ""));
			body.put("goodsname", GOODSNAME.replaceFirst("^-", ""));
			body.put("goodsmoney", GOODSMONEY.replaceFirst("^-", ""));
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// app获取账户信息
	public static JSONObject getUserAccount(String recyclecenter) {
		// One recyclecenter key, with no ticket.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// app设置账户信息
	public static JSONObject setUserAccount(String uid, String bank, String bankname, String bankaddr,
			String accountname, String settlementtel, String operator, String message, String uname) {
		// The uname argument goes under operatorname, while operator carries its own argument; the
		// other seven keys keep their argument names.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("uid", uid);
			body.put("bank", bank);
			body.put("bankname", bankname);
			body.put("bankaddr", bankaddr);
			body.put("accountname", accountname);
			body.put("settlementtel", settlementtel);
			body.put("operator", operator);
			body.put("message", message);
			body.put("operatorname", uname);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 特批流程入库
	 * @param orders
	 * @param oid
	 * @param uid
	 * @param rid
	 * @param bizdate
	 * @param licenseno
	 * @param recyclecenter
	 * @return
	 */
	public JSONObject setSpecailEntry(List<GoodsType> orders, String oid, String uid, String rid, String bizdate,
			String licenseno, String recyclecenter, String remark, String num) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			// Builds the same five joined strings, with the same "元" stripping and half-up
			// rounding, as CreateOrder, so the same non-empty and non-null rules apply to orders
			// and its items.
			String GOODSNAME = "", GOODSCODE = "", PRICE = "", COUNT = "", UNIT = "";
			for (GoodsType goodst : orders) {
				GOODSNAME = GOODSNAME + "-" + goodst.getGoodsname();
				GOODSCODE = GOODSCODE + "-" + goodst.getGoodsname();
				PRICE = PRICE + "-" + goodst.getNowprice().replace("元", "");
				if (goodst.getUnit().equals("公斤")) {
					COUNT = COUNT + "-" + new BigDecimal(goodst.getGoodsCount()).setScale(2, 4).doubleValue();
				} else {
					COUNT = COUNT + "-" + new BigDecimal(goodst.getGoodsCount()).setScale(0, 4).intValue();
				}
				UNIT = UNIT + "-" + goodst.getUnit();
			}
			// Unlike CreateOrder, the joined fields go under goodsCode, goodsName, price, quantity
			// and unit; rid is sent as operator and num as blockcount.
			body.put("oid", oid);
			body.put("goodsCode", GOODSCODE.substring(1));
			body.put("goodsName", GOODSNAME.substring(1));
			body.put("price", PRICE.substring(1));
			body.put("quantity", COUNT.substring(1));
			body.put("uid", uid);
			body.put("bizdate", bizdate);
			body.put("unit", UNIT.substring(1));
			body.put("operator", rid);
			body.put("licenseno", licenseno);
			body.put("recyclecenter", recyclecenter);
			body.put("remark", remark);
			body.put("blockcount", num);
			// Writes the joined names to the Android log at error level with tag "Tag" each time
			// this request is built.
			Log.e("Tag", "goodsName：" + GOODSNAME.substring(1));

			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * rid is sent under uid and mac under macaddr.
	 */
	public static JSONObject setMAC(String rid, String mac) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("uid", rid);
			body.put("macaddr", mac);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Four filters copied as given, two finish times, a center and a pay state, with no page
	 * number.
	 */
	public static JSONObject getOrderNum(String startfinishtime, String endfinishtime, String recyclecenter,
			String paystatetype) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("startfinishtime", startfinishtime);
			body.put("endfinishtime", endfinishtime);
			body.put("recyclecenter", recyclecenter);
			body.put("paystatetype", paystatetype);

			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same four filters as getOrderNum plus the page, turned into text with PAGE + "" so 1 is sent
	 * as "1"; the sign is "YOUR_SIGN", not the page sign.
	 */
	public static JSONObject getOrderList(String startfinishtime, String endfinishtime, String recyclecenter,
			String paystatetype, int PAGE) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("startfinishtime", startfinishtime);
			body.put("endfinishtime", endfinishtime);
			body.put("recyclecenter", recyclecenter);
			body.put("paystatetype", paystatetype);
			body.put("PAGE", PAGE + "");
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * numberbase64 is sent under code as given, since no encoding is done here, and uid goes next
	 * to it.
	 */
	public static JSONObject setOpenCard(String uid, String numberbase64) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("code", numberbase64);
			body.put("uid", uid);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Sends only the code value; setOpenCard sends the same key plus a uid.
	 */
	public static JSONObject getUserCar(String numberbase64) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("code", numberbase64);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * The card argument is sent under the key type.
	 */
	public static JSONObject getUserList(String card) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("type", card);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Copies the arguments straight into body; oid is sent under bid and hasprint under hasPrint,
	 * while the rest keep their own names.
	 */
	public static JSONObject addBLOrder(String recyclecenter, String oid, String price, String netweight, String amount,
			String licenseno, String mobilenum, String goodsname, String send, String transport, String receive,
			String grossweight, String weight, String unit, String packagenum, String phone, String poundusername,
			String operator, String level, String checkusername, String waternum, String papernum, String othernum,
			String settlementtype, String type, String transportcost, String annotate, String outlevel, String arrlevel,
			String hasprint, String grossweightflag, String weightflag) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("recyclecenter", recyclecenter);
			body.put("bid", oid);
			body.put("price", price);
			body.put("netweight", netweight);
			body.put("amount", amount);
			body.put("licenseno", licenseno);
			body.put("mobilenum", mobilenum);
			body.put("goodsname", goodsname);
			body.put("send", send);
			body.put("transport", transport);
			body.put("receive", receive);
			body.put("grossweight", grossweight);
			body.put("weight", weight);
			body.put("unit", unit);
			body.put("packagenum", packagenum);
			body.put("phone", phone);
			body.put("poundusername", poundusername);
			body.put("operator", operator);
			body.put("level", level);
			body.put("checkusername", checkusername);
			body.put("waternum", waternum);
			body.put("papernum", papernum);
			body.put("othernum", othernum);
			body.put("settlementtype", settlementtype);
			body.put("type", type);
			body.put("transportcost", transportcost);
			body.put("annotate", annotate);
			body.put("papernum", papernum);
			body.put("arrlevel", arrlevel);
			body.put("outlevel", outlevel);
			body.put("hasPrint", hasprint);
			body.put("grossweightflag", grossweightflag);
			body.put("weightflag", weightflag);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * oid goes under bid, the same key addBLOrder uses for its id.
	 */
	public static JSONObject getBLOrder(String oid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("bid", oid);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Five values copied into body under their own names, with no ticket.
	 */
	public static JSONObject addMass(String rid, String level, String count, String status, String recyclecenter) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("rid", rid);
			body.put("level", level);
			body.put("count", count);
			body.put("status", status);
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * code is sent under serialnumber and status under printstatus.
	 */
	public static JSONObject updateMass(String code, String status) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("serialnumber", code);
			body.put("printstatus", status);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Filters by recyclecenter and state.
	 */
	public static JSONObject getStorageOutPaper(String recyclecenter, String state) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("recyclecenter", recyclecenter);
			body.put("state", state);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Sends the weights, piece count, state, transport cost and note for one sid as given; no
	 * value is derived here.
	 */
	public static JSONObject updateStorageOutPaper(String sid, String outgrossweight, String outnetweight,
			String paperpiece, String state, String transportcost, String annotate, String recyclecenter) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("sid", sid);
			body.put("outgrossweight", outgrossweight);
			body.put("outnetweight", outnetweight);
			body.put("paperpiece", paperpiece);
			body.put("state", state);
			body.put("transportcost", transportcost);
			body.put("annotate", annotate);
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * The body key comes from the caller, so this builds a one-field body under any name; a null
	 * code makes put throw JSONException, which is caught, and the returned object is {}.
	 */
	public static JSONObject getMassList(String code, String name) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put(code, name);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Four values copied into body under their own names.
	 */
	public static JSONObject delMass(String rid, String serialnumber, String sid, String status) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("rid", rid);
			body.put("serialnumber", serialnumber);
			body.put("sid", sid);
			body.put("status", status);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static JSONObject creatStorageOutOther(String sid, String operator, String loaddate, String buyer,
			String relationuser, String recyclecenter, String goodsname) {
		// goodsname arrives as one string already built by the caller; no count or money is sent,
		// and updateStorageOutOther is the method that sends goodscount and goodsmoney for a sid.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("sid", sid);
			body.put("operator", operator);
			body.put("loaddate", loaddate);
			body.put("buyer", buyer);
			body.put("relationuser", relationuser);
			body.put("recyclecenter", recyclecenter);
			body.put("goodsname", goodsname);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	public static JSONObject updateStorageOutOther(String sid, String goodscount, String goodsmoney, String state,
			String transportcost, String annotate, String recyclecenter) {
		// goodscount and goodsmoney come in as single strings, so any dash-joining must be done by
		// the caller, unlike setStorageOutOther.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("sid", sid);
			body.put("goodscount", goodscount);
			body.put("goodsmoney", goodsmoney);
			body.put("state", state);
			body.put("transportcost", transportcost);
			body.put("annotate", annotate);
			body.put("recyclecenter", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public JSONObject addOrder(String oid, String uid, String rid, String bizdate, String licenseno, String recyclecenter) {
		// Carries the same header fields as setSpecailEntry, with rid as operator, but no goods,
		// remark or blockcount; no ticket is put in head.
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("oid", oid);
			body.put("uid", uid);
			body.put("bizdate", bizdate);
			body.put("operator", rid);
			body.put("licenseno", licenseno);
			body.put("recyclecenter", recyclecenter);

			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public JSONObject updateSpecailEntry(List<GoodsType> orders, String oid, String rid, String remark, String num) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			// Joins names, codes, prices and counts like setSpecailEntry but builds no UNIT
			// string; getUnit() is still read to pick the rounding, so it must not be null, and
			// orders must be non-empty for substring(1).
			String GOODSNAME = "", GOODSCODE = "", PRICE = "", COUNT = "";
			for (GoodsType goodst : orders) {
				GOODSNAME = GOODSNAME + "-" + goodst.getGoodsname();
				GOODSCODE = GOODSCODE + "-" + goodst.getGoodsname();
				PRICE = PRICE + "-" + goodst.getNowprice().replace("元", "");
				if (goodst.getUnit().equals("公斤")) {
					COUNT = COUNT + "-" + new BigDecimal(goodst.getGoodsCount()).setScale(2, 4).doubleValue();
				} else {
					COUNT = COUNT + "-" + new BigDecimal(goodst.getGoodsCount()).setScale(0, 4).intValue();
				}
			}
			// Only oid, the four goods fields, operator, remark and blockcount are sent; uid,
			// bizdate, licenseno and recyclecenter are not part of this body.
			body.put("oid", oid);
			body.put("goodsCode", GOODSCODE.substring(1));
			body.put("goodsName", GOODSNAME.substring(1));
			body.put("price", PRICE.substring(1));
			body.put("quantity", COUNT.substring(1));
			body.put("operator", rid);
			body.put("remark", remark);
			body.put("blockcount", num);
			Log.e("Tag", "goodsName：" + GOODSNAME.substring(1));

			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * rid and index are both sent as text, as given.
	 */
	public static JSONObject getWaterorderList(String rid, String index) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("rid", rid);
			body.put("index", index);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Four values copied into body under their own names, with no ticket.
	 */
	public static JSONObject setCheckPageResult(String oid, String rid, String result, String state) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("oid", oid);
			body.put("rid", rid);
			body.put("result", result);
			body.put("state", state);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * The recyclecenter argument is sent under codecode, not under recyclecenter.
	 */
	public static JSONObject getCodeFlage(String codetype, String recyclecenter) {
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			body.put("codetype", codetype);
			body.put("codecode", recyclecenter);
			head.put("sign", "YOUR_SIGN");
			head.put("appid", "IOS-0000-0001");
			head.put("version", "2.0");
			jsonObject.put("body", body);
			jsonObject.put("head", head);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
