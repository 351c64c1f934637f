/*
 * Runs the paper-check, water-check, card and bank-account screens against BackendServer. Each
 * test starts as a saved user, opens a menu, picks a row, goes through photo, upload and form
 * steps, and checks the rows the server stored. The Stamp shadow replaces Canvas.drawText for the
 * whole class and records every text instead of drawing it, which is how the location stamp on
 * photos is observed. photo supplies a location and a yellow bitmap, and upload waits for the
 * success dialog. list waits until the given names appear, and loadMoreKeepsTheFilter seeds ten
 * rows to show that paging keeps a search filter.
 */
package com.velrovik.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;

import com.velrovik.Host;
import com.velrovik.R;
import com.velrovik.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import backend.BackendServer;

/** Check papers, water checks, cards and bank accounts. */
@Config(shadows = ChecksCardsAccountsTest.Stamp.class)
public class ChecksCardsAccountsTest extends Host {
    /**
     * The location service is given this before each picture, and the first test looks for it on
     * the stamp after 地址：.
     */
    private static final String PLACE = "北京市东城区王府井大街88号";

    @Test
    public void checkPaperOfCentreOrder() throws Exception {
        Activity menu = next(click(startAs("admin", "123456", "E001"), R.id.pager_btn));
        Activity list = next(click(menu, R.id.menu_first));
        // Type 01 selects the seed row for the centre-order list; the vehicle list uses 02.
        loadMoreKeepsTheFilter(list, R.id.incomleteson_list, "01");
        pick(list(list, R.id.incomleteson_list, "王五", "赵六"), "赵六");
        ok();
        Activity photo = next(list);
        // Cleared just before the first photo, so only that picture's stamp texts are checked.
        Stamp.drawn.clear();
        photo(photo, R.id.check_pager_img);
        // the address the location service found is stamped onto the picture
        assertTrue(Stamp.drawn.toString(), Stamp.drawn.contains("地址：" + PLACE));
        upload(photo, R.id.phone1);
        photo(photo, R.id.check_pager_img_img);
        upload(photo, R.id.phone2);
        Activity check = next(photo);
        click(check, R.id.set_page);
        // Submitting without a grade is refused.
        assertEquals("请先选择纸板等级", toast());
        click(check, R.id.page_a);
        type(check, R.id.check_page_price, "1.35");
        Activity done = next(click(check, R.id.set_page));
        assertEquals("该订单完成验纸,正在等待结算。", text(done, R.id.dialog_finish_message));
        JSONObject paper = row("checkpapers", "oid", "O004");
        // Button page_a is stored as level GB, and the checker is the logged-in user E001.
        assertEquals("02|GB|1.35|E001", paper.get("state") + "|" + paper.get("level") + "|" + paper.get("price") + "|" + paper.get("checker"));
        // The order that was not chosen stays in state 01.
        assertEquals("01", row("checkpapers", "oid", "O003").get("state"));
        // Two uploads give two picture entries for the order.
        assertEquals("01,02", pictures("O004"));
    }

    @Test
    public void checkPaperOfSelfOperatedVehicle() throws Exception {
        Activity menu = next(click(startAs("admin", "123456", "E001"), R.id.pager_btn));
        Activity list = next(click(menu, R.id.menu_second));
        loadMoreKeepsTheFilter(list, R.id.comleted_list, "02");
        pick(list(list, R.id.comleted_list, "刘师傅", "陈师傅"), "陈师傅");
        ok();
        Activity photo = next(list);
        photo(photo, R.id.logistics_pager_img);
        upload(photo, R.id.logistics_pager_btn);
        Activity check = next(photo);
        click(check, R.id.page_c);
        type(check, R.id.check_pager_water, "60");
        type(check, R.id.check_pager_page, "2");
        type(check, R.id.check_pager_wu, "1");
        click(check, R.id.set_page);
        // 60 is outside 0 to 50, so the form is refused; only the water value is then corrected.
        assertEquals("含水量、杂纸量、杂物量、只允许输入0到50之间的数字", toast());
        type(check, R.id.check_pager_water, "12.5");
        Activity done = next(click(check, R.id.set_page));
        assertEquals("该车辆完成验纸。", text(done, R.id.dialog_finish_message));
        JSONObject paper = row("checkpapers", "oid", "V102");
        // Button page_c is stored as level SA, and the typed 2 and 1 read back as 2.0 and 1.0.
        assertEquals("02|SA|12.5|2.0|1.0", paper.get("state") + "|" + paper.get("level") + "|" + paper.get("waterflag") + "|"
                + paper.get("paperflag") + "|" + paper.get("otherflag"));
        assertEquals("01", row("checkpapers", "oid", "V101").get("state"));
        assertEquals("01", pictures("V102"));
    }

