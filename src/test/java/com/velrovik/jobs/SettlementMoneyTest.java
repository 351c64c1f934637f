/*
 * Drives the settlement and petty-cash screens as a user would, through the Host helpers, then
 * checks both what the screens show and the rows the test backend holds. Every test logs in as
 * admin on E001 and walks from a menu to an order. It enters weights, counts, photos and
 * addresses, confirms the dialogs, and asserts the printed ticket together with the stored order,
 * payout, weigh-bill and image rows. The helpers at the end pick a calendar day by synthetic
 * touches, find a laid-out list row by its text and join an order's line totals from the backend.
 */
package com.velrovik.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovik.Host;
import com.velrovik.R;
import com.velrovik.activity.center.RecycleMoneyActivity;
import com.velrovik.view.MonthDateView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

import backend.BackendServer;

/** Settlement and money jobs. */
public class SettlementMoneyTest extends Host {

    /**
     * One blank 40 by 30 bitmap serves as the camera result in every test that takes a photo.
     */
    private static final Bitmap PHOTO = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

    /**
     * Centre order C2024050100005 (stored as O005) gets a tare, then an over-limit line that must
     * be refused before a smaller count settles. Worked total: 200.00 kg × 1.30 = 260.00 for 纸箱,
     * plus 3 × 20.00 = 60.00 for 旧家电, gives the 320.00 that the finish dialog and the order row
     * both show.
     */
    @Test
    public void tareAndSettleCentreOrder() throws Exception {
        Activity menu = next(click(startAs("admin", "123456", "E001"), R.id.mybill_btn));
        Activity bills = next(click(menu, R.id.menu_first));
        pick(bills, R.id.comleted_list, "C2024050100005");
        Activity detail = next(bills);
        // The scale reading 0060.00 is what the ticket later prints as a 60.00 kg tare and what
        // the weigh-bill row stores.
        weigh(detail, R.id.get_car_gw, "0060.00");
        Activity live = next(click(detail, R.id.Settlement_btn));
        ListView goods = (ListView) live.findViewById(R.id.goods_list);
        // Rows fill in asynchronously, so each lookup by text is waited for, and shown only finds
        // rows the ListView has laid out.
        waitFor("the goods", () -> shown(goods, "A级纸箱") != null);
        pick(next(click(live, R.id.add_others)), R.id.goods_list, "旧家电");
        waitFor("the added line", () -> shown(goods, "旧家电") != null);
        ((TextView) shown(goods, "旧家电").findViewById(R.id.count)).setText("300");
        // At the ticket's unit price of 20.00, 300 units make this line alone 6000.00, above the
        // 5000 limit named in the toast, so cash settlement must be refused.
        click(click(live, R.id.cash_btn_money), R.id.confirm);
        waitFor("the cap", () -> "您的订单总金额已超出限制－5000元".equals(toast()));
        ((TextView) shown(goods, "旧家电").findViewById(R.id.count)).setText("3");
        // Cutting the count to 3 brings the total back to 320.00, so the same confirm now reaches
        // the cash-settlement dialog.
        click(live, R.id.confirm);
        waitFor("the settlement dialog", () -> dialog().contains("结算方式：现金结算"));
        choose("确定");
        Activity fin = next(next(live), 10000);
        // The ticket printed on the way to the finish screen must carry the tare and both priced
        // lines.
        String ticket = printed();
        assertTrue(ticket, ticket.contains("皮    重：60.00公斤") && ticket.contains("A级纸箱  200.00公斤 × 1.30 = 260.00元")
                && ticket.contains("旧家电  3无单位 × 20.00 = 60.00元"));
        // A photo and an address are supplied before the final settlement, so an image row exists
        // for the check at the end.
        fin.findViewById(R.id.my_center_img).performClick();
        camera(fin, PHOTO);
        location(app, "北京市东城区王府井大街8号");
        click(fin, R.id.Settlement_btn);
        waitFor("the total", () -> dialog().contains("您一共花费：320.00元"));
        choose("确定");
        assertEquals("订单号：C2024050100005完成回收 ：）", text(next(fin, 10000), R.id.finish_content));
        JSONObject order = row("orders", "oid", "O005");
        // The three fields are joined into one string so that a failure shows state, amount and
        // settlement type together.
        assertEquals("03 320.00 01", order.optString("state") + " " + order.optString("amount") + " " + order.optString("settlementtype"));
        JSONObject payout = row("payouts", "oid", "O005");
        // The payout is recorded for the full 320.00 but stays unconfirmed (N); payCash shows a
        // payout turning to Y.
        assertEquals("320.00 N", payout.optString("debit_amount") + " " + payout.optString("confirm"));
        assertEquals("60.00", row("weighbills", "bid", "O005").optString("weight"));
        assertTrue(row("images", "oid", "O005").optString("imgurl").endsWith(".png"));
    }

