/*
 * Top level of the region tree returned for utility payment queries: a province id and name plus
 * its list of cities, with a no-arg constructor for field-by-field filling.
 */
package com.talderix.android.bean;

import java.util.List;

/**
 * 缴费查询交易内容，选择地区是使用的JavaBean
 *
 */
public class Province {
	public List<City> cities;
	public String id;
	public String provinceId;
	public String provinceName;
	public Province(){}
	public Province(List<City> cities, String id, String provinceId, String provinceName) {
		this.cities = cities;
		this.id = id;
		this.provinceId = provinceId;
		this.provinceName = provinceName;
	}
	@Override
	public String toString() {
		return "Province [cities=" + cities+ ", id=" + id+ ", provinceId=" + provinceId
				+ ", provinceName=" + provinceName+ "]";
	}
	

}
