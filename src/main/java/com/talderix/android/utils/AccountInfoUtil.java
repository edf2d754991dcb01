/*
 * Static lookup tables that map an account id string to display data (record and account icons,
 * legend drawables, chart slice colors, names, card backgrounds) and to product terms (cycle days,
 * profit rate, whether child accounts exist), plus bank-code and cycle lookups. Most id checks
 * test a prefix for 100, 300, 700 and 900 and exact equality for 200, 400, 600 and 800. The first
 * matching branch wins, and each method returns 0, an empty name or false when nothing matches.
 */
package com.talderix.android.utils;

import android.text.TextUtils;

import com.talderix.android.R;

/**
 * 获取账户信息工具类
 */
public final class AccountInfoUtil {
	/**
	 * Example: "1003" matches the "100" prefix and yields record_6, while "2001" matches nothing
	 * because 200 is compared exactly, so it returns 0.
	 */
	public static int getRecordIconByAccountId(String accountId) {
		int recordIcon = 0;
		// The isEmpty guard makes null or empty ids return 0 instead of reaching startsWith.
		if (!TextUtils.isEmpty(accountId)) {
			if (accountId.startsWith("100")) {
				recordIcon = R.drawable.record_6;
			} else if ("200".equals(accountId)) {
				recordIcon = R.drawable.record_bankcard;
			} else if (accountId.startsWith("300")) {
				recordIcon = R.drawable.record_30;
			} else if ("400".equals(accountId)) {
				recordIcon = R.drawable.record_wallets;
			} else if (accountId.startsWith("5")) {
			} else if ("600".equals(accountId)) {
				recordIcon = R.drawable.record_phone;
			} else if (accountId.startsWith("700")) {
				recordIcon = R.drawable.record_60;
			} else if ("800".equals(accountId)) {
				recordIcon = R.drawable.record_total;
			} else if (accountId.startsWith("900")) {
				recordIcon = R.drawable.record_90;
			}
		}

		return recordIcon;
	}

	/**
	 * accountId must be non-null: unlike the icon lookups there is no isEmpty guard, so startsWith
	 * is called directly. An empty id matches no branch and returns an empty name.
	 */
	public static String getAccountNameByAccountId(String accountId) {
		String accountName = "";
		if (accountId.startsWith("100")) {
			accountName = "悠米6天";
		} else if ("200".equals(accountId)) {
			accountName = "我的零钱";
		} else if (accountId.startsWith("300")) {
			accountName = "悠米30天";
		} else if ("400".equals(accountId)) {
			accountName = "悠米活期";
		} else if (accountId.startsWith("5")) {
			accountName = "水电煤";
		} else if ("600".equals(accountId)) {
			accountName = "话费";
		} else if (accountId.startsWith("700")) {
			accountName = "悠米60天";
		} else if ("800".equals(accountId)) {
			accountName = "悠米资产";
		} else if (accountId.startsWith("900")) {
			accountName = "悠米90天";
		}

		return accountName;
	}

	/**
	 * Ids starting with 5 fall through every branch here and get 0, since this lookup has no case
	 * for them.
	 */
	public static int getAccountIconByAccountId(String accountId) {
		int accountIcon = 0;
		if (!TextUtils.isEmpty(accountId)) {
			if (accountId.startsWith("100")) {
				accountIcon = R.drawable.account_6;
			} else if ("200".equals(accountId)) {
				accountIcon = R.drawable.account_bankcard;
			} else if (accountId.startsWith("300")) {
				accountIcon = R.drawable.account_30;
			} else if ("400".equals(accountId)) {
				accountIcon = R.drawable.account_wallets;
			} else if ("600".equals(accountId)) {
				accountIcon = R.drawable.account_phone;
			} else if (accountId.startsWith("700")) {
				accountIcon = R.drawable.account_60;
			} else if ("800".equals(accountId)) {
				accountIcon = R.drawable.account_total;
			} else if (accountId.startsWith("900")) {
				accountIcon = R.drawable.account_90;
			}
		}

		return accountIcon;
	}

	/**
	 * Only the 100, 200, 300, 400, 700 and 900 families get a legend; 600, 800 and 5-prefixed ids
	 * return 0.
	 */
	public static int getAccountLegendByAccountId(String accountId) {
		int accountLegend = 0;
		if (!TextUtils.isEmpty(accountId)) {
			if (accountId.startsWith("100")) {
				accountLegend = R.drawable.legend_6days;
			} else if ("200".equals(accountId)) {
				accountLegend = R.drawable.legend_bankcard;
			} else if (accountId.startsWith("300")) {
				accountLegend = R.drawable.legend_30days;
			} else if ("400".equals(accountId)) {
				accountLegend = R.drawable.legend_wallets;
			} else if (accountId.startsWith("700")) {
				accountLegend = R.drawable.legend_60days;

			} else if (accountId.startsWith("900")) {
				accountLegend = R.drawable.legend_90days;
			}
		}

		return accountLegend;
	}

