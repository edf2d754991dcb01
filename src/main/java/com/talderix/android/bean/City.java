/*
 * Holds a city's id, name and list of projects as public fields.
 */
package com.talderix.android.bean;

import java.util.List;

public class City {
	public String cityId;
	public String cityName;
	public List<Project> projects;

	public City() {
	}
}
