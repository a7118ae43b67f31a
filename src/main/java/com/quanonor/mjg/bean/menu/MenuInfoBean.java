/*
 * Carries menu settings: default tabs, tab key lists, a region list, a sort key and two minimum
 * values. The no-argument constructor fills each list with built-in defaults and replaces the
 * empty-string initializers of the two default tabs. addDiscoverData, newInstance and
 * newDiscoverInstance rebuild those same defaults again.
 */
package com.quanonor.mjg.bean.menu;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuInfoBean implements Serializable {
	
	public static final long serialVersionUID = -5761053063093438218L;
	
	private String default_menu = "";
	private String default_discover_menu = "";
	private String sort_v = "hot";
	private int min_amount = 0;
	/**
	 * 24*3600 evaluates to 86400; this class does not fix the unit.
	 */
	private long min_reg_time = 24*3600;
	private ArrayList<String> menu_arr;
	private ArrayList<String> discover_arr;
	private ArrayList<AreaBean> area_menu;
	
	/**
	 * The region list repeats the entries of AreaBean.getDefault() inline, so a change to either
	 * list has to be copied to the other to keep them equal.
	 */
	public MenuInfoBean() {
		default_menu = "show_bt";
		ArrayList<String> list = new ArrayList<>();
		list.add("show_bt");
		list.add("show_normal");
		list.add("show_h5");
		list.add("show_dj");
		
		menu_arr = list;
		
		ArrayList<AreaBean> list1 =new ArrayList<>();
		{
			list1.add(new AreaBean(1,"港澳台"));
			list1.add(new AreaBean(2,"東南亞"));
			list1.add(new AreaBean(3,"日韓"));
			list1.add(new AreaBean(4,"歐美"));
			list1.add(new AreaBean(5,"其它"));
		}
		area_menu = list1;
		
		default_discover_menu = "show_rank";
		ArrayList<String> list2 = new ArrayList<>();
		list2.add("show_rank");
		list2.add("show_server");
		list2.add("show_activate");
		list2.add("show_money");
		
		discover_arr = list2;
	}
	
	public String getSort_v() {
		return sort_v;
	}
	
	public void setSort_v(String sort_v) {
		this.sort_v=sort_v;
	}
	
	public int getMin_amount() {
		return min_amount;
	}
	
	public void setMin_amount(int min_amount) {
		this.min_amount=min_amount;
	}
	
	public long getMin_reg_time() {
		return min_reg_time;
	}
	
	public void setMin_reg_time(long min_reg_time) {
		this.min_reg_time=min_reg_time;
	}
	
	public ArrayList<AreaBean> getArea_menu() {
		return area_menu;
	}
	
	public void setArea_menu(ArrayList<AreaBean> area_menu) {
		this.area_menu=area_menu;
	}
	
	public String getDefault_menu() {
		return default_menu;
	}
	
	public void setDefault_menu(String default_menu) {
		this.default_menu=default_menu;
	}
	
	public ArrayList<String> getMenu_arr() {
		return menu_arr;
	}
	
	public void setMenu_arr(ArrayList<String> menu_arr) {
		this.menu_arr=menu_arr;
	}
	
	public String getDefault_discover_menu() {
		return default_discover_menu;
	}
	
	public void setDefault_discover_menu(String default_discover_menu) {
		this.default_discover_menu=default_discover_menu;
	}
	
	public ArrayList<String> getDiscover_arr() {
		return discover_arr;
	}
	
	public void setDiscover_arr(ArrayList<String> discover_arr) {
		this.discover_arr=discover_arr;
	}
	
	/**
	 * Restores the discover defaults with a fresh list, for example after setDiscover_arr(null);
	 * the other fields are left as they are.
	 */
	public void addDiscoverData() {
		default_discover_menu = "show_rank";
		ArrayList<String> list2 = new ArrayList<>();
		list2.add("show_rank");
		list2.add("show_server");
		list2.add("show_activate");
		list2.add("show_money");
		
		discover_arr = list2;
	}
	
	/**
	 * Uses nothing from this object: the constructor already sets the same menu defaults, so the
	 * reassignment here only swaps in another equal fresh list.
	 */
	public MenuInfoBean newInstance() {
		MenuInfoBean defBean = new MenuInfoBean();
		
		defBean.default_menu = "show_bt";
		ArrayList<String> list = new ArrayList<>();
		list.add("show_bt");
		list.add("show_normal");
		list.add("show_h5");
		list.add("show_dj");
		
		defBean.menu_arr = list;
		
		return defBean;
	}
	
	/**
	 * Like newInstance, returns a fully defaulted new bean whose discover list is rebuilt a second
	 * time with equal content.
	 */
	public MenuInfoBean newDiscoverInstance() {
		MenuInfoBean defBean = new MenuInfoBean();
		
		defBean.default_discover_menu = "show_rank";
		ArrayList<String> list2 = new ArrayList<>();
		list2.add("show_rank");
		list2.add("show_server");
		list2.add("show_activate");
		list2.add("show_money");
		
		defBean.discover_arr = list2;
		
		return defBean;
	}
	
}
