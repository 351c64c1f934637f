/*
 * Drives the recycling-centre screens against BackendServer's in-memory tables. Each test seeds
 * rows, starts as a saved user and walks through activities with the Host helpers next, click,
 * type, pick and ok, then checks both the screen and the rows the server stored. At the end of the
 * file, drag feeds a touch sequence to the pull-to-refresh view and touchLetter taps the alphabet
 * side bar. choose retries a picker dialog until the wanted item shows. names and values flatten
 * list rows and server rows into strings, so each check is one equals.
 */
package com.velrovik.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovik.Host;
import com.velrovik.R;
import com.velrovik.Util.SQliteOpen;
import com.velrovik.activity.center.SendOrderActivity;
import com.velrovik.activity.other.DialogFinishActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Centre orders: customers, orders for them, and handing an order on with its weight. */
public class CentreOrdersTest extends Host {

    @Test
    public void createOrderForCustomer() throws Exception {
        // Together with the 7 seeded customers, these 21 names make the 28 rows the list wait
        // expects.
        String[] more = "安娜,白雪,陈晨,邓丽,方圆,高山,韩梅,金鑫,孔明,刘洋,马力,牛牛,潘安,钱多,任我行,宋江,唐僧,吴用,徐庶,杨过,周瑜".split(",");
        // Starting the suffix at 10 keeps every number at 11 digits: i = 0 gives 13911110010, and
        // i = 20 gives 13911110030.
        for (int i = 0; i < more.length; i++)// a list longer than the screen
            BackendServer.rows("customers").add(new JSONObject().put("uid", "X" + i).put("nickname", more[i]).put("mobilenum", "139111100" + (10 + i)));
        Activity home = startAs("admin", "123456", "E001");
        Activity users = next(click(home, R.id.creat_order_btn));
        ListView list = users.findViewById(R.id.country_lvcountry);
        // The adapter is null until the list has loaded, so the wait checks that first.
        waitFor("customer list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 28);
        assertTrue(texts(list).contains("安娜"));
        touchLetter(users, 'Z');// 张三, 赵六, 周瑜
        // Finding a Z name but no longer the first entry shows that the list jumped to the Z
        // section.
        assertTrue(texts(list).contains("周瑜"));
        assertFalse(texts(list).contains("安娜"));
        // Pinyin initials filter by sound: zh keeps exactly three names, in list order.
        type(users, R.id.center_ed, "zh");
        settle(50);
        assertEquals("张三,赵六,周瑜", names(list));
        type(users, R.id.center_ed, "孙");
        settle(50);
        // Index 1 is the first customer because the list carries one header view, which names also
        // skips.
        pick(list, 1);// 孙七, no open order
        assertTrue(dialog().contains("客户姓名：孙七"));
        ok();
        Activity order = next(users);
        waitFor("customer", () -> text(order, R.id.order_name).equals("用户名：孙七"));
        click(order, R.id.add_order);
        assertTrue(dialog().contains("手机号：13900000006"));
        ok();
        Activity send = next(order);
        assertEquals(SendOrderActivity.class, send.getClass());
        assertEquals("孙七", text(send, R.id.check_pager_uname));
        // The new order row has state 05, typeflag 01 and orderchannel 03; picking by card in
        // findCustomerByCard gives channel 05 instead.
        assertEquals("U006 05 01 03 RC001", values(last("orders"), "uid,state,typeflag,orderchannel,recyclecenter"));

        type(users, R.id.center_ed, "张");// 张三 has an open order
        settle(50);
        pick(list, 1);
        // users is still the customer list, so typing into it again filters anew before the next
        // pick.
        ok();
        Activity again = next(users);
        waitFor("customer", () -> text(again, R.id.order_name).equals("用户名：张三"));
        click(again, R.id.add_order);
        ok();
        waitFor("refusal", () -> "抱歉，该客户尚有订单未结算。".equals(toast()));
        // The refused order leaves the add button enabled.
        assertTrue(again.findViewById(R.id.add_order).isEnabled());
        overHttps("USER0015", "OD0034", "USERP0038");
    }

    @Test
    public void findCustomerByCard() throws Exception {
        Activity users = next(click(startAs("admin", "123456", "E001"), R.id.creat_order_btn));
        click(users, R.id.sao_center);
        scan(users, "MTAwMDAwMDI=");// card 10000002, given to nobody yet
        waitFor("refusal", () -> "该卡未开通或不存在".equals(toast()));
        click(users, R.id.sao_center);
        scan(users, "MTAwMDAwMDE=");// card 10000001 of 孙七
        Activity order = next(users);
        waitFor("customer", () -> text(order, R.id.order_name).equals("用户名：孙七"));
        assertEquals("地   址：北京市东城区东直门内大街6号", text(order, R.id.order_addr));
        click(order, R.id.add_order);
        ok();
        assertEquals(SendOrderActivity.class, next(order).getClass());
        // Orderchannel is 05 for an order started from a scanned card, against 03 from the list.
        assertEquals("U006 05", values(last("orders"), "uid,orderchannel"));
    }

    @Test
    public void registerCustomer() throws Exception {
        Activity home = startAs("admin", "123456", "E001");
        Activity users = next(click(home, R.id.creat_order_btn));
        ListView list = users.findViewById(R.id.country_lvcountry);
        // Only the 7 seeded customers exist before registering.
        waitFor("customer list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        Activity reg = next(click(users, R.id.add_center));
        Activity addr = next(click(reg, R.id.addr_ll));
        choose(addr, R.id.add_sheng, "北京市");
        choose(addr, R.id.add_city, "北京市");
        choose(addr, R.id.new_louhao, "东城区");
        choose(addr, R.id.new_danyuan, "东直门");
        choose(addr, R.id.new_louhao, "西城区"); // another district drops the area chosen for the first
        assertEquals("", text(addr, R.id.new_danyuan));
        choose(addr, R.id.new_louhao, "东城区");
        choose(addr, R.id.new_danyuan, "东直门");
        type(addr, R.id.new_menpaihao, "5号楼");
        click(addr, R.id.settlement);
        // Confirming finishes the address screen and passes the address back, joined as province,
        // city, district, the area in 【】 and then the door number, with no separators.
        assertTrue(addr.isFinishing());
        assertEquals("北京市北京市东城区【东直门】5号楼", text(reg, R.id.user_addr));
        type(reg, R.id.user_name, "钱八");
        // One digit short, so the phone check refuses it with a toast.
        type(reg, R.id.user_phone, "1390000007");
        click(reg, R.id.user_register);
        assertEquals("手机号格式不正确", toast());
        type(reg, R.id.user_phone, "13900000007");
        click(reg, R.id.user_register);
        // The first ok confirms the form; the success dialog appears only after the server
        // answers, hence the wait.
        ok();
        waitFor("done", () -> dialog().contains("新增用户成功"));
        ok();
        assertTrue(reg.isFinishing());
        JSONObject c = last("customers");
        assertEquals("钱八 13900000007 北京市北京市东城区【东直门】5号楼 B002 东直门 110101",
                values(c, "nickname,mobilenum,adtextvalue,bdcode,bdname,area"));
        // the customer lists on this phone have the new customer without asking the server again
        BackendServer.rows("customers").remove(0);
        // The server's first row is removed before reopening, and the list is still checked in
        // full. Names are sorted by pinyin initial, and the one starting with a digit falls in the
        // final # section, as on the side bar.
        ListView cached = next(click(home, R.id.creat_order_btn)).findViewById(R.id.country_lvcountry);
        assertEquals("李四,钱八,孙七,王五,张三,赵六,8号超市", names(cached));
        // The new customer is also stored in the local usercard.db table unopencar under the uid
        // the server gave; try-with-resources closes the cursor.
        try (android.database.Cursor cur = new SQliteOpen(app, "usercard.db", null, 1).getReadableDatabase()
                .rawQuery("select nickname from unopencar where uid = ?", new String[] {c.getString("uid")})) {
            assertTrue(cur.moveToFirst());
        }
        overHttps("USERP0038", "LOCAT0001", "LOCAT0002", "LOCAT0004", "LOCAT0005");
    }

    @Test
    public void weighAndHandOnOrder() throws Exception {
        List<JSONObject> orders = BackendServer.rows("orders");
        for (int i = 0; i < 10; i++)// 12 orders waiting to be handed on: two pages
            orders.add(new JSONObject(orders.get(0).toString()).put("oid", "OX" + i).put("uid", "U00" + (3 + i % 4)).put("createtime", "" + i));
        Activity home = startAs("admin", "123456", "E001");
        Activity await = next(click(home, R.id.sent_btn));
        ListView list = await.findViewById(R.id.comleted_list);
        // The first page holds 10 of the 12 orders.
        waitFor("page 0", () -> list.getAdapter() != null && list.getCount() == 10);
        list.setSelection(9);
        drag(await, -300);// pulled up at the list's end: page 1
        // Page 1 brings the remaining 2.
        waitFor("page 1", () -> list.getCount() == 12);
        list.setSelection(0);
        drag(await, 300);// pulled down at its top: page 0 again
        // The refresh replaces everything with page 0 only, so the count drops back to 10.
        waitFor("refreshed", () -> list.getCount() == 10);
        // getView with no convert view builds row 1 whether or not it is on screen.
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("张三"));
        pick(list, 1);// O001 of 张三, who came in two cars
        Activity send = next(await);
        // The order opens with one plate chosen; item 1 of the plate dialog switches to the other,
        // which must then appear in every stored row.
        waitFor("plates", () -> text(send, R.id.check_pager_license).equals("京A22222"));
        click(send, R.id.selet_lecense);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("京A11111", text(send, R.id.check_pager_license));
        click(send, R.id.check_pager_ok);
        assertEquals("请输入毛重", toast());
        // The scale reading 0012.34 is shown without leading zeros as 12.34.
        weigh(send, R.id.get_pape_gw, "0012.34");
        assertEquals("12.34", text(send, R.id.check_pager_gw));
        click(send, R.id.check_pager_ok);
        assertTrue(dialog().contains("客户车牌：京A11111"));
        ok();
        Activity done = next(send);
        assertEquals(DialogFinishActivity.class, done.getClass());
        assertEquals("订单已转派给验纸员，等待验纸员验纸。", text(done, R.id.dialog_finish_message));
        // typeflag 02 and checkpaperflag Y are set on the order, and a weigh bill and a
        // check-paper row in state 01 are added with the same weight and plate.
        assertEquals("02 京A11111 Y", values(orders.get(0), "typeflag,licenseno,checkpaperflag"));
        assertEquals("O001 12.34 京A11111 纸箱", values(last("weighbills"), "bid,grossweight,licenseno,goodsname"));
        assertEquals("O001 01 12.34", values(last("checkpapers"), "oid,state,grossweight"));
        click(done, R.id.dialog_finish_positiveButton);
        assertTrue(send.isFinishing());
    }

    /** A finger dragging the pull-to-refresh list down (dy > 0) or up. */
    private static void drag(Activity a, int dy) {
        settle(50);// laid out where it was scrolled to
        View v = a.findViewById(R.id.refreshable_view);
        long t = SystemClock.uptimeMillis();
        // Dragging starts at the view's vertical middle.
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Ten MOVE events 10 ms apart, each a tenth of dy further: for dy = -300 the finger goes
        // to y-30, y-60 and on to y-300, then lifts at t+120.
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y + dy, 0));
        settle(50);
    }

    /** Picks an item from the list a field's picker dialog shows (once the field's choices have come). */
    private static void choose(Activity a, int field, String item) {
        // The whole attempt repeats until it returns true. It opens the picker, builds every
        // adapter row with getView whether shown or not, clicks the matching row's item_pop_ll and
        // returns performClick's result. Otherwise it dismisses the dialog, so the next try opens
        // a fresh one.
        waitFor(item, () -> {
            a.findViewById(field).performClick();
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            // A missing or already closed dialog gives no list, and the loop is skipped.
            ListView lv = d == null || !d.isShowing() ? null : d.findViewById(R.id.pop_recycler_lv);
            for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
                View v = lv.getAdapter().getView(i, null, lv);
                if (texts(v).equals(item)) return v.findViewById(R.id.item_pop_ll).performClick();
            }
            if (d != null) d.dismiss();
            return false;
        });
        settle(20);
    }

    /** Touches the customer list's side bar at a letter. */
    private static void touchLetter(Activity a, char letter) {
        View bar = a.findViewById(R.id.sidrbar);
        // The bar is split into 27 equal bands, A to Z then #, and y is the centre of the letter's
        // band: for Z, index 25, y = 25.5 × height / 27. A letter not in the string gives index -1
        // and a y above the bar.
        float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // DOWN and UP at the same time and place make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        settle(50);
    }

    /** The names a customer list shows, in its order. */
    private static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        // Rows start after the header views, and the comma is left out at i == 1, which is the
        // first row only when there is exactly one header.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
            b.append(i == 1 ? "" : ",").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText());
        return b.toString();
    }

    private static JSONObject last(String table) {
        List<JSONObject> rows = BackendServer.rows(table);
        // List.get throws for an empty table, since the index would be -1.
        return rows.get(rows.size() - 1);
    }

    /** A server row's values of the keys, space-separated. */
    private static String values(JSONObject row, String keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys.split(","))
            b.append(b.length() == 0 ? "" : " ").append(row.optString(k));
        return b.toString();
    }

}
