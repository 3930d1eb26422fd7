/*
 * Shows a dialog that cannot be cancelled while a background task fetches up to three kinds of
 * packages over HTTP, writes them to the download folder and installs them through the file
 * manager. The packages are a profile package, a head package and each enabled shop content zip.
 * The dialog shows byte progress for the current file and a step counter. When the task finishes,
 * the patch is marked complete and the dialog closes. When a download fails, the task cancels
 * itself and a network error popup offers a retry that starts the whole task again.
 */
package com.renvenix.facecon_cn.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCJsonArr;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.manager.FileManager;
import com.renvenix.facecon_cn.controller.manager.PatchManager;
import com.renvenix.facecon_cn.model.in.ContentModel;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.view.shop.DownloadFileAsync;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class DownloadFragment extends DialogFragment{

	/**
	 * Set in onActivityCreated and read by the background task, so downloads must not start before
	 * that callback.
	 */
	BaseActivity act = null;
	FaceconApplication app = null;
	
	ProgressBar p = null;
	TextView tvCount = null;
	/**
	 * Step counter shown as "( count/total )". It is reset in onPreExecute and only changed on the
	 * UI thread.
	 */
	int count = 0;
	
	DialogInterface.OnDismissListener dismissListener = null;
	
	ContentModel model = null;
	String domain = null;
	ArrayList<ShopContent> list = null;
	/**
	 * With the two-argument constructor all three phase flags stay true, so profile, head and
	 * content downloads all run.
	 */
	boolean isHeadDownload = true;
	boolean isProfileDownload = true;
	boolean isContentDownlaod = true;
	
	AllDownload downloader = null;
	
	/**
	 * For the framework, which re-creates the dialog without its arguments after a restore. It
	 * then has nothing to download and closes.
	 */
	public DownloadFragment() {
	}
	
	/**
	 * The URL prefix for every download is taken from the first list element, so an empty list
	 * throws IndexOutOfBoundsException here.
	 */
	public DownloadFragment(ContentModel model, ArrayList<ShopContent> list) {
		this.model = model;
		this.domain = list.get(0).getDomain();
		this.list = list;
	}
	
	public DownloadFragment(ContentModel model, ArrayList<ShopContent> list, boolean isContentDownlaod, boolean isHeadDownload, boolean isProfileDownlaod) {
		this.isContentDownlaod = isContentDownlaod;
		this.isHeadDownload = isHeadDownload;
		this.isProfileDownload = isProfileDownlaod;
		this.model = model;
		this.domain = list.get(0).getDomain();
		this.list = list;
	}

	/**
	 * Posts to the UI thread because it is called from doInBackground. The total counts profile,
	 * head and every list entry, so 3 contents give "( 1/5 )" after the first step. Skipped
	 * contents and disabled phases do not advance it.
	 */
	public void increaseCount(){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				count++;
				tvCount.setText("( "+count+"/"+(list.size() + 2)+" )");
			}
		});
	}
	
	public FaceconApplication getApp() {
		return app;
	}
	
	/**
	 * Both the joined path and the base are canonicalized, and the result must lie under the base.
	 * With base "/d", the name "../x" resolves to "/x" and throws. The trailing separator keeps
	 * "/dx" from passing as inside "/d".
	 */
	private static String resolveDownloadPath(String base, String name) throws IOException {
		String path = base + File.separator + name;
		String dirPath = new File(base + File.separator).getCanonicalPath();
		if( !dirPath.endsWith(File.separator) ) dirPath += File.separator;
		if( !new File(path).getCanonicalPath().startsWith(dirPath) ) {
			throw new IOException("Invalid file name: " + name);
		}
		return path;
	}
	
	class DownloadDialog extends Dialog {
		
		public DownloadDialog(Context context) {
			super(context);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// requestWindowFeature has to run before setContentView, or the framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setCancelable(false);
			setContentView(R.layout.dialog_download);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DownloadDialog dlg = new DownloadDialog(getActivity());
		// Also set on the fragment so that back presses cannot dismiss it mid-download.
		setCancelable(false);
		return dlg;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		L.d("onActivityCreated ");
		
		// A list is only null after the framework re-creates the fragment through the empty
		// constructor, so there is nothing to download.
		if (list == null) {
			dismissAllowingStateLoss();
			return;
		}
		
		act = (BaseActivity) getActivity();
		app = act.getApp();
		
		// The views exist here because onCreateDialog has already built the dialog.
		p = (ProgressBar) getDialog().findViewById(R.id.progressBar1);
		tvCount = (TextView) getDialog().findViewById(R.id.textView2);
		
		downloader = new AllDownload();
		downloader.execute();
	}
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		super.onDismiss(dialog);
		
		if( dismissListener != null ) {
			dismissListener.onDismiss(getDialog());
		}
	}
	
	public void setOnDismissListener( DialogInterface.OnDismissListener listener ) {
		dismissListener = listener ;
	}
	
	/**
	 * Phases run in order: profile, head, then contents. A failing download closes its streams,
	 * cancels the task and returns, so onCancelled shows the retry popup instead of onPostExecute
	 * running.
	 */
	class AllDownload 	extends AsyncTask<Void, String, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			p.setProgress(0);
			count = 0;
			tvCount.setText("( "+count+"/"+(list.size() + 2)+" )");
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// values[0] is a percentage in string form.
			p.setProgress(Integer.parseInt( values[0] ) );
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Clears earlier partial files so that a retry starts from an empty folder.
			getApp().getFileManager().clearDownlaodFolder();
			
			try {
				
				if( isProfileDownload ){
					// 프로파일
					if( getApp().getProfileManager().getBodyList( false ).size() == 0 // 프로파일이없으면
						){ 
						// Only the first zip and the first package ID of each array are used.
						FCJsonArr zips = new FCJsonArr(model.getString("profileZipFile"));
						FCJsonArr ids = new FCJsonArr(model.getString("profilePackageID"));
						ContentModel.FileInstance instance = ContentModel.FileInstance.getInstance( zips.getFCJsonObj(0) );
						String id = ids.getString(0);
						InputStream input = null;
						OutputStream output = null;
						try{
							int count = 0;
							URL url = null;
							String filePath = resolveDownloadPath( app.getFileManager().getDownlaodPath(), id );
							url = new URL( domain + instance.getFilePath() );
							url.openConnection().connect(); 
							input = new BufferedInputStream( url.openStream() ); 
							output = new FileOutputStream( filePath );
							byte data[] = new byte[1024]; 
							boolean complete = false;
							do{ 
								int read = input.read(data);
								if( read == -1 ) { complete = true; break; }
								count += read;
								// Multiplying with a long avoids int overflow on large files, so
								// 512000 of 1024000 bytes gives 50. A file size of zero throws
								// ArithmeticException, which the catch below turns into a cancel.
								publishProgress( ""+(count * 100L / instance.getFileSize()) );
								output.write( data,0,read );
							}while( true && !isCancelled() );
							
							output.flush(); output.close(); input.close();
							
							// 취소되면 설치하지 않고 종료
							if( !complete ) return null;
							
							getApp().getFileManager().setInstallDLCEmbed(filePath, id, DownloadFileAsync.DOWNLOAD_PROFILE, 0);
							increaseCount();
						}catch (Exception e) {
							FileManager.closeQuietly(input); FileManager.closeQuietly(output);
							e.printStackTrace();
							// cancel makes AsyncTask call onCancelled on the UI thread, which
							// offers the restart.
							cancel(true);
							return null;
						}
					}else {
						increaseCount();
					}
				}
				
				if( isHeadDownload ){
					// 헤드
					if( getApp().getHeadResourceManager().getHeadList().size() == 0 // 헤드가없으면
							){ 
						FCJsonArr zips = new FCJsonArr(model.getString("headZipFile"));
						FCJsonArr ids = new FCJsonArr(model.getString("headPackageID"));
						ContentModel.FileInstance instance = ContentModel.FileInstance.getInstance( zips.getFCJsonObj(0) );
						String id = ids.getString(0);
						InputStream input = null;
						OutputStream output = null;
						try{
							int count = 0;
							URL url = null;
							String filePath = resolveDownloadPath( app.getFileManager().getDownlaodPath(), id );
							url = new URL( domain + instance.getFilePath() );
							url.openConnection().connect(); 
							input = new BufferedInputStream( url.openStream() ); 
							output = new FileOutputStream( filePath );
							byte data[] = new byte[1024]; 
							boolean complete = false;
							do{ 
								int read = input.read(data);
								if( read == -1 ) { complete = true; break; }
								count += read;
								publishProgress( ""+(count * 100L / instance.getFileSize()) );
								output.write( data,0,read );
							}while( true && !isCancelled() );
							
							output.flush(); output.close(); input.close();
							
							// 취소되면 설치하지 않고 종료
							if( !complete ) return null;
							
							getApp().getFileManager().setInstallDLCEmbed(filePath, id, DownloadFileAsync.DOWNLOAD_HEAD, 0);
							
							increaseCount();
						}catch (Exception e) {
							FileManager.closeQuietly(input); FileManager.closeQuietly(output);
							e.printStackTrace();
							cancel(true);
							return null;
						}
					}else {
						increaseCount();
					}
				}
				
				if( isContentDownlaod ){
					// 컨텐츠
					int count = 0;
					for (int i = 0; i < list.size(); i++) {
						
							// Contents the content manager does not allow are skipped without
							// advancing the counter.
							if( !getApp().getContentManager().isEnableDownload( list.get(i).getContentsId() ) ){
								continue;
							}
							count = 0;
							String id = null;
							ContentModel.FileInstance zip;
							ShopContent.ContentsFieldSet f = list.get(i).getFieldSet();
							InputStream input = null;
							OutputStream output = null;
							try {
								zip = f.getFaceconZipFile();
								id = f.getPackgeId();
								URL url = null;
								// The millisecond suffix gives each download a distinct name, such
								// as "pkg__<millis>.fpd".
								String fileName = id+"__"+System.currentTimeMillis()+".fpd";
								String filePath = resolveDownloadPath( app.getFileManager().getDownlaodPath(), fileName );
								url = new URL( domain + zip.getFilePath() );
								url.openConnection().connect(); 
								input = new BufferedInputStream( url.openStream() ); 
								output = new FileOutputStream( filePath );
								byte data[] = new byte[1024]; 
								boolean complete = false;
								do{ 
									int read = input.read(data);
									if( read == -1 ) { complete = true; break; }
									count += read;
									publishProgress( ""+(int)(count * 100L / f.getFaceconZipFile().getFileSize()) );
									output.write( data,0,read );
								}while( true && !isCancelled() );
								
								output.flush(); output.close(); input.close();
								
								// 취소되면 설치하지 않고 종료
								if( !complete ) return null;
	
								getApp().getFileManager().setInstallDLC(list.get(i), filePath, DownloadFileAsync.DOWNLOAD_CONTENT);
								
								increaseCount();
								
							} catch (Exception e) {
								FileManager.closeQuietly(input); FileManager.closeQuietly(output);
								e.printStackTrace();
								cancel(true);
								return null;
							}
						}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
				PatchManager.setPatchComplete( act );
			} catch (Exception e) {
				// A failure to record the patch is printed and does not block the dismiss below.
				e.printStackTrace();
			}
			
			dismissAllowingStateLoss();
		}
		
		@Override
		protected void onCancelled(Void result) {
			super.onCancelled(result);
			
			// Runs on the UI thread once a phase has called cancel.
			showRestartPopup();
		}
	}

	/**
	 * The retry button builds a new AllDownload because an AsyncTask instance can be executed only
	 * once.
	 */
	public void showRestartPopup() {
		FCUtils.showNetworkErrorPopup( getActivity() , new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloader = new AllDownload();
				downloader.execute();
			}
		} );
	}
	
}
