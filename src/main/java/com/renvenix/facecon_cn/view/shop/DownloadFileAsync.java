/*
 * Downloads up to three zip files of one shop item in the background, one after another: the
 * facecon file, the head file and the profile file. Each is then handed to the file manager for
 * installation. Each file either resumes by appending to its partial file with an HTTP Range
 * request, or starts fresh under a new name. The running byte count over the summed file sizes
 * gives the percent sent to the delegate. pause() only sets a flag read in onCancelled. A paused
 * task, once cancelled, reports per-file lengths and names, which a new task takes to resume.
 */
package com.renvenix.facecon_cn.view.shop;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.ShopContent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsync extends AsyncTask<Void, String, Void>{

	//pause flag
	private boolean isPaused = false;

	//context
	private Context context = null;
	
	//data passed in
	private String action = null;
	/**
	 * Source of the three zip descriptors and download paths, and of the content ids used in the
	 * log label.
	 */
	private ShopContent.ContentsFieldSet content = null;
	/**
	 * Used both in fresh file names and as the analytics label.
	 */
	private String packageId;
	int flag = 0;

	//list item being downloaded
	private ExpandableListItem object = null;

	//delegate
	public DownloadFileAsyncDelegate delegate = null;

	//File Path & Name
	long faceconStartLength = 0, headStartLength = 0, profileStartLength = 0;
	/**
	 * Names of partial files from an earlier run; any file that starts fresh gets a new name in
	 * doInBackground.
	 */
	String faceconFileName = null, headFileName = null, profileFileName = null;

	//connection & input stream
	URLConnection connection = null;
	InputStream input = null;

	//application
	FaceconApplication app = null ;

	
	//for progress update
	int size = 0 , total = 0;
	
	//facecon type
	public final static int DOWNLOAD_CONTENT = 0;
	/**
	 * These constants tell setInstallDLC which of the three files it is installing.
	 */
	public final static int DOWNLOAD_HEAD = 1;
	public final static int DOWNLOAD_PROFILE = 2;

	/**
	 * The three lengths are bytes already saved per file by a paused run, 0 for a file not yet
	 * started; they seed both the resume branch choice and the starting progress.
	 */
	DownloadFileAsync(Context context, ExpandableListItem object, String action, long faceconLength, long headLength, long profileLength, String faceconFileName, String headFileName, String profileFileName){
		this.context = context;
		content = object.getContent().getFieldSet();
		packageId = content.getPackgeId();
		this.action = action;
		this.object = object;
		faceconStartLength = faceconLength;
		headStartLength = headLength;
		profileStartLength = profileLength;
		this.faceconFileName = faceconFileName;
		this.headFileName = headFileName;
		this.profileFileName = profileFileName;
		app = ((FaceconApplication)context.getApplicationContext());
	}

	//pause
	public DownloadFileAsync pause(){
		// Returns this so a cancel can be chained, e.g. pause().cancel(false). The download loops
		// never read this flag.
		isPaused = true;
		return this;
	}

	//pause resume
	public void resume(){
		isPaused = false;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Sends 0 percent so the delegate shows a reset bar before any bytes arrive.
		publishProgress("0");
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			
			//get each download flag 
			boolean isFaceconDownload = false, isHeadDownload = false, isProfileDownload = false;
			String faceconPath = null;
			String headPath = null;
			String profilePath = null;
			// Progress starts from bytes already on disk, so a resumed download continues its
			// percent: 300 of 1000 bytes saved starts at 30.
			total = (int) faceconStartLength + (int) headStartLength + (int)profileStartLength;


			// check file size
			int faceconZipFileSize = 0, headZipFileSize = 0, profileZipFileSize = 0;
			
			// A null zip descriptor skips that file entirely; size sums only the server-declared
			// sizes of the files present.
			if(object.getContent().getFieldSet().getFaceconZipFile()!=null){
				isFaceconDownload = true;
				faceconZipFileSize = (int) object.getContent().getFieldSet().getFaceconZipFile().getFileSize();
				size += faceconZipFileSize;
			}
			if(object.getContent().getFieldSet().getHeadZipFile()!=null){
				isHeadDownload = true;
				headZipFileSize = (int) object.getContent().getFieldSet().getHeadZipFile().getFileSize();
				size += headZipFileSize;
			}
			if(object.getContent().getFieldSet().getProfileZipFile()!=null){
				isProfileDownload = true;
				profileZipFileSize = (int) object.getContent().getFieldSet().getProfileZipFile().getFileSize();
				size += profileZipFileSize;
			}

			Log.d("myTag", "size : " + size);
			Log.d("myTag", "total : " + total);
			//download each files
			
			// 1. face con
			if(isFaceconDownload){
				faceconPath = app.getFileManager().getDownlaodPath() + File.separator + faceconFileName;

				// paused download case
				if(faceconStartLength!=0  && faceconStartLength < faceconZipFileSize){
					RandomAccessFile randomfile;

					randomfile = new RandomAccessFile(new File(app.getFileManager().getDownlaodPath() + File.separator + faceconFileName), "rw");

					// Uses the file's real length rather than the stored count, so the request
					// continues right after what is on disk: 4096 bytes saved gives "bytes=4096-".
					int pos = (int)randomfile.length();
					// Seeking to the end makes every write append.
					randomfile.seek(pos);
					
					String fileUrl = content.getFaceconZipFile().getFilePath();
					URL url = new URL(object.getDomain()+fileUrl);
					connection = url.openConnection();
					Log.d("myTag", "this.faceconStartLength : " + faceconStartLength);
					// Request properties must be set before the connection opens.
					connection.setRequestProperty("Range","bytes="+String.valueOf(pos)+"-");
					Log.d("myTag", "header : " + connection.getHeaderFields());
					connection.connect();

					input = connection.getInputStream();
					byte[] tmpByte = new byte[1024];
					int e = 0;
					while ((e=input.read(tmpByte)) != -1) {
						// Cancelling returns at once and keeps the partial file, whose length a
						// later resume builds on.
						if (this.isCancelled()) return null;
						faceconStartLength += e;
						total += e;
						// Multiplying by 100L keeps the product from overflowing int: 450 of 900
						// bytes gives 50.
						publishProgress(""+(int)((total*100L)/size));
						randomfile.write(tmpByte,0,e);
					}
					randomfile.close();
					input.close();

				//full download case
				}else if(faceconStartLength==0){
					String fileUrl = content.getFaceconZipFile().getFilePath();
					// A fresh name from package id and current time replaces the passed-in one, so
					// the path is rebuilt after it.
					faceconFileName = packageId+"__"+System.currentTimeMillis()+".fpd";
					faceconPath = app.getFileManager().getDownlaodPath() + File.separator + faceconFileName;
					URL url = new URL(object.getDomain()+fileUrl);
					connection = url.openConnection();
					Log.d("myTag", "header : " + connection.getHeaderFields());
					connection.connect();
					input = connection.getInputStream();
					OutputStream output = new FileOutputStream(faceconPath);
					byte data[] = new byte[1024];
					int i = 0;
					while ((i = input.read(data)) != -1) {
						faceconStartLength += i;
						total += i;
						publishProgress(""+ (int) ((total * 100L) / size));
						output.write(data, 0, i);
						if (this.isCancelled()) return null;
					}
					output.flush();
					output.close();
					input.close();
				}
			}

			// 2. head
			if(isHeadDownload){
				headPath = app.getFileManager().getDownlaodPath() + File.separator + headFileName;
				
				// paused download case
				if(headStartLength != 0 && headStartLength < headZipFileSize) {
					RandomAccessFile randomfile;

					randomfile = new RandomAccessFile(new File(app.getFileManager().getDownlaodPath() + File.separator + headFileName), "rw");

					int pos = (int)randomfile.length();
					randomfile.seek(pos);
					
					String fileUrl = content.getHeadZipFile().getFilePath();
					URL url = new URL(object.getDomain()+fileUrl);
					connection = url.openConnection();
					connection.setRequestProperty("Range","bytes="+String.valueOf(pos)+"-");
					connection.connect();

					input = connection.getInputStream();
					byte[] tmpByte = new byte[1024];
					int e = 0;
					while ((e=input.read(tmpByte)) != -1) {
						if (this.isCancelled()) return null;
						headStartLength += e;
						total += e;
						publishProgress(""+(int)((total*100L)/size));
						randomfile.write(tmpByte,0,e);
					}
					randomfile.close();
					input.close();

					
				//full download case	
				}else if(headStartLength == 0){
					String fileUrl = content.getHeadZipFile().getFilePath();
					// Head and profile files get .zip, while the facecon file gets .fpd.
					headFileName = packageId+"__"+System.currentTimeMillis()+".zip";
				    headPath = app.getFileManager().getDownlaodPath() + File.separator + headFileName;
				    URL url = new URL(object.getDomain()+fileUrl);
				    url.openConnection().connect();
				    // This branch reads through url.openStream(), wrapped in a buffer.
				    input = new BufferedInputStream(url.openStream());
				    OutputStream output = new FileOutputStream(headPath);
				    byte data[] = new byte[1024];
				    int i = 0;
				    while ((i = input.read(data)) != -1) {
				        headStartLength += i;
				        total += i;
				        publishProgress("" + (int) ((total * 100L) / size));
				        output.write(data, 0, i);
				        if (this.isCancelled()) return null;
				    }
				    output.flush();
				    output.close();
				    input.close();	
				}
			}

			// 3. profile
			if(isProfileDownload){
				profilePath = app.getFileManager().getDownlaodPath() + File.separator + profileFileName;
				// paused download case
				if(profileStartLength != 0&& profileStartLength < profileZipFileSize) {
					RandomAccessFile randomfile;

					randomfile = new RandomAccessFile(new File(app.getFileManager().getDownlaodPath() + File.separator + profileFileName), "rw");

					int pos = (int)randomfile.length();
					randomfile.seek(pos);
					String fileUrl = content.getProfileZipFile().getFilePath();
					
					URL url = new URL(object.getDomain()+fileUrl);
					connection = url.openConnection();
					connection.setRequestProperty("Range","bytes="+String.valueOf(pos)+"-");
					connection.connect();

					input = connection.getInputStream();
					byte[] tmpByte = new byte[1024];
					int e = 0;
					while ((e=input.read(tmpByte)) != -1) {
						if (this.isCancelled()) return null;
						profileStartLength += e;
						total += e;
						publishProgress(""+(int)((total*100L)/size));
						randomfile.write(tmpByte,0,e);
					}
					randomfile.close();
					input.close();

				//full download case	
				}else if(profileStartLength == 0){
					String fileUrl = content.getProfileZipFile().getFilePath();
					profileFileName = packageId+"__"+System.currentTimeMillis()+".zip";
					profilePath = app.getFileManager().getDownlaodPath() + File.separator + profileFileName;
					URL url = new URL(object.getDomain()+fileUrl);
					url.openConnection().connect();
				    input = new BufferedInputStream(url.openStream());
				    OutputStream output = new FileOutputStream(profilePath);
				    byte data[] = new byte[1024];
				    int i = 0;
				    while ((i = input.read(data)) != -1) {
				    	profileStartLength += i;
				        total += i;
				        publishProgress("" + (int) ((total * 100L) / size));
				        output.write(data, 0, i);
				        if (this.isCancelled()) return null;
				    }
				    output.flush();
				    output.close();
				    input.close();
				}
			}

			// install downloaded files
			if(isFaceconDownload)   		app.getFileManager().setInstallDLC(object, faceconPath, DOWNLOAD_CONTENT);
			if(isProfileDownload) {
				app.getFileManager().setInstallDLC(object, profilePath, DOWNLOAD_PROFILE);
			}
			if(isHeadDownload) 	app.getFileManager().setInstallDLC(object, headPath, DOWNLOAD_HEAD);

		} catch (Exception e) {
			e.printStackTrace();
			// A failed download or install ends as a cancel, not as a finished download.
			cancel(false);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		
		// values[0] is the percent string from publishProgress. The delegate must be assigned
		// before execute, since every callback uses it without a null check.
		delegate.onProgressUpdate(object, Integer.parseInt(values[0]), total, size);
	}

	@Override
	protected void onPostExecute(Void result) {
		
		//Log
		if(action.equals("Shop")){
			LogManager.getInstance(context).sendWithCreateEventWithCategory(
					"Download", 
					action, 
					packageId);
		}else if(action.equals("Today")){
			if(content.getContentIds().length == 0){
				LogManager.getInstance(context).sendWithCreateEventWithCategory(
						"Download",
						action, 
						packageId+"/");
			}else{
				LogManager.getInstance(context).sendWithCreateEventWithCategory(
						"Download",
						action,
						packageId+"/"+content.getContentIds()[0]);
			}
		}
		// Runs only when the task was not cancelled, so the delegate hears exactly one of
		// finished, paused or cancelled.
		delegate.onPostExecute(object);
	}

	@Override
	protected void onCancelled(Void result) 	{
		super.onCancelled(result);
		Log.d("myTag", "onCancelled");
		// Pause and cancel both end here; only the flag set by pause() tells them apart.
		if(isPaused){
			Log.d("myTag", "pause");

			// Lengths count bytes saved before plus bytes read this run, and names include any
			// fresh ones, matching what the constructor takes to resume.
			delegate.onPause(object, faceconStartLength, headStartLength, profileStartLength, faceconFileName, headFileName, profileFileName);
			
		}else{
			delegate.onCancelled(object);
		}
	}

	//in/out interface
	public interface DownloadFileAsyncDelegate {
		public abstract void onProgressUpdate(ExpandableListItem item, int progress, int total, int size);
		public abstract void onPause(ExpandableListItem item, long faceconLength, long headLength, long profileLength, String faceconFileName, String headFileName, String profileFileName);
		public abstract void onPostExecute(ExpandableListItem item);
		public abstract void onCancelled(ExpandableListItem item);
	}
}
