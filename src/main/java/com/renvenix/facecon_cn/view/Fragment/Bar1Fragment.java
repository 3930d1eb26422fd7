/*
 * Slides between a content bar and an edit bar stacked in one strip, each state placing one bar at
 * y 0 and the other one barHeight away; init() binds both bars and the host activity's
 * Bar1ActionListener.
 */
package com.renvenix.facecon_cn.view.Fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.view.BaseFragment;

public class Bar1Fragment extends BaseFragment {

	RelativeLayout vContnet = null;
	RelativeLayout vEdit = null;
	
	/**
	 * Starts at FLAG_CONTENT, so the first setAnimateBar(FLAG_CONTENT) call is ignored.
	 */
	BarState barState = BarState.FLAG_CONTENT;
	Bar1ActionListener actionListener = null;

	public BarState getBarState() {
		return barState;
	}
	
	public interface Bar1ActionListener {
		public void setActionNext();
		public void setActionPrev();
	}

	@Override
	protected int initViewRes() {
		return R.layout.fragment_bar_1;
	}

	@Override
	protected View initView() {
		return null;
	}

	@Override
	protected void init() {

		vContnet = (RelativeLayout) findViewById(R.id.bar_bottom);
		vEdit = (RelativeLayout) findViewById(R.id.bar_top);
		
		// Throws ClassCastException unless the host activity implements Bar1ActionListener.
		actionListener = (Bar1ActionListener)getActivity();
	}
	
	@Override
	public void onSleep() {}
	
	@Override
	public void onWakeup() {}
	
	@Override
	public void onResumes() {}
	
	@Override
	public void onPauses() {}
	
	public void setAnimateBar( BarState state ){
		// For FLAG_EDIT the content bar moves up to -barHeight while the edit bar moves to 0, over
		// 300 ms.
		if (barState != state){
			barState = state;
			switch (state) {
			case FLAG_CONTENT:
				vContnet.animate().y( 0 ).setDuration( 300 ).withLayer();
				vEdit.animate().y( FaceconApplication.barHeight ).setDuration( 300 ).withLayer();
				break;
			
			case FLAG_EDIT:
				vContnet.animate().y( -FaceconApplication.barHeight ).setDuration( 300 ).withLayer();
				vEdit.animate().y( 0 ).setDuration( 300 ).withLayer();
				break;
			}
		}
	}
}
