/*
 * Shows the fragment_test layout; the public onClick(View) shows a toast and calls initGCM on the
 * AstronModel singleton, and test() has an empty body.
 */
package com.renvenix.facecon_cn.view;

import android.os.Bundle;
import android.view.View;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.model.in.AstronModel;

public class TestActivity extends BaseActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_test); 
		
		test();
		
	}
	
	private void test(){
		
	}
	
	public void onClick(View v) {
		toast("init GCM!");
		AstronModel.getInstance().initGCM();
	}
}
