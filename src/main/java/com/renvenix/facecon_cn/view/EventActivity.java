/*
 * Shows event popups stacked in one full-screen frame, one view per event. An event appears unless
 * a stored hide time is still in the future or the device locale's visibility flags rule it out.
 * Back or the close icon removes the top popup, or finishes the activity when it is the last one.
 * A checked box hides its event until the next local midnight.
 */
package com.renvenix.facecon_cn.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.model.in.EventContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class EventActivity extends BaseActivity implements OnEventViewCloseListener {

	ArrayList<EventContent> contents = new ArrayList<EventContent>();
	SharedPreferences pref;
	/**
	 * This single editor is shared by every popup view for writing hide times.
	 */
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each event view is added to this frame, and later children draw on top.
		frame = new FrameLayout(this);
		frame.setId(R.id.frameLayout1);
		frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(frame);

		init();
	}

	FrameLayout frame = null;

	void init() {
		LogManager.getInstance( this ).sendWithCreateAppViewSet( "Event" );

		pref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = pref.edit();
		editor.commit();

		contents.clear();
		contents.addAll(AstronModel.getInstance().getEventContents());

		// Reversing the list means the model's first event is added last and so appears on top.
		Collections.reverse(contents);

		for (EventContent content : contents) {
			long timeMill = System.currentTimeMillis();
			// This key stores the time in milliseconds until which the event stays hidden. A value
			// of 0 means it was never hidden.
			long show = pref.getLong("event_hide_time_" + content.getContentsId(), 0);
			boolean isShow = false;
			if ( show != 0 ) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(show);
				Calendar now = Calendar.getInstance();
				now.setTimeInMillis(timeMill);
					// An event becomes visible again once its stored time has passed.
					if ( show < timeMill ) {
						isShow = true;
					}
			} else {
				isShow = true;
			}
			if ( isShow ) {
				Locale loc = getResources().getConfiguration().locale;
				boolean isVisible = false;
				// Korean and Chinese locales use their own flag. If that flag is false or the
				// country is different, the global flag decides, so a Korean device with the Korea
				// flag off but the global flag on still shows the event.
				if (loc.getCountry().equals(Locale.KOREA.getCountry())) {
					isVisible = content.getFieldSet().isShowingImageKr();

				} else if (loc.getCountry().equals(Locale.CHINA.getCountry())) {
					isVisible = content.getFieldSet().isShowingImageCn();

				}
				if ( !isVisible ) {
					// default
					isShow = content.getFieldSet().isShowingImageGlobal();
				}
			}

			if ( isShow ) {

				EventFragment fragment = new EventFragment(this, content);
				frame.addView(fragment);

			}

		}

	}

	/**
	 * Caches images in memory, clears the view before each load and fades images in over 500 ms.
	 */
	private static final DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(500)).build();

	@Override
	public void onBackPressed() {

		// With no popups left the activity finishes. With one, its hide choice is saved and the
		// activity finishes. Otherwise only the top popup is saved and removed.
		if (frame.getChildCount() == 0) {
			super.onBackPressed();
		} else if (frame.getChildCount() == 1) {
			((EventFragment) frame.getChildAt(0)).closeProc();
			super.onBackPressed();
		} else {

			EventFragment f = (EventFragment) frame.getChildAt(frame.getChildCount() - 1);
			f.closeProc();

			frame.removeViewAt(frame.getChildCount() - 1);

		}

	}

	public class EventFragment extends FrameLayout {
		CheckBox cbCheck = null;
		ImageView ivClose = null;
		ImageView ivContent = null;

		private EventContent content = null;

		OnEventViewCloseListener listener = null;

		public EventFragment(Context context, EventContent content) {
			super(context);

			// The context must implement OnEventViewCloseListener, or this cast throws
			// ClassCastException.
			listener = (OnEventViewCloseListener) context;
			this.content = content;
			inflate(context, R.layout.activity_event, this);
			// Being clickable keeps touches from reaching popups underneath.
			setClickable(true);
			init();
		}

		private void init() {
			cbCheck = (CheckBox) findViewById(R.id.checkBox1);

			ivClose = (ImageView) findViewById(R.id.imageView2);
			ButtonDrawable.setupClickImageDrawable(ivClose);
			ivContent = (ImageView) findViewById(R.id.imageView1);

			ivClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// onClose goes through onBackPressed, which runs closeProc on the top popup
					// and then removes it or finishes the activity.
					listener.onClose(content);

					closeProc();

				}
			});

			String contentURL = null;
			String linkURL = null;
			Locale loc = getResources().getConfiguration().locale;
			if (loc.getCountry().equals(Locale.KOREA.getCountry())) {
				contentURL = content.getDomain() + content.getFieldSet().getFiImageKr().getFilePath();
				linkURL = content.getFieldSet().getStrLinkKr();

			} else if (loc.getCountry().equals(Locale.CHINA.getCountry())) {
				contentURL = content.getDomain() + content.getFieldSet().getFiImageCn().getFilePath();
				linkURL = content.getFieldSet().getStrLinkCn();
			}

			// Falls back to the global image and link when the locale is neither Korean nor
			// Chinese, or when the locale image or link is null.
			if (contentURL == null || linkURL == null) {
				contentURL = content.getDomain() + content.getFieldSet().getFiImageGlobal().getFilePath();
				linkURL = content.getFieldSet().getStrLinkGlobal();
			}

			// The link is kept as the view's tag so the load listener can read it back.
			ivContent.setTag(linkURL);

			ImageLoader.getInstance().displayImage(contentURL, new ImageViewAware(ivContent), option, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);

					final String url = (String) view.getTag();
					// The click handler is attached only after the image has loaded, so a blank
					// popup does not open the link.
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {

								Intent intent = new Intent(Intent.ACTION_VIEW);

								intent.setData(Uri.parse(url));
								startActivity(intent);
								// Exceptions such as a missing activity for the URL are swallowed,
								// so the tap simply does nothing.
								LogManager.getInstance( v.getContext()).sendWithCreateEventWithCategory( "Event", url, null );
							} catch (Exception e) {
							}

						}
					});
				};
			});

		}

		public void closeProc() {

			// Hides the event until the start of the next day. Closing at 15:30 stores tomorrow at
			// 00:00:00.000.
			if (cbCheck.isChecked()) {
				// 닫기
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DATE, 1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);

				c.set(Calendar.MILLISECOND, 0);

				editor.putLong("event_hide_time_" + content.getContentsId(), c.getTimeInMillis());
				editor.commit();

			}

		}

	}

	@Override
	public void onClose(EventContent content) {
		onBackPressed();
	}

}
