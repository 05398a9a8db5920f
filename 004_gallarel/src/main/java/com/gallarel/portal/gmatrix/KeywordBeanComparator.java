package com.gallarel.portal.gmatrix;

import java.util.Comparator;

/**
 * Orders keywords by count from highest to lowest; equal counts compare as 0, so a stable sort keeps
 * their first-seen order.
 */
class KeywordBeanComparator implements Comparator<KeywordBean> {
	@Override
	public int compare(KeywordBean o1, KeywordBean o2) {
		int count1 = o1.getCount();
		int count2 = o2.getCount();
		return count1 > count2 ? -1 : count1 < count2 ? 1 : 0;
	}
}
