/*
 * Shows a completion message that the user cannot dismiss with back after another screen finishes
 * its work, and closes the activities on confirm. initVarianles keeps the launching intent,
 * initViews binds the message view and the confirm button, and loadData picks the text from
 * whichever marker extra the intent carries.
 */
package com.velrovik.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.Util.MyActivityManage;

public class DialogFinishActivity extends BaseActivity {
    private Intent intent;
    private TextView dialog_finish_message;

    @Override
    protected void initVarianles() {
        intent = getIntent();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dialog_finish);
        dialog_finish_message = (TextView) findViewById(R.id.dialog_finish_message);

        // 关闭所有页面
        findViewById(R.id.dialog_finish_positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivityManage mam = MyActivityManage.getInstance();
                // This screen is registered with the manager right before finishAllActivity is
                // called, so it is part of whatever set that call acts on.
                mam.pushOneActivity(DialogFinishActivity.this);
                mam.finishAllActivity();
            }
        });

    }

    @Override
    protected void loadData() {
        // Only the presence of each marker extra matters, not its value. The checks run in order,
        // so the first marker found wins, and with no marker the view keeps its layout text.
        if (intent.getStringExtra("SendOrderActivity") != null) {
            // With the SendOrderActivity marker, a "page" extra of "Y" gives the hand-over message
            // and any other value gives the awaiting-settlement one.
            if (intent.getStringExtra("page").equals("Y")) {
                dialog_finish_message.setText("订单已转派给验纸员，等待验纸员验纸。");
            } else {
                dialog_finish_message.setText("该订单等待结算。");
            }
        } else if (intent.getStringExtra("CenterCheckPageActivity") != null) {
            dialog_finish_message.setText("该订单完成验纸,正在等待结算。");
        } else if (intent.getStringExtra("SelfAwaitCheckPageActivity") != null) {
            dialog_finish_message.setText("该车辆完成验纸。");
        } else if (intent.getStringExtra("PaymentActivity") != null) {
            dialog_finish_message.setText("该订单付款完成。");
        } else if (intent.getStringExtra("StorageVehicleActivity") != null) {
            dialog_finish_message.setText("该车辆入库审批完成。");
        } else if (intent.getStringExtra("CreatDriverTaskActivity") != null) {
            dialog_finish_message.setText("出车审批提交成功。");
        } else if (intent.getStringExtra("DriverPagerActivity") != null) {
            dialog_finish_message.setText("纸板录入成功。");
        } else if (intent.getStringExtra("TarePhotoActivity") != null) {
            dialog_finish_message.setText("图片上传成功。");
        } else if (intent.getStringExtra("EntryActivity") != null) {
            dialog_finish_message.setText("数据提交成功，车辆分拣完成。");
        } else if (intent.getStringExtra("UserAccountEntry") != null) {
            dialog_finish_message.setText("客户账户信息提交成功");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the confirm button is the only way out.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;

        }else{
            return super.onKeyDown(keyCode, event);
        }

    }
}
