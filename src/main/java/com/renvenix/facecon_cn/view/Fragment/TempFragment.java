/*
 * Fragment that only supplies the fragment_temp layout: initView returns null, and the other
 * overrides are empty.
 */
package com.renvenix.facecon_cn.view.Fragment;

import android.view.View;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.view.BaseFragment;

/**
 * Temp 화면 생성하는 Fragement 클래스
 *
 */
public class TempFragment extends BaseFragment {
	@Override
	protected int initViewRes() {
		return R.layout.fragment_temp;
	}

	@Override
	protected View initView() {
		return null;
	}

	@Override
	protected void init() {

	}

	@Override
	public void onSleep() {

	}

	@Override
	public void onWakeup() {

	}

	@Override
	public void onResumes() {

	}

	@Override
	public void onPauses() {

	}
}
