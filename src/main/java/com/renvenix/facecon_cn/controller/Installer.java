/*
 * Installs content bundled in raw resources on an AsyncTask worker thread. doInBackground clears
 * the download folder. Then, for each shop package id, it copies a raw archive to a timestamped
 * .fpd file, extracts it into the content manager's install path, using the file manager's
 * password when the archive is encrypted, and registers it. Entry 0 has no archive and is
 * registered with a null path. The head and profile resource packs go through the same copy,
 * extract, delete and register steps with their own managers. If a step fails, the task is
 * cancelled; otherwise onPostExecute sets isInstallComplete, notifies the listener and marks the
 * patch complete.
 */
package com.renvenix.facecon_cn.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.controller.manager.PatchManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

public class Installer extends AsyncTask<Void, Integer, Void> {
	public static interface OnInstallListener
	{
		public void onInstallComplete();
		public void onInstallCancel();
	}
	OnInstallListener listener = null;
	
	int count = 0;
	/**
	 * Counts the archives plus the head and profile packs: 3 + 2 = 5.
	 */
	int size = 0;
	
	int[] packageArchives = null;
	String[] packageIds = null;
	String[] shopPackageIds = null;

	/**
	 * Indexed in step with packageIds and shopPackageIds. Each inner pair becomes one locale-key
	 * to display-name entry.
	 */
	String[][][] packageNames = new String[][][]{
		{{"cn", "更多"}},
		{{"cn", "职场型男"}},
		{{"cn", "小资女"}},
		{{"cn", "魅力大头像"}}
	};
	
	/**
	 * Read through isInstallComplete by Initializer.setInitializeProc. It is set only in
	 * onPostExecute, so it stays false after a cancel.
	 */
	private boolean isInstallComplete = false;
	
	private FaceconApplication app = null;
	
	public void increaseCount() {
	}
	
	public boolean isInstallComplete() {
		return isInstallComplete;
	}		

	public Installer(Context context, OnInstallListener listener) {
		this.listener = listener;
		app = (FaceconApplication)context.getApplicationContext();
		// Three archives, one for each entry after the first.
		packageArchives = new int[] { 
				R.raw.embed_fancyguy, R.raw.embed_lovelygirl, R.raw.embed_bigfaces
		};
		
		packageIds = context.getResources().getStringArray(R.array.embeded_package_id);
		shopPackageIds = context.getResources().getStringArray(R.array.embeded_package_shop_id);
		size = packageArchives.length + 2;
	}

