/*
 * Compares two objects as Points by targetnum in ascending order; any non-Point argument makes the
 * cast throw ClassCastException.
 */
package com.rentezo.util;

import android.annotation.SuppressLint;

import com.rentezo.model.Point;

import java.util.Comparator;

public class SortClassNum implements Comparator{

@Override
@SuppressLint("UseValueOf")
public int compare(Object arg0, Object arg1) {
	Point user0 = (Point) arg0;
	Point user1 = (Point) arg1;
	
	//按targetnum升序排
	return new Double(user0.getTargetnum()).compareTo(new Double(user1.getTargetnum()));
	}

}
