/*
 * Adapter for account lists that passes the context and AccountVO list straight to SortAdapter and
 * adds nothing of its own.
 */
package com.velrovik.view;

import android.content.Context;

import com.velrovik.entity.AccountVO;

import java.util.List;

/**
 * 按首字母分组的客户账户列表，每组第一行显示字母
 */
public class AccountAdapter extends SortAdapter {

	public AccountAdapter(Context mContext, List<AccountVO> list) {
		super(mContext, list);
	}
}
