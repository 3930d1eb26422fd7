/*
 * Runs the startup steps behind the loading screen: an optional rating prompt, then, when launched
 * with a true start_flag extra, SDK setup followed by promotion, banner and info loading, then a
 * patch step, and finally navigation. The steps are chained through OnSimpleFinishListener
 * callbacks: listener0 leads from info loading to startPatch, and listener leads from the patch to
 * goNextPage, which always finishes this activity.
 */
package com.renvenix.facecon_cn.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.OnSimpleFinishListener;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.controller.manager.PatchManager;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.view.camera.CameraActivity;
import com.renvenix.facecon_cn.view.content.ContentActivity;

public class LoadingActivity extends BaseActivity {

	public static final boolean START_FLAG = true;

	/**
	 * Read from the start_flag extra; true runs SDK setup first and makes goNextPage return
	 * RESULT_OK instead of opening another screen.
	 */
	boolean isRestartFlag = false;

	OnSimpleFinishListener listener0 = new OnSimpleFinishListener() {
		@Override
		public void onSimpleFinish() {
			startPatch();
		}
	};

	OnSimpleFinishListener listener = new OnSimpleFinishListener() {
		@Override
		public void onSimpleFinish() {
			goNextPage();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		isRestartFlag = getIntent().getBooleanExtra("start_flag", false);
		init();
	}

	/**
	 * Back is ignored so the loading steps cannot be interrupted.
	 */
	@Override
	public void onBackPressed() {
	}

	private void init() {

		// The rating dialog shows only when isComfirm3Day and isWithin3Days are both false. It
		// cannot be cancelled, and both buttons continue loading.
		if (!getApp().isComfirm3Day()) {
			if (!getApp().isWithin3Days()) {
				new AlertDialog.Builder(this)
						.setMessage(R.string.rate_message)
						.setCancelable(false)
						.setNegativeButton(R.string.rate_later,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the positive button calls setConfirm3Day; this
										// button calls resetStartTime instead and then continues
										// loading.
										getApp().resetStartTime();
										startLoading();
										LogManager
												.getInstance(
														LoadingActivity.this)
												.sendWithCreateEventWithCategory(
														"Rate", "Cancel", null);
									}
								})
						.setPositiveButton(R.string.rate_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The store page opens first, and loading continues behind
										// it.
										FCUtils.setMoveStoreFacecon(getBaseContext());
										getApp().setConfirm3Day();
										LogManager
												.getInstance(
														LoadingActivity.this)
												.sendWithCreateEventWithCategory(
														"Rate", "Confirm", null);
										startLoading();
									}
								}).show();
			} else {
				startLoading();
			}
		} else {
			startLoading();
		}

	}

	private void startLoading() {
		if (isRestartFlag) {
			// SDK setup must finish before promotion, banner and info loading start; info
			// completion then reaches startPatch through listener0.
			AstronModel.getInstance().initSDK(
					new OnSimpleFinishListener() {
						@Override
						public void onSimpleFinish() {
							AstronModel.getInstance().initPromotion();
							AstronModel.getInstance().initBanner(null);
							AstronModel.getInstance().initInfo(listener0);
						}
					});
		} else {
			startPatch();
		}
	}

	private void goNextPage() {
		// Test builds go to TestActivity, a restart only sets RESULT_OK, and otherwise isStart2
		// chooses between the content screen alone and the content screen with the camera on top.
		if (FaceconApplication.isTest) {
			Intent test = new Intent(getBaseContext(), TestActivity.class);
			startActivity(test);
		} else if (isRestartFlag) {
			setResult(RESULT_OK);
		} else {
			if (!getApp().isStart2()) {
				Intent contentIntent = new Intent(getBaseContext(),
						ContentActivity.class);
				if (getIntent().getAction() != null
						&& getIntent().getAction().equals(
								"android.intent.action.telegram")) {
					contentIntent.setAction(getIntent().getAction());
				}

				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					// The profile extra is dropped, and the remaining extras are copied only if
					// any are left.
					bundle.remove("profile");
				}

				if (bundle != null && bundle.keySet().size() > 0) {
					contentIntent.putExtras(new Bundle(bundle));
				}

				startActivity(contentIntent);
			} else {
				getApp().setStart2(false);
				Intent cameraIntent = new Intent(getBaseContext(),
						CameraActivity.class);
				Intent contentIntent = new Intent(getBaseContext(),
						ContentActivity.class);
				if (getIntent().getAction() != null
						&& getIntent().getAction().equals(
								"android.intent.action.telegram")) {
					contentIntent.setAction(getIntent().getAction());
				}
				// Launched in one call, so the camera screen ends up above the content screen in
				// the back stack.
				startActivities(new Intent[] { contentIntent, cameraIntent });
			}
		}
		// Reached from every branch, so the loading screen never stays in the back stack.
		finish();
	}

	private void startPatch() {
		try {
			PatchManager.startPatch(getBaseContext(), listener);
		} catch (Exception e) {
			e.printStackTrace();
			// A failing patch start still advances to goNextPage, so loading does not stall on
			// that exception.
			listener.onSimpleFinish();
		}
	}

}