	/**
	 * Covers the same six id families as getAccountLegendByAccountId, so an account that has a
	 * legend also has a slice color.
	 */
	public static int getSliceColorByAccountID(String accountID) {
		int sliceColor = 0;
		if (!TextUtils.isEmpty(accountID)) {
			if (accountID.startsWith("100")) {
				sliceColor = R.color.days_6;
			} else if ("200".equals(accountID)) {
				sliceColor = R.color.bankcard;
			} else if (accountID.startsWith("300")) {
				sliceColor = R.color.days_30;
			} else if ("400".equals(accountID)) {
				sliceColor = R.color.wallets;
			} else if (accountID.startsWith("700")) {
				sliceColor = R.color.days_60;
			} else if (accountID.startsWith("900")) {
				sliceColor = R.color.days_90;
			}
		}
		return sliceColor;
	}

	/**
	 * Exact matches only: "100" gives 6 but "1001" gives 0, unlike the prefix-based display
	 * lookups. The values returned are the cases getPotColorByCycle handles.
	 */
	public static int getFinanceProductsCycleByAccountId(String accountId) {
		int cycle = 0;
		if ("100".equals(accountId)) {
			cycle = 6;
		} else if ("300".equals(accountId)) {
			cycle = 30;
		} else if ("700".equals(accountId)) {
			cycle = 60;
		} else if ("900".equals(accountId)) {
			cycle = 90;
		}

		return cycle;
	}

	/**
	 * Also exact-match; "900" has a cycle but no rate here, so it returns 0.
	 */
	public static float getFinanceProductsProfitRateByAccountId(String accountId) {
		float profitRate = 0;
		if ("100".equals(accountId)) {
			profitRate = 0.055f;
		} else if ("300".equals(accountId)) {
			profitRate = 0.09f;
		} else if ("700".equals(accountId)) {
			profitRate = 0.01f;
		}

		return profitRate;
	}

	/**
	 * Same six id families and branch order as the legend lookup; any other id, or an empty or
	 * null one, gives 0.
	 */
	public static int getBackgroundResourceByAccountId(String accountId) {
		int res = 0;
		if (!TextUtils.isEmpty(accountId)) {
			if (accountId.startsWith("100")) {
				res = R.drawable.bg_item_6;
			} else if ("200".equals(accountId)) {
				res = R.drawable.bg_item_bankcard;
			} else if (accountId.startsWith("300")) {
				res = R.drawable.bg_item_30;
			} else if ("400".equals(accountId)) {
				res = R.drawable.bg_item_wallets;
			} else if (accountId.startsWith("700")) {
				res = R.drawable.bg_item_60;

			} else if (accountId.startsWith("900")) {
				res = R.drawable.bg_item_90;
			}
		}

		return res;
	}

	/**
	 * 判断是否含有理财子账号
	 */
	public static boolean hasChildAccount(String accountId) {
		// The explicit false branches for 200, 400, 600 and 800 only end the else-if chain and
		// equal the initial value, so only the 100, 300, 700 and 900 prefixes return true.
		boolean hasChildAccount = false;
		if (!TextUtils.isEmpty(accountId)) {
			if (accountId.startsWith("100")) {
				hasChildAccount = true;
			} else if ("200".equals(accountId)) {
				hasChildAccount = false;
			} else if (accountId.startsWith("300")) {
				hasChildAccount = true;
			} else if ("400".equals(accountId)) {
				hasChildAccount = false;
			} else if ("600".equals(accountId)) {
				hasChildAccount = false;
			} else if (accountId.startsWith("700")) {
				hasChildAccount = true;
			} else if ("800".equals(accountId)) {
				hasChildAccount = false;
			} else if (accountId.startsWith("900")) {
				hasChildAccount = true;
			}
		}

		return hasChildAccount;
	}

	/**
	 * 根据银行卡的银行代码获取银行图标
	 */
	public static int getBankIconByBankCode(String bankCode) {
		// Compared with equals on the literal, so codes are case-sensitive and null returns 0
		// without throwing.
		int bankIcon = 0;
		if ("BOC".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_boc;
		} else if ("ABC".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_abc;
		} else if ("CCB".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_ccb;
		} else if ("ICBC".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_icbc;
		} else if ("CMB".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_cmb;
		} else if ("CITIC".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_citic;
		} else if ("CMBC".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_cmbc;
		} else if ("GDB".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_gdb;
		} else if ("CIB".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_cib;
		} else if ("CEB".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_ceb;
		} else if ("SPDB".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_spdb;
		} else if ("PSBC".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_psbc;
		} else if ("SZPAB".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_szpab;
		} else if ("HXB".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_hxb;
		} else if ("BOS".equals(bankCode)) {
			bankIcon = R.drawable.record_bank_bos;
		}
		return bankIcon;
	}

	/**
	 * 根据周期获取背景颜色
	 */
	public static int getPotColorByCycle(int cycle) {
		// Handles the day counts getFinanceProductsCycleByAccountId returns; 0 or any other cycle
		// falls to default and returns 0.
		int color = 0;
		switch (cycle) {
		case 6:
			color = R.color.days_6;
			break;
		case 30:
			color = R.color.days_30;
			break;
		case 60:
			color = R.color.days_60;
			break;
		case 90:
			color = R.color.days_90;
			break;
		default:
			break;
		}
		return color;
	}
}
