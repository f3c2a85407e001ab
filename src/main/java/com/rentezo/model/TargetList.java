/*
 * Holds two string lists, a ChooseNum string and a list of TargetInfo lists, with plain getters
 * and setters and no parsing.
 */
package com.rentezo.model;

import java.util.List;

public class TargetList {
	private List<String> lists;
	private List<String> lists_code;
	private String ChooseNum;
	private List<List<TargetInfo> > list_ex;


	public List<String> getLists() {
		return lists;
	}
	public void setLists(List<String> lists) {
		this.lists = lists;
	}
	public List<List<TargetInfo>> getList_ex() {
		return list_ex;
	}
	public void setList_ex(List<List<TargetInfo>> list_ex) {
		this.list_ex = list_ex;
	}
	@Override
	public String toString() {
		// The text omits lists_code and ChooseNum, so two objects that differ only in those print
		// the same.
		return "TargetList [lists=" + lists + ", list_ex=" + list_ex + "]";
	}
	public List<String> getLists_code() {
		return lists_code;
	}
	public void setLists_code(List<String> lists_code) {
		this.lists_code = lists_code;
	}
	public String getChooseNum() {
		return ChooseNum;
	}
	public void setChooseNum(String chooseNum) {
		// No this. is needed because the field ChooseNum starts with a capital letter and the
		// parameter does not.
		ChooseNum = chooseNum;
	}


}
