/*
 * Holds one payment project for a province and city, with its own ids, a name and the Unit entries
 * offered under it. units is stored as passed, so the caller and this object share one list.
 */
package com.talderix.android.bean;

import java.util.List;

public class Project {
    public String cityId;
    public String id;
    public String payProjectId;
    public String projectName;
    public String provinceId;
    public List<Unit> units;

    public Project() {
    }

    public Project(String cityId, String id, String payProjectId, String projectName, String provinceId, List<Unit> units) {
        this.cityId = cityId;
        this.id = id;
        this.payProjectId = payProjectId;
        this.projectName = projectName;
        this.provinceId = provinceId;
        this.units = units;
    }

    @Override
    public String toString() {
        // Each Unit prints its product too, so the output nests units and products.
        return "Project [cityId=" + cityId + ", id=" + id + ", payProjectId=" + payProjectId + ", projectName="
                + projectName + ", provinceId=" + provinceId + ", units=" + units + "]";
    }
}
