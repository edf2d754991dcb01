/*
 * Flattens a province, city, project and unit tree of payable utility areas into one row per unit,
 * and writes each row through UtilityPayUnitDAO. Each name is re-encoded as ISO-8859-1 bytes and
 * decoded as UTF-8. This restores text whose UTF-8 bytes had been read as single-byte Latin-1
 * characters.
 */
package com.talderix.android.engine;

import android.content.Context;

import com.talderix.android.bean.City;
import com.talderix.android.bean.PayUtilityExpenseAreaInfo;
import com.talderix.android.bean.Product;
import com.talderix.android.bean.Project;
import com.talderix.android.bean.Province;
import com.talderix.android.bean.Unit;
import com.talderix.android.dao.UtilityPayUnitDAO;

import java.util.List;

public class UtilityPayUnitEngine {

    private Context context;

    public UtilityPayUnitEngine(Context context) {
        this.context = context;
    }

    /**
     * 插入可缴费地区信息
     */
    public void inserPayUtilityExpenseAreaInfo(List<Province> provinces) throws Exception {

        // One info object is reused for every row. It is filled, inserted and then cleared before
        // the next unit.
        PayUtilityExpenseAreaInfo info = new PayUtilityExpenseAreaInfo();
        UtilityPayUnitDAO dao = new UtilityPayUnitDAO(context);

        for(Province province : provinces) {
            List<City> cities = province.cities;

            String provinceName = province.provinceName;
            // getBytes with a named charset can throw UnsupportedEncodingException, which the
            // throws clause covers. A null name or null child list throws NullPointerException and
            // ends the loops at that point.
            provinceName = new String(provinceName.getBytes("ISO-8859-1"),"UTF-8");
            String provinceId = province.provinceId;

            for(City city : cities) {
                List<Project> projects = city.projects;

                String cityName = city.cityName;
                cityName = new String(cityName.getBytes("ISO-8859-1"),"UTF-8");
                String cityId = city.cityId;

                for(Project project : projects) {
                    List<Unit> units = project.units;

                    String projectName = project.projectName;
                    projectName = new String(projectName.getBytes("ISO-8859-1"),"UTF-8");
                    String projectId = project.payProjectId;

                    for(Unit unit : units) {
                        Product product = unit.product;

                        String payUnitName = unit.payUnitName;
                        String payUnitId = unit.payUnitId;
                        payUnitName = new String(payUnitName.getBytes("ISO-8859-1"),"UTF-8");

                        String payProductName = null;
                        String payProductId = null;

                        // A unit without a product is still stored, with both product fields left
                        // null.
                        if(product != null) {
                            payProductName = product.payProductName;
                            payProductName = new String(payProductName.getBytes("ISO-8859-1"),"UTF-8");
                            payProductId = product.payProductId;
                        }

                        info.provinceId = provinceId;
                        info.provinceName = provinceName;
                        info.cityId = cityId;
                        info.cityName = cityName;
                        info.payProjectId = projectId;
                        info.payProjectName = projectName;
                        info.payUnitId = payUnitId;
                        info.payUnitName = payUnitName;
                        info.payProductId = payProductId;
                        info.payProductName = payProductName;

                        dao.insertPayUtilityExpenseAreaInfo(info);
                        // Clearing after each insert keeps one unit's values out of the next row.
                        info.clear();
                    }

                }

            }
        }

    }

}
