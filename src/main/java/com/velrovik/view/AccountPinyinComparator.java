/*
 * Orders accounts by sort letter, placing "#" after A–Z through PinyinComparator.key.
 */
package com.velrovik.view;

import com.velrovik.entity.AccountVO;

import java.util.Comparator;

/**
 * 账户按首字母排序：A–Z，"#" 排在最后
 */
public class AccountPinyinComparator implements Comparator<AccountVO> {

	public int compare(AccountVO o1, AccountVO o2) {
		return PinyinComparator.key(o1.getSortLetters()).compareTo(PinyinComparator.key(o2.getSortLetters()));
	}
}
