package com.velrovik.view;

import static org.junit.Assert.*;

import android.view.View;

import com.velrovik.R;
import com.velrovik.entity.UserbaseVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The A–Z grouping of the customer list: pinyin letters, group order, group starts and headers. */
@RunWith(RobolectricTestRunner.class)
public class SortGroupingTest {

	@Test
	public void customersAreGroupedByPinyinLetterWithHashLast() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsan", parser.getSelling("张三"));
		assertEquals("lvbu", parser.getSelling("吕布"));
		assertEquals("ABCxiaowang", parser.getSelling("ABC小王"));
		assertEquals("", parser.getSelling(null));

		List<UserbaseVO> users = new ArrayList<UserbaseVO>();
		for (String name : new String[] { "张三", "123", "王小明", "安安", "赵六", "李四" }) {
			UserbaseVO u = new UserbaseVO();
			u.setNickname(name);
			String letter = parser.getSelling(name).substring(0, 1).toUpperCase();// as the screens' filledData
			u.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			users.add(u);
		}
		Collections.sort(users, new PinyinComparator());
		StringBuilder letters = new StringBuilder();
		for (UserbaseVO u : users) {
			letters.append(u.getSortLetters());
		}
		assertEquals("ALWZZ#", letters.toString());

		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), users);
		assertEquals(3, adapter.getPositionForSection('Z'));
		assertEquals(5, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('Q'));
		assertEquals(View.VISIBLE, adapter.getView(3, null, null).findViewById(R.id.catalog).getVisibility());
		assertEquals(View.GONE, adapter.getView(4, null, null).findViewById(R.id.catalog).getVisibility());
	}
}