    @Test
    public void waterContentCheck() throws Exception {
        Activity home = startAs("admin", "123456", "E001");
        // opened while the server is down, pulled up while it has no order: the next refresh shows the orders
        BackendServer.stop();
        Activity list = next(click(home, R.id.water_btn));
        waitFor("failure", () -> "无法连接到服务器！".equals(toast()));
        BackendServer.start();
        // kept is a copy, so the rows can be put back after the pull-up has found none.
        List<JSONObject> checks = BackendServer.rows("waterchecks"), kept = new ArrayList<>(checks);
        checks.clear();
        pullUp(list.findViewById(R.id.comleted_list));
        checks.addAll(kept);
        ((PullToRefreshLayout) list.findViewById(R.id.refreshable_view)).autoRefresh();
        ListView lv = list(list, R.id.comleted_list, "王五", "赵六");
        assertEquals(View.VISIBLE, lv.getVisibility());
        pick(lv, "王五");
        ok();
        Activity water = next(list);
        photo(water, R.id.photo_img);
        upload(water, R.id.photo_btn);
        photo(water, R.id.photo_img_img);
        click(water, R.id.photo_btn1);
        assertEquals("请输入含水量", toast());
        type(water, R.id.check_pager_water, "12.5");
        click(water, R.id.photo_btn1);
        // The confirm dialog quotes the typed value with a percent sign.
        assertTrue(dialog(), dialog().contains("您确定该笔订单含水“12.5”%吗？"));
        ok();
        // The confirming ok starts this upload, so no button is clicked here.
        upload(water, 0);
        waitFor("result", () -> dialog().contains("验纸结果提交成功"));
        ok();
        assertTrue(water.isFinishing());
        JSONObject check = row("waterchecks", "oid", "W001");
        assertEquals("02|12.5|E001", check.get("state") + "|" + check.get("result") + "|" + check.get("checker"));
        assertEquals("01", row("waterchecks", "oid", "W002").get("state"));
        assertEquals("23,24", pictures("W001"));
    }

    @Test
    public void linkCardToCustomer() throws Exception {
        Activity home = startAs("admin", "123456", "E001");
        Activity cards = next(click(home, R.id.open_card_btn));
        // A customer who already has a card is not listed.
        ListView lv = list(cards, R.id.country_lvcountry, "张三", "赵六", "8号超市");
        assertFalse(items(lv).contains("孙七"));
        // The first card is already linked to another customer, so the server refuses it; finish()
        // closes that link screen before the second try.
        Activity bound = link(cards, lv, "MTAwMDAwMDE=");
        waitFor("refusal", () -> dialog().contains("该卡已被其他客户绑定"));
        ok();
        bound.finish();
        Activity link = link(cards, lv, "MTAwMDAwMDI=");
        assertTrue(texts(link.getWindow().getDecorView()).contains("卡    号：10000002"));
        waitFor("link", () -> dialog().contains("关联卡号成功"));
        ok();
        // The second card now belongs to the picked customer, and the first stays with its owner.
        assertEquals("U004", row("cards", "number", "10000002").get("uid"));
        assertEquals("U006", row("cards", "number", "10000001").get("uid"));
        Activity again = next(click(home, R.id.open_card_btn));
        ListView cached = list(again, R.id.country_lvcountry, "张三", "王五");
        // Reopened, the list no longer has the customer just linked.
        assertFalse(items(cached).contains("赵六"));
        overHttps("USERP0038");
    }

