/*
 * Shows a nearly opaque overlay with an enlarged copy of a tapped item at its centre and six round
 * share buttons fanned out on an arc around it. setMenu takes the item's rectangle, derives the
 * centre point, a radius and which way the arc opens, computes six button points and then calls
 * start, which animates the buttons out from the centre. A button tap is dispatched by view id to
 * a share or save action; a tap on the overlay itself runs closeBtn, which animates the buttons
 * back to the centre and then hides the view through setCloseMenu. The isClosing flag is shared by
 * the tap handler and the close animation, so that nothing runs while the menu is closing.
 */
package com.renvenix.facecon_cn.view.Fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.view.content.ContentItemLayout;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ContentMenuView2 extends ViewGroup {
	/**
	 * Null until setMenu runs; onLayout and both animations read it, as they do points, so setMenu
	 * has to run before the first layout pass.
	 */
	Point centerPoint = null;
	Point startPoint = null;
	Facecon facecon = null;
	boolean isLeft = false;
	public static final int FLAG_POSITION_TOP = 0;
	public static final int FLAG_POSITION_CENTER = 1;
	public static final int FLAG_POSITION_BOTTOM = 2;
	/**
	 * Chosen in setMenu as one of the three FLAG_POSITION values; it decides which way the button
	 * arc opens.
	 */
	private int flagPosition = 0;
	/**
	 * Distance from the item's centre to the button centres, set in setMenu.
	 */
	double radius = 0;
	int size = 0;
	int itemSize = 0;
	int barHeight = 0;
	ContentItemLayout contentItem = null;
	ContentsFragment fragment = null;
	boolean isClosing = false;
	/**
	 * Index order is the order along the arc (points[i] positions iv[i]); the view ids set below,
	 * not the indexes, choose the action in the click listener.
	 */
	ImageView iv[] = new ImageView[6];
	ContentsFragment.FaceconListView listView = null;

	public ContentMenuView2(Context context, ContentsFragment fg) {
		super(context);
		this.fragment = fg;
		size = FCUtils.getDimen(getContext(), R.dimen.margin_43dp);
		this.barHeight = (int) FaceconApplication.barHeight;
		setClickable(true);

		// An alpha of 230 out of 255 leaves the list behind faintly visible.
		setBackgroundColor(Color.argb(230, 255, 255, 255));

		// Ids map to actions in the click switch: 1 and 2 go to the first two share calls, 5 to
		// setShareLine, 3 to WeChat, 0 to the system share sheet and 4 to saveStorage.
		iv[0] = new ImageView(context);
		iv[0].setLayoutParams(new LayoutParams(size, size));
		iv[0].setImageResource(R.drawable.and_btn_facebook);
		iv[0].setId(1);
		ButtonDrawable.setupClickImageDrawable(iv[0]);
		iv[0].setOnClickListener(click);

		iv[1] = new ImageView(context);
		iv[1].setLayoutParams(new LayoutParams(size, size));
		iv[1].setImageResource(R.drawable.and_btn_kakao);
		iv[1].setId(2);
		ButtonDrawable.setupClickImageDrawable(iv[1]);
		iv[1].setOnClickListener(click);

		iv[2] = new ImageView(context);
		iv[2].setLayoutParams(new LayoutParams(size, size));
		iv[2].setImageResource(R.drawable.and_btn_line);
		iv[2].setId(5);
		ButtonDrawable.setupClickImageDrawable(iv[2]);
		iv[2].setOnClickListener(click);

		iv[3] = new ImageView(context);
		iv[3].setLayoutParams(new LayoutParams(size, size));
		iv[3].setImageResource(R.drawable.and_btn_wechat);
		iv[3].setId(3);
		ButtonDrawable.setupClickImageDrawable(iv[3]);
		iv[3].setOnClickListener(click);

		iv[4] = new ImageView(context);
		iv[4].setLayoutParams(new LayoutParams(size, size));
		iv[4].setImageResource(R.drawable.and_btn_share);
		iv[4].setId(0);
		ButtonDrawable.setupClickImageDrawable(iv[4]);
		iv[4].setOnClickListener(click);

		iv[5] = new ImageView(context);
		iv[5].setLayoutParams(new LayoutParams(size, size));
		iv[5].setImageResource(R.drawable.and_btn_storage);
		iv[5].setId(4);
		ButtonDrawable.setupClickImageDrawable(iv[5]);
		iv[5].setOnClickListener(click);

		contentItem = new ContentItemLayout(context, true);
		contentItem.setShowingAnicon(false);
		// The centre item keeps the width its own layout params give it and is measured and laid
		// out as a square of that side.
		itemSize = contentItem.getLayoutParams().width;

		addView(contentItem);
		addView(iv[0]);
		addView(iv[1]);
		addView(iv[2]);
		addView(iv[3]);
		addView(iv[4]);
		addView(iv[5]);

		// Any tap on the overlay that no button consumes closes the menu.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeBtn();
			}
		});
	}

	OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps are ignored while the close animation runs, so an action cannot start on a menu
			// that is going away.
			if (isClosing)
				return;
			switch (v.getId()) {
			case 0:
				setShareAnother();
				break;
			case 1:
				shareFaceconToFacebook();
				break;
			case 2:
				shareFaceconToKakao();
				break;
			case 3:
				setShareFaceconToWeChat();
				break;
			case 4:
				saveStorage();
				break;
			case 5:
				setShareLine();
				break;
			default:
				break;
			}
		}
	};

	Point[] points = new Point[6];
	OvershootInterpolator sOvershooter = new OvershootInterpolator();

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = null;
		for (int i = 0; i < iv.length; i++) {
			child = iv[i];
			// The points share the coordinate space of the rectangle given to setMenu, so each
			// child is shifted up by barHeight to land in this view's coordinates.
			child.layout(points[i].x - size / 2, points[i].y - size / 2 - barHeight, points[i].x + size / 2, points[i].y + size / 2 - barHeight);
		}
		contentItem.layout(centerPoint.x - itemSize / 2, centerPoint.y - itemSize / 2 - barHeight, centerPoint.x + itemSize / 2, centerPoint.y + itemSize / 2
				- barHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children get exact sizes: size for each button and itemSize for the centre item,
		// whatever the parent allows.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < iv.length; i++)
			iv[i].measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
		contentItem.measure(MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY));

	}

	public void setMenu(boolean isLeft, Rect r, Facecon facecon, ContentsFragment.FaceconListView listView) {
		this.listView = listView;
		this.isLeft = isLeft;
		int startX = r.left + (r.right - r.left) / 2;
		int startY = r.top + (r.bottom - r.top) / 2;
		centerPoint = new Point(startX, startY);
		this.facecon = facecon;

		// Reaches 1.3 times the distance from the centre to a corner. For a rectangle
		// (0,0)-(100,100) the centre is (50,50), the corner distance is about 70.7 and the radius
		// is about 91.9.
		radius = Math.sqrt(Math.pow(r.right - startX, 2) + Math.pow(r.bottom - startY, 2)) * 1.3f;
		// TOP is chosen when the arc's top, with an extra fifth of itemSize, would cross
		// barHeight; BOTTOM when centre plus radius passes contentHeight0; otherwise CENTER.
		if (centerPoint.y - radius - itemSize * 0.2f < FaceconApplication.barHeight)
			flagPosition = FLAG_POSITION_TOP;
		else if (centerPoint.y + radius > FaceconApplication.contentHeight0)
			flagPosition = FLAG_POSITION_BOTTOM;
		else
			flagPosition = FLAG_POSITION_CENTER;
		Point basePoint = null;

		switch (flagPosition) {
		case FLAG_POSITION_TOP:
			if (isLeft) {
				// Near the top, the arc's middle starts from the point straight below the centre,
				// turned 45 degrees to one side by isLeft; near the bottom it starts straight
				// above.
				basePoint = FCUtils.getRotatePoint(centerPoint, new Point(centerPoint.x, (int) (centerPoint.y + radius)), -45);
			} else {
				basePoint = FCUtils.getRotatePoint(centerPoint, new Point(centerPoint.x, (int) (centerPoint.y + radius)), 45);
			}
			break;
		case FLAG_POSITION_CENTER:
			if (isLeft) {
				// In the middle band the arc faces sideways: to the right of the centre when
				// isLeft is set, to the left otherwise.
				basePoint = new Point((int) (centerPoint.x + radius), centerPoint.y);
			} else {
				basePoint = new Point((int) (centerPoint.x - radius), centerPoint.y);
			}
			break;
		case FLAG_POSITION_BOTTOM:
			if (isLeft) {
				basePoint = FCUtils.getRotatePoint(centerPoint, new Point(centerPoint.x, (int) (centerPoint.y - radius)), 45);
			} else {
				basePoint = FCUtils.getRotatePoint(centerPoint, new Point(centerPoint.x, (int) (centerPoint.y - radius)), -45);
			}
			break;
		}
		// Buttons 2 and 3 sit 12.5 degrees either side of the base point and each next one 25
		// degrees further out. The six points therefore fall at -62.5, -37.5, -12.5, 12.5, 37.5
		// and 62.5 degrees, spanning 125 degrees.
		points[2] = FCUtils.getRotatePoint(centerPoint, basePoint, isLeft ? -12.5f : 12.5f);
		points[1] = FCUtils.getRotatePoint(centerPoint, points[2], isLeft ? -25 : 25);
		points[0] = FCUtils.getRotatePoint(centerPoint, points[1], isLeft ? -25 : 25);

		points[3] = FCUtils.getRotatePoint(centerPoint, basePoint, isLeft ? 12.5f : -12.5f);
		points[4] = FCUtils.getRotatePoint(centerPoint, points[3], isLeft ? 25 : -25);
		points[5] = FCUtils.getRotatePoint(centerPoint, points[4], isLeft ? 25 : -25);

		requestLayout();
		setVisibility(View.VISIBLE);
		L.d("setMenu");
		// List animation stays off while the menu is open; setCloseMenu turns it back on.
		listView.setAnimation(false);
		start();
	}

	public void start() {
		contentItem.setFacecon(facecon);
		contentItem.start();

		invalidate();

		for (int i = 0; i < iv.length; i++) {
			// Each button is put back on the centre and made transparent first, so openBtn always
			// animates outward from the centre, even when the menu is reopened.
			iv[i].setX(centerPoint.x - size / 2);
			iv[i].setY(centerPoint.y - size / 2 - barHeight);
			iv[i].setAlpha(0);
		}
		openBtn();
	}

	public boolean isShowing() {
		if (getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	public void setCloseMenu() {
		// Restores the list animation that setMenu turned off.
		setVisibility(View.GONE);
		listView.setAnimation(true);
	}

	private void setShareLine() {

	}

	private void setShareAnother() {
		fragment.showProgress();
		// The file path is obtained on a worker thread and the share intent is built back on the
		// UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = fragment.getApp().getFileManager().getMakeGifPath(facecon);
				fragment.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fragment.hideProgress();
						Intent i = new Intent();
						i.setAction(Intent.ACTION_SEND);
						i.setType("image/*");
						L.d("path : " + path);
						i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
						setShareLog("etc");
						// A chooser lets the user pick any app that accepts an ACTION_SEND image
						// stream.
						fragment.startActivity(Intent.createChooser(i, "share"));
						fragment.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fragment.setRewardAction();
							}
						});
					}
				});
			}
		}).start();
	}

	public void saveStorage() {
		fragment.showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	public void shareFaceconToFacebook() {

	}

	public void shareFaceconToKakao() {

	}

	public void setShareFaceconToWeChat() {
		// Without the WeChat app, the user is sent to its store page and no message is built.
		if (!fragment.getApi().isWXAppInstalled()) {
			FCUtils.setMoveStoreWechat(fragment.getActivity());
		} else {
			fragment.showProgress();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String path = fragment.getApp().getFileManager().getMakeGifPath(facecon);
						WXEmojiObject emoji = new WXEmojiObject();
						emoji.emojiPath = path;
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = emoji;
						// The thumbnail comes from the profile bitmap at half its width and
						// height.
						msg.thumbData = getThumbnailData(facecon.getProfile());

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = FCUtils.buildTransaction("emoji");
						req.message = msg;
						// The session scene sends the emoji to a chat conversation.
						req.scene = SendMessageToWX.Req.WXSceneSession;
						fragment.hideProgress();
						boolean bool = fragment.getApi().sendReq(req);
						L.d("bool : " + String.valueOf(bool));
						fragment.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setShareLog("Wechat");
								fragment.setRewardAction();
							}
						});
					} catch (ActivityNotFoundException ex) {
						// An ActivityNotFoundException also sends the user to the store page.
						FCUtils.setMoveStoreWechat(getContext());
					} catch (Exception e) {
						e.printStackTrace();
						// On any other failure the progress indicator is hidden on the UI thread.
						fragment.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fragment.hideProgress();
							}
						});
					}
				}
			}).start();
		}
	}

	public byte[] getThumbnailData(Bitmap b) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The bitmap is encoded and decoded once so that inSampleSize can shrink it. A size of 2
		// halves each side, so 200x200 becomes 100x100, and the result is encoded again. The
		// quality value of 100 does not change PNG output.
		b.compress(Bitmap.CompressFormat.PNG, 100, bos);
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = 2;
		Bitmap bb = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size(), op);
		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		bb.compress(Bitmap.CompressFormat.PNG, 100, bos1);
		L.d("bos.size() : " + bos1.size());
		byte[] bbb = bos1.toByteArray();
		try {
			bos1.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bbb;
	}

	private void openBtn() {
		for (int i = 0; i < iv.length; i++) {
			if (points[i] != null) {
				// Each button waits 50 ms more than the one before. With a 380 ms run, button 0
				// ends at 380 ms and button 5 ends at 630 ms.
				iv[i].animate().setDuration((long) 380).setStartDelay((i * 50)).alpha(1.0f).x((points[i].x - size / 2)).y((points[i].y - size / 2) - barHeight)
						.setInterpolator(sOvershooter).withLayer();
			}
		}
	}

	public void closeBtn() {
		if (!isClosing) {
			// isClosing stays true until the last button's end action runs. Until then it blocks a second
			// close and all button taps.
			isClosing = true;
			for (int i = 0; i < iv.length; i++) {
				if (points[i] != null) {
					iv[i].animate().setDuration((long) 380).setStartDelay((i * 50)).alpha(0).x((centerPoint.x - size / 2))
							.y((centerPoint.y - size / 2) - barHeight).setInterpolator(sOvershooter).withLayer().withEndAction(i != iv.length - 1 ? null : new Runnable() {
								@Override
								public void run() {
									isClosing = false;
									setCloseMenu();
								}
							});
				}
			}
		}
	}

	private void setShareLog(String action) {
		// The label joins package id and content id with the file separator, for example "12/345"
		// for package 12 and content 345.
		LogManager.getInstance(fragment.getActivity()).sendWithCreateEventWithCategory("Share", action,
				facecon.getContent().getPackageId() + File.separator + facecon.getContent().getContentId());
	}

}
