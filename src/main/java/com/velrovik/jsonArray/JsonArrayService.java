/*
 * Turns server JSON responses into the app's entity objects, lists and maps. Most responses share
 * one envelope: a "head" object carrying rtnCode and rtnMsg, and a "body" that is either one
 * object or an array of objects. Each method is static and reads only its argument, and the class
 * has no fields, so calls need no setup or order. Failure handling differs by method. List parsers
 * return an empty list for an empty body array and null on a JSONException. Some single-object
 * parsers return null, while others return the object filled only up to the first key that failed.
 */
package com.velrovik.jsonArray;

import com.velrovik.entity.AccountVO;
import com.velrovik.entity.BalanceOfPayments;
import com.velrovik.entity.CashPaymentList;
import com.velrovik.entity.CashPaymentOrder;
import com.velrovik.entity.DriverOrderApprovalResultVO;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.ImgVO;
import com.velrovik.entity.Incomplete;
import com.velrovik.entity.JpushMsgVO;
import com.velrovik.entity.JpushVO;
import com.velrovik.entity.Login;
import com.velrovik.entity.OrderCheckPaperVO;
import com.velrovik.entity.OrderDetail;
import com.velrovik.entity.PaperLevelVO;
import com.velrovik.entity.PoundOrderVO;
import com.velrovik.entity.Province;
import com.velrovik.entity.RCUserRolePermissionVO;
import com.velrovik.entity.RecycleCenterUserInfo;
import com.velrovik.entity.RecycleCenterVO;
import com.velrovik.entity.SpecialStorageVO;
import com.velrovik.entity.StorageBlockVO;
import com.velrovik.entity.StorageOutGoodsVO;
import com.velrovik.entity.StorageOutOtherVO;
import com.velrovik.entity.StorageOutPaperMillVO;
import com.velrovik.entity.StorageOutPaperVO;
import com.velrovik.entity.StorageVehicleOrderVO;
import com.velrovik.entity.SubStorageOutOtherVO;
import com.velrovik.entity.SuborderVO;
import com.velrovik.entity.User;
import com.velrovik.entity.UserCardVO;
import com.velrovik.entity.UserbaseVO;
import com.velrovik.entity.VersionInfo;
import com.velrovik.entity.WCOrderForQualityVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器端json数据解析service
 * 
 */
public class JsonArrayService {
	/**
	 * There are no fields and every other member is static, so an instance carries nothing;
	 * callers use the static methods directly.
	 */
	public JsonArrayService() {
		
	}
	