    @Test
    public void enterCustomerBankAccount() throws Exception {
        Activity accounts = next(click(startAs("admin", "123456", "E001"), R.id.account_btn));
        assertFalse(items(list(accounts, R.id.country_lvcountry, "王五", "赵六", "孙七")).contains("张三"));
        click(accounts, R.id.page);
        // After the page click the list includes a customer who was missing before.
        pick(list(accounts, R.id.country_lvcountry, "张三", "孙七"), "孙七");
        ok();
        Activity entry = next(accounts);
        photo(entry, R.id.account_img);
        type(entry, R.id.account_bank_number, "6217000011112222");
        type(entry, R.id.account_bank_numbers, "6217000011112222");
        type(entry, R.id.account_bank, "中国建设银行");
        type(entry, R.id.account_bank_address, "东直门支行");
        type(entry, R.id.account_bank_name, "孙七");
        // A ten-digit phone is refused with a toast.
        type(entry, R.id.account_bank_tel, "1390000006");
        click(entry, R.id.account_btn);
        assertEquals("请输入正确的手机号", toast());
        type(entry, R.id.account_bank_tel, "13900000006");
        click(entry, R.id.account_btn);
        ok();
        Activity done = next(entry);
        assertEquals("客户账户信息提交成功", text(done, R.id.dialog_finish_message));
        JSONObject acc = row("accounts", "uid", "U006");
        // Every typed field is stored, and the operator is the logged-in user.
        assertEquals("6217000011112222|中国建设银行|东直门支行|孙七|13900000006|E001", acc.get("bank") + "|" + acc.get("bankname") + "|"
                + acc.get("bankaddr") + "|" + acc.get("accountname") + "|" + acc.get("settlementtel") + "|" + acc.get("operator"));
        assertEquals("01", pictures("U006"));
        overHttps("AC0003");
    }

    /** Waits for the list to show the given names; returns it. */
    private static ListView list(Activity a, int id, String... names) {
        ListView lv = a.findViewById(id);
        waitFor("list", () -> {
            // Returns true as soon as every name occurs in the joined row texts; this is a
            // substring match over all rows.
            String t = items(lv);
            for (String n : names) if (!t.contains(n)) return false;
            return true;
        });
        return lv;
    }

    /** Ten rows of 孙 and the list filtered by them: pulling up for more keeps the filter; then the filter is cleared. */
    private static void loadMoreKeepsTheFilter(Activity list, int id, String type) throws Exception {
        for (int i = 0; i < 10; i++) {
            // Each copy clones an existing row of the given type with a new pid and oid and a
            // customer name from 孙0 to 孙9, so exactly ten rows match the filter.
            BackendServer.rows("checkpapers").add(new JSONObject(row("checkpapers", "type", type).toString())
                    .put("pid", "CPX" + i).put("oid", "X" + i).put("customername", "孙" + i));
        }
        ListView lv = list.findViewById(id);
        type(list, R.id.select, "孙");
        waitFor("the rows of 孙", () -> lv.getCount() == 10);
        // All ten are already shown, so pulling up must not add rows outside the filter: the count
        // stays 10.
        pullUp(lv);
        assertEquals(10, lv.getCount());
        // The filter is cleared, so the caller sees every row again.
        type(list, R.id.select, "");
    }

    /** The texts of every row of the list, shown or not. */
    private static String items(ListView lv) {
        StringBuilder b = new StringBuilder();
        // A null adapter gives an empty string, and the ' || ' after each row keeps names from
        // adjacent rows apart.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            b.append(texts(lv.getAdapter().getView(i, null, lv))).append(" || ");
        }
        return b.toString();
    }

    /** Takes a picture where the location service has found PLACE. */
    private void photo(Activity a, int camera) throws Exception {
        waitFor("camera enabled", () -> a.findViewById(camera).isEnabled());
        click(a, camera);
        // The order is click, then set the location, then camera(a, b) delivers the 640×480 yellow
        // bitmap as the picture taken.
        location(app, PLACE);
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.YELLOW);
        camera(a, b);
    }

    /** Presses the upload button (0: already pressed) and confirms "图片上传成功". */
    private static void upload(Activity a, int button) {
        if (button != 0) click(a, button);
        waitFor("upload", () -> dialog().contains("图片上传成功"));
        ok();
    }

    /** Scans a card QR code from the customer list for the customer 赵六 and confirms the link. */
    private Activity link(Activity cards, ListView lv, String code) throws Exception {
        // The same customer is picked each time; the first ok confirms the customer, and the
        // second ok confirms the link.
        pick(lv, "赵六");
        ok();
        scan(cards, code);
        Activity link = next(cards);
        click(link, R.id.add_order);
        ok();
        return link;
    }

    /** Records the texts drawn on canvases (the photo stamp). */
    @Implements(Canvas.class)
    public static class Stamp extends ShadowLegacyCanvas {
        /**
         * Static and shared by every Canvas shadow, so texts pile up across drawing until a test
         * clears them.
         */
        static final List<String> drawn = new ArrayList<String>();

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Records the text and does not draw it.
            drawn.add(text);
        }
    }
}
