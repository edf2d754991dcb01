/*
 * Shows one of several layouts chosen by resource id and wires two optional icons in it. The
 * pencil posts an event to the default EventBus, and the "more" icon opens the help center at a
 * section matching the layout. newInstance puts the id in the arguments, onCreate reads it and
 * onCreateView inflates it, so the fragment must be created through newInstance.
 */
package com.talderix.android.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.activity.HelpCenterActivity;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class OriginalStateFragment extends Fragment {
	private Context context;
	private int layoutId;

	public static OriginalStateFragment newInstance(int layoutId) {
		OriginalStateFragment mFragment = new OriginalStateFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("layoutId", layoutId);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			layoutId = bundle.getInt("layoutId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId, null);
		ImageView iv_pencil = (ImageView) view.findViewById(R.id.iv_pencil);
		ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more);
		// Both icons are looked up by id and may be absent from a given layout, so each listener
		// is attached only when its view exists.
		if (iv_pencil != null) {
			iv_pencil.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event is a one-element list holding "click"; whichever subscriber
					// handles that type reacts to it, not this fragment.
					EventBus.getDefault().post(Arrays.asList("click"));
				}
			});
		}
		if (iv_more != null) {
			iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HelpCenterActivity.class);
					// Each of the five layouts maps to its own anchor on the help page, e.g.
					// originalstate_30day opens help2.html#3; any other layout starts
					// HelpCenterActivity with no url extra.
					switch (layoutId) {
					case R.layout.originalstate_wallets:
						intent.putExtra("url", "http://www.sample-finance.example/help2.html#1");
						break;
					case R.layout.originalstate_6day:
						intent.putExtra("url", "http://www.sample-finance.example/help2.html#2");
						break;
					case R.layout.originalstate_30day:
						intent.putExtra("url", "http://www.sample-finance.example/help2.html#3");
						break;
					case R.layout.originalstate_60day:
						intent.putExtra("url", "http://www.sample-finance.example/help2.html#4");
						break;
					case R.layout.originalstate_90day:
						intent.putExtra("url", "http://www.sample-finance.example/help2.html#5");
						break;
					default:
						break;
					}
					startActivity(intent);
				}
			});
		}
		return view;
	}

	/* 
	 * 统计时长
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name for Umeng timing.
		MobclickAgent.onPageStart("OriginalStateFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OriginalStateFragment");
	}
}
