package com.rentezo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The chart data of a patient, filled by Parseutil.ParseChartinfos: the target names in lists and,
 * at the same index, the points of that target in list_point. It travels as an Intent extra, so it
 * is Serializable.
 */
public class ChartModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<String> lists;
	private List<List<Point>> list_point;

	public ArrayList<String> getLists() {
		return lists;
	}

	public void setLists(ArrayList<String> lists) {
		this.lists = lists;
	}

	public List<List<Point>> getList_point() {
		return list_point;
	}

	public void setList_point(List<List<Point>> list_point) {
		this.list_point = list_point;
	}
}