    /**
     * Life order L2024050100001 (stored as L001) gets its photo and address first, then its goods
     * counts, with the empty-order check and the no-cap check done before settling. Worked total:
     * the backend line totals 48.00 and 3.00 add up to the order amount of 51.00.
     */
    @Test
    public void settleLifeOrder() throws Exception {
        Activity menu = next(click(startAs("admin", "123456", "E001"), R.id.mybill_btn));
        Activity bills = next(click(menu, R.id.menu_second));
        waitFor("the counts", () -> text(bills, R.id.mylife_incomleteson_btn).equals("未完成订单(2)"));
        pick(bills, R.id.incomleteson_list, "L2024050100001");
        Activity photo = next(bills);
        photo.findViewById(R.id.my_life_img).performClick();
        camera(photo, PHOTO);
        location(app, "北京市西城区金融街4号");
        Activity live = next(click(photo, R.id.my_life_btn), 10000);
        ListView goods = (ListView) live.findViewById(R.id.goods_list);
        waitFor("the goods", () -> shown(goods, "纸箱") != null);
        click(live, R.id.confirm);
        // Confirming before any count is entered must be refused with the at-least-one-item toast,
        // even though 纸箱 is already listed.
        assertEquals("请至少添加一个物品", toast());
        ((TextView) shown(goods, "纸箱").findViewById(R.id.count)).setText("40");
        pick(next(click(live, R.id.add_others)), R.id.goods_list, "旧衣物");
        waitFor("the added line", () -> shown(goods, "旧衣物") != null);
        ((TextView) shown(goods, "旧衣物").findViewById(R.id.count)).setText("6");
        pick(next(click(live, R.id.add_others)), R.id.goods_list, "旧家电"); // no threshold: not capped at 旧衣物's 200
        waitFor("the added line", () -> shown(goods, "旧家电") != null);
        ((TextView) shown(goods, "旧家电").findViewById(R.id.count)).setText("201");
        // A count of 201 must not raise the max-reached toast; the count is then cleared, so only
        // two lines reach the backend.
        assertNotEquals("已达到最大值", toast());
        ((TextView) shown(goods, "旧家电").findViewById(R.id.count)).setText("");
        Activity fin = next(click(live, R.id.confirm));
        click(fin, R.id.Settlement_btn);
        // Settling passes two dialogs in turn, the goods check and then the notice that the order
        // goes to the wallet, and each is confirmed.
        waitFor("the goods check", () -> dialog().contains("回收物品确认"));
        choose("确定");
        waitFor("the wallet warning", () -> dialog().contains("该订单状态为转钱包"));
        choose("确定");
        assertEquals("订单号：L2024050100001完成回收 ：）", text(next(fin, 10000), R.id.finish_content));
        JSONObject order = row("orders", "oid", "L001");
        assertEquals("03 51.00", order.optString("state") + " " + order.optString("amount"));
        // lines keeps the backend's row order, so the expected string also fixes the order of the
        // two lines.
        assertEquals("48.00 3.00", lines("L001"));
        // The uploaded image is stored with type 01.
        assertEquals("01", row("images", "oid", "L001").optString("imgtype"));
        overHttps("GOODS0013");
    }

