package com.talderix.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * The same pager adapter under the name its callers use.
 */
public class MyFragmentStatePagerAdapter2 extends MyFragmentStatePagerAdapter {

	public MyFragmentStatePagerAdapter2(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
