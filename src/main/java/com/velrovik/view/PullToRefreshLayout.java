/*
 * ViewGroup that adds a header and a footer hint as children 0 and 1, stacks the inflated children
 * after them, and moves everything together. On each move at the top of the content it grows a
 * downward pull, or at the bottom an upward one, at half the finger speed; release past the hint
 * height enters REFRESHING or LOADING and calls the listener. onLayout places views from state and
 * pull, so every change of those ends in requestLayout. Touches are ignored for pulling until
 * refreshFinish or loadmoreFinish returns the state to INIT.
 */
package com.velrovik.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局：包住布局文件里的列表，自己加上头部和底部的提示文字。
 * 列表在顶部时下拉超过提示高度松手 → onRefresh；列表到底时上拉超过提示高度松手 → onLoadMore。
 * 刷新和加载各以 refreshFinish / loadmoreFinish 结束；空闲时调用无影响，也可在回调里直接调用。
 */
public class PullToRefreshLayout extends ViewGroup {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	/**
	 * Only one of refresh or load runs at a time; INIT allows a new pull.
	 */
	private static final int INIT = 0, REFRESHING = 1, LOADING = 2;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private int state = INIT;
	/**
	 * Current drag offset in pixels; lastY is the last touch Y used to compute each step.
	 */
	private float pull, lastY;// pull>0 下拉，<0 上拉
	private boolean pulling;
	/**
	 * Added in the constructor, before the layout file's children are inflated, so they are always
	 * children 0 and 1.
	 */
	private final TextView head, foot;// 子控件 0 和 1，其后是布局文件里的控件
	private View content;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = hint(context, "下拉刷新");
		foot = hint(context, "上拉加载更多");
	}

	private TextView hint(Context context, String text) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(Color.GRAY);
		t.setText(text);
		// Each hint is 50dp tall, which is also its pull threshold.
		addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
		return t;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 显示刷新头并调用 onRefresh，未布局时也可调用 */
	public void autoRefresh() {
		// Resetting pull lets onLayout use the REFRESHING offset, showing the full header; the
		// listener is called synchronously and may call refreshFinish directly.
		pull = 0;
		state = REFRESHING;
		head.setText("正在刷新...");
		requestLayout();
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	public void refreshFinish(int refreshResult) {
		// Only a running refresh is ended; a call in any other state, including while loading,
		// does nothing.
		if (state == REFRESHING) {
			state = INIT;
			head.setText("下拉刷新");
			requestLayout();
		}
	}

	public void loadmoreFinish(int refreshResult) {
		// Only a running load is ended; any other state is left as it is.
		if (state == LOADING) {
			state = INIT;
			foot.setText("上拉加载更多");
			requestLayout();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 可滚动判断用布局里的列表（没有列表时用最后一个控件）
		for (int i = getChildCount() - 1; i >= 2; i--) {
			if (content == null || getChildAt(i) instanceof AbsListView) {
				content = getChildAt(i);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured with the parent's own specs, so each inflated child can be as
		// large as the layout.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Content offset: the header height while refreshing, minus the footer height while
		// loading, otherwise the live pull; for example pull 80 moves the content down 80px with
		// the header in the top 80px.
		int top = state == REFRESHING ? head.getMeasuredHeight() : state == LOADING ? -foot.getMeasuredHeight() : (int) pull;
		// The header sits directly above the content's top edge.
		head.layout(0, top - head.getMeasuredHeight(), r - l, top);
		// The footer sits just below the layout's bottom plus the offset, so with offset -footH it
		// fills the last footH pixels.
		foot.layout(0, top + b - t, r - l, top + b - t + foot.getMeasuredHeight());
		for (int i = 2; i < getChildCount(); i++) {
			View c = getChildAt(i);
			// Every inflated child starts at the same top and x 0, using its own measured size.
			c.layout(0, top, c.getMeasuredWidth(), top + c.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half of the finger movement is applied, which damps the pull.
			float dy = (ev.getY() - lastY) / 2;// 阻尼
			lastY = ev.getY();
			// lastY is already updated, so pulling after a refresh or load ends starts without a
			// jump.
			if (state != INIT || content == null) {
				break;
			}
			// An existing pull continues in its direction and the clamp stops it at 0; a new pull
			// starts downward only when the content cannot scroll up, or upward only when it
			// cannot scroll down.
			if (pull > 0 || pull == 0 && dy > 0 && !content.canScrollVertically(-1)) {
				pull = Math.max(0, pull + dy);
			} else if (pull < 0 || pull == 0 && dy < 0 && !content.canScrollVertically(1)) {
				pull = Math.min(0, pull + dy);
			} else {
				break;
			}
			if (!pulling) {// 拉动开始，列表不再处理这次触摸（不会当成点击）
				pulling = true;
				// A copy turned into a cancel is sent to the children once per gesture so they
				// drop the touch.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// Thresholds use each hint's laid-out height, which is 50dp.
			head.setText(pull > head.getHeight() ? "释放立即刷新" : "下拉刷新");
			foot.setText(-pull > foot.getHeight() ? "释放立即加载" : "上拉加载更多");
			requestLayout();
			// Moves are consumed while pulling, so the content does not scroll as well.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Gestures that never pulled pass through unchanged.
			if (!pulling) {
				break;
			}
			pulling = false;
			// A downward release past the header starts a refresh, an upward one past the footer
			// starts a load, and anything shorter snaps back.
			if (pull > head.getHeight()) {
				autoRefresh();
			} else if (-pull > foot.getHeight()) {
				pull = 0;
				state = LOADING;
				foot.setText("正在加载...");
				requestLayout();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else {
				pull = 0;
				requestLayout();
			}
			// Consumed, because the children already received a cancel for this gesture.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
