/*
 * Robolectric tests that drive the admin's vehicle screens end to end: refusing and approving
 * driver tasks, approving off-site warehousing, photographing and sorting goods, gross and tare
 * weighing, and printing a weigh ticket before entering paper. Every test signs in through startAs
 * as admin E001, opens a list from a home-screen button, waits until it shows two rows, and steps
 * into one row's screen. It then works the buttons and dialogs, checking toasts, dialog text and
 * the finish screen's message. After each submission it reads the backend tables to check what was
 * stored, including the vehicle's stage.
 */
package com.velrovik.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.velrovik.Host;
import com.velrovik.R;
import com.velrovik.activity.other.DialogFinishActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Self-operated vehicles and warehousing. */
public class VehiclesTest extends Host {

    @Test
    public void approveDriverTask() throws Exception {
        Activity list = next(click(startAs("admin", "123456", "E001"), R.id.create_driver_btn));
        ListView lv = list.findViewById(R.id.comleted_list);
        // The adapter may not be set when the list opens, so the test polls until both seeded
        // tasks are listed before reading the rows.
        waitFor("tasks", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertTrue(texts(lv), texts(lv).contains("京K10001") && texts(lv).contains("京K10002"));
        Activity task = next(pick(lv, 1));
        assertTrue(texts(task.getWindow().getDecorView()).contains("司机姓名：褚师傅"));
        click(task, R.id.creat_dricer_task_no);
        // The first confirmation leads to a reason dialog; confirming that one with the reason
        // left empty must be refused with the toast checked below.
        press(R.id.dialog_custom_positive);
        press(R.id.dialog_custom_positive); // no reason given
        assertEquals("请输入不允许出车的原因", toast());
        // The refusal is started over, and this time the reason field of the newest dialog is
        // filled before confirming.
        click(task, R.id.creat_dricer_task_no);
        press(R.id.dialog_custom_positive);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_action_ed)).setText("车辆待检修");
        press(R.id.dialog_custom_positive);
        Activity done = next(task);
        assertTrue(done instanceof DialogFinishActivity);
        assertEquals("出车审批提交成功。", text(done, R.id.dialog_finish_message));
        // Refusing stores state N with the typed reason as remark and 管理员 as approver, while T001,
        // row 0, keeps its seeded state 01.
        JSONObject t = row("tasks", "doid", "T002");
        assertEquals("N 车辆待检修 管理员", t.getString("state") + " " + t.getString("remark") + " " + t.getString("approver"));
        assertEquals("01", row("tasks", "doid", "T001").getString("state"));
        click(done, R.id.dialog_finish_positiveButton);
        assertTrue(task.isFinishing());
        Activity first = next(pick(lv, 0));
        click(first, R.id.creat_dricer_task_yes);
        press(R.id.dialog_custom_positive);
        assertEquals("出车审批提交成功。", text(next(first), R.id.dialog_finish_message));
        // Approval sets T001's state to Y and the msgstatus of message M001 to Y.
        assertEquals("Y", row("tasks", "doid", "T001").getString("state"));
        assertEquals("Y", row("messages", "mid", "M001").getString("msgstatus"));
    }

    @Test
    public void approveOffSiteWarehousing() throws Exception {
        Activity list = next(click(startAs("admin", "123456", "E001"), R.id.over_driver_btn));
        ListView lv = list.findViewById(R.id.comleted_list);
        waitFor("vehicles", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        Activity car = next(pick(lv, 1)); // 京D22222, a custom logistics trip (ordertype 03)
        // The goods line is filled in after the screen opens, so the test waits for it before
        // checking the driver name.
        waitFor("goods", () -> text(car, R.id.driver_goodstype).equals("车上物品：旧衣物"));
        assertEquals("司机姓名：陈师傅", text(car, R.id.driver_name));
        click(car, R.id.vehicle_task_no);
        press(R.id.dialog_custom_negative); // changed his mind: nothing is sent
        assertEquals("apply", row("vehicles", "vid", "V002").getString("stage"));
        click(car, R.id.vehicle_task_no);
        // Confirming this time completes the approval: V002's stage goes from apply to approved,
        // with approver 管理员, and message M004 gets msgstatus Y.
        press(R.id.dialog_custom_positive);
        Activity done = next(car);
        assertEquals("该车辆入库审批完成。", text(done, R.id.dialog_finish_message));
        JSONObject v = row("vehicles", "vid", "V002");
        assertEquals("approved", v.getString("stage"));
        assertEquals("管理员", v.getString("approver"));
        assertEquals("Y", row("messages", "mid", "M004").getString("msgstatus"));
        click(done, R.id.dialog_finish_positiveButton);
        assertTrue(car.isFinishing() && done.isFinishing());
    }

    @Test
    public void photographAndSortVehicle() throws Exception {
        Activity list = next(click(startAs("admin", "123456", "E001"), R.id.ku_btn));
        ListView lv = list.findViewById(R.id.comleted_list);
        waitFor("vehicles", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        Activity photos = next(pick(lv, 0)); // 京E33333, 杨师傅
        assertEquals("车 牌 号：京E33333", text(photos, R.id.phtot_lesson));
        // Two pictures are needed, each taken on its own image view and uploaded with its own
        // button; after the second, the next screen is the goods entry.
        photo(photos, R.id.check_pager_img, R.id.phone1);
        photo(photos, R.id.check_pager_img_img, R.id.phone2);
        Activity entry = next(photos);
        assertEquals("司机姓名：杨师傅", text(entry, R.id.client_mobilenum));
        click(entry, R.id.confirm);
        assertEquals("请至少添加一个物品", toast());
        ListView goods = entry.findViewById(R.id.goods_list);
        // Each pass opens the goods picker and clicks every row whose text contains the name; row
        // views are built from the adapter, so rows not laid out on screen are searched too.
        for (String name : new String[] {"旧衣物", "塑料瓶"}) {
            Activity add = next(click(entry, R.id.add_others));
            ListView all = add.findViewById(R.id.goods_list);
            for (int i = 0; i < all.getCount(); i++) {
                if (texts(all.getAdapter().getView(i, null, all)).contains(name)) {
                    all.performItemClick(null, i, i);
                }
            }
            settle(50);
        }
        // A ListView's adapter counts its footer rows, so footers are subtracted to leave the two
        // picked goods.
        assertEquals(2, goods.getAdapter().getCount() - goods.getFooterViewsCount());
        ((EditText) goods.getChildAt(0).findViewById(R.id.count)).setText("35.5");
        ((EditText) goods.getChildAt(1).findViewById(R.id.count)).setText("120");
        click(entry, R.id.confirm);
        // The confirmation shows 35.5 with two decimals as 35.50; the check on 120 also holds if
        // it is shown as 120.00.
        assertTrue(dialog(), dialog().contains("旧衣物") && dialog().contains("35.50") && dialog().contains("120"));
        press(R.id.dialog_custom_positive);
        Activity done = next(entry);
        assertEquals("数据提交成功，车辆分拣完成。", text(done, R.id.dialog_finish_message));
        assertEquals("stored", row("vehicles", "vid", "V003").getString("stage"));
        StringBuilder lines = new StringBuilder();
        // Each storagein row is joined as "vid goodname count;" in the order rows returns them;
        // counts come back in decimal form, so 120 reads as 120.0.
        for (JSONObject r : BackendServer.rows("storagein")) {
            lines.append(r.getString("vid")).append(' ').append(r.getString("goodname")).append(' ').append(r.getString("count")).append(';');
        }
        assertEquals("V003 旧衣物 35.5;V003 塑料瓶 120.0;", lines.toString());
        assertEquals("05,06", pictures("V003"));
        overHttps("DRIVER0039");
    }

    @Test
    public void grossWeighVehicle() throws Exception {
        Activity tabs = next(click(startAs("admin", "123456", "E001"), R.id.page_btn));
        ListView lv = tabs.findViewById(R.id.comleted_list);
        waitFor("vehicles", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        Activity hair = next(pick(lv, 1)); // 京F60006, 孙师傅
        assertEquals("司机姓名：孙师傅", text(hair, R.id.phtot_name));
        snap(hair, R.id.check_pager_img);
        click(hair, R.id.phone1);
        assertEquals("请点击称重按钮获取毛重或输入毛重", toast());
        weigh(hair, R.id.get_pape_gw, "5230.50");
        assertEquals("5230.50", text(hair, R.id.check_pager_gw));
        // Uploading and saving may take longer, so the wait for the finish screen is raised to
        // 10000.
        Activity done = next(click(hair, R.id.phone1), 10000);
        assertEquals("图片上传成功。", text(done, R.id.dialog_finish_message));
        // The weigh bill, keyed by the vehicle id V006, holds gross 5230.50, the plate, the driver
        // name as transport and grossweightflag 01; the vehicle then moves on to stage tare.
        JSONObject bill = row("weighbills", "bid", "V006");
        assertEquals("5230.50 京F60006 孙师傅 01", bill.getString("grossweight") + " " + bill.getString("licenseno") + " "
                + bill.getString("transport") + " " + bill.getString("grossweightflag"));
        assertEquals("tare", row("vehicles", "vid", "V006").getString("stage"));
        assertEquals("02", pictures("V006"));
    }

    @Test
    public void tareWeighVehicle() throws Exception {
        Activity tabs = next(click(startAs("admin", "123456", "E001"), R.id.page_btn));
        // The tare tab reloads the same ListView, so the wait below applies to the new rows.
        click(tabs, R.id.tare);
        ListView lv = tabs.findViewById(R.id.comleted_list);
        waitFor("vehicles", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertTrue(texts(lv), texts(lv).contains("京F70007") && texts(lv).contains("京F80008"));
        Activity tare = next(pick(lv, 0)); // 京F70007, gross 8000 kg
        snap(tare, R.id.check_pager_img);
        click(tare, R.id.phone1);
        assertEquals("请点击秤重按钮获取皮重或输入皮重", toast());
        weigh(tare, R.id.get_pape_gw, "3150.00");
        Activity done = next(click(tare, R.id.phone1), 10000);
        assertEquals("图片上传成功。", text(done, R.id.dialog_finish_message));
        // Net weight is gross minus tare, 8000 − 3150.00 = 4850.00, written with two decimals
        // while the seeded gross stays 8000.
        JSONObject bill = row("weighbills", "bid", "V007");
        assertEquals("8000 3150.00 4850.00 01", bill.getString("grossweight") + " " + bill.getString("weight") + " "
                + bill.getString("netweight") + " " + bill.getString("weightflag"));
        assertEquals("dispatch", row("vehicles", "vid", "V007").getString("stage"));
        assertEquals("03", pictures("V007"));
    }

    @Test
    public void printTicketAndEnterPaper() throws Exception {
        Activity tabs = next(click(startAs("admin", "123456", "E001"), R.id.page_btn));
        click(tabs, R.id.page);
        ListView lv = tabs.findViewById(R.id.comleted_list);
        waitFor("vehicles", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        int port;
        // Binding to port 0 lets the system pick a free port; once the socket is closed nothing
        // listens there, so printing to it fails.
        try (java.net.ServerSocket off = new java.net.ServerSocket(0)) {
            port = off.getLocalPort();
        }
        SharedPreferences wifi = app.getSharedPreferences("WIFI_CONFIG", 0);
        String on = wifi.getString("wifi_port", "");
        wifi.edit().putString("wifi_port", "" + port).commit(); // the printer is off
        Activity print = next(pick(lv, 0)); // 京F90009
        // Opening the vehicle starts printing without another tap, so the failure dialog appears
        // on its own.
        waitFor("print failure", () -> dialog().contains("打印失败"));
        wifi.edit().putString("wifi_port", on).commit();
        press(R.id.dialog_custom_positive); // 重新打印
        // With the port restored, the reprint succeeds and the paper entry screen follows, given a
        // longer wait.
        Activity paper = next(print, 10000);
        String ticket = printed();
        // The ticket's net weight is gross minus tare, 8200 − 3200 = 5000 公斤.
        assertTrue(ticket, ticket.contains("流 水 号：BD2024050100009") && ticket.contains("毛    重：8200公斤")
                && ticket.contains("皮    重：3200公斤") && ticket.contains("净    重：5000公斤"));
        assertEquals("净重(公斤)：5000", text(paper, R.id.logistics_pager_jing));
        // Tapping the paper image starts the camera, answered at the fixed address with a blank
        // 64×48 bitmap.
        click(paper, R.id.logistics_pager_img);
        location(app, "北京市东城区示例路1号");
        camera(paper, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        click(paper, R.id.logistics_pager_btn);
        assertTrue(dialog(), dialog().contains("纸板重量为：5000 公斤"));
        press(R.id.dialog_custom_positive);
        Activity done = next(paper, 10000);
        assertEquals("纸板录入成功。", text(done, R.id.dialog_finish_message));
        // The paper entry is stored as goods 纸箱 with count 5000.0 and storageflag 01, and V009
        // moves to stage stored with picture 04.
        JSONObject in = row("storagein", "vid", "V009");
        assertEquals("纸箱 5000.0 01", in.getString("goodname") + " " + in.getString("count") + " " + in.getString("storageflag"));
        assertEquals("stored", row("vehicles", "vid", "V009").getString("stage"));
        assertEquals("04", pictures("V009"));
        overHttps("DRIVER0039");
    }

    /** Takes a picture with the camera at a known place. */
    private void snap(Activity a, int image) throws Exception {
        // Opens the picture choice on the image view and picks the camera; a freshly created
        // ARGB_8888 bitmap has all pixels transparent, so the picture is blank.
        click(a, image);
        press(R.id.take_photo);
        location(app, "北京市东城区示例路1号");
        camera(a, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    /** Takes a picture and uploads it; answers the app's "uploaded" dialog. */
    private void photo(Activity a, int image, int upload) throws Exception {
        snap(a, image);
        click(a, upload);
        // The upload finishes later, so the test polls for the success dialog before pressing its
        // positive button.
        waitFor("upload", () -> dialog().contains("上传成功"));
        press(R.id.dialog_custom_positive);
    }

}
