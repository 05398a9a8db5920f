/*
 * Orders KeywordBeans ascending by sortKey, so keywords flagged 0 come before those flagged 1.
 */
package com.gallarel.portal.gmatrix;

import java.util.Comparator;

class SortKeywordComparator implements Comparator<KeywordBean> {

	@Override
	public int compare(KeywordBean o1, KeywordBean o2) {
		
		int len1 = o1.getSortKey();
		int len2 = o2.getSortKey();
		
		return ((len1 < len2) ? -1 : (len1 > len2) ? 1 : 0); 
	}
	
}
