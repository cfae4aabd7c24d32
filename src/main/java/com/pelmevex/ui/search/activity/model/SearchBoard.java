/*
 * Plain record pairing a search type number with its display name and a visibility flag, each with
 * a getter and setter.
 */
package com.pelmevex.ui.search.activity.model;

public class SearchBoard {
	boolean isShow;
	int baikeType;
	String typeName;

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public int getBaikeType() {
		return baikeType;
	}

	public void setBaikeType(int baikeType) {
		this.baikeType = baikeType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	
}
