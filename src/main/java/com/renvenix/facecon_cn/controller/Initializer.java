/*
 * Drives app start-up from a BaseActivity. When the network is up it initialises the Astron SDK,
 * stores the token, fires the content initialisers and then checks for a forced update. Each path
 * ends in either the force-update dialog or startContentCheckAndDownload. That method runs on a
 * background thread: on the first start it runs the bundled-content Installer on the UI thread,
 * and otherwise it moves to LoadingActivity. Installer completion and the 5-second polling in
 * setInitializeProc both lead to goLoading. goLoading launches the loading screen once and
 * finishes the current activity. isInitialized is static, so it is shared across instances.
 */
package com.renvenix.facecon_cn.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.services.auth.model.AstronTokenModel;
import com.brivario.astron.sdk.services.contents.model.AstronContentsListModel;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.view.BaseActivity;
import com.renvenix.facecon_cn.view.DownloadFragment;
import com.renvenix.facecon_cn.view.LoadingActivity;

import java.util.Map;

public class Initializer implements Installer.OnInstallListener {
	/**
	 * Three seconds, expressed in milliseconds.
	 */
	public static final long TIMEOUT = 1000 * 3;

	BaseActivity act = null;
	DownloadFragment downloadFragment = null;

	/**
	 * Static, so it survives a new Initializer or an activity swap. It is set once the install or
	 * the started-app check has finished.
	 */
	private static boolean isInitialized = false;
	FaceconApplication app = null;
	/**
	 * Guards goLoading against a second launch. It is cleared 3 seconds after each launch.
	 */
	private boolean isGoLoading = false;

	/**
	 * A static handler bound to the thread that first loads this class. It runs both the 5-second
	 * poll and the 3-second reset.
	 */
	private static Handler checkLoading = new Handler();
	private Installer installer = null;

	public Initializer(BaseActivity act) {
		this.act = act;
		app = (FaceconApplication) act.getApplication();
		installer = new Installer(act, this);
	}

	public void startInitialIzing() {		
		if (FCUtils.isCheckNetworkState(app))
		{			
			AstronModel.getInstance().initSDK(new AstronHandler<AstronTokenModel>() {
				@Override
				public void onSuccess(AstronTokenModel model) {
					super.onSuccess(model);
					
					AstronModel.getInstance().setToken(model.getToken());
					
					// GCM registration is skipped for Korea.
					if (FCUtils.isKorea(act) == false)
					{
						AstronModel.getInstance().initGCM();
					}
					AstronModel.getInstance().initNoticePullMessage();
					AstronModel.getInstance().initEventContents();
					AstronModel.getInstance().initPromotion();
					AstronModel.getInstance().initBanner(null);
					AstronModel.getInstance().initInfo(new AstronHandler<AstronContentsListModel>() {
						
						@Override
						public void onSuccess(AstronContentsListModel model) {
							super.onSuccess(model);
							// Only an OK result stores the first entry of the info list. An
							// Unauthorized result stores nothing, and either way the update check
							// follows.
							if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized))
							{
								;
							}
							else if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK))
							{
								AstronModel.getInstance().initInfo((Map) model.getContentsInfoList().get(0));
							}
							// A null app version skips the force-update check and start-up goes
							// straight on.
							if (app.getVersion() != null && FCUtils.isForceUpdate(act, app.getVersion())) {
								showForceUpdatePopup();
							} else {
								startContentCheckAndDownload();
							}
						}
						
						@Override
						public void onFailure(AstronException exception) {
							// On failure the same decision is taken, so a failed info request does
							// not stop start-up.
							if (app.getVersion() != null && FCUtils.isForceUpdate(act, app.getVersion())) {
								showForceUpdatePopup();
							} else {
								startContentCheckAndDownload();
							}
						}
					});
				}
				
