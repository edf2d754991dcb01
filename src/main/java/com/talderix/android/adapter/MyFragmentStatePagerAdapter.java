package com.talderix.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows platform Fragments in a support ViewPager: each page is added to the pager when it is
 * created and removed when the pager drops it. The list is kept by reference, so callers refill it.
 */
public class MyFragmentStatePagerAdapter extends PagerAdapter {
	private FragmentManager fm;
	private List<Fragment> fragments;
	private FragmentTransaction transaction;

	public MyFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		transaction.remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// The pager may update while its Activity is stopped (an event from another screen).
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
