/*
 * Shows one of four intro images at random, scaled to the screen width, and appends the app
 * version to a label. It moves on after 1500 ms or when the image is tapped; either way it opens
 * IntroActivity on first run and otherwise hands off to the app's initializer. Tapping
 * linearLayout1 always opens IntroActivity. isStart lets only one of these paths act.
 */
package com.renvenix.facecon_cn.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.controller.manager.LogManager;

import java.util.Random;

/**
 * 초기실행 페이지
 */
public class SplashActivity extends BaseActivity {

	FaceconApplication app = null;
	Handler handler = new Handler();
	int[] thumbRes = { R.drawable.intro_01, R.drawable.intro_02,
			R.drawable.intro_03, R.drawable.intro_04 };;
	String path = null;
	boolean isStart = false;
	boolean isFirstRun = false;
	ImageView ivThumb = null;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		LogManager.getInstance(this).sendWithCreateAppViewSet("Splash");
		
		app = (FaceconApplication)getApplication();
		// Read before the initializer runs: a quick first-run install sets is_start within the 1500 ms.
		isFirstRun = !app.isStart();
	
		ivThumb = (ImageView)findViewById(R.id.imageView2);
		// Sizes are scaled from a 640-wide reference, e.g. width 1080 gives scale 1.6875 and an
		// image of 708 by 877 after int truncation.
		float scale = FaceconApplication.width / 640f;
		int width  = (int)(420 * scale);
		int height = (int)(520 * scale);
		
		RelativeLayout.LayoutParams ll = 
		(RelativeLayout.LayoutParams)ivThumb.getLayoutParams(); 
		ll.width  = width;
		ll.height = height;
		
		ivThumb.setLayoutParams(ll);
		
		TextView tv = (TextView)findViewById(R.id.textView1);
		try {
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
			String currentVersion = i.versionName;
			tv.setText(tv.getText().toString() + " " + currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// nextInt(4) yields 0 to 3, one index per entry of thumbRes.
		int index = new Random().nextInt(4);
		ivThumb.setImageResource(thumbRes[index]);
		ivThumb.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Tapping the image runs the same runnable early, and isStart turns the later
				// delayed run into a no-op.
				run.run();
			}
		});
		
		ButtonDrawable.setupClickImageDrawable((ImageView)findViewById(R.id.imageView1));
		findViewById(R.id.linearLayout1).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!isStart) {
					isStart = true;
					Intent i = new Intent(getBaseContext(), IntroActivity.class);
					// The incoming action is copied only when it equals this exact string; extras
					// are copied into a new Bundle.
					if (getIntent().getAction() != null
							&& getIntent().getAction().equals(
									"android.intent.action.telegram"))
						i.setAction(getIntent().getAction());
					if (getIntent().getExtras() != null)
						i.putExtras(new Bundle(getIntent().getExtras()));
					finish();
					startActivity(i);
				}
			}
		});
		
		getApp().initInitializer(this);
		handler.postDelayed(run, 1500); 
	}

	@Override protected void onResume() {
		super.onResume();
	};
	@Override protected void onPause() {
		 super.onPause();
	};
	
	@Override protected void onDestroy() {
		super.onDestroy();
		// Setting isStart and removing the pending runnable keep any navigation from starting
		// after the activity is destroyed.
		isStart = true;
		handler.removeCallbacks(run);
	}

	Runnable run = new Runnable() {
		@Override public void run() {
			if (!isStart) {
				isStart = true;
				
				// If the app was already started when this screen opened, the initializer takes
				// over instead of IntroActivity.
				if(isFirstRun) {
					Intent i = new Intent(getBaseContext(), IntroActivity.class);
					if(getIntent().getAction() != null &&
							getIntent().getAction().equals("android.intent.action.telegram")){
						i.setAction(getIntent().getAction());
					}
					if(getIntent().getExtras() != null) i.putExtras(new Bundle(getIntent().getExtras()));
					finish();
					startActivity(i);
				} 
				else getApp().getInitializer().setInitializeProc();
			} }
	};
}
