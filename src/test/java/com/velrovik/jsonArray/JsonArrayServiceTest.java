/*
 * Robolectric tests of JsonArrayService's list parsers, fed response strings that wrap rows in a
 * head with rtnCode 000000 and a body array. One test checks that complete rows become
 * OrderDetail, CashPaymentOrder, DriverOrderApprovalResultVO and StorageOutOtherVO objects,
 * including a nested subList given as a string, and that an empty body gives an empty list. The
 * other checks that a single row lacking a key, or input that is not JSON at all, makes a parser
 * return null rather than a shorter list, and that getOrderNum falls back to "0".
 */
package com.velrovik.jsonArray;

import static org.junit.Assert.*;

import com.velrovik.entity.CashPaymentOrder;
import com.velrovik.entity.DriverOrderApprovalResultVO;
import com.velrovik.entity.OrderDetail;
import com.velrovik.entity.StorageOutOtherVO;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list parsers behind the order detail, cash payout, driver task and other-goods outbound lists. */
@RunWith(RobolectricTestRunner.class)
public class JsonArrayServiceTest {
	private static final String DETAIL = "{\"soid\":\"s1\",\"oid\":\"o1\",\"goodcode\":\"10\",\"goodname\":\"纸箱\",\"price\":1.5,\"count\":\"2\",\"totalmoney\":3}";
	private static final String PAY = "{\"billfinishtime\":\"1\",\"orderchecktime\":\"2\",\"finishtime\":\"3\",\"mobilenum\":\"139\",\"ocode\":\"C1\",\"countorder\":\"4\",\"sumamount\":\"9.5\",\"oid\":\"o1\",\"amount\":\"5\",\"nickname\":\"张三\"}";
	private static final String TASK = "{\"doid\":\"d1\",\"ordertype\":\"02\",\"taskname\":\"t\",\"site\":\"s\",\"state\":\"0\",\"licenseno\":\"京A1\",\"mid\":\"m\",\"ocode\":\"c\",\"createtime\":\"1\",\"did\":\"7\",\"dname\":\"李四\",\"destination\":\"厂\",\"vstime\":\"2\",\"vid\":\"v\"}";
	/**
	 * subList is itself a string holding a JSON array; String.format puts SUB, or a variant of it,
	 * in place of %s.
	 */
	private static final String OTHER = "{\"sid\":\"9\",\"bizdate\":\"b\",\"operator\":\"op\",\"buyer\":\"by\",\"inputtime\":\"i\",\"bizflag\":\"01\",\"remark\":\"r\",\"relationuser\":\"u\",\"recyclecenter\":\"rc\",\"subList\":\"[%s]\"}";
	private static final String SUB = "{'ssid':'1','sid':'9','goodname':'铁','count':'2','totalmoney':'8'}";

	/**
	 * With no rows the body is the empty array [].
	 */
	private static String body(String... rows) {
		return "{\"head\":{\"rtnCode\":\"000000\",\"rtnMsg\":\"\"},\"body\":[" + String.join(",", rows) + "]}";
	}

	@Test
	public void fullRowsAreParsedIntoTheirEntities() {
		List<OrderDetail> details = JsonArrayService.orderDetail(body(DETAIL, DETAIL));
		assertEquals(2, details.size());
		assertEquals("纸箱", details.get(0).getGoodname());
		// price is a JSON number but count the string "2"; both read back as doubles, and
		// totalmoney 3 as 3.0.
		assertEquals(1.5, details.get(0).getPrice(), 0);
		assertEquals(2.0, details.get(0).getCount(), 0);
		assertEquals(3.0, details.get(1).getTotalmoney(), 0);

		CashPaymentOrder pay = JsonArrayService.getPayMoneyOrder(body(PAY)).get(0);
		// amount reads back as 5, not 5.0, and finishtime as 3.
		assertEquals("C1 139 张三 5 3 1 o1", pay.getOcode() + " " + pay.getMobilenum() + " " + pay.getNickname() + " "
				+ pay.getAmount() + " " + pay.getFinishtime() + " " + pay.getBillfinishtime() + " " + pay.getOid());

		// remark is optional: a task without it keeps its place in the list
		DriverOrderApprovalResultVO task = JsonArrayService.driverTaskOrder(body(TASK)).get(0);
		assertEquals("d1 02 京A1 李四 厂 7 v", task.getDoid() + " " + task.getOrdertype() + " " + task.getLicenseno() + " "
				+ task.getDname() + " " + task.getDestination() + " " + task.getDid() + " " + task.getVid());

		StorageOutOtherVO other = JsonArrayService.getStorageOutOther(body(String.format(OTHER, SUB))).get(0);
		assertEquals("铁", other.getSubList().get(0).getGoodname());

		assertTrue(JsonArrayService.orderDetail(body()).isEmpty());
	}

	@Test
	public void aRowMissingAKeyMakesTheWholeListNull() {
		// Renaming count in the second row only is enough to make the whole result null.
		assertNull(JsonArrayService.orderDetail(body(DETAIL, DETAIL.replace("\"count\"", "\"cnt\""))));
		assertNull(JsonArrayService.getPayMoneyOrder(body(PAY.replace("sumamount", "sum"))));
		assertNull(JsonArrayService.driverTaskOrder(body(TASK.replace("vid", "vd"))));
		assertNull(JsonArrayService.getStorageOutOther(body(String.format(OTHER, SUB.replace("goodname", "name")))));
		// Input that is not JSON also yields null.
		assertNull(JsonArrayService.orderDetail("网络错误"));
		// the count query alone falls back to "0" for a missing count or sum
		CashPaymentOrder num = JsonArrayService.getOrderNum("{\"head\":{},\"body\":{\"countorder\":\"null\"}}");
		// Here body is an object, not an array; countorder is the literal string "null" and
		// sumamount is absent, yet both come back as "0".
		assertEquals("0 0", num.getCountorder() + " " + num.getSumamount());
	}
}
