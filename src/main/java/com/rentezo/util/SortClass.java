package com.rentezo.util;

import com.rentezo.model.Point;

import java.util.Comparator;

/**
 * Orders Point objects by date, earliest first (dates compare as text, e.g. "2015-03-01").
 */
public class SortClass implements Comparator<Point> {

	@Override
	public int compare(Point arg0, Point arg1) {
		//按日期升序排
		return arg0.getDate().compareTo(arg1.getDate());
	}

}
