/*
 * Lists users with a header row per first sort letter: a row shows the header only when it is the
 * first in the list with that letter, so groups come out right only if the list is already ordered
 * by that letter.
 */
package com.velrovik.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.UserbaseVO;

import java.util.List;

/**
 * 按首字母分组的客户（或客户账户）列表，每组第一行显示字母
 */
public class SortAdapter extends BaseAdapter {
	private List<? extends UserbaseVO> list;
	private final Context mContext;

	public SortAdapter(Context mContext, List<? extends UserbaseVO> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/** 数据变化时（搜索）刷新列表 */
	public void updateListView(List<? extends UserbaseVO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row view keeps its old state, so every field below is set on each call,
			// including hiding the header.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_list, null);
		}
		UserbaseVO user = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		// With letters A, A, B, rows 0 and 2 show headers A and B and row 1 hides its header; each
		// call scans from the start, and an empty sort letters string throws here.
		if (position == getPositionForSection(user.getSortLetters().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(user.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.title)).setText(user.getNickname());
		((TextView) view.findViewById(R.id.mobilenum)).setText(user.getMobilenum());
		return view;
	}

	/** 首字母第一次出现的位置，没有时 -1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
