/*
 * Calendar view that draws the selected month as a 7-column, 6-row grid with Sunday first,
 * circling the selected day, and optionally shows the month in a TextView. The selection lives in
 * mSelYear, mSelMonth and mSelDay; setSelect normalises and clamps them and redraws, while
 * onLeftClick and onRightClick move a month at a time within the bounds. A tap on a day cell
 * changes only the day and calls dateClick.
 */
package com.velrovik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 月历：显示选中日期所在的月份（周日在前），点击日期选中它。月份为 0 起（0 = 一月）。
 * 向前最早到今天往前 12 个月，向后最晚到 nowDate 所在的月份。
 */
public class MonthDateView extends View {

	public interface DateClick {
		void onClickOnDate();
	}

	/**
	 * Six rows fit every month: at most 6 blank cells plus 31 days is 37 cells, under 42.
	 */
	private static final int NUM_ROWS = 6;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mSelYear, mSelMonth, mSelDay;
	/**
	 * For today in year Y and month 2 (March), minMonth is Y*12+2-12, which is March of year Y-1.
	 */
	private final int minMonth;// 最早可显示的月份，年*12+月
	private TextView tv_date;
	private DateClick dateClick;

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
		Calendar today = Calendar.getInstance();
		minMonth = today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH) - 12;
		// A new view starts on today's date.
		setTodayToView();
	}

	public void setTextView(TextView tv_date) {
		this.tv_date = tv_date;
		// Re-running setSelect writes the current month into the newly attached label.
		setSelect(mSelYear, mSelMonth, mSelDay);
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	/** 选中某天并显示其所在月份；日超出该月天数时取该月最后一天 */
	private void setSelect(int year, int month, int day) {
		// Month overflow is normalised by Calendar, so month -1 becomes December of the year
		// before and month 12 becomes January of the next.
		Calendar c = monthStart(year, month);
		mSelYear = c.get(Calendar.YEAR);
		mSelMonth = c.get(Calendar.MONTH);
		// Day 31 moved into a 30-day month becomes 30, and the clamped value is kept when moving
		// on.
		mSelDay = Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		if (tv_date != null) {
			tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
		}
		invalidate();
	}

	/** 上个月；返回 true 表示已到最早的月份 */
	public boolean onLeftClick() {
		// Year and month are compared as one number, year*12+month, so year boundaries need no
		// special case.
		if (mSelYear * 12 + mSelMonth > minMonth) {
			setSelect(mSelYear, mSelMonth - 1, mSelDay);
		}
		// Checked after the move, so it is already true on the step that reaches the earliest
		// month.
		return mSelYear * 12 + mSelMonth <= minMonth;
	}

	/** 下个月；返回 true 表示已到 nowDate（yyyy-MM-dd，无效时取今天）所在的月份 */
	public boolean onRightClick(String nowDate) {
		Calendar now = Calendar.getInstance();
		try {
			// A null or unparsable nowDate throws, is caught, and leaves now as today.
			now.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(nowDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The latest month allowed, in the same year*12+month form.
		int maxMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
		if (mSelYear * 12 + mSelMonth < maxMonth) {
			setSelect(mSelYear, mSelMonth + 1, mSelDay);
		}
		// Checked after the move, so it is already true on the step that reaches the latest month.
		return mSelYear * 12 + mSelMonth >= maxMonth;
	}

	/** 回到今天并选中 */
	public void setTodayToView() {
		Calendar today = Calendar.getInstance();
		setSelect(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	/** 某月 1 号（月份可越界，自动进位） */
	private static Calendar monthStart(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time of day so only the date set below counts.
		c.clear();
		c.set(year, month, 1);
		return c;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cell width and height for 7 columns and 6 rows.
		float w = getWidth() / 7f, h = getHeight() / (float) NUM_ROWS;
		Calendar c = monthStart(mSelYear, mSelMonth);
		// DAY_OF_WEEK is 1 for Sunday, so a month that starts on Sunday has offset 0 and one that
		// starts on Saturday has offset 6.
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH), offset = c.get(Calendar.DAY_OF_WEEK) - 1;// 1 号前空出的格数
		for (int day = 1; day <= days; day++) {
			int cell = offset + day - 1;
			// Cell centre; with offset 3, day 10 is cell 12, drawn in column 5 of row 1.
			float x = (cell % 7 + 0.5f) * w, y = (cell / 7 + 0.5f) * h;
			if (day == mSelDay) {
				paint.setColor(Color.parseColor("#3399ff"));
				canvas.drawCircle(x, y, Math.min(w, h) * 0.4f, paint);
			}
			paint.setColor(day == mSelDay ? Color.WHITE : Color.BLACK);
			// Moves the baseline by half of ascent plus descent so the number is centred
			// vertically on y.
			canvas.drawText(String.valueOf(day), x, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			// Column and row of the tapped cell, using the same grid sizes as onDraw.
			int col = (int) (event.getX() * 7 / getWidth()), row = (int) (event.getY() * NUM_ROWS / getHeight());
			Calendar c = monthStart(mSelYear, mSelMonth);
			// Inverse of the cell formula in onDraw; blank cells give a day outside the month and
			// are ignored.
			int day = row * 7 + col - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
			if (day >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				mSelDay = day;
				invalidate();
				if (dateClick != null) {
					dateClick.onClickOnDate();
				}
			}
		}
		// Every event is consumed, including ACTION_DOWN, so the view goes on to receive the
		// ACTION_UP it handles.
		return true;
	}
}
