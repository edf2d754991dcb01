/*
 * Shows a guide overlay whose layout id comes from the arguments, with a hand icon that slides
 * left and jumps back every two seconds without end. Tapping the next-action button replaces this
 * fragment in its container with a new instance built from the same layout id.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talderix.android.R;
import com.talderix.android.utils.DensityUtil;

public class MaskFragment extends Fragment {

	private int layoutId;
	private ImageView iv_hand;
	private ImageButton btn_nextAction;
	public static MaskFragment newInstance(int layoutId){
		MaskFragment mFragment = new MaskFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("layoutId", layoutId);
		mFragment.setArguments(bundle);
		return mFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			layoutId = bundle.getInt("layoutId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The given layout must contain iv_hand and btn_nextAction, because onViewCreated uses
		// both.
		View view = inflater.inflate(layoutId, null);
		iv_hand = (ImageView) view.findViewById(R.id.iv_hand);
		btn_nextAction = (ImageButton) view.findViewById(R.id.btn_nextAction);
		return view;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		int screenWidth = DensityUtil.getDisplayWidth(getActivity());
		// 手势提示图标左右滑动动画
		float fs=(float) 0.1;
		// The offsets are pixels from the icon's own position; on a 1080-pixel-wide screen it
		// slides from 0.1 to -421.2, about 39% of the width to the left.
		float fe= (float) (-screenWidth * 0.39);
		float ts=0;
		float te=0;
		TranslateAnimation translateAnim = new TranslateAnimation(fs,fe,ts,te);
		translateAnim.setDuration(2000);
		AccelerateDecelerateInterpolator adi =new AccelerateDecelerateInterpolator();
		translateAnim.setInterpolator(adi);
		translateAnim.setRepeatMode(TranslateAnimation.RESTART);
		translateAnim.setRepeatCount(TranslateAnimation.INFINITE);
		iv_hand.startAnimation(translateAnim);
		btn_nextAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getId() is the container this fragment was added to, so the new instance takes
				// its place there.
				getActivity().getFragmentManager().
				beginTransaction().replace(getId(), newInstance(layoutId)).commit();
			}
		});
	}
}
