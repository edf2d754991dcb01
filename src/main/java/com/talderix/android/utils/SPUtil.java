/*
 * Typed read and write helpers over one private SharedPreferences file named "config", which every
 * method opens again from the given Context. Each put writes a single key and commits
 * synchronously before returning. saveUserInfo instead batches several login fields in one editor
 * and one commit, and savePromotionInfo stores three promotion strings through putString. Getters
 * return the stored value, or the supplied default when the key is absent.
 */
package com.talderix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talderix.android.bean.ResponseAccountIdsInfo;
import com.talderix.android.bean.ResponseLoadInfo;

public class SPUtil {

	private static final String CONFIG_NAME = "config";
	private static final int mode = Context.MODE_PRIVATE;

	public static final boolean contain(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, mode);
		return sp.contains(key);
	}

	/**
	 * commit writes on the calling thread, so the value is persisted by the time this returns.
	 */
	public static final void putInt(Context context, String key, int putValue) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, mode);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, putValue);
		editor.commit();
	}

	public static final void putLong(Context context, String key, long putValue) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, mode);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, putValue);
		editor.commit();
	}

	public static final void putBoolean(Context context, String key,
			boolean putValue) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, mode);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, putValue);
		edit.commit();
	}

	public static final void putString(Context context, String key,
			String putValue) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, mode);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, putValue);
		editor.commit();
	}

	/**
	 * defValue is unboxed to boolean, so it must not be null.
	 */
	public static final boolean getBoolean(Context context, String key,
			Boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, mode);
		return sp.getBoolean(key, defValue);
	}

	public static final int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, mode);
		return sp.getInt(key, defValue);
	}

	public static final String getString(Context context, String key,
			String defValue) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, mode);
		return sp.getString(key, defValue);
	}

	public static final long getLong(Context context, String key, long defValue) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, mode);
		return sp.getLong(key, defValue);
	}

	public static void saveUserInfo(Context context,
			ResponseLoadInfo responseInfo) {

		// A null response writes nothing and leaves earlier values in place.
		if (responseInfo != null) {
			SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,
					mode);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("token", responseInfo.token);
			editor.putInt("bindBankCardCount", responseInfo.cardCount);
			// The integer flags become booleans by comparing with 1, so any other value, such as 0
			// or 2, stores false.
			editor.putBoolean("hasPaymentPassword",
					responseInfo.hasSetCashPass == 1);
			editor.putBoolean("isNoPswWithMicroLimit",
					responseInfo.hasOpenNoPassForSmall == 1);
			editor.putBoolean("isRealNameAuth", responseInfo.hasValid == 1);
			//银行卡名称重新编码
			editor.putString("bankName", StringUtil.reEncoding(responseInfo.bankName));
			// All six keys land together in this single commit.
			editor.commit();
		}
	}
	public static  void savePromotionInfo(Context context,ResponseAccountIdsInfo.Promotion responsePromotion){
		// Each putString commits on its own, so the three promotion keys are written in three
		// separate commits.
		if(responsePromotion!=null){
			putString(context, "imgUrl", responsePromotion.imgUrl);
			putString(context, "webUrl", responsePromotion.webUrl);
			putString(context, "promotionID", responsePromotion.promotionID);
		}
	}
}
