/*
 * Describes one payment unit under a project, with its ids and name, the province and city it
 * belongs to, and a single Product it offers.
 */
package com.talderix.android.bean;

/**
 * 缴费查询交易类型，支付项目单位信息
 *
 */
public class Unit {
	
	public String cityId;
	public String id;
	// 支付的项目
	public String payProjectId;
	// 项目单位信息
	public String payUnitId;
	public String payUnitName;
	// 省id
	public String provinceId;
	// 付款项目的详细内容
	public Product product;
	
	/**
	 * Leaves every field null for callers that fill the fields afterwards.
	 */
	public Unit() {
		super();
	}

	/**
	 * payProjectId comes last, after product, although its field is declared near the top, so
	 * check argument order when calling.
	 */
	public Unit(String cityId, String id, String payUnitId,
			String payUnitName, String provinceId, Product product,
			String payProjectId) {
		super();
		this.cityId = cityId;
		this.id = id;
		this.payUnitId = payUnitId;
		this.payUnitName = payUnitName;
		this.provinceId = provinceId;
		this.product = product;
		this.payProjectId = payProjectId;
	}

	@Override
	public String toString() {
		return "Unit [cityId=" + cityId + ", id=" + id + ", payProjectId="
				+ payProjectId + ", payUnitId=" + payUnitId + ", payUnitName="
				+ payUnitName + ", product=" + product + ", provinceId="
				+ provinceId + "]";
	}
	
	
}
