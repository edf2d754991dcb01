/*
 * Holds one payable product: its own id, its name and the province, city, project and unit ids
 * that place it; a Unit holds one of these in its product field.
 */
package com.talderix.android.bean;

public class Product {
	public String cityId;
	public String id;
	public String payProductId;
	public String payProductName;
	public String payProjectId;
	public String payUnitId;
	public String provinceId;
	/**
	 * Leaves every field null for callers that fill the fields afterwards.
	 */
	public Product() {
	}
	public Product(String cityId, String id, String payProductId, String payProductName, String payProjectId,
			String payUnitId, String provinceId) {
		this.cityId = cityId;
		this.id = id;
		this.payProductId = payProductId;
		this.payProductName = payProductName;
		this.payProjectId = payProjectId;
		this.payUnitId = payUnitId;
		this.provinceId = provinceId;
	}
	@Override
	public String toString() {
		return "Product [cityId=" + cityId + ", id=" + id + ", payProductId=" + payProductId + ", payProductName="
				+ payProductName + ", payProjectId=" + payProjectId + ", payUnitId=" + payUnitId + ", provinceId="
				+ provinceId + "]";
	}
	
}