	private FaceconApplication getApp() {
		return app;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Copies are written into the download folder before extraction, so that folder is emptied
		// first.
		getApp().getFileManager().clearDownlaodFolder();
		// shopPackageIds.length sets the count. packageIds and packageNames need at least that
		// many entries, and packageArchives needs one fewer.
		for (int i = 0; i < shopPackageIds.length; i++) {
			try {
				String installPath = null;
				if(i != 0){
					String packageId = packageIds[i];
					// Raw archives start at entry 1, so entry i reads packageArchives[i - 1]. For
					// example, i = 1 reads packageArchives[0].
					InputStream fis = getApp().getResources().openRawResource(packageArchives[i - 1]);
					
					// The timestamp keeps each temporary copy name distinct, in the form
					// id__millis.fpd.
					String fileName = packageIds[i] + "__" + System.currentTimeMillis() + ".fpd";
					File ff = new File(getApp().getFileManager().getDownlaodPath() + File.separator + fileName);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(ff);
						byte[] buffer = new byte[4096];
						int bytesRead;
						while ((bytesRead = fis.read(buffer)) != -1) {
							fos.write(buffer, 0, bytesRead);
						}
					} finally {
						fis.close();
						if (fos != null) {
							fos.close();
						}
					}
					
					installPath = getApp().getContentManager().getInstallPath(packageId, false);
					ZipFile zipFile = new ZipFile(ff);
					// Running in a thread makes extractAll return at once. The loop below polls
					// the monitor until its state is no longer busy.
					zipFile.setRunInThread(true);
					if (zipFile.isEncrypted()) {
					    zipFile.setPassword(getApp().getFileManager().getPwd());
					}
					ProgressMonitor monitor = zipFile.getProgressMonitor();
					zipFile.extractAll(installPath);
					try {
						// The short sleep gives extraction time to start before the busy state is
						// checked.
						Thread.sleep(100);
						do {
						    publishProgress(new Integer[] {monitor.getPercentDone()});
						} while (zipFile.getProgressMonitor().getState() == ProgressMonitor.STATE_BUSY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ff.delete();
				}
				
				// The last argument is false only for entry 0, which has no archive and a null
				// install path.
				getApp().getContentManager().addContents(installPath, packageIds[i], shopPackageIds[i], null, 0, createPackageName(packageNames[i]), i != 0);
			} catch (Exception e) {
				e.printStackTrace();
				// cancel(false) does not break the loop, so the remaining entries and both packs
				// are still tried.
				cancel(false);
			}
				
			increaseCount();
		}
		
		try {
			// Only the first id of the head array is used. It also serves as the copy's file name
			// and as the name of its install folder.
			String packageId = getApp().getResources().getStringArray(R.array.embeded_package_head_id)[0];
			InputStream fis = getApp().getResources().openRawResource(R.raw.embed_head_resource_pack);
			String fileName = packageId;
			File ff = new File(getApp().getFileManager().getDownlaodPath() + File.separator + fileName);
			FileOutputStream fos = new FileOutputStream(ff);
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, bytesRead);
			}
			fis.close();
			fos.close();
			
			// Installs into a folder named after the copy, under the head manager's path.
			String installPath = getApp().getHeadResourceManager().getpath() + File.separator + ff.getName();
			ZipFile zipFile = new ZipFile(ff);
			zipFile.setRunInThread(true);
			if (zipFile.isEncrypted()) {
			    zipFile.setPassword(getApp().getFileManager().getPwd());
			}
			ProgressMonitor monitor = zipFile.getProgressMonitor();
			zipFile.extractAll(installPath);
			try {
				Thread.sleep(100);
				do {
				    publishProgress(new Integer[] {monitor.getPercentDone()});
				} while (zipFile.getProgressMonitor().getState() == ProgressMonitor.STATE_BUSY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ff.delete();
			
			getApp().getHeadResourceManager().addDLCEmbed(installPath, packageId, 0);
			increaseCount();		
		} catch (Exception e) {
			e.printStackTrace();
			cancel(false);
		}
		
		try {
			// The same steps as for the head pack, using the profile array and the profile
			// manager.
			String packageId = getApp().getResources().getStringArray(R.array.embeded_package_profile_id)[0];
			InputStream fis = getApp().getResources().openRawResource(R.raw.embed_profile_resource_pack);
			String fileName = packageId;
			File ff = new File(getApp().getFileManager().getDownlaodPath() + File.separator + fileName);
			FileOutputStream fos = new FileOutputStream(ff);
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, bytesRead);
			}
			fis.close();
			fos.close();
			
			String installPath = getApp().getProfileManager().getpath() + File.separator + ff.getName();
			ZipFile zipFile = new ZipFile(ff);
			zipFile.setRunInThread(true);
			if (zipFile.isEncrypted()) {
			    zipFile.setPassword(getApp().getFileManager().getPwd());
			}
			ProgressMonitor monitor = zipFile.getProgressMonitor();
			zipFile.extractAll(installPath);
			try {
				Thread.sleep(100);
				do {
				    publishProgress(new Integer[] {monitor.getPercentDone()});
				} while (zipFile.getProgressMonitor().getState() == ProgressMonitor.STATE_BUSY);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ff.delete();
			
			getApp().getProfileManager().addDLCEmbed(installPath, packageId, 0);
			increaseCount();		
		} catch (Exception e) {
			e.printStackTrace();
			cancel(false);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Set before the listener runs, so a setInitializeProc check triggered from the callback
		// sees the install as complete.
		isInstallComplete = true;
		listener.onInstallComplete();
		
		// A failure to mark the patch complete is only logged, after the listener has already been
		// told.
		try{
			PatchManager.setPatchComplete(getApp());
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * A failed copy or install cancels the task, so the listener hears of a cancel instead of a
	 * completion.
	 */
	@Override
	protected void onCancelled() {
		listener.onInstallCancel();
	}
	
	/**
	 * Turns each {key, name} pair into a map entry. If a key repeats, the later name wins.
	 */
	private HashMap<String, String> createPackageName(String[][] strs)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < strs.length; i++) {
			String[] strss = strs[i];
			map.put(strss[0], strss[1]);
		}
		return map;
	}
}
