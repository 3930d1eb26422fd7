/*
 * An overlay view that shows an enlarged copy of a tapped facecon and fans four action buttons out
 * around it: WeChat, share, save to album and save to storage. setMenu takes the tapped item's
 * screen rect, computes the centre, radius and one point per button, then calls start, which
 * stacks the buttons invisibly on the centre and animates them outward. closeBtn animates them
 * back and hides the view through setCloseMenu. Button clicks build media files on worker threads
 * through the FileManager, then hand them to share intents, the WeChat SDK or a save confirmation.
 * UI updates are posted back with runOnUiThread. setMenu must run before the first layout, because
 * onLayout reads centerPoint and every entry of points.
 */
package com.renvenix.facecon_cn.view.content;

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
import com.renvenix.facecon_cn.controller.manager.FileManager;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.controller.manager.ShareController.ShareValue;
import com.renvenix.facecon_cn.controller.manager.ShareController.ShareValueCallback;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.in.Facecon.FaceconValue;
import com.renvenix.facecon_cn.view.content.ContentActivity.FaceconListView;
import com.renvenix.facecon_cn.view.custom.ContentExportDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ContentMenuView extends ViewGroup {

	/**
	 * Centre of the tapped rect, in coordinates that still include the top bar; barHeight is
	 * subtracted whenever a child is positioned.
	 */
	Point centerPoint = null;
	Point startPoint = null;
	Facecon facecon = null;
	/**
	 * Chooses which way the button fan is mirrored; each rotation in setMenu flips its sign on
	 * this flag.
	 */
	boolean isLeft = false;

	public static final int FLAG_POSITION_TOP = 0;
	public static final int FLAG_POSITION_CENTER = 1;
	public static final int FLAG_POSITION_BOTTOM = 2;

	private int flagPosition = FLAG_POSITION_TOP;

	/**
	 * Distance from centerPoint to the fanned buttons, set in setMenu.
	 */
	double radius = 0;
	/**
	 * Side length of each square button, obtained from FCUtils.getRounds with 86, 720 and the
	 * application width.
	 */
	int size = 0;
	int itemSize = 0;
	int barHeight = 0;

	ContentItemLayout contentItem = null;
	ContentActivity act = null;
	/**
	 * Set while the close animation runs; clicks on the buttons are ignored while it is true.
	 */
	boolean isClosing = false;
	ContentExportDialog contentExportDialog = null;

	public ContentMenuView(Context context) {
		super(context);

		this.act = (ContentActivity) context;

		size = (int) FCUtils.getRounds(86, 720, (int) FaceconApplication.width);
		barHeight = (int) FaceconApplication.barHeight;

		setClickable(true);
		setBackgroundColor(Color.argb(230, 255, 255, 255));

		// The array index picks the button's slot on the arc, while the view id picks its action
		// in click. This button sits in slot 0 but has id 3 (WeChat).
		iv[0] = new ImageView(context);
		iv[0].setLayoutParams(new LayoutParams(size, size));
		iv[0].setImageResource(R.drawable.and_btn_wechat);
		iv[0].setId(3);
		ButtonDrawable.setupClickImageDrawable(iv[0]);
		iv[0].setOnClickListener(click);

		iv[1] = new ImageView(context);
		iv[1].setLayoutParams(new LayoutParams(size, size));
		iv[1].setImageResource(R.drawable.and_btn_share);
		iv[1].setId(0);
		ButtonDrawable.setupClickImageDrawable(iv[1]);
		iv[1].setOnClickListener(click);

		iv[2] = new ImageView(context);
		iv[2].setLayoutParams(new LayoutParams(size, size));
		iv[2].setImageResource(R.drawable.and_btn_photosave);
		iv[2].setId(1);
		ButtonDrawable.setupClickImageDrawable(iv[2]);
		iv[2].setOnClickListener(click);

		iv[3] = new ImageView(context);
		iv[3].setLayoutParams(new LayoutParams(size, size));
		iv[3].setImageResource(R.drawable.and_btn_storage);
		iv[3].setId(2);
		ButtonDrawable.setupClickImageDrawable(iv[3]);
		iv[3].setOnClickListener(click);

		// itemSize comes from the item's own layout params and is reused as an exact square size
		// in onMeasure and onLayout.
		contentItem = new ContentItemLayout(context, true);
		contentItem.setShowingAnicon(false);
		itemSize = contentItem.getLayoutParams().width;

		addView(contentItem);
		for (ImageView view : iv)
			addView(view);

		contentExportDialog = new ContentExportDialog(act);

		// A tap on the overlay outside the buttons closes the menu.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				closeBtn();

			}

		});
	}

	/**
	 * Runs on worker threads. It returns the share file path for GIF, JPG or VIDEO and null for
	 * any other value. Callers skip sharing when the result is null.
	 */
	private String getShareMediaPath(ShareValue value) {

		String path = null;

		if (value == ShareValue.GIF) {

			path = act.getApp().getFileManager().getMakeGifPath(facecon);

		} else if (value == ShareValue.JPG) {

			path = act.getApp().getFileManager().getMakeProfilePath(facecon);

		} else if (value == ShareValue.VIDEO) {

			path = act
					.getApp()
					.getFileManager()
					.getMakeContentVideoPath(facecon,
							new FileManager.OnVideoProgress() {

								@Override
								public void onProgressUpdate(final int per) {

									// run is one shared ProgressUdpate. set overwrites its message
									// and returns the same object, so a queued update shows the
									// latest percentage, not the one it was queued with.
									act.runOnUiThread(run.set(per + "%"));

								}
							});
		}
		return path;
	}

	/**
	 * Same dispatch as getShareMediaPath, but passes true as an extra argument to each FileManager
	 * call for saving.
	 */
	private String getSaveMediaPath(ShareValue value) {

		String path = null;

		if (value == ShareValue.GIF) {

			path = act.getApp().getFileManager().getMakeGifPath(facecon, true);

		} else if (value == ShareValue.JPG) {

			path = act.getApp().getFileManager()
					.getMakeProfilePath(facecon, true);

		} else if (value == ShareValue.VIDEO) {

			path = act
					.getApp()
					.getFileManager()
					.getMakeContentVideoPath(facecon,
							new FileManager.OnVideoProgress() {

								@Override
								public void onProgressUpdate(final int per) {

									act.runOnUiThread(run.set(per + "%"));

								}
							}, true);
		}
		return path;
	}

	/**
	 * isAlbum is false for the share flows and true for the album flow.
	 */
	private void showSharePopup(ShareValueCallback shareCallback,
			boolean isAlbum) {

		contentExportDialog.show(shareCallback, isAlbum);
	}

	ImageView[] iv = new ImageView[4];
	/**
	 * Entries stay null until setMenu fills them; openBtn and closeBtn skip null slots.
	 */
	Point[] points = new Point[iv.length];

	@Override
	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Each button is centred on its point and shifted up by barHeight, so points keep screen
		// coordinates that include the bar.
		for (int i = 0; i < iv.length; i++) {
			View child = iv[i];
			child.layout(points[i].x - size / 2, points[i].y - size / 2
					- barHeight, points[i].x + size / 2, points[i].y + size / 2
					- barHeight);
		}

		contentItem.layout(centerPoint.x - itemSize / 2, centerPoint.y
				- itemSize / 2 - barHeight, centerPoint.x + itemSize / 2,
				centerPoint.y + itemSize / 2 - barHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The super call records this view's own size; the loop below then forces every child to
		// its exact square size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < iv.length; i++)
			iv[i].measure(MeasureSpec.makeMeasureSpec(size,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size,
					MeasureSpec.EXACTLY));

		contentItem.measure(MeasureSpec.makeMeasureSpec(itemSize,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemSize,
				MeasureSpec.EXACTLY));
	}

	FaceconListView listView = null;

	public void setMenu(boolean isLeft, Rect r, Facecon facecon,
			FaceconListView listView) {

		this.listView = listView;
		this.isLeft = isLeft;

		// Midpoint of the rect. For left 100, right 300, top 400 and bottom 600 it is (200, 500).
		int startX = r.left + (r.right - r.left) / 2;
		int startY = r.top + (r.bottom - r.top) / 2;

		centerPoint = new Point(startX, startY);

		this.facecon = facecon;

		// 1.3 times half the rect's diagonal. For that 200×200 rect: sqrt(100² + 100²) ≈ 141.4,
		// times 1.3 ≈ 183.8.
		radius = Math.sqrt(Math.pow(r.right - startX, 2)
				+ Math.pow(r.bottom - startY, 2)) * 1.3f;

		// TOP is picked when the space above the centre (radius plus a fifth of itemSize) would
		// reach into the bar. BOTTOM is picked when centre plus radius passes contentHeight0, and
		// CENTER otherwise. With centre y 500, radius 184 and itemSize 200, TOP needs a barHeight
		// above 276.
		if (centerPoint.y - radius - itemSize * 0.2f < FaceconApplication.barHeight) {
			flagPosition = FLAG_POSITION_TOP;
		} else if (centerPoint.y + radius > FaceconApplication.contentHeight0) {
			flagPosition = FLAG_POSITION_BOTTOM;
		} else {
			flagPosition = FLAG_POSITION_CENTER;
		}

		// basePoint is the middle of the fan. For BOTTOM it starts straight above the centre, for
		// TOP straight below, each rotated by ±45 degrees. For CENTER it sits one radius to the
		// right when isLeft, else to the left.
		Point basePoint = null;
		switch (flagPosition) {
		case FLAG_POSITION_BOTTOM:
			if (isLeft)
				basePoint = FCUtils.getRotatePoint(centerPoint, new Point(
						centerPoint.x, (int) (centerPoint.y - radius)), 45f);
			else
				basePoint = FCUtils.getRotatePoint(centerPoint, new Point(
						centerPoint.x, (int) (centerPoint.y - radius)), -45f);
			break;

		case FLAG_POSITION_TOP:

			if (isLeft)
				basePoint = FCUtils.getRotatePoint(centerPoint, new Point(
						centerPoint.x, (int) (centerPoint.y + radius)), -45f);
			else
				basePoint = FCUtils.getRotatePoint(centerPoint, new Point(
						centerPoint.x, (int) (centerPoint.y + radius)), 45f);
			break;
		case FLAG_POSITION_CENTER:
			if (isLeft)
				basePoint = new Point((int) (centerPoint.x + radius),
						centerPoint.y);
			else
				basePoint = new Point((int) (centerPoint.x - radius),
						centerPoint.y);
			break;
		}

		// The angles passed relative to basePoint are −37.5, −12.5, +12.5 and +37.5 degrees for
		// slots 0 to 3 when isLeft, and mirrored otherwise. This gives four points 25 degrees
		// apart around basePoint.
		points[1] = FCUtils.getRotatePoint(centerPoint, basePoint,
				isLeft ? -12.5f : 12.5f);

		points[0] = FCUtils.getRotatePoint(centerPoint, points[1],
				isLeft ? -25 : 25);

		points[2] = FCUtils.getRotatePoint(centerPoint, basePoint,
				isLeft ? 12.5f : -12.5f);

		points[3] = FCUtils.getRotatePoint(centerPoint, points[2],
				isLeft ? 25 : -25);

		// Relayout is requested because onLayout reads the new points. setCloseMenu later switches
		// listView's animation flag back on.
		requestLayout();
		setVisibility(View.VISIBLE);
		listView.setAnimation(false);
		start();
	}

	public void start() {

		// Loads the facecon into the enlarged item and starts it before the buttons animate out.
		contentItem.setFacecon(facecon);
		contentItem.start();
		invalidate();

		for (int i = 0; i < facecon.getContent().getCategoryList().size(); i++) {
			L.d("emotion : " + facecon.getContent().getCategoryList().get(i));
		}

		// Every button starts transparent on the centre so openBtn can animate it out to its
		// point.
		for (int i = 0; i < iv.length; i++) {
			iv[i].setX(centerPoint.x - size / 2);
			iv[i].setY(centerPoint.y - size / 2 - barHeight);
			iv[i].setAlpha(0f);
		}

		openBtn();
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * Hides the view. closeBtn calls this after the last button's animation ends.
	 */
	public void setCloseMenu() {
		setVisibility(View.GONE);
		listView.setAnimation(true);
	}

	// button ids: 0 share, 1 album, 2 storage, 3 wechat
	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!isClosing) {

				final int t = v.getId();
				if (t == 1) {

					setSaveAlbum();

				} else if (t == 2) {

					saveStorage();

				} else {
					// 액션 펑션
					boolean isMakeEnabled = false;

					// Plain share (id 0) is enabled unconditionally. WeChat (id 3) is enabled only
					// when the API reports the app installed and the API supported; otherwise the
					// click does nothing.
					if (t == 0) {
						isMakeEnabled = true;
					} else if (act.getApi().isWXAppInstalled()
							&& act.getApi().isWXAppSupportAPI()) {
						isMakeEnabled = true;
					}

					if (isMakeEnabled) {
						// EMOTICON items open the format popup first. Any other item goes straight
						// to a JPG.
						if (facecon.getValue() == FaceconValue.EMOTICON) {
							showSharePopup(new ShareValueCallback() {

								@Override
								public void onCallbackValue(
										final ShareValue value) {

									act.showProgress();

									new Thread(new Runnable() {

										@Override
										public void run() {

											// The file is built off the UI thread. A null path
											// skips sharing, but progress is still hidden.
											final String path = getShareMediaPath(value);
											act.runOnUiThread(new Runnable() {

												@Override
												public void run() {

													if (path != null) {

														if (t == 0) {
															setShareAnother(
																	path, value);
														} else {
															setShareWechat(
																	path, value);
														}
													}
													act.hideProgress();
												}
											});
										}
									}).start();
								}
							}, false);
						} else {

							act.showProgress();

							new Thread(new Runnable() {

								@Override
								public void run() {

									final ShareValue value = ShareValue.JPG;
									final String path = getShareMediaPath(value);
									act.runOnUiThread(new Runnable() {

										@Override
										public void run() {

											if (path != null) {
												if (t == 0) {
													setShareAnother(path, value);
												} else {
													setShareWechat(path, value);
												}
											}
											act.hideProgress();

										}
									});
								}
							}).start();
						}
					}
				}
			}
		}

	};

	private void setShareLine() {

		act.showProgress();

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					final String path = getShareMediaPath(ShareValue.JPG);

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					String uri = "line://msg/image/"
							+ act.getApp().getFileManager().getPathHead()
							+ path;
					intent.setData(Uri.parse(uri));
					getContext().startActivity(intent);

					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setShareLog("Line");
							act.setRewardAction();
						}
					});
				} catch (ActivityNotFoundException e1) {
					FCUtils.setMoveStoreLine(act);
				}
				act.hideProgress();
			}
		}).start();

	}

	private void setShareAnother(final String path, final ShareValue value) {

		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.setType(value == ShareValue.VIDEO ? "video/*" : "image/*");
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		setShareLog("etc");
		act.startActivity(Intent.createChooser(i, "share"));

		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				act.setRewardAction();
			}
		});
	}

	/**
	 * Saves from the head path on a worker thread. The storage event is logged only when the save
	 * reports success, but the storage dialog is shown either way.
	 */
	public void saveStorage() {

		act.showProgress();

		new Thread(new Runnable() {

			public void run() {

				final boolean isComplete = act
						.getApp()
						.getFaceconStorageManager()
						.saveFaceconToStorage(
								facecon.getHaead().path,
								facecon);

				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (isComplete)
							LogManager
									.getInstance(act)
									.sendWithCreateEventWithCategory(
											"Save",
											"Storage",
											facecon.getContent().getPackageId()
													+ File.separator
													+ facecon.getContent()
															.getContentId());

						act.hideProgress();
						act.storageDialog.show();
					}
				});

			}
		}).start();
	}

	/**
	 * Called from worker threads, so the toast and the album event are posted to the UI thread.
	 * The toast text depends only on whether the value is VIDEO.
	 */
	private void setCompleteSave(final ShareValue value) {

		act.runOnUiThread(new Runnable() {

			public void run() {

				act.toast(getResources().getString(
						value == ShareValue.VIDEO ? R.string.toast_saved_video
								: R.string.toast_saved_image));

				LogManager
						.getInstance(act)
						.sendWithCreateEventWithCategory(
								"Save",
								"Album",
								facecon.getContent().getPackageId()
										+ File.separator
										+ facecon.getContent().getContentId());
			}
		});
	}

	/**
	 * STICKER items are saved straight as JPG. Other items open the format popup with isAlbum
	 * true.
	 */
	public void setSaveAlbum() {

		if (facecon.getValue() == FaceconValue.STICKER) {

			act.showProgress();

			new Thread(new Runnable() {

				public void run() {

					act.showProgress();

					// A null path means nothing was saved, so no toast or event is sent; progress
					// is still hidden.
					final String path = getSaveMediaPath(ShareValue.JPG);
					if (path != null)
						setCompleteSave(ShareValue.JPG);

					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							act.hideProgress();
						}
					});
				}
			}).start();
		} else {

			showSharePopup(new ShareValueCallback() {

				@Override
				public void onCallbackValue(final ShareValue value) {

					act.showProgress();

					new Thread(new Runnable() {

						public void run() {

							final String path = getSaveMediaPath(value);
							if (path != null)
								setCompleteSave(value);

							act.runOnUiThread(new Runnable() {

								@Override
								public void run() {

									act.hideProgress();
								}
							});
						}
					}).start();
				}
			}, true);
		}
	}

	/**
	 * One reusable runnable that pushes the last message set to the activity's progress text. A
	 * null message makes run do nothing.
	 */
	private class ProgressUdpate implements Runnable {

		String msg = null;

		public ProgressUdpate set(String msg) {

			this.msg = msg;
			return this;
		}

		@Override
		public void run() {

			if (msg != null)
				act.setProgressText(msg, 15);
		}
	}

	private ProgressUdpate run = new ProgressUdpate();

	/**
	 * Builds the WeChat request on its own thread, with the current time in milliseconds as the
	 * transaction id and a thumbnail of the profile bitmap.
	 */
	private void setShareWechat(final String path, final ShareValue value) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				WXMediaMessage msg = new WXMediaMessage();
				msg.thumbData = getThumbnailData(facecon.getProfile());

				// GIF is sent as an emoji object and VIDEO as a video object with the file path as
				// its URL. Any other value becomes an image object with the path.
				if (value == ShareValue.GIF) {
					WXEmojiObject obj = new WXEmojiObject();
					obj.emojiPath = path;
					msg.mediaObject = obj;
				} else if (value == ShareValue.VIDEO) {
					WXVideoObject obj = new WXVideoObject();
					obj.videoUrl = path;
					msg.mediaObject = obj;
				} else {
					WXImageObject obj = new WXImageObject();
					obj.imagePath = path;
					msg.mediaObject = obj;
				}
				req.message = msg;

				// The sendReq result is only logged. The reward and the share log are posted
				// whether or not it succeeded.
				boolean bool = act.getApi().sendReq(req);
				L.d("bool : " + String.valueOf(bool));

				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						act.setRewardAction();
						setShareLog("Wechat");
					}
				});
			}
		}).start();
	}

	/**
	 * Encodes the bitmap as PNG, decodes it with inSampleSize 2, which halves each side (200×200
	 * gives 100×100), then encodes PNG again. PNG ignores the quality argument of 100.
	 */
	public byte[] getThumbnailData(Bitmap b) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, bos);

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = 2;
		Bitmap bb = BitmapFactory.decodeByteArray(bos.toByteArray(), 0,
				bos.size(), op);

		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		bb.compress(Bitmap.CompressFormat.PNG, 100, bos1);

		byte[] bbb = bos1.toByteArray();

		try {
			bos1.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bbb;
	}

	/**
	 * Stickers are shared as JPG and every other facecon as VIDEO, then sent to the package set
	 * below. The file is built on the worker thread first.
	 */
	public void shareFaceconToFacebook() {

		act.showProgress();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					ShareValue value;

					if (facecon.getValue() == FaceconValue.STICKER) {
						value = ShareValue.JPG;
					} else {
						value = ShareValue.VIDEO;
					}

					final String path = getShareMediaPath(value);

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType(value == ShareValue.VIDEO ? "video/*"
							: "image/*");

					// Targeting one package makes startActivity throw ActivityNotFoundException
					// when that app is missing. The catch then sends the user to the store.
					intent.setPackage("com.facebook.katana");

					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(path)));

					getContext().startActivity(intent);
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setShareLog("Facebook");
							act.setRewardAction();
						}
					});

				} catch (ActivityNotFoundException e) {
					FCUtils.setMoveStoreFacebook(act);
				}
				act.hideProgress();
			}
		}).start();

	}

	/**
	 * Unlike the Facebook path, it expects an already built file and runs on the caller's thread.
	 * On success it logs the share and triggers the reward.
	 */
	public void shareFaceconToKakao(String path, ShareValue value) {

		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType(value == ShareValue.VIDEO ? "video/*" : "image/*");
			intent.setPackage("com.kakao.talk");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			getContext().startActivity(intent);
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setShareLog("KakaoTalk");
					act.setRewardAction();
				}
			});
		} catch (ActivityNotFoundException e) {
			FCUtils.setMoveStoreKakao(act);
		}

	}

	/**
	 * Same pattern as the Kakao share, aimed at the package set below. A missing app leads to
	 * FCUtils.setMoveStoreTelegram.
	 */
	public void setShareFaceconToTelegram(String path, ShareValue value) {

		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType(value == ShareValue.VIDEO ? "video/*" : "image/*");
			intent.setPackage("com.renvenix.telegram");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			getContext().startActivity(intent);
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setShareLog("Telegram");
					act.setRewardAction();
				}
			});
		} catch (ActivityNotFoundException e) {
			FCUtils.setMoveStoreTelegram(act);
		}
	}

	// 애니메이션
	OvershootInterpolator sOvershooter = new OvershootInterpolator();

	/**
	 * Each button takes 380 ms and starts 50 ms after the one before. Button 3 starts at 150 ms
	 * and ends at 530 ms, moving from its stacked start to its point.
	 */
	private void openBtn() {

		for (int i = 0; i < iv.length; i++) {

			if (points[i] != null) {
				iv[i].animate()
						.setDuration(380)
						.setStartDelay(i * 50)
						.alpha(1f)
						.x(points[i].x - size / 2)
						.y(points[i].y - size / 2 - barHeight)
						.setInterpolator(sOvershooter)
						.withLayer();
			}
		}
	}

	/**
	 * Runs the opening animation in reverse, back to the centre, with the same 380 ms duration and
	 * 50 ms stagger.
	 */
	public void closeBtn() {

		if (!isClosing) {

			// isClosing also blocks button clicks until the last button's end action clears it,
			// so setCloseMenu runs once, after every button has moved.
			isClosing = true;

			for (int i = 0; i < iv.length; i++) {

				if (points[i] != null) {
					// Only the button with the highest index gets an end action. Its delay is the
					// largest, so it finishes last.
					iv[i].animate()
							.setDuration(380)
							.setStartDelay(i * 50)
							.alpha(0f)
							.x(centerPoint.x - size / 2)
							.y(centerPoint.y - size / 2 - barHeight)
							.setInterpolator(sOvershooter)
							.withLayer()
							.withEndAction(i != iv.length - 1 ? null : new Runnable() {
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

	/**
	 * Sends a "Share" event whose label is the content's package id and content id joined by the
	 * file separator.
	 */
	private void setShareLog(String action) {

		LogManager
				.getInstance(act)
				.sendWithCreateEventWithCategory(
						"Share",
						action,
						facecon.getContent().getPackageId() + File.separator
								+ facecon.getContent().getContentId());
	}

}
