/*
 * Downloads a shop item's content, head and profile archives into the file manager's download
 * folder, in that order and only for those the item's field set holds. It then passes each saved
 * file to setInstallDLC with its kind code. Progress is one percentage across all files: a shared
 * byte count over the summed declared sizes, delivered to the delegate on the UI thread. On
 * success a "Download" event is sent through LogManager and the delegate is told; a cancel or
 * failure goes to the delegate's onCancelled instead.
 */
package com.renvenix.facecon_cn.view.Fragment.shop;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.view.shop.ExpandableListItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsync extends AsyncTask<Void, String, Void> {
	/**
	 * Kind codes passed to setInstallDLC to say which archive a saved path holds.
	 */
	public static final int DOWNLOAD_CONTENT = 0;
	public static final int DOWNLOAD_HEAD = 1;
	public static final int DOWNLOAD_PROFILE = 2;
	private Context context = null;
	private String action = null;
	private ShopContent.ContentsFieldSet content = null;
	private String packageId;
	

	int flag = 0;	// 다운로드 구분 Content:0, Head:1
	
	/**
	 * Must be set before execute: onPreExecute already publishes progress, and every callback
	 * calls it with no null check.
	 */
	public DownloadFileAsyncDelegate delegate = null; // 다른 객체에서 호출하기위해 정의
	FaceconApplication app = null;
	private ExpandableListItem object;
	
	/**
	 * Reads the field set and package id once here; action is the list source, later compared
	 * against "Shop" and "Today" in onPostExecute.
	 */
	DownloadFileAsync(Context context, ExpandableListItem object, String action){
		this.context = context;
		this.content = object.getContent().getFieldSet();
		this.packageId = content.getPackgeId();
		this.action = action;
		this.object = object;
		this.app = (FaceconApplication)context.getApplicationContext();
	}

	/**
	 * Publishes 0 so the row's progress starts from empty before any bytes arrive.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		this.publishProgress("0");
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Sum of the declared sizes of every archive present; the denominator of every progress
		// update.
		int length = 0;
		String download_url = null;
		String file_name = null;
		String file_path = null;
		String headPath = null;
		String profilePath = null;
		try{
			boolean isFaceconDownload = false;			//페이스콘 파일 다운로드를 구분
			boolean isHeadDownload = false;				//헤드 파일 다운로드를 구분.
			boolean isProfileDownload = false;			//프로필 파일 다운로드를 구분.
			
			//contents fileSize
			if(object.getContent().getFieldSet().getFaceconZipFile() != null) {
				isFaceconDownload = true;
				length += object.getContent().getFieldSet().getFaceconZipFile().getFileSize();
			}
			
			//head fileSize
			if(object.getContent().getFieldSet().getHeadZipFile() != null) {
				isHeadDownload = true;
				length += object.getContent().getFieldSet().getHeadZipFile().getFileSize();
			}
			
			//profile fileSize
			if(object.getContent().getFieldSet().getProfileZipFile() != null) {
				isProfileDownload = true;
				length += object.getContent().getFieldSet().getProfileZipFile().getFileSize();
			}
			
			// Bytes read so far across all archives, never reset between files, so progress climbs
			// once from 0 to 100 over the whole set.
			int total = 0;
			
			//페이스콘 파일 다운로드.
			if(isFaceconDownload){
				String downloadPath = content.getFaceconZipFile().getFilePath();
				// Name is package id, two underscores and the current milliseconds, so repeated
				// downloads of one package get distinct files; the content archive alone takes the
				// .fpd extension.
				file_name = packageId+"__"+System.currentTimeMillis();
				file_name = file_name+".fpd";
				// The item's domain is joined directly to the archive path, with no separator
				// added.
				download_url = object.getDomain()+downloadPath; // Download url.
				URL url = new URL(download_url);
				URLConnection con = url.openConnection();
				con.connect();
				
				InputStream input = new BufferedInputStream(url.openStream());
				file_path = app.getFileManager().getDownlaodPath()+File.separator+file_name;
				OutputStream output = new FileOutputStream(file_path);
				
				byte data[] = new byte[1024];
				int count = 0;

				while ((count = input.read(data)) != -1){
					total += count;
					// Example: length 2000 and total 500 give 500*100/2000 = 25, sent as "25"; the
					// 100L keeps the product in long range so large totals do not overflow int.
					this.publishProgress(""+total * 100L / length);
					output.write(data, 0, count);
					
					// Checked after each chunk; returning here skips every install call, and
					// AsyncTask then runs onCancelled instead of onPostExecute.
					if (isCancelled()) {
						return null;
					}
				}
				Log.d("myTag", "finish");
				output.flush();
				output.close();
				input.close();
			}
		 
			if(isHeadDownload){

				String downloadPath = content.getHeadZipFile().getFilePath();
				
				file_name = packageId + "__"+System.currentTimeMillis();
				file_name = file_name + ".zip";
				
				download_url = object.getDomain()+downloadPath; // Download url.
				URL url = new URL(download_url);
				URLConnection con = url.openConnection();
				con.connect();
				InputStream input = new BufferedInputStream(url.openStream());
				headPath = app.getFileManager().getDownlaodPath()+File.separator+file_name;
				OutputStream output = new FileOutputStream(headPath);
				byte data[] = new byte[1024];
				int count = 0;
				while ((count = input.read(data)) != -1){
					total += count;
					this.publishProgress(""+total * 100L / length);
					output.write(data, 0, count);
					if (isCancelled()) {
						return null;
					}
				}
				Log.d("myTag", "finish");
				output.flush();
				output.close();
				input.close();
			}
		 
			if(isProfileDownload){

				String downloadPath = content.getProfileZipFile().getFilePath();
				
				file_name = packageId + "__"+System.currentTimeMillis();
				file_name = file_name + ".zip";
				
				download_url = object.getDomain()+downloadPath; // Download url.
				URL url = new URL(download_url);
				URLConnection con = url.openConnection();
				con.connect();
				InputStream input = new BufferedInputStream(url.openStream());
				profilePath = app.getFileManager().getDownlaodPath()+File.separator+file_name;
				OutputStream output = new FileOutputStream(profilePath);
				byte data[] = new byte[1024];
				int count = 0;
				while ((count = input.read(data)) != -1){
					total += count;
					this.publishProgress(""+total * 100L / length);
					output.write(data, 0, count);
					if (isCancelled()) {
						return null;
					}
				}
				Log.d("myTag", "finish");
				output.flush();
				output.close();
				input.close();
			}
			
			// Installs start only after every download has finished, and run in the order content,
			// profile, head, which differs from the download order.
			if(isFaceconDownload){
				app.getFileManager().setInstallDLC(object.getContent(), file_path, DOWNLOAD_CONTENT);
			}
			
			if(isProfileDownload){
				app.getFileManager().setInstallDLC(object.getContent(), profilePath, DOWNLOAD_PROFILE);
			}
			
			if(isHeadDownload){
				app.getFileManager().setInstallDLC(object.getContent(), headPath, DOWNLOAD_HEAD);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// A failed download or install ends as a cancel, not as a finished download.
			cancel(false);
		}
		return null;
	}
	 
	@Override
	protected void onProgressUpdate(String... progress) {
		// Runs on the UI thread; every published value is a decimal integer string, so parseInt
		// can read it.
		delegate.onProgressUpdate(object, Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(Void result) {
		// Only "Shop" and "Today" send an event; any other action skips logging, but the delegate
		// is still notified.
		if(action.equals("Shop")){
			LogManager.getInstance(context).sendWithCreateEventWithCategory("Download", action, packageId);
		}else if(action.equals("Today")){
			// The "Today" label is the package id, a slash and the first content id, or just the
			// trailing slash when there are no ids.
			if(content.getContentIds().length == 0){
				LogManager.getInstance(context).sendWithCreateEventWithCategory("Download", action, packageId+"/");
			} else {
				LogManager.getInstance(context).sendWithCreateEventWithCategory("Download", action, packageId+"/"+content.getContentIds()[0]);
			}
		}
		delegate.onPostExecute(object);
	}
	
	@Override 
    protected void onCancelled(Void result) { 
        super.onCancelled(result); 
        delegate.onCancelled(object);
	}
	
	/**
	 * Each callback receives the list item the task was built for, so one delegate can serve many
	 * rows.
	 */
	public interface DownloadFileAsyncDelegate{
		public void onProgressUpdate(ExpandableListItem item, int progress);
		public void onPostExecute(ExpandableListItem item);
		public void onCancelled(ExpandableListItem item); 
	}
}
