package com.velrovik.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovik.Host;
import com.velrovik.R;
import com.velrovik.activity.storage.OutPageCreateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Storage out, bales and special orders: jobs J25-J31. */
public class StorageOutTest extends Host {

    /** The row of a table whose key has the value. */
    static JSONObject row(String table, String key, String value) {
        for (JSONObject r : BackendServer.rows(table)) {
            if (value.equals(r.optString(key))) {
                return r;
            }
        }
        throw new AssertionError("no " + table + " row with " + key + "=" + value);
    }

    /** Clicks the entry of the latest dialog that shows the text (a list item or a button). */
    static void choose(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(20);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The scale: its reading reaches the screen through BlueToothActivity. */
    Activity weigh(Activity a, String kg) throws Exception {
        scale("ST,GS,+" + kg + "kg");
        click(a, R.id.get_pape_gw);
        Activity bt = next(a);
        waitFor("the scale", bt::isFinishing);
        settle(50);
        return a;
    }

    /** The date screen: today, the day it shows first. */
    Activity today(Activity a, int row) {
        click(a, row);
        click(next(a), R.id.choose_date_sub);
        return a;
    }

    @Test
    public void j25CreatePaperOutbound() throws Exception {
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
        weigh(create, "6100.00");
        type(create, R.id.pager_out_arrleave, "统货");
        type(create, R.id.pager_out_dname, "何师傅");
        type(create, R.id.pager_out_lessone, "京G55555");
        type(create, R.id.pager_out_dphone, "1390000");
        click(create, R.id.out_page_create_btn);
        assertEquals("请检查司机手机号格式是否正确", toast());
        type(create, R.id.pager_out_dphone, "13900000009");
        click(create, R.id.out_page_create_btn);
        assertTrue(dialog(), dialog().contains("出货皮重：6100.00公斤"));
        choose("确定");
        waitFor("saved", () -> dialog().contains("数据提交成功"));
        JSONObject out = row("paperouts", "licenseno", "京G55555");
        assertEquals("06", out.optString("state"));
        assertEquals("示例纸业公司|07|6100.00", out.optString("papermill") + "|" + out.optString("outlevel") + "|"
                + out.optString("outtareweight"));
        assertEquals("6100.00", row("weighbills", "bid", out.optString("sid")).optString("weight"));
    }
}
