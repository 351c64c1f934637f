/*
 * Covers start, login, password change, the home menu by role, the notice lists and push alerts.
 * The checks read toasts, dialogs, preferences, log output and the backend's staff, message and
 * vehicle rows. A successful start or login stores the test IMEI in the staff row, while a refused
 * device is sent back to the login screen. Helpers at the end broadcast a push the way the push
 * library does, collect the names of visible role views, and read notice lists after forcing their
 * rows to lay out.
 */
package com.velrovik.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velrovik.Host;
import com.velrovik.R;
import com.velrovik.activity.other.HomePageActivity;
import com.velrovik.activity.other.LoginActivity;
import com.velrovik.activity.other.PendingActivity;
import com.velrovik.activity.other.ProcessedActivity;
import com.velrovik.jpush.MessageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

/** Start, log in, change password, home menu by role, notices and the push alert. */
public class StartAccountMessagesTest extends Host {

    /**
     * Without a login the app opens on the login screen; E002 reaches home with the test IMEI
     * stored as its device, while E003 is refused with the account-device mismatch toast.
     */
    @Test
    public void startGoesHomeOnlyOnTheBoundDevice() {
        assertTrue(start() instanceof LoginActivity);
        assertTrue(startAs("kuguan", "123456", "E002") instanceof HomePageActivity);
        assertEquals(IMEI, row("staff", "userid", "E002").optString("macaddr"));
        assertTrue(startAs("xicheng", "123456", "E003") instanceof LoginActivity);
        assertEquals("账号与设备不符", toast());
        overHttps("CW6034");
    }

    @Test
    public void logInChecksPasswordBindsDeviceAndGatesVersion() throws Exception {
        Activity login = start();
        type(login, R.id.et_login_name, "kuguan");
        click(login, R.id.btn_login);
        // With only a name typed, the local check fails and shows its toast without waiting.
        assertEquals("请输入用户名或密码", toast());
        type(login, R.id.et_login_password, "654321");
        click(login, R.id.btn_login);
        // A wrong password is refused only after the server replies, so this toast is waited for.
        waitFor("the server's refusal", () -> "用户名或密码错误".equals(toast()));
        type(login, R.id.et_login_password, "123456");
        assertTrue(next(click(login, R.id.btn_login)) instanceof HomePageActivity);
        // A successful login writes the user's id, name, centre and device into the user_info
        // preferences.
        SharedPreferences p = app.getSharedPreferences("user_info", 0);
        assertEquals(Arrays.asList("E002", "王库管", "RC001", IMEI), Arrays.asList(p.getString("userid", ""),
                p.getString("name", ""), p.getString("recyclecenter", ""), p.getString("mac", "")));
        assertEquals(IMEI, row("staff", "userid", "E002").optString("macaddr"));
        // Push alias registration is confirmed by its success message under the log tag "Tag".
        waitFor("push alias", () -> ShadowLog.getLogsForTag("Tag").stream().anyMatch(l -> l.msg.equals("别名设置成功")));

        // Changing the first versions row on the backend makes the next login screen show the
        // forced-update dialog.
        BackendServer.rows("versions").get(0).put("version", "1.0.1");
        open(new Intent(app, LoginActivity.class));
        waitFor("forced update", () -> dialog().contains("当前版本已停用，请更新到最新版本后再使用。"));
        overHttps("CW6034");
    }

    /**
     * The confirmation must match the new password; after the change the old password is refused
     * and the new one logs in, which shows the change reached the backend.
     */
    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        Activity set = next(click(startAs("admin", "123456", "E001"), R.id.password_tv));
        type(set, R.id.set_password_psd, "654321");
        type(set, R.id.set_password_newpsd, "654320");
        click(set, R.id.set_password_btn);
        assertEquals("两次密码不一致", toast());
        type(set, R.id.set_password_newpsd, "654321");
        click(set, R.id.set_password_btn);
        waitFor("success", () -> dialog().contains("密码修改成功"));
        // The success dialog's positive button closes the password screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        assertTrue(set.isFinishing());