    /**
     * The completed tab must count 2, and both orders must be listed before the detail of one of
     * them is opened.
     */
    @Test
    public void seeCompletedLifeOrder() throws Exception {
        Activity menu = next(click(startAs("admin", "123456", "E001"), R.id.mybill_btn));
        Activity bills = next(click(menu, R.id.menu_second));
        waitFor("the counts", () -> text(bills, R.id.mylife_comleted_btn).equals("已完成订单(2)"));
        click(bills, R.id.mylife_comleted_btn);
        ListView done = (ListView) bills.findViewById(R.id.comleted_list);
        waitFor("both orders", () -> position(done, "L2024050100003") >= 0 && position(done, "L2024050100004") >= 0);
        pick(bills, R.id.comleted_list, "L2024050100003");
        Activity detail = next(bills);
        ListView lines = (ListView) detail.findViewById(R.id.my_order_detail_list);
        // The test waits until more than two children are laid out, so the goods rows are present
        // when the window text is read.
        waitFor("the lines", () -> lines.getChildCount() > 2);
        String shown = texts(detail.getWindow().getDecorView());
        // The two goods rows must appear back to back in the joined window text, each as its name
        // followed by its two numbers.
        assertTrue(shown, shown.contains("订单号：L2024050100003") && shown.contains("纸箱 | 5.00 | 6.00 | 塑料瓶 | 5.00 | 0.50"));
    }

    /**
     * Pays out centre order C2024050100007 (O007) in cash after a name search, then checks that it
     * has left the unpaid list.
     */
    @Test
    public void payCash() throws Exception {
        Activity home = startAs("admin", "123456", "E001");
        Activity cash = next(click(home, R.id.kuai_btn));
        ListView list = (ListView) cash.findViewById(R.id.comleted_list);
        waitFor("both payouts", () -> position(list, "C2024050100007") >= 0 && position(list, "C2024050100008") >= 0);
        type(cash, R.id.payment_ed, "钱八");
        // A name with no match must bring up the empty-data view.
        waitFor("no match", () -> cash.findViewById(R.id.none_data).isShown());
        type(cash, R.id.payment_ed, "李四");
        // The search for 李四 must narrow the adapter to exactly this one payout, at position 0.
        waitFor("the search", () -> list.isShown() && list.getAdapter().getCount() == 1 && position(list, "C2024050100007") == 0);
        shown(list, "C2024050100007").findViewById(R.id.item_pay_money_ll).performClick();
        Activity pay = next(cash);
        click(pay, R.id.payment_img);
        camera(pay, PHOTO);
        location(app, "北京市东城区王府井大街8号");
        click(pay, R.id.payment_btn);
        // Before paying, the confirmation dialog shows the customer's name and the 120.00 amount.
        assertTrue(dialog(), dialog().contains("客户姓名：李四") && dialog().contains("付款金额：120.00元"));
        choose("确定");
        assertEquals("该订单付款完成。", text(next(pay, 10000), R.id.dialog_finish_message));
        JSONObject payout = row("payouts", "oid", "O007");
        assertEquals("Y 管理员", payout.optString("confirm") + " " + payout.optString("payer"));
        assertTrue(payout.optString("attachment").endsWith(".png"));
        // After the 120.00 payment the centre's petty cash must read 4880.00.
        assertEquals("4880.00", row("centers", "id", "RC001").optString("cash"));
        Activity again = next(click(home, R.id.kuai_btn));
        ListView left = (ListView) again.findViewById(R.id.comleted_list);
        // A fresh list opened from home shows C2024050100008 first, and the -1 from position below
        // proves 07 is gone.
        waitFor("the list", () -> position(left, "C2024050100008") == 0);
        assertEquals(-1, position(left, "C2024050100007"));
    }

