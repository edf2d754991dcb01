/*
 * Pairs an id string with a name string.
 */
package com.talderix.android.bean;

public class IdAndNameInfo {

	public String id;
	public String name;

	public IdAndNameInfo(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

}
