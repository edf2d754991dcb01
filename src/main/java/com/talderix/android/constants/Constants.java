/*
 * Static tables shared across screens: guide images, bank names with matching icons and codes,
 * side-menu entries, the two settings lists, and line-chart gradient colours with their stop
 * positions.
 */
package com.talderix.android.constants;

import com.talderix.android.R;

public class Constants {

	/** 引导页图片 */
	public static final int[] IMAGE_GUIDE = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3,
			R.drawable.guide_4, R.drawable.guide_5 };

	/** 银行名称、图标、代码,三个数组顺序一致 */
	public static final String[] BANKS = { "中国银行", "中国农业银行", "中国建设银行", "中国工商银行", "招商银行", "中信银行",
			"中国民生银行", "广发银行", "兴业银行", "中国光大银行", "浦发银行", "中国邮政储蓄银行", "平安银行", "华夏银行", "上海银行" };

	/**
	 * Entry i belongs to BANKS[i] and BANK_CODES[i]. All three hold 15 entries, so a new bank goes
	 * into each array at the same index.
	 */
	public static final int[] BANK_ICONS = { R.drawable.bank_boc, R.drawable.bank_abc, R.drawable.bank_ccb,
			R.drawable.bank_icbc, R.drawable.bank_cmb, R.drawable.bank_citic, R.drawable.bank_cmbc,
			R.drawable.bank_gdb, R.drawable.bank_cib, R.drawable.bank_ceb, R.drawable.bank_spdb,
			R.drawable.bank_psbc, R.drawable.bank_szpab, R.drawable.bank_hxb, R.drawable.bank_bos };

	public static final String[] BANK_CODES = { "BOC", "ABC", "CCB", "ICBC", "CMB", "CITIC", "CMBC", "GDB", "CIB",
			"CEB", "SPDB", "PSBC", "SZPAB", "HXB", "BOS" };

	/** 侧滑菜单 */
	public static final String[] TEXT_ADAPTER_MENU = { "设置", "帮助中心", "关于我们", "意见反馈", "水电煤缴费" };

	/**
	 * Read by index together with TEXT_ADAPTER_MENU, as MenuAdapter does; both hold five entries.
	 */
	public static final int[] BITMAP_ADAPTER_MENU = { R.drawable.menu_setting, R.drawable.menu_helpcenter,
			R.drawable.menu_aboutus, R.drawable.menu_feedback, R.drawable.menu_phone };

	/** 设置列表,已设置支付密码时用LONG */
	public static final String[] TEXT_ADAPTER_SETTING_LONG = { "实名认证", "修改登录密码", "银行卡管理", "小额免密支付", "修改支付密码" };

	/**
	 * Has four items; its last one takes the place of the long list's two payment-password items.
	 */
	public static final String[] TEXT_ADAPTER_SETTING_SHORT = { "实名认证", "修改登录密码", "银行卡管理", "设置支付密码" };

	/** 折线图阴影颜色:收益、余额 */
	public static final String[] COLOR_SHADER_LINECHART_0 = { "#45FF8A3A", "#05FF8A3A", "#00FF8A3A" };

	/**
	 * These are #AARRGGBB strings, so they need converting to ints before
	 * LineGraph.setShaderColors. Each has three stops to match POSITION_SHADER_LINECHART.
	 */
	public static final String[] COLOR_SHADER_LINECHART_1 = { "#453AEFFF", "#053AEFFF", "#003AEFFF" };

	public static final float[] POSITION_SHADER_LINECHART = { 0f, 0.8235f, 1.0f };
}
