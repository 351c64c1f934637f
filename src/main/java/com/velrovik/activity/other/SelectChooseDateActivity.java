/*
 * Lets the user pick a day on a MonthDateView calendar that is no later than the date passed in as
 * "nowDate", then broadcasts the choice. onCreate reads the "nowDate" and "flag" extras. The
 * arrows page months through the view and hide themselves when it reports a limit. On submit, a
 * yyyy-MM-dd string is built from the view's selection and compared with nowDate. The code then
 * either broadcasts action "time" with the date and the unchanged flag and finishes, or shows a
 * warning dialog.
 */
package com.velrovik.activity.other;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.view.MonthDateView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectChooseDateActivity extends FragmentActivity {

	private MonthDateView monthDateView;
	private TextView tv_date,tv_today;
	private ImageView iv_left, iv_right;
	private Context context;
	private String nowDate;
	/**
	 * Caller-supplied tag that is sent back untouched in the result broadcast.
	 */
	private String flage;
	
	protected void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_date);
		context=this;
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
		tv_date = (TextView) findViewById(R.id.date_text);
		tv_today=(TextView) findViewById(R.id.tv_today);
		//设置从属关系
		monthDateView.setTextView(tv_date);
		//初始设置右箭头为不可见
		iv_right.setVisibility(View.GONE);

		//获取传过来的当前日期
		nowDate=getIntent().getStringExtra("nowDate");
		flage=getIntent().getStringExtra("flag");

		//设置日期点击回调
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			// Tapping a day does nothing here; the selection is read from the view only when
			// submit is pressed.
			@Override
			public void onClickOnDate() {
			}
		});
		setOnlistener();

		findViewById(R.id.choose_date_sub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String month;

				// The selected month is treated as zero-based, so index 2 becomes "03" and index
				// 11 becomes "12".
				if ((monthDateView.getmSelMonth()+1)<10){
					month="0"+(monthDateView.getmSelMonth()+1);
				}else{
					month=""+(monthDateView.getmSelMonth()+1);
				}

				String day;
				// The day is zero-padded the same way, so 7 becomes "07", to match the yyyy-MM-dd
				// pattern.
				if (monthDateView.getmSelDay()<10){
					day="0"+monthDateView.getmSelDay();
				}else{
					day=""+monthDateView.getmSelDay();
				}
				try {
					Log.e("Tag","前："+month);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date date1 = formatter.parse(monthDateView.getmSelYear()+"-"+month+"-"+day);
					// nowDate must also parse as yyyy-MM-dd; a null or differently shaped value
					// throws and ends up in the catch below.
					Date date2 = formatter.parse(nowDate);

					//将时间转换为Calendar类型的实例
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					c1.setTime(date1);
					c2.setTime(date2);

					//与当前时间进行比较
					int result = c2.compareTo(c1);

					// result is zero or positive when nowDate is not earlier than the selection,
					// so picking the same day as nowDate is accepted.
					if(result >= 0){

						Intent intent = new Intent("time");
						intent.putExtra("time", monthDateView.getmSelYear()+"-"+month+"-"+day);
						intent.putExtra("flag", flage);
						// The date reaches only receivers registered for action "time"; finishing
						// afterwards closes the picker.
						sendBroadcast(intent);
						finish();
					}else {

						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage("只可以选择今天之前的日期")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}}
								).create().show();

					}

				} catch (Exception e) {
					// Any exception, including a parse failure, shows the same message as an
					// out-of-range date.
					new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("只可以选择今天之前的日期")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}}
							).create().show();
				}
			}
		});

		findViewById(R.id.choose_date_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	/**
	 * 设置监听方法
	 */
	private void setOnlistener() {

		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left arrow hides when onLeftClick returns true. Stepping back always makes
				// the right arrow visible again.
				if(monthDateView.onLeftClick()){
					iv_left.setVisibility(View.GONE);
				};
				iv_right.setVisibility(View.VISIBLE);
			}
		});

		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Tag","nowDate："+nowDate);
				// nowDate is passed so the view can report when the month reached is the last one
				// allowed, which hides the right arrow.
				if(monthDateView.onRightClick(nowDate)){
					//此月可见，下个月不可见
					iv_right.setVisibility(View.GONE);
				}
				iv_left.setVisibility(View.VISIBLE);
			}
		});

		tv_today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.setTodayToView();
			}
		});
	}
}
