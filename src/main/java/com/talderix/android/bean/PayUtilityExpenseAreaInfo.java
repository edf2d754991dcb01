/*
 * Keeps the province, city, project, unit and product ids and names chosen while picking a utility
 * payment region, as mutable public fields. clear() nulls all ten, so a new selection can start
 * from nothing.
 */
package com.talderix.android.bean;

/**
 * 点击缴费查询交易内容时选择地区的时候所使用的信息类
 */
public class PayUtilityExpenseAreaInfo {
	
	// 省id
	public String provinceId;
	// 使省的名称
	public String provinceName;
	//使市id
	public String cityId;
	// 城市名称
	public String cityName;
	public String payProjectId;
	public String payProjectName;
	public String payUnitId;
	public String payUnitName;
	public String payProductId;
	public String payProductName;
	/**
	 * Resets the pay project, unit and product choices as well as the region fields, so nothing
	 * from an earlier pick survives.
	 */
	public void clear(){
		provinceId = null;
		provinceName = null;
		cityId= null;
		cityName = null;
		payProjectId = null;
		payProjectName = null;
		payUnitId= null;
		payUnitName= null;
		payProductId = null;
		payProductName = null;
	}
	@Override
	public String toString() {
		return "PayUtilityExpenseAreaInfo [provinceId=" + provinceId
				+ ", provinceName=" + provinceName + ", cityId=" + cityId
				+ ", cityName=" + cityName + ", payProjectId=" + payProjectId
				+ ", payProjectName=" + payProjectName + ", payUnitId="
				+ payUnitId + ", payUnitName=" + payUnitName + ", payProductId="
				+ payProductId + ", payProductName=" + payProductName + "]";
	}
	
	
	
}