    /**
     * Runs a reversed range first, then counts the unpaid orders, then switches tabs and counts
     * the paid ones.
     */
    @Test
    public void pettyCashStatistics() throws Exception {
        startAs("admin", "123456", "E001");
        Activity money = open(new Intent(app, RecycleMoneyActivity.class));
        // The end field holds a ten-character date once the screen has filled in today.
        waitFor("today", () -> text(money, R.id.statistics_date_end).length() == 10);
        // An end date one day back must be rejected as not later than the start.
        chooseDate(money, R.id.statistics_date_end, 1);
        click(money, R.id.statistics_select);
        assertEquals("终止时间应大于起始时间", toast());
        chooseDate(money, R.id.statistics_date_end, 0);
        // For the range from two days back to today, the unpaid tab must find 2 orders worth
        // 200.50 in total.
        chooseDate(money, R.id.statistics_date_star, 2);
        click(money, R.id.statistics_select);
        waitFor("the unpaid orders", () -> text(money, R.id.recycle_money_num).equals("订单数：2"));
        ListView list = (ListView) money.findViewById(R.id.comleted_list);
        waitFor("their list", () -> position(list, "C2024050100007") >= 0 && position(list, "C2024050100008") >= 0);
        assertEquals("订单金额：200.50", text(money, R.id.recycle_money_tv));
        // After switching tabs the test waits for the start field to be filled again and sets it
        // two days back before querying.
        click(money, R.id.no_car_btn);
        waitFor("today", () -> text(money, R.id.statistics_date_star).length() == 10);
        chooseDate(money, R.id.statistics_date_star, 2);
        click(money, R.id.statistics_select);
        // The paid tab must report 4 orders worth 165.50 in total.
        waitFor("the paid orders", () -> text(money, R.id.recycle_money_num).equals("订单数：4"));
        assertEquals("订单金额：165.50", text(money, R.id.recycle_money_tv));
        pick(money, R.id.comleted_list, "C2024050100009");
        Activity detail = next(money);
        ListView lines = (ListView) detail.findViewById(R.id.my_order_detail_list);
        waitFor("the lines", () -> lines.getChildCount() > 1);
        // Worked line: 1.20 × 80.00 = 96.00, which is also the order's total.
        assertTrue(texts(lines), texts(lines).contains("A级纸箱 | 1.20 | 80.00 | 96.00 | 合计：96.00元"));
    }

    /** Picks a day some days back on the date screen, as a user taps it, and confirms it. */
    void chooseDate(Activity from, int field, int daysAgo) {
        // The date field opens the calendar screen, whose MonthDateView receives the synthetic
        // touches.
        Activity d = next(click(from, field));
        MonthDateView m = (MonthDateView) d.findViewById(R.id.monthDateView);
        // The target day is counted back from now, so a daysAgo of 0 means today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // The view pages back only once; the daysAgo values used here are 0 to 2, so one page back
        // is always enough.
        if (c.get(Calendar.MONTH) != m.getmSelMonth()) click(d, R.id.iv_left);
        Calendar first = (Calendar) c.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cells are numbered from the top left, with Sunday in column 0, and the 1st of the month
        // sits at DAY_OF_WEEK minus 1. Example: a month starting on a Wednesday (DAY_OF_WEEK 4)
        // puts day 10 at cell 3 + 9 = 12, which is column 5, row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + c.get(Calendar.DAY_OF_MONTH) - 1;
        // The touch lands at the centre of a cell in a 7 by 6 grid; for cell 12, x = 5.5 × width /
        // 7 and y = 1.5 × height / 6.
        float x = (cell % 7 + 0.5f) * m.getWidth() / 7, y = (cell / 7 + 0.5f) * m.getHeight() / 6;
        // A down and then an up at the same point make the tap; both events carry time 0.
        m.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        m.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        click(d, R.id.choose_date_sub);
        // The calendar screen must be finishing after the confirm, which shows the chosen day was
        // accepted.
        assertTrue(d.isFinishing());
    }

    /** The list row now shown that holds the text. */
    static View shown(ListView l, String text) {
        // Only laid-out rows are children, so a row scrolled off screen yields null even when the
        // adapter holds it.
        for (int i = 0; i < l.getChildCount(); i++) {
            if (texts(l.getChildAt(i)).contains(text)) return l.getChildAt(i);
        }
        // Returns null when no laid-out row matches, which is why callers wait on a non-null
        // result.
        return null;
    }

    /** The amounts of an order's lines on the server. */
    static String lines(String oid) {
        StringBuilder b = new StringBuilder();
        // Scans every orderlines row on the backend and keeps only those of the given order.
        for (JSONObject r : BackendServer.rows("orderlines")) {
            // A space goes only between totals, so a single line gives "48.00" and no matching
            // line gives an empty string.
            if (oid.equals(r.optString("oid"))) b.append(b.length() > 0 ? " " : "").append(r.optString("totalmoney"));
        }
        return b.toString();
    }

}