	/**
	 * 解析登录 json数据 获取登录信息
	 * 
	 * @param json
	 * @return
	 */
	public static Login LoginJson(String json) {
		// The three values start as empty strings. If parsing stops partway, the returned Login
		// carries "" for every value not yet read, never null.
		String rtnMsg = "";
		String rtnCode = "";
		String accessTicket = "";
		Login UserLogin = new Login();
		try {
			// Expected shape is {"head":{"rtnMsg","rtnCode"},"body":{"accessTicket"}}. Keys are
			// read in this order, so a response with a valid head but no body still yields rtnMsg
			// and rtnCode with an empty accessTicket.
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo = (JSONObject) jsonObject.get("head");
			rtnMsg = (String) jo.get("rtnMsg");
			rtnCode = (String) jo.get("rtnCode");
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			accessTicket = (String) jo1.get("accessTicket");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The setters run after the try block, so they apply on success and failure alike. The
		// method always returns a Login object, never null.
		UserLogin.setRtnMsg(rtnMsg);
		UserLogin.setRtnCode(rtnCode);
		UserLogin.setAccessTicket(accessTicket);
		return UserLogin;
	}

	/**
	 * 解析检测电话json数据 获取检测电话状态
	 * 
	 * @param json
	 * @return
	 */
	public static String checkJson(String json) {
		String rtnCode = "";
		String userid = "";
		try {
			// Only body.userid is returned. The head is read first, so a missing head, rtnMsg or
			// rtnCode ends parsing before userid is reached, and the result is "".
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo = (JSONObject) jsonObject.get("head");
			String rtnMsg = (String) jo.get("rtnMsg");
			rtnCode = (String) jo.get("rtnCode");
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			userid = (String) jo1.get("userid");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (rtnCode.equals("000000")) {
			
		}
		// The result is "" whenever userid could not be read, and this is the same value as an
		// empty userid sent by the server.
		return userid;

	}

	/**
	 * 解析json数据 获取操作是否成功
	 * 
	 * @param json
	 * @return
	 */
	public static boolean checkresult(String json) {
		// rtnCode stays "" on any JSONException, so malformed JSON, a missing head or a missing
		// rtnCode all make the method return false.
		String rtnCode = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo = (JSONObject) jsonObject.get("head");
			rtnCode = (String) jo.get("rtnCode");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Only the exact text "000000" gives true. For example, "000001" gives false, and so does
		// an unreadable response.
		return rtnCode.equals("000000");

	}

	/**
	 * 解析json数据 获取首页未完成订单
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<Incomplete> incompleteson(String json) {
		// temp starts empty, so a body of [] returns an empty list. Any JSONException (unparsable
		// input, no body, or a required key missing from any element) replaces the list with null,
		// and items already parsed are dropped.
		ArrayList<Incomplete> temp = new ArrayList<Incomplete>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// body must be an array. Only JSONException is caught, so a body of another JSON type
			// raises a ClassCastException that reaches the caller. Each field re-fetches element i
			// by index, so all fields of one Incomplete come from the same element.
			JSONArray jo = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo.length(); i++) {
				Incomplete incomplete = new Incomplete();
				incomplete.setOid(jo.getJSONObject(i).getString("oid"));
				incomplete.setOcode(jo.getJSONObject(i).getString("ocode"));
				incomplete.setUid(jo.getJSONObject(i).getString("uid"));
				incomplete.setType(jo.getJSONObject(i).getString("type"));
				incomplete.setGoodtype(jo.getJSONObject(i).getString("goodtype"));
				incomplete.setCreatetime(jo.getJSONObject(i).getString(
						"createtime"));
				incomplete.setComedate(jo.getJSONObject(i).getString("comedate"));
				incomplete.setCometime(jo.getJSONObject(i).getString("cometime"));
				incomplete.setState(jo.getJSONObject(i).getString("state"));
				incomplete.setAmount(jo.getJSONObject(i).getString("amount"));
				incomplete.setFinishtime(jo.getJSONObject(i).getString(
						"finishtime"));
				incomplete.setRid(jo.getJSONObject(i).getString("rid"));
				incomplete.setOrderadtextvalue(jo.getJSONObject(i).getString(
						"orderadtextvalue"));
				incomplete.setOrderadtext(jo.getJSONObject(i).getString(
						"orderadtext"));
				incomplete.setMobilenum(jo.getJSONObject(i).getString(
						"mobilenum"));
				incomplete.setSettlementtype(jo.getJSONObject(i).getString("settlementtype"));
				incomplete.setFinishday(jo.getJSONObject(i).getString("finishday"));
				incomplete.setFinishmonth(jo.getJSONObject(i).getString("finishmonth"));
				incomplete.setTypetext(jo.getJSONObject(i).getString("typetext"));
				// avgamount is read with getDouble, so it must be a number or numeric text.
				// Anything else throws, and the whole list becomes null.
				incomplete.setAvgamount(jo.getJSONObject(i).getDouble("avgamount"));
				incomplete.setOrdertype(jo.getJSONObject(i).getString("ordertype"));
				incomplete.setFilename(jo.getJSONObject(i).getString("filename"));
				// The response key username fills the uname field.
				incomplete.setUname(jo.getJSONObject(i).getString("username"));
				// licenseno is the only optional key in each element. If it is absent or cannot be
				// read, lessone is set to "" and parsing of the list continues.
				try {
					incomplete.setLessone(jo.getJSONObject(i).getString("licenseno"));
				} catch (Exception e) {
					
					incomplete.setLessone("");
				}
				temp.add(incomplete);
			}
		} catch (JSONException e1) {
			temp = null;
			e1.printStackTrace();
		}
		return temp;

	}
	
	/**
	 * 解析json数据 获取首页未完成订单,质检错误异常订单显示
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<OrderCheckPaperVO> incompletesonPrice(String json) {
		// Each element must supply all twenty-three keys read below, or the whole result is null.
		// Weights, water readings and price are stored as text, with no numeric parsing.
		ArrayList<OrderCheckPaperVO> temp = new ArrayList<OrderCheckPaperVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo.length(); i++) {
				OrderCheckPaperVO orderCheckPaper = new OrderCheckPaperVO();
				orderCheckPaper.setOid(jo.getJSONObject(i).getString("oid"));
				orderCheckPaper.setPid(jo.getJSONObject(i).getString("pid"));
				orderCheckPaper.setUid(jo.getJSONObject(i).getString("uid"));
				orderCheckPaper.setType(jo.getJSONObject(i).getString("type"));
				orderCheckPaper.setCustomername(jo.getJSONObject(i).getString("customername"));
				orderCheckPaper.setCreatetime(jo.getJSONObject(i).getString("createtime"));
				orderCheckPaper.setLicenseno(jo.getJSONObject(i).getString("licenseno"));
				orderCheckPaper.setChecker(jo.getJSONObject(i).getString("checker"));
				orderCheckPaper.setImgurl(jo.getJSONObject(i).getString("imgurl"));
				orderCheckPaper.setGrossweight(jo.getJSONObject(i).getString("grossweight"));
				orderCheckPaper.setFrontwater(jo.getJSONObject(i).getString("frontwater"));
				orderCheckPaper.setBehindwater(jo.getJSONObject(i).getString("behindwater"));
				orderCheckPaper.setLeftwater(jo.getJSONObject(i).getString("leftwater"));
				orderCheckPaper.setRightwater(jo.getJSONObject(i).getString("rightwater"));
				orderCheckPaper.setMobilenum(jo.getJSONObject(i).getString("mobilenum"));
				orderCheckPaper.setWaterflag(jo.getJSONObject(i).getString("waterflag"));
				orderCheckPaper.setPaperflag(jo.getJSONObject(i).getString("paperflag"));
				orderCheckPaper.setOtherflag(jo.getJSONObject(i).getString("otherflag"));
				orderCheckPaper.setPrice(jo.getJSONObject(i).getString("price"));
				orderCheckPaper.setGoodsname(jo.getJSONObject(i).getString("goodsname"));
				orderCheckPaper.setGoodscode(jo.getJSONObject(i).getString("goodscode"));
				orderCheckPaper.setRecyclecenter(jo.getJSONObject(i).getString("recyclecenter"));
				orderCheckPaper.setLevel(jo.getJSONObject(i).getString("level"));
			
				temp.add(orderCheckPaper);
			}
		} catch (JSONException e1) {
			temp = null;
			e1.printStackTrace();
		}
		return temp;

	}

	/**
	 * 解析更新数据返回结果
	 * 
	 * @param json
	 * @return
	 */
	public static String checkHead(String json) {
		// Both values start empty. If the input cannot be parsed at all, rtnCode never matches and
		// the method returns the empty rtnMsg.
		String rtnCode = "";
		String rtnMsg = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo = (JSONObject) jsonObject.get("head");
			// rtnCode is read before rtnMsg. A head with "000000" but no rtnMsg therefore throws
			// here after rtnCode is set, and the method still returns "成功".
			rtnCode = (String) jo.get("rtnCode");
			rtnMsg = (String) jo.get("rtnMsg");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A success code returns the fixed text "成功". Any other code returns the server's rtnMsg,
		// so a head of {"rtnCode":"100001","rtnMsg":"x"} returns "x".
		if (rtnCode.equals("000000"))

			return "成功";
		else
			return rtnMsg;
	}

	/**
	 * 解析修改用户信息返回结果
	 * 
	 * @param json
	 * @return
	 */
	public static String getUid(String json) {
		// body is read as text rather than as an object, and its whole value is returned as the
		// uid. On a JSONException the result is "".
		String uid = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			uid = (String) jsonObject.getString("body");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return uid;
	}
	
	/**
	 * 解析获取订单最大编号
	 * 
	 * @param json
	 * @return
	 */
	public static String getOrderAmount(String json) {
		// Only the first element's codecode is used. An empty body array returns "", and so does
		// any parse error, so callers cannot tell the two apart.
		String OrderAmount = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray array = jsonObject.getJSONArray("body");
			if (array.length()>0) {
				OrderAmount = array.getJSONObject(0).getString("codecode");
			}
		} catch (JSONException e1) {
			OrderAmount = "";
			e1.printStackTrace();
		}
		return OrderAmount;
	}

	/**
	 * 解析订单详情数据 获取订单详情
	 * 
	 * @param json
	 * @return
	 */
	public static List<OrderDetail> orderDetail(String json) {
		// An empty body array gives an empty list. Any JSONException gives null, including one
		// from a non-numeric price, count or totalmoney.
		List<OrderDetail> ods = new ArrayList<OrderDetail>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				OrderDetail od = new OrderDetail();
				od.setSoid(jo1.getJSONObject(i).getString("soid"));
				od.setOid(jo1.getJSONObject(i).getString("oid"));
				od.setGoodcode(jo1.getJSONObject(i).getString("goodcode"));
				od.setGoodname(jo1.getJSONObject(i).getString("goodname"));
				// price, count and totalmoney are parsed to doubles here. getGoodsTypeCar reads
				// the same three keys but keeps them as text.
				od.setPrice(jo1.getJSONObject(i).getDouble("price"));
				od.setCount(jo1.getJSONObject(i).getDouble("count"));
				od.setTotalmoney(jo1.getJSONObject(i).getDouble("totalmoney"));
				ods.add(od);
			}
		} catch (JSONException e1) {
			ods = null;
			e1.printStackTrace();
		}
		return ods;
	}

	/**
	 * 解析货物码数据 获取货物码信息
	 * 
	 * @param json
	 * @return
	 */
	public static List<GoodsType> getGoodsList(String json) {
		// Each element must supply all sixteen keys read below, or the result is null. nowprice,
		// oldprice and threshold are stored as text, not numbers.
		List<GoodsType> gt_list = new ArrayList<GoodsType>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				GoodsType gt = new GoodsType();
				gt.setGid(jo1.getJSONObject(i).getString("gid"));
				gt.setGoodsname(jo1.getJSONObject(i).getString("goodsname"));
				gt.setGoodscode(jo1.getJSONObject(i).getString("goodscode"));
				gt.setTypecode(jo1.getJSONObject(i).getString("typecode"));
				gt.setTypename(jo1.getJSONObject(i).getString("typename"));
				gt.setImageurl(jo1.getJSONObject(i).getString("imageurl"));
				gt.setNowprice(jo1.getJSONObject(i).getString("nowprice"));
				gt.setOldprice(jo1.getJSONObject(i).getString("oldprice"));
				gt.setDescription(jo1.getJSONObject(i).getString("description"));
				gt.setOrderid(jo1.getJSONObject(i).getString("orderid"));
				gt.setCreatetime(jo1.getJSONObject(i).getString("createtime"));
				gt.setCatalog(jo1.getJSONObject(i).getString("catalog"));
				gt.setUnit(jo1.getJSONObject(i).getString("unit"));
				gt.setIsdefault(jo1.getJSONObject(i).getString("isdefault"));
				gt.setThreshold(jo1.getJSONObject(i).getString("threshold"));
				gt.setUsergroupflag(jo1.getJSONObject(i).getString("usergroupflag"));
				gt_list.add(gt);
			}
		} catch (JSONException e1) {
			gt_list = null;
			e1.printStackTrace();
		}
		return gt_list;
	}

	/**
	 * 解析json数据 获取省
	 * 
	 * @param json
	 * @return
	 */
	public static List<Province> toProvince(String json) {
		// Unlike most list parsers here, this one checks head.rtnCode before reading body. A
		// non-success code returns null without touching body, so null covers both a failure code
		// and a parse error. Only a successful response with an empty body array yields an empty
		// list.
		List<Province> sheng = new ArrayList<Province>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo = (JSONObject) jsonObject.get("head");
			String rtnCode = (String) jo.get("rtnCode");
			if (rtnCode.equals("000000")) {
				JSONArray jo1 = (JSONArray) jsonObject.get("body");
				for (int i = 0; i < jo1.length(); i++) {
					Province a = new Province();
					// Each element must have name, code and rowNum. A missing key in any element
					// nulls the whole list.
					a.setName(jo1.getJSONObject(i).getString("name"));
					a.setCode(jo1.getJSONObject(i).getString("code"));
					a.setRowNum(jo1.getJSONObject(i).getString("rowNum"));
					sheng.add(a);
				}
			} else
				sheng = null;
		} catch (JSONException e) {
			sheng = null;
			e.printStackTrace();
		}
		return sheng;
	}

	/**
	 * 解析json数据 获取市
	 * 
	 * @param json
	 * @return
	 */
	public static List<Province> toCity(String json) {
		// This uses the same head check and null results as toProvince.
		List<Province> city = new ArrayList<Province>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo = (JSONObject) jsonObject.get("head");
			String rtnCode = (String) jo.get("rtnCode");
			if (rtnCode.equals("000000")) {
				JSONArray jo1 = (JSONArray) jsonObject.get("body");
				for (int i = 0; i < jo1.length(); i++) {
					Province a = new Province();
					// The city and ccode keys are mapped into Province's name and code. rowNum is
					// never set on these objects.
					a.setName(jo1.getJSONObject(i).getString("city"));
					a.setCode(jo1.getJSONObject(i).getString("ccode"));
					city.add(a);
				}
			} else
				city = null;
		} catch (JSONException e) {
			city = null;
			e.printStackTrace();
		}
		return city;
	}

	/**
	 * 解析json数据 获取营业地省
	 * 
	 * @param json
	 * @return
	 */
	public static List<Province> toProvinceBusiness(String json) {
		// The flow matches toProvince, except that rowNum is not read, so each element needs only
		// name and code.
		List<Province> sheng = new ArrayList<Province>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo = (JSONObject) jsonObject.get("head");
			String rtnCode = (String) jo.get("rtnCode");

			if (rtnCode.equals("000000")) {
				JSONArray jo1 = (JSONArray) jsonObject.get("body");
				for (int i = 0; i < jo1.length(); i++) {
					Province a = new Province();
					a.setName(jo1.getJSONObject(i).getString("name"));
					a.setCode(jo1.getJSONObject(i).getString("code"));
					sheng.add(a);

				}

			} else
				sheng = null;

		} catch (JSONException e) {
			sheng = null;
			e.printStackTrace();
		}
		return sheng;

	}

	/**
	 * 解析json数据 登录用户信息(用户的角色ID)
	 * 
	 * @param json
	 * @return
	 */
	public static User getUser(String json) {
		// body must be an object. Only JSONException turns the result into null, and of the keys
		// read here, only a missing usertype can cause that.
		User mu = new User();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			// If usertype is missing, getString throws before any field is set, and the method
			// returns null.
			String usertype = jo1.getString("usertype");
			// Once usertype is read, isleader, site and siteid are each read in their own try
			// block, so a missing one becomes "" without affecting the others.
			if (usertype != null) {
				try {
					mu.setIsleader(jo1.getString("isleader"));
				} catch (Exception e) {
					mu.setIsleader("");
				}
				try {
					mu.setSite(jo1.getString("site"));
				} catch (Exception e) {
					mu.setSite("");
				}
				try {
					mu.setSiteid(jo1.getString("siteid"));
				} catch (Exception e) {
					mu.setSiteid("");
				}
			}else {
				mu.setIsleader("");
				mu.setSite("");
				mu.setSiteid("");
			}
			// usertype is stored only after the site fields. The later reads all catch their own
			// exceptions, so every non-null User returned has usertype set.
			mu.setUsertype(usertype);
			try {
				mu.setUsername(jo1.getString("username"));
			} catch (Exception e) {
				mu.setUsername("");
			}
			try {
				mu.setMobilenum(jo1.getString("mobilenum"));
			} catch (Exception e) {
				mu.setMobilenum("");
			}
			try {
				mu.setUserid(jo1.getString("userid"));
			} catch (Exception e) {
				mu.setUserid("");
			}
			try {
				mu.setLogin(jo1.getString("login"));
			} catch (Exception e) {
				mu.setLogin("");
			}
			try {
				mu.setRecyclecenter(jo1.getString("recyclecenter"));
			} catch (Exception e) {
				mu.setRecyclecenter("");
			}
			try {
				mu.setDispatchflag(jo1.getString("dispatchflag"));
			} catch (Exception e) {
				mu.setDispatchflag("");
			}
			try {
				// The response key macaddr fills the mac field.
				mu.setMac(jo1.getString("macaddr"));
			} catch (Exception e) {
				mu.setMac("");
			}
			try {
				mu.setMacflag(jo1.getString("macflag"));
			} catch (Exception e) {
				mu.setMacflag("");
			}
		} catch (JSONException e1) {
			mu = null;
			e1.printStackTrace();
		}
		return mu;

	}

	/**
	 * 解析json数据 门店应收付款记录
	 * 
	 * @param json
	 * @return
	 */
	public static List<BalanceOfPayments> getBalanceOfPayments(String json) {
		// An empty body array gives an empty list. A missing key or an unreadable number in any
		// element gives null.
		List<BalanceOfPayments> aj_s = new ArrayList<BalanceOfPayments>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				BalanceOfPayments aj = new BalanceOfPayments();
				aj.setAccount(jo1.getJSONObject(i).getString("account"));
				aj.setAccountName(jo1.getJSONObject(i).getString("accountName"));
				// creationTime and id are read with getLong, and debitAmount and creditAmount with
				// getDouble. A non-numeric value in any of them throws and nulls the list.
				aj.setCreationTime(jo1.getJSONObject(i).getLong("creationTime"));
				aj.setDebitAmount(jo1.getJSONObject(i).getDouble("debitAmount"));
				aj.setCreditAmount(jo1.getJSONObject(i).getDouble("creditAmount"));
				aj.setDocType(jo1.getJSONObject(i).getString("docType"));
				aj.setEmpName(jo1.getJSONObject(i).getString("empName"));
				aj.setSend_name(jo1.getJSONObject(i).getString("send_name"));
				aj.setRecv_name(jo1.getJSONObject(i).getString("recv_name"));
				aj.setConfirm(jo1.getJSONObject(i).getString("confirm"));
				aj.setId(jo1.getJSONObject(i).getLong("id"));
				aj.setPostingKey(jo1.getJSONObject(i).getString("postingKey"));
				aj.setStatement(jo1.getJSONObject(i).getString("statement"));
				aj_s.add(aj);
			}
		} catch (JSONException e1) {
			aj_s = null;
			e1.printStackTrace();
		}
		return aj_s;

	}
	
	/**
	 * 解析json数据 获取FtpIp
	 * 
	 * @param json
	 * @return
	 */
	public static HashMap<String, String> getFtpIp(String json) {
		// map stays null unless body has at least one element, so callers get null both for an
		// empty array and for a parse error. Otherwise it holds the three code keys of the first
		// element only; later elements are ignored.
		HashMap<String, String> map = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			if (jo1.length() > 0) {
				map = new HashMap<String, String>();
				map.put("codecode", jo1.getJSONObject(0).getString("codecode"));
				map.put("codecname", jo1.getJSONObject(0).getString("codecname"));
				map.put("codeename", jo1.getJSONObject(0).getString("codeename"));
			}
		} catch (JSONException e1) {
			map = null;
			e1.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析json数据 获取我的生活订单数量
	 * 
	 * @param json
	 * @return
	 */
	public static HashMap<String, Integer> getLifeOrderCount(String json) {
		// The server keys finishedOrderCount and unfinishedOrderCount are stored under the shorter
		// keys finishedcount and unfinishedcount. Each defaults to 0 on its own when missing or
		// not an integer, so {"finishedOrderCount":3} gives finishedcount 3 and unfinishedcount 0.
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			try {
				map.put("finishedcount", jo1.getInt("finishedOrderCount"));
			} catch (Exception e) {
				map.put("finishedcount", 0);
			}
			try {
				map.put("unfinishedcount", jo1.getInt("unfinishedOrderCount"));
			} catch (Exception e) {
				map.put("unfinishedcount", 0);
			}
		} catch (Exception e) {
			map = null;
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析json数据 获取验证码
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<HashMap<String, String>> getCode(String json) {
		// Each element becomes a map with the keys codecode and codecname. The catch covers any
		// Exception, so a non-array body also returns null, while an empty array returns an empty
		// list.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("codecode", jo1.getJSONObject(i).getString("codecode"));
				map.put("codecname", jo1.getJSONObject(i).getString("codecname"));
				list.add(map);
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json数据 获取前三个货物码,以逗号拼接
	 * 
	 * @param xml
	 * @return
	 */
	public static String getTotal(String xml) {
		// At most the first three goodcode values are joined, each preceded by a comma, so the
		// result starts with a comma. Elements with goodcode A, B, C and D give ",A,B,C". A single
		// element A gives ",A", and an empty array gives "".
		StringBuffer msg_ids = new StringBuffer();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				// The break at i == 3 stops the loop after indices 0, 1 and 2, even when the array
				// is longer.
				if (i == 3) {
					break;
				}
				msg_ids.append("," + jo1.getJSONObject(i).getString("goodcode"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// On a JSONException the partly built buffer is discarded, and "" is returned instead.
			return "";
		}
		return msg_ids.toString();
	}
	
	/**
	 * 解析json数据 获取本地之家用户信息
	 *
	 * @param json
	 * @return
	 */
	public static ArrayList<RecycleCenterUserInfo> getRecyclerCenterUserInfo(String json) {
		// Each element needs uid, customername and licenseno. A missing key in any element nulls
		// the whole list, and an empty array returns an empty list.
		ArrayList<RecycleCenterUserInfo> reUserlist = new ArrayList<RecycleCenterUserInfo>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jsonArray.length(); i++) {
				RecycleCenterUserInfo reUser = new RecycleCenterUserInfo();
				reUser.setUid(jsonArray.getJSONObject(i).getString("uid"));
				reUser.setCustomername(jsonArray.getJSONObject(i).getString("customername"));
				reUser.setLicenseno(jsonArray.getJSONObject(i).getString("licenseno"));
				reUserlist.add(reUser);
			}
		} catch (JSONException e1) {
			reUserlist = null;
			e1.printStackTrace();
		}
		return reUserlist;
	}

	/**
	 * 解析json数据 用户基本信息
	 * 
	 * @param xml
	 * @return
	 */
	public static ArrayList<UserbaseVO> getuser(String xml) {
		// Each element must supply all eight keys read below. These are the same UserbaseVO fields
		// adduser fills, but read from an array body.
		ArrayList<UserbaseVO> list = new ArrayList<UserbaseVO>();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				UserbaseVO userbase = new UserbaseVO();
				userbase.setUid(jo1.getJSONObject(i).getString("uid"));
				userbase.setNickname(jo1.getJSONObject(i).getString("nickname"));
				userbase.setMobilenum(jo1.getJSONObject(i).getString("mobilenum"));
				userbase.setRecyclechannel(jo1.getJSONObject(i).getString("recyclechannel"));
				userbase.setUsergroupid(jo1.getJSONObject(i).getString("usergroupid"));
				userbase.setIntegralflag(jo1.getJSONObject(i).getString("integralflag"));
				userbase.setAdtextvalue(jo1.getJSONObject(i).getString("adtextvalue"));
				userbase.setUaid(jo1.getJSONObject(i).getString("uaid"));
				list.add(userbase);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			list=null;
		}
		return list;
	}

	/**
	 * 解析json数据 增加用户返回
	 * 
	 * @param xml
	 * @return
	 */
	public static UserbaseVO adduser(String xml) {
		// Unlike getuser, a failure does not null the result. Fields are set in order until the
		// first missing key, so a body lacking recyclechannel returns a UserbaseVO with only uid,
		// nickname and mobilenum filled.
		UserbaseVO userbase = new UserbaseVO();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			userbase.setUid(jo1.getString("uid"));
			userbase.setNickname(jo1.getString("nickname"));
			userbase.setMobilenum(jo1.getString("mobilenum"));
			userbase.setRecyclechannel(jo1.getString("recyclechannel"));
			userbase.setUsergroupid(jo1.getString("usergroupid"));
			userbase.setIntegralflag(jo1.getString("integralflag"));
			userbase.setAdtextvalue(jo1.getString("adtextvalue"));
			userbase.setUaid(jo1.getString("uaid"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return userbase;
	}

	/**
	 * 解析json数据 获取单个订单信息
	 * 
	 * @param json
	 * @return
	 */
	public static Incomplete getincompleteson(String json) {
		// This is the single-object form of incompleteson: body is one object, licenseno is not
		// read, and nickname is. Every key is required, and any JSONException returns null rather
		// than a partly filled Incomplete.
		Incomplete incomplete = new Incomplete();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			incomplete.setOid(jo1.getString("oid"));
			incomplete.setOcode(jo1.getString("ocode"));
			incomplete.setUid(jo1.getString("uid"));
			incomplete.setType(jo1.getString("type"));
			incomplete.setGoodtype(jo1.getString("goodtype"));
			incomplete.setCreatetime(jo1.getString("createtime"));
			incomplete.setComedate(jo1.getString("comedate"));
			incomplete.setCometime(jo1.getString("cometime"));
			incomplete.setState(jo1.getString("state"));
			incomplete.setAmount(jo1.getString("amount"));
			incomplete.setFinishtime(jo1.getString("finishtime"));
			incomplete.setRid(jo1.getString("rid"));
			incomplete.setOrderadtextvalue(jo1.getString("orderadtextvalue"));
			incomplete.setOrderadtext(jo1.getString("orderadtext"));
			incomplete.setMobilenum(jo1.getString("mobilenum"));
			incomplete.setSettlementtype(jo1.getString("settlementtype"));
			incomplete.setFinishday(jo1.getString("finishday"));
			incomplete.setFinishmonth(jo1.getString("finishmonth"));
			incomplete.setTypetext(jo1.getString("typetext"));
			incomplete.setAvgamount(jo1.getDouble("avgamount"));
			incomplete.setOrdertype(jo1.getString("ordertype"));
			incomplete.setFilename(jo1.getString("filename"));
			incomplete.setUname(jo1.getString("username"));
			incomplete.setNickname(jo1.getString("nickname"));

		} catch (JSONException e1) {
			incomplete = null;
			e1.printStackTrace();
		}
		return incomplete;
	}

	/**
	 * 解析json数据 获取版本信息
	 * 
	 * @param json
	 * @return
	 */
	public static VersionInfo getVersionInfo(String json) {
		// A VersionInfo is returned even when parsing fails, filled only up to the first missing
		// or invalid key. releasedate must be numeric for getLong, so a bad releasedate leaves
		// updateFlag unset.
		VersionInfo vi = new VersionInfo();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			vi.setApptype(jo1.getString("apptype"));
			vi.setVersiontype(jo1.getString("versiontype"));
			vi.setVersion(jo1.getString("version"));
			vi.setReleasedate(jo1.getLong("releasedate"));
			vi.setUpdateFlag(jo1.getString("updateFlag"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return vi;
	}

	/**
	 * 解析json数据 图片集合
	 * 
	 * @param json
	 * @return
	 */
	public static List<ImgVO> getImgList(String json) {
		// Each element must supply all seven keys read below, or the whole list becomes null. An
		// empty body array returns an empty list.
		List<ImgVO> imgList = new ArrayList<ImgVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				ImgVO img = new ImgVO();
				img.setUkid(jo1.getJSONObject(i).getString("ukid"));
				img.setOid(jo1.getJSONObject(i).getString("oid"));
				img.setFilename(jo1.getJSONObject(i).getString("filename"));
				img.setImgurl(jo1.getJSONObject(i).getString("imgurl"));
				img.setImgtype(jo1.getJSONObject(i).getString("imgtype"));
				img.setState(jo1.getJSONObject(i).getString("state"));
				img.setCreatetime(jo1.getJSONObject(i).getString("createtime"));
				imgList.add(img);
			}
		} catch (JSONException e1) {
			imgList = null;
			e1.printStackTrace();
		}
		return imgList;
	}

	/**
	 * 解析json数据 JPush消息
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<JpushMsgVO> getMyMessage(String json) {
		// Each message element must supply all six keys read below. A missing key in any element
		// nulls the list rather than skipping that message.
		ArrayList<JpushMsgVO> list = new ArrayList<JpushMsgVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				JpushMsgVO jpush = new JpushMsgVO();
				jpush.setMid(jo1.getJSONObject(i).getString("mid"));
				jpush.setMsgtype(jo1.getJSONObject(i).getString("msgtype"));
				jpush.setMsgpid(jo1.getJSONObject(i).getString("msgpid"));
				jpush.setMsgcontent(jo1.getJSONObject(i).getString("msgcontent"));
				jpush.setMsgstatus(jo1.getJSONObject(i).getString("msgstatus"));
				jpush.setCreatetime(jo1.getJSONObject(i).getString("createtime"));
				list.add(jpush);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析json数据 获取用户所在回收中心与权限
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<RCUserRolePermissionVO> getRCUserInfo(String json) {
		// Rows are returned in server order, with no grouping or removal of duplicates, and each
		// element must carry all six keys read below.
		ArrayList<RCUserRolePermissionVO> list = new ArrayList<RCUserRolePermissionVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				RCUserRolePermissionVO rcUserRolePermission = new RCUserRolePermissionVO();
				rcUserRolePermission.setUid(jo1.getJSONObject(i).getString("uid"));
				rcUserRolePermission.setRoleid(jo1.getJSONObject(i).getString("roleid"));
				rcUserRolePermission.setRolename(jo1.getJSONObject(i).getString("rolename"));
				rcUserRolePermission.setModelid(jo1.getJSONObject(i).getString("modelid"));
				rcUserRolePermission.setModelname(jo1.getJSONObject(i).getString("modelname"));
				rcUserRolePermission.setRecyclecenter(jo1.getJSONObject(i).getString("recyclecenter"));
				list.add(rcUserRolePermission);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json数据 资金列表
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<CashPaymentList> getPayMoneyList(String json) {
		// Every key read below is required in each element, or the whole list becomes null.
		ArrayList<CashPaymentList> list = new ArrayList<CashPaymentList>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				CashPaymentList cashList = new CashPaymentList();
				cashList.setCreation_date(jo1.getJSONObject(i).getString("creation_date"));
				cashList.setStatement(jo1.getJSONObject(i).getString("statement"));
				cashList.setDebit_amount(jo1.getJSONObject(i).getString("debit_amount"));
				cashList.setPayer(jo1.getJSONObject(i).getString("payer"));
				// The recv_name field is filled from the mobilenum key of each element.
				cashList.setRecv_name(jo1.getJSONObject(i).getString("mobilenum"));
				cashList.setAttachment(jo1.getJSONObject(i).getString("attachment"));
				cashList.setPaytime(jo1.getJSONObject(i).getString("paytime"));
				cashList.setConfirm(jo1.getJSONObject(i).getString("confirm"));
				cashList.setSend_name(jo1.getJSONObject(i).getString("send_name"));
				cashList.setUsername(jo1.getJSONObject(i).getString("username"));
				list.add(cashList);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析json数据 获取车辆入库订单列表
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<StorageVehicleOrderVO> getStorageVehicle(String json) {
		// Each element yields one StorageVehicleOrderVO. A missing required key in any element
		// nulls the whole list. Only doid and mid are optional.
		ArrayList<StorageVehicleOrderVO> list = new ArrayList<StorageVehicleOrderVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				StorageVehicleOrderVO storageVehicle = new StorageVehicleOrderVO();
				storageVehicle.setOrdertype(jo1.getJSONObject(i).getString("ordertype"));
				storageVehicle.setDid(jo1.getJSONObject(i).getString("did"));
				storageVehicle.setDname(jo1.getJSONObject(i).getString("dname"));
				// site must be present, because a missing key throws here outside any inner try
				// and nulls the list. The text "null" and the empty string are both stored as "".
				if (jo1.getJSONObject(i).getString("site")==null||"null".equals(jo1.getJSONObject(i).getString("site"))||
						"".equals(jo1.getJSONObject(i).getString("site"))) {
					storageVehicle.setSite("");
				}else{
					storageVehicle.setSite(jo1.getJSONObject(i).getString("site"));
				}
				storageVehicle.setDestination(jo1.getJSONObject(i).getString("destination"));
				// doid is optional and becomes "" when absent or unreadable.
				try {
					storageVehicle.setDoid(jo1.getJSONObject(i).getString("doid"));
				} catch (Exception e) {
					storageVehicle.setDoid("");
				}
				// mid is optional. A missing key, an empty value or the text "null" all store "",
				// while any other text is kept.
				try {
					if (jo1.getJSONObject(i).getString("mid")==null||"".equals(jo1.getJSONObject(i).getString("mid"))
							||"null".equals(jo1.getJSONObject(i).getString("mid"))) {
						storageVehicle.setMid("");
					}else{
						storageVehicle.setMid(jo1.getJSONObject(i).getString("mid"));
					}
				} catch (Exception e) {
					storageVehicle.setMid("");
				}
					storageVehicle.setVid(jo1.getJSONObject(i).getString("vid"));
					storageVehicle.setLicenseno(jo1.getJSONObject(i).getString("licenseno"));
					storageVehicle.setSitedid(jo1.getJSONObject(i).getString("sitedid"));
					storageVehicle.setSitedname(jo1.getJSONObject(i).getString("sitedname"));
					// ordercount is read with getInt, so it must be an integer or integral text.
					// The keys around it are required text values.
					storageVehicle.setOrdercount(jo1.getJSONObject(i).getInt("ordercount"));
					storageVehicle.setCreatetime(jo1.getJSONObject(i).getString("createtime"));
					storageVehicle.setStoragetime(jo1.getJSONObject(i).getString("storagetime"));
					storageVehicle.setRatifystoragetime(jo1.getJSONObject(i).getString("ratifystoragetime"));
				list.add(storageVehicle);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析json数据 获取入库分派记录列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<DriverOrderApprovalResultVO> driverTaskOrder(
			String json) {
		// Fourteen keys are required per element, and remark is the only optional one. site and
		// mid are taken as they come, without the "null" handling that getStorageVehicle applies.
		List<DriverOrderApprovalResultVO> list = new ArrayList<DriverOrderApprovalResultVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				DriverOrderApprovalResultVO ds = new DriverOrderApprovalResultVO();
				ds.setDoid(jo1.getJSONObject(i).getString("doid"));
				ds.setOrdertype(jo1.getJSONObject(i).getString("ordertype"));
				ds.setTaskname(jo1.getJSONObject(i).getString("taskname"));
				ds.setSite(jo1.getJSONObject(i).getString("site"));
				ds.setState(jo1.getJSONObject(i).getString("state"));
				ds.setLicenseno(jo1.getJSONObject(i).getString("licenseno"));
				ds.setMid(jo1.getJSONObject(i).getString("mid"));
				ds.setOcode(jo1.getJSONObject(i).getString("ocode"));
				ds.setCreatetime(jo1.getJSONObject(i).getString("createtime"));
				ds.setDid(jo1.getJSONObject(i).getString("did"));
				ds.setDname(jo1.getJSONObject(i).getString("dname"));
				ds.setDestination(jo1.getJSONObject(i).getString("destination"));
				ds.setVstime(jo1.getJSONObject(i).getString("vstime"));
				ds.setVid(jo1.getJSONObject(i).getString("vid"));
				// A missing remark becomes "" so that one element without it does not null the
				// whole list.
				try {
					ds.setRemark(jo1.getJSONObject(i).getString("remark"));
				} catch (Exception e) {
					ds.setRemark("");
				}
				list.add(ds);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json数据 JPush消息推送信息
	 * 
	 * @param json
	 * @return
	 */
	public static JpushVO getJPushInfo(String json) {
		// Unlike the other parsers, the input has no head/body envelope: keys are read from the
		// top-level object. biztype, mid and msgtype are required, and a missing one returns null.
		// Every key after them defaults to "" on its own.
		JpushVO jpush = new JpushVO();
		try {
			JSONObject jsonObject = new JSONObject(json);
			jpush.setBiztype(jsonObject.getString("biztype"));
			jpush.setMid(jsonObject.getString("mid"));
			jpush.setMsgtype(jsonObject.getString("msgtype"));
			try {
				jpush.setDid(jsonObject.getString("did"));
			} catch (Exception e) {
				jpush.setDid("");
			}
			try {
				jpush.setUname(jsonObject.getString("uname"));
			} catch (Exception e) {
				jpush.setUname("");
			}
			try {
				jpush.setDoid(jsonObject.getString("doid"));
			} catch (Exception e) {
				jpush.setDoid("");
			}
			try {
				jpush.setLicenseno(jsonObject.getString("licenseno"));
			} catch (Exception e) {
				jpush.setLicenseno("");
			}
			try {
				jpush.setDestination(jsonObject.getString("destination"));
			} catch (Exception e) {
				jpush.setDestination("");
			}
			try {
				jpush.setVid(jsonObject.getString("vid"));
			} catch (Exception e) {
				jpush.setVid("");
			}
			try {
				jpush.setCreatetime(jsonObject.getString("createtime"));
			} catch (Exception e) {
				jpush.setCreatetime("");
			}
			try {
				jpush.setOcode(jsonObject.getString("ocode"));
			} catch (Exception e) {
				jpush.setOcode("");
			}
			try {
				// The payload key is orderType in camel case, and its value is stored into the
				// ordertype field.
				jpush.setOrdertype(jsonObject.getString("orderType"));
			} catch (Exception e) {
				jpush.setOrdertype("");
			}
		} catch (JSONException e1) {
			jpush = null;
			e1.printStackTrace();
		}
		return jpush;
	}
	
	/**
	 * 解析json数据 获取该定货物详情
	 * 
	 * @param json
	 * @return
	 */
	public static List<SuborderVO> getGoodsTypeCar(String json) {
		// price, count and totalmoney are kept as text, unlike orderDetail, and unit is also
		// required in each element.
		List<SuborderVO> list = new ArrayList<SuborderVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				SuborderVO suborderVO = new SuborderVO();
				suborderVO.setSoid(jo1.getJSONObject(i).getString("soid"));
				suborderVO.setOid(jo1.getJSONObject(i).getString("oid"));
				suborderVO.setGoodcode(jo1.getJSONObject(i).getString("goodcode"));
				suborderVO.setGoodname(jo1.getJSONObject(i).getString("goodname"));
				suborderVO.setPrice(jo1.getJSONObject(i).getString("price"));
				suborderVO.setCount(jo1.getJSONObject(i).getString("count"));
				suborderVO.setTotalmoney(jo1.getJSONObject(i).getString("totalmoney"));
				suborderVO.setUnit(jo1.getJSONObject(i).getString("unit"));
				list.add(suborderVO);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}


	/**
	 * 解析json数据 获取当前时间
	 *
	 * @param xml
	 * @return
	 */
	public static HashMap<String, String> getNowTime(String xml) {
		// Each of currentdate, currenttime and currenttime2 defaults to "" on its own, so a body
		// object with none of them gives a map of three empty strings. Only a JSONException, such
		// as a missing body, gives null.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			try {
				map.put("currentdate", jo1.getString("currentdate"));
			} catch (Exception e) {
				map.put("currentdate", "");
			}
			try {
				map.put("currenttime", jo1.getString("currenttime"));
			} catch (Exception e) {
				map.put("currenttime", "");
			}
			try {
				map.put("currenttime2", jo1.getString("currenttime2"));
			} catch (Exception e) {
				map.put("currenttime2", "");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			map=null;
		}
		return map;
	}

	/**
	 * 解析json数据 获取质检纸票等级集合
	 * 
	 * @param json
	 * @return
	 */
	public static List<PaperLevelVO> getPaperLever(String json) {
		// Each element must supply all six code keys read below. getRecycleCenterList reads the
		// same keys into RecycleCenterVO.
		List<PaperLevelVO> list = new ArrayList<PaperLevelVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				PaperLevelVO paperLevel = new PaperLevelVO();
				paperLevel.setCodecode(jo1.getJSONObject(i).getString("codecode"));
				paperLevel.setCodetype(jo1.getJSONObject(i).getString("codetype"));
				paperLevel.setCodecname(jo1.getJSONObject(i).getString("codecname"));
				paperLevel.setCodeename(jo1.getJSONObject(i).getString("codeename"));
				paperLevel.setValidstatus(jo1.getJSONObject(i).getString("validstatus"));
				paperLevel.setFlag(jo1.getJSONObject(i).getString("flag"));
				list.add(paperLevel);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			list = null;
		}
		return list;
	}


	/**
	 * 解析json获取用户信息
	 *
	 * @param json
	 * @return
	 */
	public static UserbaseVO getUserInfo(String json) {
		// All five fields are optional and fall back to "" one by one, so a body of {} gives a
		// UserbaseVO with five empty strings. Only a JSONException, such as a missing body, gives
		// null.
		UserbaseVO user = new UserbaseVO();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			try {
				user.setUid(jo1.getString("uid"));
			} catch (Exception e) {
				user.setUid("");
			}
			try {
				user.setNickname(jo1.getString("nickname"));
			} catch (Exception e) {
				user.setNickname("");
			}
			try {
				user.setMobilenum(jo1.getString("mobilenum"));
			} catch (Exception e) {
				user.setMobilenum("");
			}
			try {
				user.setAdtextvalue(jo1.getString("adtextvalue"));
			} catch (Exception e) {
				user.setAdtextvalue("");
			}
			try {
				user.setUaid(jo1.getString("uaid"));
			} catch (Exception e) {
				user.setUaid("");
			}
		} catch (JSONException e1) {
			user = null;
			e1.printStackTrace();
		}
		return user;
	}

	/**
	 * 解析json数据 获取货物列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<StorageOutGoodsVO> getStotageOutGoods(String json) {
		// Each element must supply gid, goodsname, unit, isdefault and sellprice. sellprice is
		// stored as text.
		List<StorageOutGoodsVO> list = new ArrayList<StorageOutGoodsVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				StorageOutGoodsVO goods = new StorageOutGoodsVO();
				goods.setGid(jo1.getJSONObject(i).getString("gid"));
				goods.setGoodsname(jo1.getJSONObject(i).getString("goodsname"));
				goods.setUnit(jo1.getJSONObject(i).getString("unit"));
				goods.setIsdefault(jo1.getJSONObject(i).getString("isdefault"));
				goods.setSellprice(jo1.getJSONObject(i).getString("sellprice"));
				// goodsMoney and goodsCount are not read from the response. Every item starts with
				// both at 0.0.
				goods.setGoodsMoney(0.0);
				goods.setGoodsCount(0.0);
				list.add(goods);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json数据 获取纸厂列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<StorageOutPaperMillVO> getPaperFactory(String json) {
		// Each element needs pid and pname. An empty array returns an empty list, and any missing
		// key returns null.
		List<StorageOutPaperMillVO> list = new ArrayList<StorageOutPaperMillVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
            for (int i = 0; i < jo1.length(); i++) {
                StorageOutPaperMillVO paperMillVO = new StorageOutPaperMillVO();
                paperMillVO.setPid(jo1.getJSONObject(i).getString("pid"));
                paperMillVO.setPname(jo1.getJSONObject(i).getString("pname"));
                list.add(paperMillVO);
            }
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json数据 待请款账户信息列表
	 *
	 * @param xml
	 * @return
	 */
	public static ArrayList<AccountVO> getAwaitAccount(String xml) {
		// Each element must supply all nine keys read below, or the whole list becomes null.
		ArrayList<AccountVO> list = new ArrayList<AccountVO>();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				AccountVO account = new AccountVO();
				account.setUid(jo1.getJSONObject(i).getString("uid"));
				account.setNickname(jo1.getJSONObject(i).getString("nickname"));
				account.setMobilenum(jo1.getJSONObject(i).getString("mobilenum"));
				account.setBank(jo1.getJSONObject(i).getString("bank"));
				account.setBankname(jo1.getJSONObject(i).getString("bankname"));
				account.setBankaddr(jo1.getJSONObject(i).getString("bankaddr"));
				account.setAccountname(jo1.getJSONObject(i).getString("accountname"));
				account.setSettlementtel(jo1.getJSONObject(i).getString("settlementtel"));
				account.setImgurl(jo1.getJSONObject(i).getString("imgurl"));
				list.add(account);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json数据 请款订单个数和金额
	 *
	 * @param json
	 * @return
	 */
	public static CashPaymentOrder getOrderNum(String json) {
		// Never returns null. If body is missing, the CashPaymentOrder comes back with neither
		// value set. Otherwise countorder and sumamount each fall back to "0" when the key is
		// missing, empty or holds the text "null". For example,
		// {"countorder":"","sumamount":"12.5"} gives countorder "0" and sumamount "12.5".
		CashPaymentOrder cashOrder = new CashPaymentOrder();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			try {
				if (jo1.getString("countorder") == null || "".equals(jo1.getString("countorder"))|| "null".equals(jo1.getString("countorder"))) {
					cashOrder.setCountorder("0");
				} else {
					cashOrder.setCountorder(jo1.getString("countorder"));
				}
			} catch (Exception e) {
				cashOrder.setCountorder("0");
			}
			try {
				if (jo1.getString("sumamount") == null || "".equals(jo1.getString("sumamount"))|| "null".equals(jo1.getString("sumamount"))) {
					cashOrder.setSumamount("0");
				} else {
					cashOrder.setSumamount(jo1.getString("sumamount"));
				}
			} catch (Exception e) {
				cashOrder.setSumamount("0");
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return cashOrder;
	}

	/**
	 * 解析json数据 请款订单列表信息
	 *
	 * @param json
	 * @return
	 */
	public static ArrayList<CashPaymentOrder> getPayMoneyOrder(String json) {
		// Each element must supply all ten keys read below. countorder and sumamount are required
		// here, with none of the "0" defaults that getOrderNum applies.
		ArrayList<CashPaymentOrder> list = new ArrayList<CashPaymentOrder>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				CashPaymentOrder orderList = new CashPaymentOrder();

				orderList.setBillfinishtime(jo1.getJSONObject(i).getString("billfinishtime"));
				orderList.setOrderchecktime(jo1.getJSONObject(i).getString("orderchecktime"));
				orderList.setFinishtime(jo1.getJSONObject(i).getString("finishtime"));
				orderList.setMobilenum(jo1.getJSONObject(i).getString("mobilenum"));
				orderList.setOcode(jo1.getJSONObject(i).getString("ocode"));
				orderList.setCountorder(jo1.getJSONObject(i).getString("countorder"));
				orderList.setSumamount(jo1.getJSONObject(i).getString("sumamount"));

				orderList.setOid(jo1.getJSONObject(i).getString("oid"));
				orderList.setAmount(jo1.getJSONObject(i).getString("amount"));
				orderList.setNickname(jo1.getJSONObject(i).getString("nickname"));
				list.add(orderList);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}


	/**
	 * 解析json数据 用户卡信息
	 *
	 * @param xml
	 * @return
	 */
	public static UserCardVO getUserCard(String xml) {
		// A UserCardVO is always returned, even on a parse failure, filled up to the first missing
		// or invalid key. id is read with getInt, so a non-integer id leaves it and every later
		// field unset.
		UserCardVO usercard = new UserCardVO();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			usercard.setUid(jo1.getString("uid"));
			usercard.setId(jo1.getInt("id"));
			usercard.setNumber(jo1.getString("number"));
			usercard.setImageurl(jo1.getString("imageurl"));
			usercard.setCreatetime(jo1.getString("createtime"));
			usercard.setActivate_time(jo1.getString("activate_time"));
			usercard.setLastorder_time(jo1.getString("lastorder_time"));
			usercard.setType(jo1.getString("type"));
			usercard.setState(jo1.getString("state"));
			usercard.setMobilenum(jo1.getString("mobilenum"));
			usercard.setNickname(jo1.getString("nickname"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return usercard;
	}

	/**
	 * 解析json数据 用户基本信息
	 *
	 * @param xml
	 * @return
	 */
	public static ArrayList<UserbaseVO> getUnCardList(String xml) {
		// Only uid, nickname and mobilenum are read, and the other UserbaseVO fields stay unset.
		// Any missing key in an element nulls the list.
		ArrayList<UserbaseVO> list = new ArrayList<UserbaseVO>();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				UserbaseVO userbase = new UserbaseVO();
				userbase.setUid(jo1.getJSONObject(i).getString("uid"));
				userbase.setNickname(jo1.getJSONObject(i).getString("nickname"));
				userbase.setMobilenum(jo1.getJSONObject(i).getString("mobilenum"));
				list.add(userbase);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			list=null;
		}
		return list;
	}

	/**
	 * 获取称重订单信息
	 *
	 * @param xml
	 * @return
	 */
	public static PoundOrderVO getBLEOrder(String xml) {
		// A PoundOrderVO is always returned. Keys are read in sequence, and the first missing one
		// ends the block, leaving that field and every later one unset.
		PoundOrderVO pov = new PoundOrderVO();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONObject jo1 = (JSONObject) jsonObject.get("body");
			pov.setBid(jo1.getString("bid"));
			pov.setPrice(jo1.getString("price"));
			pov.setNetweight(jo1.getString("netweight"));
			pov.setAmount(jo1.getString("amount"));
			pov.setCreatetime(jo1.getString("createtime"));
			pov.setLicenseno(jo1.getString("licenseno"));
			pov.setSerialnum(jo1.getString("serialnum"));
			pov.setGoodsname(jo1.getString("goodsname"));
			pov.setSend(jo1.getString("send"));
			pov.setTransport(jo1.getString("transport"));
			pov.setReceive(jo1.getString("receive"));
			pov.setGrossweight(jo1.getString("grossweight"));
			pov.setGrossweighttime(jo1.getString("grossweighttime"));
			pov.setWeight(jo1.getString("weight"));
			pov.setWeighttime(jo1.getString("weighttime"));
			pov.setUnit(jo1.getString("unit"));
			pov.setPackagenum(jo1.getString("packagenum"));
			pov.setPhone(jo1.getString("phone"));
			pov.setPoundusername(jo1.getString("poundusername"));
			pov.setLevel(jo1.getString("level"));
			pov.setCheckusername(jo1.getString("checkusername"));
			pov.setChecktime(jo1.getString("checktime"));
			pov.setWaternum(jo1.getString("waternum"));
			pov.setPapernum(jo1.getString("papernum"));
			pov.setOthernum(jo1.getString("othernum"));
			pov.setMobilenum(jo1.getString("mobilenum"));
			pov.setSettlementtype(jo1.getString("settlementtype"));
			pov.setBid(jo1.getString("bid"));
			pov.setPrice(jo1.getString("price"));
			pov.setNetweight(jo1.getString("netweight"));
			pov.setAmount(jo1.getString("amount"));
			pov.setCreatetime(jo1.getString("createtime"));
			pov.setLicenseno(jo1.getString("licenseno"));
			pov.setSerialnum(jo1.getString("serialnum"));
			pov.setGoodsname(jo1.getString("goodsname"));
			pov.setSend(jo1.getString("send"));
			pov.setTransport(jo1.getString("transport"));
			pov.setReceive(jo1.getString("receive"));
			// transportcost and the keys after it are reached only once every key above has been
			// read.
			pov.setTransportcost(jo1.getString("transportcost"));
			pov.setType(jo1.getString("type"));
			pov.setAnnotate(jo1.getString("annotate"));
			pov.setOutlevel(jo1.getString("outlevel"));
			pov.setArrlevel(jo1.getString("arrlevel"));
			pov.setOutvehicletime(jo1.getString("outvehicletime"));
			pov.setStoragetime(jo1.getString("storagetime"));
			pov.setHasPrint(jo1.getString("hasPrint"));
			pov.setRecyclecentername(jo1.getString("recyclecentername"));
			pov.setRelationuser(jo1.getString("relationuser"));
			pov.setLevelTopPrice(jo1.getString("levelTopPrice"));
			pov.setCurrentTime(jo1.getString("currentTime"));
			pov.setGrossweightflag(jo1.getString("grossweightflag"));
			pov.setWeightflag(jo1.getString("weightflag"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return pov;
	}

	/**
	 * 解析json数据 获取纸票出库数据
	 *
	 * @param xml
	 * @return
	 */
	public static List<StorageOutPaperVO> getStorageOutPaper(String xml) {
		// Each element must supply all twelve keys read below. All weights and counts are stored
		// as text.
		List<StorageOutPaperVO> list = new ArrayList<StorageOutPaperVO>();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				StorageOutPaperVO paper = new StorageOutPaperVO();
				paper.setSid(jo1.getJSONObject(i).getString("sid"));
				paper.setLicenseno(jo1.getJSONObject(i).getString("licenseno"));
				paper.setLoaddate(jo1.getJSONObject(i).getString("loaddate"));
				paper.setPapermill(jo1.getJSONObject(i).getString("papermill"));
				paper.setOutgrossweight(jo1.getJSONObject(i).getString("outgrossweight"));
				paper.setOuttareweight(jo1.getJSONObject(i).getString("outtareweight"));
				paper.setOutnetweight(jo1.getJSONObject(i).getString("outnetweight"));
				paper.setOutlevel(jo1.getJSONObject(i).getString("outlevel"));
				paper.setPaperpiece(jo1.getJSONObject(i).getString("paperpiece"));
				paper.setState(jo1.getJSONObject(i).getString("state"));
				paper.setRecyclecenter(jo1.getJSONObject(i).getString("recyclecenter"));
				paper.setReturnreson(jo1.getJSONObject(i).getString("returnreson"));
				list.add(paper);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json数据 获取其他出库数据
	 *
	 * @param xml
	 * @return
	 */
	public static List<StorageOutOtherVO> getStorageOutOther(String xml) {
		// Each outer element needs nine text keys plus a subList. A failure in any outer or nested
		// element nulls the whole result.
		List<StorageOutOtherVO> list = new ArrayList<StorageOutOtherVO>();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				StorageOutOtherVO other = new StorageOutOtherVO();
				other.setSid(jo1.getJSONObject(i).getString("sid"));
				other.setBizdate(jo1.getJSONObject(i).getString("bizdate"));
				other.setOperator(jo1.getJSONObject(i).getString("operator"));
				other.setBuyer(jo1.getJSONObject(i).getString("buyer"));
				other.setInputtime(jo1.getJSONObject(i).getString("inputtime"));
				other.setBizflag(jo1.getJSONObject(i).getString("bizflag"));
				other.setRemark(jo1.getJSONObject(i).getString("remark"));
				other.setRelationuser(jo1.getJSONObject(i).getString("relationuser"));
				other.setRecyclecenter(jo1.getJSONObject(i).getString("recyclecenter"));
				// subList is taken as text and parsed as its own JSONArray. Each nested element
				// must carry ssid, sid, goodname, count and totalmoney.
				String subList = jo1.getJSONObject(i).getString("subList");
				JSONArray bodys = new JSONArray(subList);
				// A new list is created for each outer element, so items never share a sub-list.
				// An empty nested array leaves an empty sub-list.
				ArrayList<SubStorageOutOtherVO> plist = new ArrayList<SubStorageOutOtherVO>();
				for (int j = 0; j < bodys.length(); j++) {
					SubStorageOutOtherVO sub = new SubStorageOutOtherVO();
					sub.setSsid(bodys.getJSONObject(j).getString("ssid"));
					sub.setSid(bodys.getJSONObject(j).getString("sid"));
					sub.setGoodname(bodys.getJSONObject(j).getString("goodname"));
					sub.setCount(bodys.getJSONObject(j).getString("count"));
					sub.setTotalmoney(bodys.getJSONObject(j).getString("totalmoney"));
					plist.add(sub);
				}
				other.setSubList(plist);
				list.add(other);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json获取库存块列表
	 *
	 * @param xml
	 * @return
	 */
	public static ArrayList<StorageBlockVO> getMassList(String xml) {
		// Each element must supply the eleven text keys read below plus printcount. printcount is
		// read with getInt, so a non-integer value nulls the list.
		ArrayList<StorageBlockVO> list = new ArrayList<StorageBlockVO>();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i< jo1.length();i++)
			{
				StorageBlockVO block=new StorageBlockVO();
				block.setId(jo1.getJSONObject(i).getString("id"));
				block.setSerialnumber(jo1.getJSONObject(i).getString("serialnumber"));
				block.setLevel(jo1.getJSONObject(i).getString("level"));
				block.setCount(jo1.getJSONObject(i).getString("count"));
				block.setStoragetime(jo1.getJSONObject(i).getString("storagetime"));
				block.setRecyclecenter(jo1.getJSONObject(i).getString("recyclecenter"));
				block.setSid(jo1.getJSONObject(i).getString("sid"));
				block.setStrorageoutrid(jo1.getJSONObject(i).getString("strorageoutrid"));
				block.setStorageouttime(jo1.getJSONObject(i).getString("storageouttime"));
				block.setStatus(jo1.getJSONObject(i).getString("status"));
				block.setPrintstatus(jo1.getJSONObject(i).getString("printstatus"));
				block.setPrintcount(jo1.getJSONObject(i).getInt("printcount"));
				list.add(block);
			}
		} catch (JSONException e1) {
			list=null;
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json获取订单信息
	 *
	 * @param xml
	 * @return
	 */
	public static List<SpecialStorageVO> getSpecailOrderList(String xml) {
		// Each element must supply all twelve keys read below, and blockcount is stored as text.
		List<SpecialStorageVO> list = new ArrayList<SpecialStorageVO>();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i< jo1.length();i++)
			{
				SpecialStorageVO special=new SpecialStorageVO();
				special.setOid(jo1.getJSONObject(i).getString("oid"));
				special.setBizdate(jo1.getJSONObject(i).getString("bizdate"));
				special.setUid(jo1.getJSONObject(i).getString("uid"));
				special.setState(jo1.getJSONObject(i).getString("state"));
				special.setAmount(jo1.getJSONObject(i).getString("amount"));
				special.setMobilenum(jo1.getJSONObject(i).getString("mobilenum"));
				special.setNickname(jo1.getJSONObject(i).getString("nickname"));
				special.setBeizhu(jo1.getJSONObject(i).getString("beizhu"));
				special.setRecyclecenter(jo1.getJSONObject(i).getString("recyclecenter"));
				special.setLicenseno(jo1.getJSONObject(i).getString("licenseno"));
				special.setImgurl(jo1.getJSONObject(i).getString("imgurl"));
				special.setBlockcount(jo1.getJSONObject(i).getString("blockcount"));
				list.add(special);
			}
		} catch (JSONException e1) {
			list=null;
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json  获取入库质检订单信息
	 *
	 * @param json
	 * @return
	 */
	public static ArrayList<WCOrderForQualityVO> getWaterOrderList(String json) {
		// Each element must supply all sixteen keys read below, or the whole list becomes null. An
		// empty body array returns an empty list.
		ArrayList<WCOrderForQualityVO> list = new ArrayList<WCOrderForQualityVO>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i < jo1.length(); i++) {
				WCOrderForQualityVO wcOrderForQuality = new WCOrderForQualityVO();
				wcOrderForQuality.setOid(jo1.getJSONObject(i).getString("oid"));
				wcOrderForQuality.setRid(jo1.getJSONObject(i).getString("rid"));
				wcOrderForQuality.setUid(jo1.getJSONObject(i).getString("uid"));
				wcOrderForQuality.setRname(jo1.getJSONObject(i).getString("rname"));
				wcOrderForQuality.setUsertype(jo1.getJSONObject(i).getString("usertype"));
				wcOrderForQuality.setCreatetime(jo1.getJSONObject(i).getString("createtime"));
				wcOrderForQuality.setLicenseno(jo1.getJSONObject(i).getString("licenseno"));
				wcOrderForQuality.setVostate(jo1.getJSONObject(i).getString("vostate"));
				wcOrderForQuality.setOcode(jo1.getJSONObject(i).getString("ocode"));
				wcOrderForQuality.setOtime(jo1.getJSONObject(i).getString("otime"));
				wcOrderForQuality.setOstate(jo1.getJSONObject(i).getString("ostate"));
				wcOrderForQuality.setState(jo1.getJSONObject(i).getString("state"));
				wcOrderForQuality.setMobilenum(jo1.getJSONObject(i).getString("mobilenum"));
				wcOrderForQuality.setNickname(jo1.getJSONObject(i).getString("nickname"));
				wcOrderForQuality.setDname(jo1.getJSONObject(i).getString("dname"));
				wcOrderForQuality.setStoragetime(jo1.getJSONObject(i).getString("storagetime"));
				list.add(wcOrderForQuality);
			}
		} catch (JSONException e1) {
			list = null;
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析json  获取回收中心列表
	 *
	 * @param xml
	 * @return
	 */
	public static ArrayList<RecycleCenterVO> getRecycleCenterList(String xml) {
		// This reads the same six code keys as getPaperLever, into RecycleCenterVO objects, and
		// uses the same empty-list and null results.
		ArrayList<RecycleCenterVO> list = new ArrayList<RecycleCenterVO>();
		try {
			JSONObject jsonObject = new JSONObject(xml);
			JSONArray jo1 = (JSONArray) jsonObject.get("body");
			for (int i = 0; i< jo1.length();i++)
			{
				RecycleCenterVO recycleCenter=new RecycleCenterVO();
				recycleCenter.setCodecode(jo1.getJSONObject(i).getString("codecode"));
				recycleCenter.setCodecname(jo1.getJSONObject(i).getString("codecname"));
				recycleCenter.setCodetype(jo1.getJSONObject(i).getString("codetype"));
				recycleCenter.setCodeename(jo1.getJSONObject(i).getString("codeename"));
				recycleCenter.setValidstatus(jo1.getJSONObject(i).getString("validstatus"));
				recycleCenter.setFlag(jo1.getJSONObject(i).getString("flag"));
				list.add(recycleCenter);
			}
		} catch (JSONException e1) {
			list=null;
			e1.printStackTrace();
		}
		return list;
	}

}
