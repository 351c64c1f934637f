/*
 * ListView with a pull-down refresh header kept as row 0. A drag that starts while the list is at
 * the top grows the header to half the finger distance; releasing past 50dp sets refreshing, pins
 * the header at 50dp and calls onRefresh. Touches then pass straight to the list until
 * setOnRefreshComplete collapses the header again.
 */
package com.velrovik.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头的 ListView：列表在顶部时下拉超过提示高度松手 → onRefresh()，
 * setOnRefreshComplete() 收起刷新头（空闲时调用无影响）。刷新头占列表的第 0 行。
 */
public class BaiDuRefreshListView extends ListView {

	public interface OnBaiduRefreshListener {
		void onRefresh();
	}

	private final TextView header;
	private final int headerHeight;
	private OnBaiduRefreshListener mListener;
	/**
	 * Y where the current pull began; -1 means no pull is in progress.
	 */
	private float startY = -1;
	private boolean refreshing;

	public BaiDuRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50dp converted to pixels, used as the refresh threshold and as the header height while
		// refreshing.
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		setHeader(0, "下拉刷新");
		// The header is not selectable, and as row 0 it shifts every adapter position in the list
		// by one.
		addHeaderView(header, null, false);
	}

	private void setHeader(int height, String text) {
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
		header.setText(text);
	}

	public void setOnBaiduRefreshListener(OnBaiduRefreshListener listener) {
		mListener = listener;
	}

	public void setOnRefreshComplete() {
		refreshing = false;
		setHeader(0, "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, pull handling is skipped and every touch goes to the ListView.
		if (!refreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Whenever the list can still scroll up, the anchor is dropped, so a pull only
				// starts once the top is reached.
				if (canScrollVertically(-1)) {
					startY = -1;
				} else if (startY < 0) {
					startY = ev.getY();
				}
				// Half the drag distance; for example, 300px below the anchor gives pull 150,
				// which beats a 100px threshold at density 2 and shows the release text.
				int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
				if (pull > 0) {
					setHeader(pull, pull > headerHeight ? "释放立即刷新" : "下拉刷新");
					// Consuming the move keeps the ListView from scrolling while the header grows.
					return true;
				}
				// Dragging back above the anchor collapses a header that was showing.
				if (header.getLayoutParams().height > 0) {
					setHeader(0, "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int height = header.getLayoutParams().height;
				startY = -1;
				// A release past the threshold starts a refresh; a shorter one simply collapses
				// the header.
				if (height > headerHeight) {
					refreshing = true;
					setHeader(headerHeight, "正在刷新...");
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeader(0, "下拉刷新");
				}
				if (height > 0) {// 拉动过，不当成点击
					// A gesture that moved the header is passed on as a cancel, so the ListView
					// does not treat it as a click.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
