/*
 * Pairs a numeric region ID with a display name and supplies a default list of regions.
 */
package com.quanonor.mjg.bean.menu;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaBean implements Serializable {
	
	private static final long serialVersionUID = 3737906941292999813L;
	
	private int id_v;
	private String name;
	
	public int getId_v() {
		return id_v;
	}
	
	public void setId_v(int id_v) {
		this.id_v=id_v;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name=name;
	}
	
	public AreaBean(int id_v, String name) {
		this.id_v = id_v;
		this.name = name;
	}
	
	/**
	 * Builds a new list on each call, so callers may change it freely; it holds five regions with
	 * IDs 1 to 5 in that order.
	 */
	public static ArrayList<AreaBean> getDefault() {
		ArrayList<AreaBean> list = new ArrayList<>();
		list.add(new AreaBean(1,"港澳台"));
		list.add(new AreaBean(2,"東南亞"));
		list.add(new AreaBean(3,"日韓"));
		list.add(new AreaBean(4,"歐美"));
		list.add(new AreaBean(5,"其它"));
		
		return list;
	}
	
}