				@Override
				public void onFailure(AstronException exception) {
					if (app.getVersion() != null && FCUtils.isForceUpdate(act, app.getVersion())) {
						showForceUpdatePopup();
					} else {
						startContentCheckAndDownload();
					}				}
			});
		}
		else
		{
			startContentCheckAndDownload();
		}
	}

	public void showProgress()
	{
		act.showProgress();
	}
	
	public void hideProgress()
	{
		act.hideProgress();
	}
	
	/**
	 * Runs on a new thread. Install, dialog and screen work is posted back with runOnUiThread.
	 */
	public void startContentCheckAndDownload() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (app.getVersion() != null && FCUtils.isForceUpdate(act, app.getVersion()))
				{
					showForceUpdatePopup();					
				}
				else if (app.isStart() == false)
				{
					if (FCUtils.isCheckNetworkState(act))
					{
						boolean isCheckIP = false;
						if (isCheckIP) {
							act.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideProgress();
									new AlertDialog.Builder(act)
											.setMessage(
													act.getString(R.string.locatin_error_message))
											.setCancelable(false)
											.setPositiveButton(
													android.R.string.ok,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															act.finish();
														}
													}).show();
								}
							});	
						}
						else
						{
							act.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									setInstallFile();
								}
							});
						}
					}
					else
					{
						// Without a network the popup offers to quit or to retry. Retry calls this
						// method again and repeats the whole check.
						FCUtils.showNetworkErrorPopup(act, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								act.finish();
							}
						}, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startContentCheckAndDownload();
							}
						});
					}
				}
				else
				{
					// The app has already started. It launches only while progress is showing,
					// which means setInitializeProc is waiting. Otherwise it just marks start-up
					// as ready for a later setInitializeProc call.
					if (act.isVisibleProgress())
					{
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								goLoading();
							}
						});
					}
					else
					{
						isInitialized = true;
					}
				}
			}
		}).start();
	}

	private void showForceUpdatePopup() {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		new AlertDialog.Builder(act)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(R.string.force_update_message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog cannot be cancelled. Its only button sends the user
								// to the store and hides the progress.
								FCUtils.setMoveStoreFacecon(act);
								hideProgress();
							}
						}).show();
			}
		});
	}

	private void goLoading() {
		if (isGoLoading == false) {
			isGoLoading = true;
			hideProgress();
			isInitialized = true;
			
			Intent i = new Intent(act, LoadingActivity.class);
			// Only the telegram action is copied onto the new intent. The extras are copied whole
			// into a new Bundle.
			if (act.getIntent().getAction() != null
					&& act.getIntent().getAction()
							.equals("android.intent.action.telegram")) {
				i.setAction(act.getIntent().getAction());
			}
			if (act.getIntent().getExtras() != null) {
				i.putExtras(new Bundle(act.getIntent().getExtras()));
			}
			
			act.startActivity(i);
			act.finish();
			// Loading has begun, so the pending 5-second poll is dropped.
			checkLoading.removeCallbacks(checkLoadingRun);
			checkLoading.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					isGoLoading = false;
				}
			}, 3000);
		}
	}
	
	public void setInstallFile() {
		installer.execute();
	}

	@Override
	public void onInstallComplete() {
		// Marks the app as started, so later startContentCheckAndDownload calls skip the install.
		app.setStart2();
		app.setStart();

		isInitialized = true;
		// If progress is not showing, nothing is waiting yet. A later setInitializeProc call
		// launches loading because isInitialized is now true.
		if (act.isVisibleProgress())
		{			
			hideProgress();
			goLoading();
		}
	}

	@Override
	public void onInstallCancel() {
	}

	/**
	 * Hides the progress on the old activity before the new one replaces it.
	 */
	public void setActivity(final BaseActivity act) {
		hideProgress();
		this.act = act;
	}

	private Runnable checkLoadingRun = new Runnable() {
		@Override
		public void run() {
			setInitializeProc();
		}
	};

	public void setInitializeProc() {
		// Removing any queued poll first keeps only one poll pending at a time.
		checkLoading.removeCallbacks(checkLoadingRun);

		// Start-up is ready when initialisation has finished and the app has either started or the
		// installer has completed. Otherwise progress is shown and the check repeats in 5 seconds.
		if ((app.isStart() && isInitialized)
				|| (isInitialized && !app.isStart() && installer
						.isInstallComplete())) {
			goLoading();
		} else {
			showProgress();
			checkLoading.postDelayed(checkLoadingRun, 5000);
		}
	}
}
