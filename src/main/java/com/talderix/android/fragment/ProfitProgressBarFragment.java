/*
 * Shows a single custom profit progress bar filled from a parcelable data object. newInstance
 * stores the object, onCreate reads it back, onCreateView builds the bar in code as the whole
 * view, and onViewCreated configures it.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderix.android.bean.ProfitProgressBarDataInfo;
import com.talderix.android.customerview.MyProfitPorgressBar;

public class ProfitProgressBarFragment extends Fragment {
	private MyProfitPorgressBar myProfitPorgressBar;
	private ProfitProgressBarDataInfo paramsInfo;

	public static ProfitProgressBarFragment newInstance(ProfitProgressBarDataInfo params) {
		ProfitProgressBarFragment mFragment = new ProfitProgressBarFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("paramsInfo", params);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			paramsInfo = bundle.getParcelable("paramsInfo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No layout is inflated; this bar is the fragment's root view, so onViewCreated can use
		// the field directly.
		myProfitPorgressBar = new MyProfitPorgressBar(getActivity());
		return myProfitPorgressBar;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without arguments the bar keeps its defaults. Otherwise each field of paramsInfo goes to
		// its matching setter, and the dot color is always the same fixed hex value.
		if (paramsInfo != null) {
			myProfitPorgressBar.setCycle(paramsInfo.cycle);
			myProfitPorgressBar.setProgress(paramsInfo.progress);
			myProfitPorgressBar.setPotColor(Color.parseColor("#F98F8F"));
			myProfitPorgressBar.setText(paramsInfo.hint);
			myProfitPorgressBar.setText_money(paramsInfo.profitAmtSum);
			myProfitPorgressBar.setText_days_surplus(paramsInfo.days_Surplus);
			myProfitPorgressBar.setText_principal(paramsInfo.principal);
			myProfitPorgressBar.setText_profit_expected(paramsInfo.profit_Expected);
		}
	}
}
