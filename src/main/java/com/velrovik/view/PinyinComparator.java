/*
 * Orders users by sort letter, A–Z first and "#" last.
 */
package com.velrovik.view;

import com.velrovik.entity.UserbaseVO;

import java.util.Comparator;

/**
 * 按首字母排序：A–Z，"#" 排在最后
 */
public class PinyinComparator implements Comparator<UserbaseVO> {

	public int compare(UserbaseVO o1, UserbaseVO o2) {
		return key(o1.getSortLetters()).compareTo(key(o2.getSortLetters()));
	}

	static String key(String sortLetters) {
		return "#".equals(sortLetters) ? "\uffff" : sortLetters;
	}
}
