/*
 * Lets the user pick a pay type (water, power or gas), then a province, city and pay unit from a
 * three-group expandable list, and query the amount due for an entered account number. A type
 * click resets the three picks. It then either posts command 6001 and stores the returned areas
 * through UtilityPayUnitEngine, or, when that type is already loaded, goes straight to
 * showData(0). showData reads a group's items from UtilityPayUnitDAO. groupData and childData are
 * handed to the adapter once, then changed in place and followed by notifyDataSetChanged. getMoney
 * posts 6002 with the picks and, on retcode 0, starts PayUtilityExpenseActivity with them and the
 * amount.
 */
package com.talderix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.adapter.MyExpandableListAdapter;
import com.talderix.android.bean.IdAndNameInfo;
import com.talderix.android.bean.Province;
import com.talderix.android.bean.ResponseUtilityPaidCityInfo;
import com.talderix.android.dao.UtilityPayUnitDAO;
import com.talderix.android.engine.UtilityPayUnitEngine;
import com.talderix.android.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay-bill screen with three pickers, where the pay type must be chosen first. Area data is
 * fetched from the server once per type while this activity lives, then read locally. The amount
 * query (6002) hands its result to PayUtilityExpenseActivity.
 */
public class PayUtilityGetMoneyActivity extends Activity {

	private MyExpandableListAdapter adapter;
	private Context context;

	private ExpandableListView lv_expandable;

	/**
	 * Child lists keyed by group index: 0 provinces, 1 cities, 2 units; showData replaces an entry
	 * each time that group is refilled.
	 */
	private Map<Integer, List<IdAndNameInfo>> childData;

	private String token;
	/** 提示字符串 **/
	private String hint_ErrorListener;

	private String unitId;

	private EditText et_number;
	private String number;

	private String projectId;
	private String productId;
	private String contractNo;
	private String payProjectName;

	private TextView tv_rate_water;
	private TextView tv_rate_power;
	private TextView tv_rate_gas;

	/**
	 * Stays 0 until a pay type is clicked, then 1 water, 2 power, 3 gas; sent as the 6001 "type"
	 * and passed on as "00" + type.
	 */
	private int type;

	private String cityId;
	private ProgressDialog pd;

	// 映射省份id
	private String provinceId;
	private String accountId;

	private UtilityPayUnitDAO dao;

	/**
	 * The lists last loaded per group; child clicks index into these by childPosition, so they
	 * must be the same lists the adapter is showing.
	 */
	private List<IdAndNameInfo> childData_Province;
	private List<IdAndNameInfo> childData_City;
	private List<IdAndNameInfo> childData_Unit;

	private static final String PARENTDATA_PROVINCE = "请选择省份";
	private static final String PARENTDATA_CITY = "请选择城市";
	private static final String PARENTDATA_UNIT = "请选择缴费单位";

	/**
	 * Titles of the three groups: they start as the prompt strings and are overwritten with the
	 * chosen names.
	 */
	private String[] groupData;

	/**
	 * Per-type flags set only by a successful 6001 response; they live only as long as this
	 * activity instance, so a new instance fetches again.
	 */
	private boolean isLoadedData_Water;
	private boolean isLoadedData_Power;
	private boolean isLoadedData_Gas;
	/**
	 * Recomputed on every type click as the negation of that type's loaded flag.
	 */
	private boolean isNeedLoadData = true;

