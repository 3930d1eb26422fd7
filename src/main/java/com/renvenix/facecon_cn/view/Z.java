/*
 * Fills a ListView with an endless run of four repeating images and scrolls it by twice margin_1dp
 * on each tick, starting one second after creation. Finger input goes to a GestureDetector whose
 * onScroll returns true, so drag moves are consumed before the list receives them. onDestroy
 * removes the pending runnable from the static handler.
 */
package com.renvenix.facecon_cn.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;

public class Z extends Activity {
	
	private static Handler h = new Handler();
	ListView listView = null;
	GestureDetector gd = null;
	int distance = 0;
	

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z);
		
		gd = new GestureDetector(this, new ScrollGestureListener());
		listView = (ListView)findViewById(R.id.listView1);
		distance = FCUtils.getDimen(this, R.dimen.margin_1dp);
		
		listView.setSelector(new ColorDrawable(0)); 
		listView.setAdapter(new ImageAdapter());
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				return gd.onTouchEvent(event);
			} });
		
		h.postDelayed(run, 1000);
	}
	
	// keeps scrolling the list, roughly once per frame
	Runnable run = new Runnable() {
		@Override public void run() {
			try {
				// Reposting happens only after a successful scroll, so an exception ends the loop;
				// 1000f / 60 is about 16.67, cast to a 16 ms delay.
				listView.scrollListBy(distance * 2);
				h.postDelayed(run, (long) (1000.f / 60));
			} catch (Exception e) { }
		}
	};
	
	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	
	
		if (hasFocus) {
			startAnimation();
		} 
	}
	
	@Override protected void onDestroy() {
		h.removeCallbacks(run);
		super.onDestroy();
	}
	
	void startAnimation(){
		
	}
	
	
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
			
		}
	};
	
	class ImageAdapter extends BaseAdapter{
		
		int[] res = { R.drawable.next_0,
					  R.drawable.next_1,
					  R.drawable.next_2,
					  R.drawable.next_3 };
		
		/**
		 * Integer.MAX_VALUE rows make the list effectively endless, and getView cycles with
		 * position % 4, e.g. row 6 shows next_2.
		 */
		@Override public int getCount() { return Integer.MAX_VALUE; }
		@Override public Object getItem(int position) { return null; }
		@Override public long getItemId(int position) { return 0; }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv;
			
			// A recycled row is reused as an ImageView, so only its image changes.
			if(convertView == null) iv = new ImageView(Z.this);
			else iv = (ImageView)convertView;
			
			iv.setImageResource(res[position % 4]);
			return iv;
		}
	};
	
}