        Activity login = open(new Intent(app, LoginActivity.class));
        type(login, R.id.et_login_name, "admin");
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.btn_login);
        waitFor("old password refused", () -> "用户名或密码错误".equals(toast()));
        type(login, R.id.et_login_password, "654321");
        assertTrue(next(click(login, R.id.btn_login)) instanceof HomePageActivity);
    }

    /**
     * The petty cash is set on the backend before login, so the home screen must show exactly
     * 1234.50.
     */
    @Test
    public void homeShowsTheButtonsOfTheUsersRoles() throws Exception {
        BackendServer.rows("centers").get(0).put("cash", "1234.50");
        Activity home = startAs("kuguan", "123456", "E002");
        waitFor("petty cash", () -> text(home, R.id.home_money).equals("备用金：1234.50元"));
        // shown returns a sorted set, so the six names E002 sees are expected in alphabetical
        // order.
        assertEquals("[img_home_ku, img_home_money, ku_btn, ku_in_btn, kuai_btn, mass_out_btn]", shown(home).toString());
        assertEquals("示例东城", text(home, R.id.home_center));
        click(home, R.id.message_tv);
        // The message tab's five headings must appear in this order in the joined window text.
        assertTrue(texts(home.getWindow().getDecorView()).contains("消息通知 | 业务新闻 | 系统信息 | 待办业务 | 已办业务"));

        Activity admin = startAs("admin", "123456", "E001");
        waitFor("roles", () -> admin.findViewById(R.id.water_btn).isShown());
        // admin must see 23 matching icons and buttons, with no money_btn among them.
        assertEquals(16 + 7, shown(admin).size());
        assertFalse(shown(admin).contains("money_btn"));
    }

    @Test
    public void noticesSplitIntoPendingAndProcessed() throws Exception {
        Activity home = click(startAs("admin", "123456", "E001"), R.id.message_tv);
        Activity pending = next(click(home, R.id.fragment_unbusiness_news));
        assertTrue(pending instanceof PendingActivity);
        ListView list = rows(pending);
        // The pending tab must list these four requests in this order.
        assertEquals(Arrays.asList("褚师傅申请出车（京K10002），请审批", "钱师傅申请出车（京K10001），请审批",
                "陈师傅申请入库（京D22222），请审批", "刘师傅申请入库（京D11111），请审批"), contents(list));
        // Tapping a request does not act on it; the dialog only names the approval screen where it
        // is handled, 出车 requests in one and 入库 requests in another.
        shadowOf(list).performItemClick(0);
        assertTrue(dialog().contains("请在“出车任务审批”中处理该消息"));
        shadowOf(list).performItemClick(2);
        assertTrue(dialog().contains("请在“入库申请审批”中处理该消息"));

        // Marking the first messages row as processed on the backend, before the processed tab
        // opens, adds 钱师傅's request to that list.
        BackendServer.rows("messages").get(0).put("msgstatus", "Y");
        Activity processed = next(click(home, R.id.fragment_businessed_news));
        assertTrue(processed instanceof ProcessedActivity);
        assertEquals(Arrays.asList("钱师傅申请出车（京K10001），请审批", "备用金申请未通过", "东城站本周回收量已汇总"), contents(rows(processed)));

        // The system-info tab has nothing to show.
        click(home, R.id.customer_sleep_btn);
        assertTrue(texts(home.getWindow().getDecorView()).contains("暂无系统信息"));
    }

    /**
     * Sends three pushes: a vehicle approval that must be shown and spoken, a plain notice, and a
     * stock-in approval whose cancel button approves the vehicle.
     */
    @Test
    public void pushIsShownAndSpoken() throws Exception {
        Activity home = startAs("admin", "123456", "E001");
        JSONObject extra = new JSONObject().put("biztype", "04").put("msgtype", "02").put("mid", "M001").put("did", "D011")
                .put("uname", "钱师傅").put("doid", "T001").put("destination", "示例西城回收中心").put("vid", "V201")
                .put("ocode", "DT2024050100001").put("licenseno", "京K10001").put("orderType", "01")
                .put("createtime", "" + System.currentTimeMillis());
        push("出车审批", extra);
        Activity msg = next(home);
        assertTrue(msg instanceof MessageActivity);
        String shown = "您有一条出车任务的审批,请在出车审批列表进行处理,出车类型：站点任务-小B商户回收,司机姓名：钱师傅,车牌号：京K10001,目的地：示例西城回收中心";
        // The joined window text separates its pieces with " | ", and turning these into commas
        // lets it be compared with the spoken sentence.
        assertTrue(texts(msg.getWindow().getDecorView()).replace(" | ", ",").contains(shown));
        List<ShadowLog.LogItem> spoken = ShadowLog.getLogsForTag("SpeechSynthesizer");
        // The last speech log must start with the same sentence and go on to the departure time.
        assertTrue(spoken.get(spoken.size() - 1).msg.startsWith(shown + ",出车时间："));
        assertTrue(click(msg, R.id.message_ok).isFinishing());
        JSONObject notice = new JSONObject().put("biztype", "01").put("msgtype", "01").put("mid", "M002").put("uid", "U001")
                .put("createtime", "" + System.currentTimeMillis());
        push("通知", notice);
        // The notice also opens a message screen, and its OK button closes it.
        assertTrue(click(next(home), R.id.message_ok).isFinishing());
        // a stock-in approval's quick stock-in approves the vehicle from the message
        extra.put("biztype", "05").put("mid", "M003").put("did", "D001").put("vid", "V001").put("licenseno", "京D11111");
        push("入库审批", extra);
        Activity quick = click(next(home), R.id.message_cancle);
        // The quick stock-in runs asynchronously, so the test waits for the screen to finish.
        waitFor("stock-in", quick::isFinishing);
        JSONObject vehicle = row("vehicles", "vid", "V001");
        assertEquals("approved|管理员", vehicle.get("stage") + "|" + vehicle.get("approver"));
    }

    /** A push notification as the push service broadcasts it to the app. */
    private void push(String alert, JSONObject extra) {
        // The broadcast carries the alert text and the extra JSON as strings, and only receivers
        // holding the app's push permission get it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()), "com.recyclecenter.permission.JPUSH_MESSAGE");
    }

    /** Role icons and menu buttons the home screen shows. */
    private static Set<String> shown(Activity a) {
        // A TreeSet keeps the names sorted and unique, so the set prints in a stable order.
        Set<String> out = new TreeSet<String>();
        collectShown(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Walks the view tree depth first and adds matching resource names to out.
     */
    private static void collectShown(View v, Set<String> out) {
        // A hidden view ends the walk, so its children are skipped even when they are visible
        // themselves.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view whose id is not positive gets an empty name and is never collected, though its
        // children are still walked.
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        // && binds before ||, so the customer_ exclusion applies only to _btn names, and every
        // img_home_ view counts.
        if (name.startsWith("img_home_") || name.endsWith("_btn") && !name.startsWith("customer_")) {
            out.add(name);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectShown(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Waits until the list has an adapter and is shown, then has Robolectric lay out every item,
     * so getChildCount covers all rows.
     */
    private static ListView rows(Activity a) {
        ListView list = a.findViewById(R.id.comleted_list);
        waitFor("messages", () -> list.getAdapter() != null && list.isShown());
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Reads the message text of each laid-out row, in row order.
     */
    private static List<String> contents(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.item_my_message_show)).getText().toString());
        }
        return out;
    }
}