	private int color_Normal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_payutility);
		// initData must run first because the adapter built in initView takes groupData and
		// childData, which are null until initData sets them.
		initData();
		initView();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		lv_expandable = (ExpandableListView) findViewById(R.id.lv_expandable);

		tv_rate_water = (TextView) findViewById(R.id.tv_rate_water);
		tv_rate_power = (TextView) findViewById(R.id.tv_rate_power);
		tv_rate_gas = (TextView) findViewById(R.id.tv_rate_gas);

		et_number = (EditText) findViewById(R.id.et_accountnumber);

		TextOnClickListener listener = new TextOnClickListener();

		tv_rate_water.setOnClickListener(listener);
		tv_rate_power.setOnClickListener(listener);
		tv_rate_gas.setOnClickListener(listener);

		adapter = new MyExpandableListAdapter(groupData, childData, context);
		lv_expandable.setAdapter(adapter);

		lv_expandable
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Each pick clears the titles and ids of the groups after it, so a later
						// choice never pairs with a stale one.
						switch (groupPosition) {
						case 0:
							IdAndNameInfo info_Province = childData_Province
									.get(childPosition);
							provinceId = info_Province.id;

							// Group 1 is expanded and its cities loaded for the new province right
							// away, since cityId was just reset.
							lv_expandable.expandGroup(1);
							groupData[0] = info_Province.name;
							groupData[1] = PARENTDATA_CITY;
							groupData[2] = PARENTDATA_UNIT;

							cityId = null;
							showData(1);

							break;
						case 1:
							IdAndNameInfo info_City = childData_City
									.get(childPosition);
							cityId = info_City.id;

							groupData[1] = info_City.name;
							groupData[2] = PARENTDATA_UNIT;
							unitId = null;
							lv_expandable.expandGroup(2);
							showData(2);

							break;
						case 2:
							IdAndNameInfo info_Unit = childData_Unit
									.get(childPosition);
							unitId = info_Unit.id;

							groupData[2] = info_Unit.name;
							// The DAO result is read as [0] project id, [1] product id and [2] a
							// label put into the account field hint.
							String[] projectIdAndProductId = dao
									.getProjectIdAndProductIdByUnitId(unitId);
							projectId = projectIdAndProductId[0];
							productId = projectIdAndProductId[1];

							et_number.setHint("请输入您的"
									+ projectIdAndProductId[2]);
							break;
						default:
							break;
						}

						// The picked group closes, leaving open only the next group expanded above
						// (none after a unit pick).
						lv_expandable.collapseGroup(groupPosition);
						return false;
					}
				});

		lv_expandable
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Without a pay type only a toast is shown and false is returned, so the
						// list falls back to its default group handling.
						if (type == 0) {
							Toast.makeText(context, "请选择缴费类型!",
									Toast.LENGTH_SHORT).show();
						}

						else {

							// Only one group stays open: the other two are collapsed before this
							// one is refilled.
							switch (groupPosition) {
							case 0:
								lv_expandable.collapseGroup(1);
								lv_expandable.collapseGroup(2);

								break;
							case 1:
								lv_expandable.collapseGroup(0);
								lv_expandable.collapseGroup(2);

								break;
							case 2:
								lv_expandable.collapseGroup(0);
								lv_expandable.collapseGroup(1);

								break;
							default:
								break;
							}

							showData(groupPosition);
							// The collapses above leave the list's own expand a stale insert
							// position (IndexOutOfBoundsException), so the group opens here.
							return lv_expandable.expandGroup(groupPosition);
						}

						return false;
					}

				});
	}

	private void initData() {
		token = getIntent().getStringExtra("token");
		// Gray used for the two unselected type labels.
		color_Normal = getResources().getColor(R.color.text_gray);

		hint_ErrorListener = getResources().getString(R.string.hint_errorListener);

		groupData = new String[] { PARENTDATA_PROVINCE, PARENTDATA_CITY,
				PARENTDATA_UNIT };

		childData = new HashMap<Integer, List<IdAndNameInfo>>();

	}

	/**
	 * 显示数据
	 * 
	 * @param groupPosition
	 */
	private void showData(int groupPosition) {

		// Created lazily on the first showData call and then reused.
		if (dao == null) // dao只实例化一次
			dao = new UtilityPayUnitDAO(context);

		switch (groupPosition) {
		case 0:
			childData_Province = dao.getProvincesByType(payProjectName);
			childData.put(0, childData_Province);

			break;
		case 1:

			// Cities need a province; without one this returns before the adapter is notified.
			if (TextUtils.isEmpty(provinceId)) {
				Toast.makeText(context, "请选择省份!", Toast.LENGTH_SHORT).show();
				return;
			}

			childData_City = dao.getCitysByProvinceId(provinceId);
			childData.put(1, childData_City);

			break;
		case 2:
			// Without a city, the unit list last loaded is emptied in place and the method returns
			// before notifyDataSetChanged.
			if (TextUtils.isEmpty(cityId)) {
				Toast.makeText(context, "请选择城市!", Toast.LENGTH_SHORT).show();

				if (childData_Unit != null)
					childData_Unit.clear();

				return;
			}

			childData_Unit = dao.getUnitsByCityId(cityId, payProjectName);
			childData.put(2, childData_Unit);

			break;
		default:
			break;
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * 点击缴费类型
	 */
	private class TextOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The clicked label gets its own color and the other two turn gray; type,
			// payProjectName and accountId follow the choice.
			switch (v.getId()) {
			case R.id.tv_rate_water:
				tv_rate_water.setTextColor(Color.rgb(92, 161, 232));
				tv_rate_power.setTextColor(color_Normal);
				tv_rate_gas.setTextColor(color_Normal);

				type = 1;
				payProjectName = "水费";
				// Example: on the first water click isLoadedData_Water is false, so isNeedLoadData
				// is true and 6001 is sent; after a successful reply, the next water click skips
				// the request and calls showData(0).
				isNeedLoadData = !isLoadedData_Water;
				accountId = "501";
				break;
			case R.id.tv_rate_power:
				tv_rate_power.setTextColor(Color.rgb(236, 202, 84));
				tv_rate_water.setTextColor(color_Normal);
				tv_rate_gas.setTextColor(color_Normal);

				type = 2;
				payProjectName = "电费";
				isNeedLoadData = !isLoadedData_Power;
				accountId = "502";
				break;
			case R.id.tv_rate_gas:
				tv_rate_gas.setTextColor(Color.rgb(239, 126, 100));
				tv_rate_water.setTextColor(color_Normal);
				tv_rate_power.setTextColor(color_Normal);

				type = 3;
				payProjectName = "燃气费";
				isNeedLoadData = !isLoadedData_Gas;
				accountId = "503";
				break;

			default:
				break;
			}

			// A pay type starts the province, city and unit choice over.
			provinceId = null;
			cityId = null;
			unitId = null;
			groupData[0] = PARENTDATA_PROVINCE;
			groupData[1] = PARENTDATA_CITY;
			groupData[2] = PARENTDATA_UNIT;

			if (isNeedLoadData) { // 需要加载数据
				JSONObject object = new JSONObject();
				try {
					object.put("cmdID", "6001");
					object.put("token", token);
					object.put("type", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonStr = object.toString();
				HttpUtil.sendPostRequest(context, listener_Query,
						errorListener_Query, jsonStr);

				// One dialog is created and reused across requests; the success and error
				// listeners both dismiss it.
				if (pd == null)
					pd = new ProgressDialog(context);
				pd.show();
			} else { // 不需要加载数据
				showData(0);
			}

		}
	}

	private Response.Listener<String> listener_Query = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {

			// retmessage holds the province list used to fill the local area store.
			ResponseUtilityPaidCityInfo resultInfo = JSON.parseObject(response,
					ResponseUtilityPaidCityInfo.class);

			List<Province> provinces = resultInfo.retmessage;

			UtilityPayUnitEngine engine = new UtilityPayUnitEngine(context);
			// A failed insert is only printed; the loaded flag below is still set.
			try {
				engine.inserPayUtilityExpenseAreaInfo(provinces);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 成功之后更新state，下次进入时就不需要加载了
			switch (type) {
			case 1:
				isLoadedData_Water = true;
				break;
			case 2:
				isLoadedData_Power = true;
				break;
			case 3:
				isLoadedData_Gas = true;
				break;

			default:
				break;
			}

			showData(0);
			adapter.notifyDataSetChanged();

			pd.dismiss();
		}
	};

	private Response.ErrorListener errorListener_Query = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			// No loaded flag is set here, so the next click on this type requests again.
			Toast.makeText(context, hint_ErrorListener, Toast.LENGTH_SHORT)
					.show();

			pd.dismiss();
		}
	};

	public void getMoney(View v) {

		number = et_number.getText().toString().trim();

		// The checks follow the pick order, and only the first missing item gets a toast.
		if (TextUtils.isEmpty(provinceId)) {
			Toast.makeText(context, "请选择省份", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(cityId)) {
			Toast.makeText(context, "请选择城市", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(unitId)) {
			Toast.makeText(context, "请选择缴费单位", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(number)) {
			Toast.makeText(context, "请输入户号", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject object = new JSONObject();
			try {
				object.put("cmdID", "6002");
				object.put("token", token);
				object.put("account", number);
				object.put("unitId", unitId);
				object.put("provinceId", provinceId);
				object.put("cityId", cityId);
				object.put("projectId", projectId);
				object.put("payModeId", productId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String jsonStr = object.toString();
			HttpUtil.sendPostRequest(context,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// retcode starts at 3, so an unparsable response falls to default and
							// does nothing. retcode is read before retmessage: a reply with
							// retcode 0 and an unreadable retmessage still opens the next screen
							// with money "0.0".
							int retcode = 3;
							double money = 0;
							try {
								JSONObject object = new JSONObject(response);
								retcode = object.getInt("retcode");
								money = object.getDouble("retmessage");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							switch (retcode) {
							case 0:
								Intent intent = new Intent(context,
										PayUtilityExpenseActivity.class);
								intent.putExtra("token", token);
								intent.putExtra("number", number);
								// Amount and type go out as strings, e.g. money 12.5 becomes
								// "12.5" and type 2 becomes "002".
								intent.putExtra("money", money + "");
								intent.putExtra("unitId", unitId);

								intent.putExtra("provinceId", provinceId);
								intent.putExtra("cityId", cityId);
								intent.putExtra("productId", productId);
								intent.putExtra("contractNo", contractNo);
								intent.putExtra("accountName", payProjectName);
								intent.putExtra("accountId", accountId);
								intent.putExtra("type", "00" + type);

								startActivity(intent);
								break;
							case 1:
								Toast.makeText(context, "请求失败",
										Toast.LENGTH_SHORT).show();
								break;
							case 2:
								Toast.makeText(context, "令牌无效",
										Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// No progress dialog is shown for this request, so only a toast is
							// needed.
							Toast.makeText(context, hint_ErrorListener,
									Toast.LENGTH_SHORT).show();

						}
					}, jsonStr);

		}

	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics library can time this page.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
