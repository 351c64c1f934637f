/*
 * Drives the storage-out, bale and special-order screens. The tests create and finish paper and
 * other-goods outbound orders, print weigh tickets, load scanned bales onto a truck, register a
 * bale with its label, and create and settle special orders. Most tests log in as admin on E001,
 * fill forms through the Host helpers and confirm the dialogs, then check toasts, printed text and
 * the backend's rows. Some tests first copy backend rows to reach ten entries, so that a pull-up
 * on a full page can be checked for duplicates.
 */
package com.velrovik.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.velrovik.Host;
import com.velrovik.R;
import com.velrovik.activity.bleprint.BlePrintActivity;
import com.velrovik.activity.storage.FinalOutOtherActivity;
import com.velrovik.activity.storage.OutPageCreateActivity;
import com.velrovik.view.PullToRefreshLayout;

import java.util.Base64;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import backend.BackendServer;

/** Storage out, bales and special orders. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StorageOutTest extends Host {

    /** Takes a photo for each picture button: its menu's 拍照 (where it has one), the camera, the upload. */
    void photos(Activity a, boolean menu, String oid, int... buttons) throws Exception {
        // Buttons are handled in turn, and the next one starts only after the previous upload has
        // appeared.
        for (int b : buttons) {
            // The length of the picture string before the click is the baseline. Example: after
            // three uploads it reads "01,02,03", and the fourth upload lengthens it to
            // "01,02,03,04".
            int n = pictures(oid).length();
            click(a, b);
            // Some picture buttons open a menu first, where 拍照 must be chosen before the camera
            // opens.
            if (menu) {
                choose("拍照");
            }
            // Each photo is a new 64 by 48 bitmap.
            camera(a, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
            waitFor("the upload", () -> pictures(oid).length() > n);
        }
    }

    /** The date screen: today, the day it shows first. */
    void today(Activity a, int row) {
        click(a, row);
        // Confirming without tapping a day keeps the date the screen shows first.
        click(next(a), R.id.choose_date_sub);
    }

    /**
     * Creates a paper outbound with date, mill, level, tare and driver; a seven-digit phone number
     * is rejected before the eleven-digit one is accepted.
     */
    @Test
    public void createPaperOutbound() throws Exception {
        Activity home = startAs("admin", "123456", "E001");
        Activity menu = next(click(home, R.id.ku_out_btn));
        Activity list = next(click(menu, R.id.menu_first));
        Activity create = next(click(list, R.id.out_storage_page_btn));
        assertTrue(create instanceof OutPageCreateActivity);
        today(create, R.id.pager_out_rl1);
        click(create, R.id.pager_out_rl2);
        waitFor("paper mills", () -> dialog().contains("示例纸业公司"));
        choose("示例纸业公司");
        click(create, R.id.pager_out_rl3);
        waitFor("levels", () -> dialog().contains("统货"));
        choose("统货");
        weigh(create, R.id.get_pape_gw, "6100.00");
        type(create, R.id.pager_out_arrleave, "统货");
        type(create, R.id.pager_out_dname, "何师傅");
        type(create, R.id.pager_out_lessone, "京G55555");
        type(create, R.id.pager_out_dphone, "1390000");
        click(create, R.id.out_page_create_btn);
        assertEquals("请检查司机手机号格式是否正确", toast());
        type(create, R.id.pager_out_dphone, "13900000009");
        click(create, R.id.out_page_create_btn);
        // The tare weighed above appears in the confirmation as the outbound tare.
        assertTrue(dialog(), dialog().contains("出货皮重：6100.00公斤"));
        choose("确定");
        waitFor("saved", () -> dialog().contains("数据提交成功"));
        choose("确定");
        assertTrue(create.isFinishing());
        JSONObject out = row("paperouts", "licenseno", "京G55555");
        // The new order is stored in state 06 with 统货 as level code 07, and its weigh bill uses
        // the order's sid as bid.
        assertEquals("06", out.optString("state"));
        assertEquals("示例纸业公司|07|6100.00", out.optString("papermill") + "|" + out.optString("outlevel") + "|"
                + out.optString("outtareweight"));
        assertEquals("6100.00", row("weighbills", "bid", out.optString("sid")).optString("weight"));
    }

    /**
     * Finishes outbound 京G33333 (SP03): freight is required, gross must exceed tare, a ticket is
     * printed and four photos are required.
     */
    @Test
    public void finishPaperOutbound() throws Exception {
        Activity home = startAs("admin", "123456", "E001");
        Activity list = next(click(next(click(home, R.id.ku_out_btn)), R.id.menu_first));
        waitFor("the list", () -> texts(list.getWindow().getDecorView()).contains("京G33333"));
        pick(list, R.id.incomleteson_list, "京G33333");
        Activity update = next(list);
        // The check button turns disabled once the centre's weighing has loaded, so the form is
        // ready to fill.
        waitFor("the centre's weighing", () -> !update.findViewById(R.id.check_pager_gw).isEnabled());
        assertEquals("24", text(update, R.id.pager_out_num));
        weigh(update, R.id.get_pape_gw, "8500.00");
        type(update, R.id.pager_out_remark, "第一车");
        click(update, R.id.pager_out_btn);
        // With the freight empty, saving is refused before any weight check.
        assertEquals("请输入运费", toast());
        type(update, R.id.pager_out_money, "80");
        weigh(update, R.id.get_pape_gw, "5000.00"); // below the 6000 tare
        click(update, R.id.pager_out_btn);
        // 5000.00 against the 6000 tare would give a net of -1000, so saving is refused.
        assertEquals("净重应该小于毛重", toast());
        weigh(update, R.id.get_pape_gw, "8500.00");
        click(update, R.id.pager_out_btn);
        // Worked net: 8500.00 − 6000 tare = 2500.00, as the dialog shows and the row stores.
        assertTrue(dialog(), dialog().contains("出货净重：2500.00公斤"));
        choose("确定");
        // A ticket screen comes first, then the final screen after the print.
        Activity ticket = next(update);
        Activity last = next(ticket, 10000);
        assertTrue(printed(), printed().contains("流 水 号：BD2024050100011") && printed().contains("毛    重：8500.00公斤"));
        photos(last, true, "SP03", R.id.paper_out_img1, R.id.paper_out_img2, R.id.paper_out_img3);
        click(last, R.id.pager_out_btn);
        // Three photos are not enough; the check asks for four.
        waitFor("the check", () -> "请上传4张图片".equals(toast()));
        photos(last, true, "SP03", R.id.paper_out_img4);
        click(last, R.id.pager_out_btn);
        waitFor("saved", () -> dialog().contains("数据提交成功"));
        choose("确定");
        // Saving closes the update, ticket and final screens together.
        assertTrue(update.isFinishing() && ticket.isFinishing() && last.isFinishing());
        JSONObject out = row("paperouts", "sid", "SP03");
        assertEquals("01|8500.00|2500.00|24|80|第一车", out.optString("state") + "|" + out.optString("outgrossweight") + "|"
                + out.optString("outnetweight") + "|" + out.optString("paperpiece") + "|" + out.optString("transportcost") + "|"
                + out.optString("annotate"));
        // SP03's picture ids run from 01 to 04 in upload order.
        assertEquals("01,02,03,04", pictures("SP03"));
    }

    /**
     * Removes the weigh bill so the ticket fetch fails, checks that skip leaves the screen open,
     * then restores the bill and retries.
     */
    @Test
    public void ticketWaitsForTheWeighBill() throws Exception {
        JSONObject bill = row("weighbills", "bid", "OT01");
        BackendServer.rows("weighbills").remove(bill); // the server refuses POD0002 once
        Activity ticket = open(new Intent(app, BlePrintActivity.class).putExtra("type", "05").putExtra("bid", "OT01"));
        waitFor("the refusal", () -> "未找到磅单".equals(toast()));
        click(ticket, R.id.ble_print_skip);
        // After a failed fetch, skip keeps the ticket screen open.
        assertFalse(ticket.isFinishing());
        BackendServer.rows("weighbills").add(bill);
        // With the bill back, retry prints the ticket and moves on to FinalOutOtherActivity.
        click(ticket, R.id.ble_print_retry);
        assertTrue(next(ticket, 10000) instanceof FinalOutOtherActivity);
        assertTrue(printed(), printed().contains("流 水 号：BD2024050100013"));
    }

    /**
     * Creates one other-goods outbound, then updates and finishes the open order OT01.
     */
    @Test
    public void otherGoodsOutbound() throws Exception {
        Activity home = startAs("admin", "123456", "E001");
        Activity list = next(click(next(click(home, R.id.ku_out_btn)), R.id.menu_second));
        Activity create = next(click(list, R.id.out_storage_page_btn));
        today(create, R.id.other_out_rl1);
        click(create, R.id.goods_name);
        waitFor("goods", () -> dialog().contains("塑料瓶"));
        choose("塑料瓶");
        weigh(create, R.id.get_pape_gw, "1800.00");
        type(create, R.id.other_out_dname, "张师傅");
        type(create, R.id.other_out_person, "示例塑料公司");
        type(create, R.id.other_out_manager, "张女士");
        click(create, R.id.other_out_btn);
        // Saving is refused while the licence plate is empty.
        assertEquals("请输入车牌号", toast());
        type(create, R.id.other_out_lessone, "京H77777");
        click(create, R.id.other_out_btn);
        choose("确定");
        waitFor("saved", () -> dialog().contains("数据提交成功"));
        choose("确定");
        assertTrue(create.isFinishing());
        JSONObject created = row("otherouts", "buyer", "示例塑料公司", 1);
        assertEquals("05", created.optString("state"));
        // The new order's line and weigh bill are both found by its sid.
        assertEquals("塑料瓶|1800.00", row("otheroutlines", "sid", created.optString("sid")).optString("goodname") + "|"
                + row("weighbills", "bid", created.optString("sid")).optString("weight"));

        waitFor("the list", () -> texts(list.getWindow().getDecorView()).contains("示例金属公司"));
        pick(list, R.id.incomleteson_list, "示例金属公司");
        Activity update = next(list);
        // OT01's weigh bill gives a 2000.00 tare. Worked net: 3500.00 − 2000.00 = 1500.00, which
        // the ticket prints and the line stores as its count.
        waitFor("the weigh bill", () -> text(update, R.id.out_other_pi).contains("2000.00"));
        weigh(update, R.id.get_pape_gw, "3500.00");
        type(update, R.id.other_out_amount, "2250");
        click(update, R.id.other_out_btn);
        choose("确定");
        Activity last = next(next(update), 10000);
        assertTrue(printed(), printed().contains("净    重：1500.00公斤"));
        // This single picture button has no menu.
        photos(last, false, "OT01", R.id.other_out_img);
        click(last, R.id.other_out_btn);
        waitFor("saved", () -> dialog().contains("数据提交成功"));
        choose("确定");
        assertTrue(update.isFinishing() && last.isFinishing());
        // Finishing moves OT01 to state 04.
        assertEquals("04", row("otherouts", "sid", "OT01").optString("state"));
        JSONObject line = row("otheroutlines", "sid", "OT01");
        // The line keeps the net weight as its count and the typed 2250 as its total money.
        assertEquals("1500.00|2250", line.optString("count") + "|" + line.optString("totalmoney"));
    }

    /**
     * Loads bales onto truck 京G22222 (SP02): a pull-up on a full page, the empty-truck and
     * bad-label checks, two scanned bales, then ten bales confirmed.
     */
    @Test
    public void loadBalesOntoTruck() throws Exception {
        for (int i = 0; i < 8; i++) { // ten trucks to load: a full page
            // Each copy of SP01 gets a new sid, SPX0 to SPX7.
            BackendServer.rows("paperouts").add(new JSONObject(row("paperouts", "sid", "SP01").toString()).put("sid", "SPX" + i));
        }
        Activity home = startAs("admin", "123456", "E001");
        Activity trucks = next(click(home, R.id.mass_out_btn));
        ListView truckList = (ListView) trucks.findViewById(R.id.incomleteson_list);
        waitFor("the trucks", () -> truckList.getCount() == 10);
        pullUp(truckList);
        assertEquals(10, truckList.getCount()); // the reply is the whole list again: no truck twice
        pick(trucks, R.id.incomleteson_list, "京G22222");
        Activity truck = next(trucks);
        // The done button stays disabled until the truck's bale list has loaded.
        waitFor("the bales", () -> truck.findViewById(R.id.out_storage_massed_btn).isEnabled());
        click(truck, R.id.out_storage_massed_btn);
        // Finishing is refused while no bale is on the truck.
        assertEquals("车上还未装包块", toast());
        click(truck, R.id.out_storage_mass_btn);
        scan(truck, "=no-label");
        // A scan that does not decode to a label must be refused.
        assertEquals("该二维码不可以识别", toast());
        for (String bale : new String[] {"202405010001", "202405010002"}) {
            // A label is the centre id padded or cut to 31 characters, a 14-character timestamp
            // and then the bale number, so the bale number starts at offset 45. Example: "RC001"
            // plus 26 spaces, then 20240501080000, then 202405010001.
            String label = String.format("%-31.31s%s%s", "RC001", "20240501080000", bale);
            click(truck, R.id.out_storage_mass_btn);
            // The scanned code is the Base64 of the label's ASCII bytes.
            scan(truck, Base64.getEncoder().encodeToString(label.getBytes("US-ASCII")));
            Activity add = next(truck);
            // The add screen shows the bale number taken from the label.
            assertEquals("包块序号：" + bale, text(add, R.id.order_name));
            click(add, R.id.add_order);
            choose("确定");
            waitFor("loaded", () -> dialog().contains("数据提交成功"));
            choose("确定");
            assertTrue(add.isFinishing());
        }
        for (int i = 0; i < 8; i++) { // with the two scanned, ten bales on the truck
            // Each copy of block 3 gets a new id, X0 to X7, and is placed on SP02.
            BackendServer.rows("blocks").add(new JSONObject(row("blocks", "id", "3").toString()).put("id", "X" + i).put("sid", "SP02"));
        }
        ((PullToRefreshLayout) truck.findViewById(R.id.refreshable_view)).autoRefresh();
        ListView bales = (ListView) truck.findViewById(R.id.incomleteson_list);
        waitFor("the bales", () -> bales.getCount() == 10);
        pullUp(bales);
        click(truck, R.id.out_storage_massed_btn);
        // The confirmation counts all ten bales.
        assertTrue(dialog(), dialog().contains("共有 10 块包块"));
        choose("确定");
        waitFor("done", () -> dialog().contains("包块录入完成"));
        choose("确定");
        assertTrue(truck.isFinishing());
        // Scanned blocks 1 and 2 now belong to SP02, with statuses 03 and 04.
        assertEquals("03|SP02 04|SP02", row("blocks", "id", "1").optString("status") + "|" + row("blocks", "id", "1").optString("sid")
                + " " + row("blocks", "id", "2").optString("status") + "|" + row("blocks", "id", "2").optString("sid"));
        // The truck's order ends in state 06 with paperpiece set to the 10 bales.
        assertEquals("06|10", row("paperouts", "sid", "SP02").optString("state") + "|" + row("paperouts", "sid", "SP02").optString("paperpiece"));
    }

    /**
     * Registers a 520 bale graded 统货 and checks the printed label against the stored row.
     */
    @Test
    public void registerBaleAndPrintLabel() throws Exception {
        Activity home = startAs("admin", "123456", "E001");
        Activity entry = next(click(next(click(home, R.id.ku_in_btn)), R.id.menu_first));
        type(entry, R.id.mass_entry_weigth, "520");
        click(entry, R.id.mass_entry_btn);
        // Saving is refused until a level is chosen.
        assertEquals("请选择包块等级", toast());
        click(entry, R.id.mass_entry_ll);
        waitFor("levels", () -> dialog().contains("统货"));
        choose("统货");
        click(entry, R.id.mass_entry_btn);
        choose("确定");
        Activity label = next(entry);
        waitFor("printed", () -> "包块标签打印完成".equals(toast()));
        // The new bale is the fifth blocks row, at index 4, stored with level code 07, count 520
        // and a print count of 1.
        JSONObject bale = BackendServer.rows("blocks").get(4);
        assertEquals("07|520|01|01|1", bale.optString("level") + "|" + bale.optString("count") + "|" + bale.optString("status") + "|"
                + bale.optString("printstatus") + "|" + bale.optString("printcount"));
        // The label's QR data is Base64 of ASCII text, and offset 45 skips the 31-character centre
        // field and the 14-character timestamp.
        String qr = new String(Base64.getDecoder().decode(qr(printer.received())), "US-ASCII");
        assertEquals(bale.optString("serialnumber"), qr.substring(45));
        // The trailing space after RC001 is the padding of the 31-character centre field.
        assertTrue(qr.startsWith("RC001 "));
        assertTrue(printed().contains("包块编号：" + bale.optString("serialnumber")));
        assertTrue(label.isFinishing());
    }

    /**
     * Creates a special order for customer 张三; the driver's name is required before the 1200.00
     * gross is confirmed.
     */
    @Test
    public void createSpecialOrder() throws Exception {
        Activity home = startAs("admin", "123456", "E001");
        Activity create = next(click(next(click(home, R.id.specail_btn)), R.id.out_storage_page_btn));
        click(create, R.id.specail_entry_uname_rl);
        waitFor("customers", () -> dialog().contains("张三"));
        choose("张三");
        today(create, R.id.specail_entry_time_rl);
        settle(200); // the customer's goods load
        click(create, R.id.specail_entry_goodsname_rl);
        choose("纸箱");
        weigh(create, R.id.get_pape_gw, "1200.00");
        type(create, R.id.specail_entry_licenose, "京J99999");
        click(create, R.id.add_order);
        // Saving is refused while the driver's name is empty.
        assertEquals("请先输入司机姓名", toast());
        type(create, R.id.specail_entry_dname, "张三");
        click(create, R.id.add_order);
        assertTrue(dialog(), dialog().contains("毛重：1200.00公斤"));
        choose("确定");
        waitFor("saved", () -> dialog().contains("订单信息提交成功"));
        choose("确定");
        assertTrue(create.isFinishing());
        JSONObject order = row("specials", "licenseno", "京J99999");
        // The order is stored with customer U001, state 01 and operator E001, and its weigh bill
        // is found by the order's oid.
        assertEquals("U001|01|E001", order.optString("uid") + "|" + order.optString("state") + "|" + order.optString("operator"));
        JSONObject bill = row("weighbills", "bid", order.optString("oid"));
        assertEquals("纸箱|1200.00|张三", bill.optString("goodsname") + "|" + bill.optString("grossweight") + "|" + bill.optString("send"));
        overHttps("GOODS0013");
    }

    /**
     * Settles 王五's special order SO01 after the pull-up check: two units of 旧衣物 are added, and a
     * photo is required before settling.
     */
    @Test
    public void settleSpecialOrder() throws Exception {
        for (int i = 0; i < 8; i++) { // ten orders: a full page
            // Each copy of SO01 gets a new oid, SOX0 to SOX7, and customer U004.
            BackendServer.rows("specials").add(new JSONObject(row("specials", "oid", "SO01").toString()).put("oid", "SOX" + i).put("uid", "U004"));
        }
        Activity home = startAs("admin", "123456", "E001");
        Activity list = next(click(home, R.id.specail_btn));
        ListView orders = (ListView) list.findViewById(R.id.incomleteson_list);
        waitFor("the orders", () -> orders.getCount() == 10);
        pullUp(orders);
        assertEquals(10, orders.getCount()); // the reply is the whole list again: no order twice
        waitFor("the orders", () -> texts(list.getWindow().getDecorView()).contains("王五"));
        pick(list, R.id.incomleteson_list, "王五");
        Activity update = next(list);
        ListView goods = (ListView) update.findViewById(R.id.goods_list);
        // The test waits until more than five goods are listed, so the 旧衣物 row exists.
        waitFor("the goods", () -> goods.getCount() > 5);
        weigh(update, R.id.get_pape_gw, "300.00");
        // The 旧衣物 row view is built from the adapter at its position, whether or not it is on
        // screen, and its plus is tapped twice, giving the 2.00 kg on the ticket.
        View clothes = goods.getAdapter().getView(position(goods, "旧衣物"), null, goods);
        clothes.findViewById(R.id.plus).performClick();
        clothes.findViewById(R.id.plus).performClick();
        type(update, R.id.specail_entry_remark, "混有塑料");
        click(update, R.id.confirm);
        Activity last = next(next(update), 10000);
        // Worked sum: 纸箱 600.00 × 1.20 = 720.00, and the total of 721.00 means the 旧衣物 line adds
        // 1.00.
        assertTrue(printed(), printed().contains("纸箱  600.00公斤 × 1.20 = 720.00元") && printed().contains("旧衣物  2.00公斤"));
        click(last, R.id.Settlement_btn);
        // Settling is refused until a photo has been taken.
        assertEquals("请先拍照", toast());
        click(last, R.id.my_center_img);
        camera(last, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        click(last, R.id.Settlement_btn);
        waitFor("the sum", () -> dialog().contains("您一共花费：721.00元"));
        choose("确定");
        waitFor("saved", () -> dialog().contains("订单信息提交成功"));
        choose("确定");
        assertTrue(update.isFinishing() && last.isFinishing());
        JSONObject order = row("specials", "oid", "SO01");
        // The order ends in state 02 with the 721.00 amount, and the typed remark is stored as
        // beizhu.
        assertEquals("02|721.00|混有塑料", order.optString("state") + "|" + order.optString("amount") + "|" + order.optString("beizhu"));
        // Line counts are stored with one decimal, 600.0 and 2.0, unlike the two decimals on the
        // ticket.
        assertEquals("纸箱 600.0 旧衣物 2.0", row("orderlines", "oid", "SO01").optString("goodname") + " "
                + row("orderlines", "oid", "SO01").optString("count") + " " + row("orderlines", "oid", "SO01", 1).optString("goodname")
                + " " + row("orderlines", "oid", "SO01", 1).optString("count"));
        // SO01 has one picture, with id 01.
        assertEquals("01", pictures("SO01"));
        overHttps("GOODS0013");
    }
}
