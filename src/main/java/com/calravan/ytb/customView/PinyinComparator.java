/*
 * Orders SortModel entries by their sort letters. Equal letters tie, "@" goes before everything
 * and "#" after everything, and any other letters use plain String ordering.
 */
package com.calravan.ytb.customView;

import com.calravan.ytb.model.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Object> {

	public int compare(Object o1, Object o2) {
		// Both arguments must be SortModel instances, or these casts throw ClassCastException.
		SortModel s1 = (SortModel) o1;
		SortModel s2 = (SortModel) o2;
		// "@" sorts before everything and "#" after everything; equal letters compare as equal.
		if (s1.getSortLetters().equals(s2.getSortLetters())) {
			return 0;
		} else if (s1.getSortLetters().equals("@")
				|| s2.getSortLetters().equals("#")) {
			return -1;
		} else if (s1.getSortLetters().equals("#")
				|| s2.getSortLetters().equals("@")) {
			return 1;
		} else {
			// Example: "B" against "A" returns a positive value, so "A" sorts first. The
			// comparison is case-sensitive.
			return s1.getSortLetters().compareTo(s2.getSortLetters());
		}
	}

}
