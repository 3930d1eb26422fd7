/*
 * Manages the app's files: it saves captured and profile images as PNG, writes GIF, JPEG and MP4
 * outputs to a temporary share folder or to a public content folder, and unpacks zip packages into
 * the folders of resource managers. The constructor sets the static absolutePath, creates the
 * share and content folders and empties the share folder, so setCopy, setTranslatedefaultResource
 * and getDownlaodPath depend on an instance having been built. Most write methods catch every
 * exception and report failure by returning null or false. Files written to the public content
 * folder are handed to the media scanner through ScanListener.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.face.AnimatedGifEncoder;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.in.GifStuff;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.model.out.FaceconContent;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;
import com.renvenix.facecon_cn.view.shop.DownloadFileAsync;
import com.renvenix.facecon_cn.view.shop.ExpandableListItem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;

import org.jcodec.api.android.SequenceEncoder;

public class FileManager {
	/**
	 * Read once when the class loads, and shared by every path built on the external storage root.
	 */
	public static final String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	Context context = null;
	
	/**
	 * Returned by getPathHead. It has two slashes on API level 19 and three on all other levels.
	 */
	final String head =  Build.VERSION.SDK_INT == 19 ? "file://" : "file:///";
	
	final String capturePath = sdCard + "/FaceconCapture";
	final String profilePath = sdCard +"/FaceconProfile";
	
	final String contentHeader = "FaceconContents";
	final String contentPath = sdCard + File.separator + contentHeader;
	
	/**
	 * Static, so each construction overwrites it with the app's internal files directory, and
	 * every instance shares that value.
	 */
	public static String absolutePath;
	
	
	final String absoluteSharePath = "share/tmp";
	final String absoluteExportPath = "export";
	/**
	 * Both are assigned in the constructor under the app-specific external files directory,
	 * because they need a Context.
	 */
	final String tmpSharePath;
	final String tmpExportPath;
	
	/**
	 * Folder name under absolutePath that getDownlaodPath uses.
	 */
	final String download = "downlaod";
	
	String strResourcePath = null;
	String strContentResourcePath	=	null;
	String strContentHeadPath	=	null;
	
	FaceconApplication app = null;
	
	/**
	 * Serves as the password for encrypted zips in the install and default-resource methods, and
	 * as the expected first line of the administrator key file.
	 */
	private final String pwd = "<ZIP_PASSWORD>";
	
	boolean isAdminMode = false;
	
	/**
	 * absolutePath is set first, because later calls resolve paths against it. The share folder is
	 * created before it is cleared so that the clear step has a directory to list.
	 */
	public FileManager(Context context) {
		this.context = context;
		app = (FaceconApplication)context.getApplicationContext();
		absolutePath = context.getFilesDir().getAbsolutePath();
		
        tmpSharePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + absoluteSharePath;
        tmpExportPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + absoluteExportPath;
        
        mkDir(new File(tmpSharePath));
        mkDir(new File(contentPath));
        
        clearTmpShareFolder();
        setAdminMode();
	}
	
	public String getPwd() {
		return pwd;
	}
	
	public String getPathHead() {
		return head;
	}
	
	public boolean isAdminMode() {
		return isAdminMode;
	}
	
	/**
	 * Admin mode is on only when administrator.key at the storage root is a file whose first line
	 * equals pwd. For an empty key file, readLine returns null and equals throws. That exception
	 * is caught like any read error, so admin mode stays false.
	 */
	private void setAdminMode() {
		File f = new File(sdCard + File.separator + "administrator.key");
		
		if(f != null && f.isFile()) {
			try {
				BufferedReader in = new BufferedReader(new FileReader(f));
				if(in.readLine().equals(pwd))
					isAdminMode = true;
				else
					isAdminMode = false;
				in.close();
			}
			catch(Exception e) {
				isAdminMode = false;
			}
		}
		else
			isAdminMode = false;
	}
	
	/**
	 * Deletes only the folder's direct children. A subfolder that still has files is left in
	 * place, because File.delete does not remove a non-empty directory.
	 */
	private void clearTmpShareFolder() {
		File f = new File(tmpSharePath);
		for(File delFile : f.listFiles())
			delFile.delete();
	}
	
	
	public String setSaveImage(byte[] raw, String name) {
		return setSaveImage(raw, name, true);
	}
	
	/**
	 * Decodes the bytes and re-encodes them as PNG into FaceconCapture/Facecon_<name>.png. A
	 * repeated name overwrites the earlier file. If the bytes cannot be decoded, decodeByteArray
	 * returns null, compress then throws, and the method returns null.
	 */
	public String setSaveImage(byte[] raw, String name, boolean isScan) {
		String path = null;
		try {
			Bitmap b = BitmapFactory.decodeByteArray(raw, 0, raw.length);
			File f = new File( capturePath );
			mkDir(f);
			path = f.getAbsolutePath() + File.separator + "Facecon_" + name+ ".png";
			FileOutputStream fo = new FileOutputStream(path);
			try {
				b.compress(CompressFormat.PNG, 100, fo);
				fo.flush();
			} finally {
				fo.close();
			}
			
			if(isScan) {
				setMediaScanningToFile( path );
			}
		}catch(Exception e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}
	
	public String setSaveProfileImage(Bitmap b) {
		String path = null;
		try {
			File f = new File(profilePath);
			mkDir(f);
			// The millisecond timestamp in the name keeps successive profile saves from replacing
			// each other.
			path = f.getAbsolutePath() + File.separator + "Facecon_profile"+System.currentTimeMillis()+".png";
			FileOutputStream fo = new FileOutputStream(path);
			try {
				b.compress(CompressFormat.PNG, 100, fo);
				fo.flush();
			} finally {
				fo.close();
			}
			setMediaScanningToFile( path );
		}catch(Exception e) {
			e.printStackTrace();
			path = null;
		}
		
		return path;
	}
	
	/**
	 * Writes to the share folder without a media scan. The file lasts only until the next
	 * FileManager construction clears that folder. Returns null if the write fails.
	 */
	public String getMakeEditProfileImage(Bitmap b) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		b.compress(CompressFormat.PNG, 100, bos);
		String absolutePath = null;
		
		try {
			File f = new File(tmpSharePath + File.separator + "p_"+System.currentTimeMillis()+".png");
			FileOutputStream output = new FileOutputStream(f);
			try {
				output.write(bos.toByteArray());
			} finally {
				output.close();
			}
			absolutePath = f.getAbsolutePath();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return absolutePath;
	}
	
	public String getMakeGifPath(Facecon facecon) {
		return getMakeGifPath(facecon, false);
	}
	
	/**
	 * Encodes the whole GIF in memory first, adding frames in list order, each with its getFrame
	 * value cast to int as the delay. Only then does it choose the target: an album save goes to
	 * the content folder with a FaceconContents prefix and is scanned; any other save goes to the
	 * share folder.
	 */
	public String getMakeGifPath(Facecon facecon, boolean isAlbumSave) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.setRepeat(0);
		encoder.start(bos);
		
		for(GifStuff s : facecon.getGifStuffList()) {
			encoder.setDelay((int)s.getFrame());
			encoder.addFrame(s.getmScene());
		}
		encoder.finish();
		
		String absolutePath = null;
		
		try {
			
			String path;
			if(isAlbumSave)
				path = contentPath+File.separator+contentHeader+System.currentTimeMillis()+".gif";
			else
				path = tmpSharePath + File.separator + System.currentTimeMillis()+".gif";
			
			File f = new File(path);
			FileOutputStream output = new FileOutputStream(f);
			try {
				output.write(bos.toByteArray());
			} finally {
				output.close();
			}
			if(isAlbumSave)
				setMediaScanningToFile(f.getAbsolutePath());
			absolutePath = f.getAbsolutePath();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return absolutePath;
	}
	
	public String getMakeGifPath(String path) {
		return getMakeGifPath(path, false);
	}
	
	/**
	 * Copies an existing file byte for byte in 1024-byte chunks and always names the copy .gif. On
	 * success the streams are closed explicitly, and closeQuietly in finally also covers the
	 * failure paths.
	 */
	public String getMakeGifPath(String path, boolean isAlbumSave) {
		String absolutePath = null;
		FileInputStream fis = null;
		FileOutputStream output = null;
		try {
			fis = new FileInputStream(new File(path));
			String p;
			if(isAlbumSave) {
				p = contentPath+File.separator+contentHeader+System.currentTimeMillis()+".gif";
			} else {
				p = tmpSharePath + File.separator + System.currentTimeMillis()+".gif";
			}
			File f = new File(p);
			output = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int readcount=0;
			while(true) {
				readcount = fis.read(buffer, 0, 1024);
				if(readcount == -1) {
					break;
				}
				output.write(buffer, 0, readcount);
			}
			
			output.close();
			fis.close();
			absolutePath = f.getAbsolutePath();
			if(isAlbumSave)
				setMediaScanningToFile(absolutePath);
		}catch(Exception e) {
			e.printStackTrace();
			absolutePath = null;
		} finally {
			closeQuietly(output);
			closeQuietly(fis);
		}
		
		return absolutePath;
	}
	public String getMakeProfilePath(Facecon facecon) {
		return getMakeProfilePath(facecon, false);
	}
	
	/**
	 * Writes the facecon's profile bitmap as JPEG at quality 100. Target folder and scanning
	 * follow the same isAlbumSave rule as the GIF methods.
	 */
	public String getMakeProfilePath(Facecon facecon, boolean isAlbumSave) {
		Bitmap b = facecon.getProfile();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		b.compress(CompressFormat.JPEG, 100, bos);
		
		String absolutePath = null;
		try {
			String p;
			if(isAlbumSave) {
				p = contentPath+File.separator+contentHeader+System.currentTimeMillis()+".jpg";
			} else {
				p = tmpSharePath + File.separator + System.currentTimeMillis()+".jpg";
			}
			File f = new File(p);
			FileOutputStream output = new FileOutputStream(f);
			try {
				output.write(bos.toByteArray());
			} finally {
				output.close();
			}
			absolutePath = f.getAbsolutePath();
			if(isAlbumSave)
				setMediaScanningToFile(absolutePath);
		}catch(Exception e) {
			e.printStackTrace();
			absolutePath = null;
		}
		return absolutePath;
	}
	
	public String getMakeProfilePath(String path, String strWatermarkToken) {
		return getMakeProfilePath(path, strWatermarkToken, false);
	}
	
	/**
	 * Decodes the file at path as a mutable bitmap and re-encodes it as JPEG into the share or
	 * content folder.
	 */
	public String getMakeProfilePath(String path, String strWatermarkToken, boolean isAlbumSave) {
		String absolutePath = null;
		
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inMutable = true;
        Bitmap b =BitmapFactory.decodeFile(path, op);
        
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		b.compress(CompressFormat.JPEG, 100, bos);
		
		try {
			String p;
			if(isAlbumSave) {
				p = contentPath+File.separator+contentHeader+System.currentTimeMillis()+".jpg";
			} else {
				p = tmpSharePath + File.separator + System.currentTimeMillis()+".jpg";
			}
			File f = new File(p);
			FileOutputStream output = new FileOutputStream(f);
			try {
				output.write(bos.toByteArray());
			} finally {
				output.close();
			}
			absolutePath = f.getAbsolutePath();
			if(isAlbumSave)
				setMediaScanningToFile(absolutePath);
		}catch(Exception e) {
			e.printStackTrace();
			absolutePath = null;
		}
		return absolutePath;
	}
	
	/**
	 * Receives a percentage from 0 to 100 while a video is being encoded.
	 */
	public interface OnVideoProgress {
		public void onProgressUpdate(int percent);
	}
	
	
	public String getMakeContentVideoPath(Facecon facecon, OnVideoProgress progress) {
		return getMakeContentVideoPath(facecon, progress, false);
	}
	
	/**
	 * Every frame adds 100 to encodeTime whatever its duration, and passes repeat while encodeTime
	 * is at most 5000. With 10 frames, five passes reach exactly 5000, so a sixth pass runs and
	 * encodeTime ends at 6000. Each frame is written floor(100 / getFrame()) times: a frame value
	 * of 20 gives 5 copies, and 150 gives 0, which is raised to 1.
	 */
	public String getMakeContentVideoPath(Facecon facecon, OnVideoProgress progress, boolean isAlbumSave) {
		
		long t = System.currentTimeMillis();
		
		try {
			String path;
						
			if(isAlbumSave)
				path = contentPath+File.separator+contentHeader+System.currentTimeMillis()+".mp4";
			else
				path = tmpSharePath + File.separator + System.currentTimeMillis()+".mp4";
			
			SequenceEncoder se = new SequenceEncoder(new File(path));
			
			int encodeTime = 0;
			
			// loop the frames until about 5000 ms of video are encoded
			while(5000 >= encodeTime) {
				for(int i = 0; i < facecon.getGifStuffList().size(); i++) {
					// 프로그레스 퍼센트
					int p = (int)(( encodeTime / 5000.0F ) * 100);
					if(p >= 100) 
						p = 100;
					
					if(progress != null)
						progress.onProgressUpdate(p);
					
					float c = (float)Math.floor(100.0F / facecon.getGifStuffList().get(i).getFrame());
					
					c = c<=0 ? 1 : c; 
					
					Bitmap b = facecon.getGifStuffList().get(i).getmScene();
					
					for(int j = 0; j < c; j++) {
						se.encodeImage(b);
					}
					encodeTime += 100;
				}
			}
			se.finish();
			
			// Logs the elapsed encoding time in milliseconds.
			L.d("time : %d", System.currentTimeMillis() - t);
			if(isAlbumSave)
				setMediaScanningToFile(path);
			return path;
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	public String getMakeContentVideoPath(Facecon facecon) {
		return getMakeContentVideoPath(facecon, null);
	}
	
	public String getMakeContentVideoPath(StorageBinaryData data, OnVideoProgress progress) {
		return getMakeContentVideoPath(data, progress, false);
	}
	
	/**
	 * Works like the Facecon variant, but takes durations from getFrameDurations and decodes
	 * frame<i>.png from the storage path. Each bitmap is decoded again on every pass.
	 */
	public String getMakeContentVideoPath(StorageBinaryData data, OnVideoProgress progress, boolean isAlbumSave) {
		
		try {
			String path;
			if(isAlbumSave)
				path = contentPath+File.separator+contentHeader+System.currentTimeMillis()+".mp4";
			else
				path = tmpSharePath + File.separator + System.currentTimeMillis()+".mp4";
			SequenceEncoder se = new SequenceEncoder(new File(path));
			
			
			int encodeTime = 0;
			
			// loop the frames until about 5000 ms of video are encoded
			while(5000 >= encodeTime) {
				for(int i = 0; i < data.getFrameCount(); i++) {
					// 프로그레스 퍼센트
					int p = (int)(( encodeTime / 5000.0F ) * 100);
					if(p >= 100) 
						p = 100;
					
					if(progress != null)
						progress.onProgressUpdate(p);
					
					float c = (float)Math.floor(100.0F / data.getFrameDurations()[i]);
					
					c = c<=0 ? 1 : c; 
					Bitmap b = BitmapFactory.decodeFile(data.getStoragePath()+File.separator+"frame"+i+".png");
					
					
					for(int j = 0; j < c; j++) {
						se.encodeImage(b);
						
					}
					encodeTime += 100;
				}
			}
			
			se.finish();
			if(isAlbumSave)
				setMediaScanningToFile(path);
			return path;
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	public String getMakeContentVideoPath(StorageBinaryData data) {
		return getMakeContentVideoPath(data, null);
	}
	
	/**
	 * Hands back an empty export folder: it creates the folder if missing, or else deletes the
	 * files directly inside it.
	 */
	public String getExportPath() {
		File f = new File(tmpExportPath);
		if(!f.exists())
			f.mkdirs();
		else {
			String[] fl = f.list();
			
			for(String fll : fl) {
				new File(f.getAbsolutePath() + File.separator + fll).delete();
			}
		}
		return f.getAbsolutePath();
	}
	
	private void mkDir(File file) {
		if(!file.exists())
			file.mkdirs();
	}
	
	/**
	 * Does nothing for null and prints an IOException from close instead of throwing it.
	 */
	public static void closeQuietly(Closeable c) {
		if(c == null)
			return;
		try {
			c.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns before the scan happens. ScanListener connects, scans once the connection is up, and
	 * disconnects when the scan completes.
	 */
	public void setMediaScanningToFile( String fullpath ) throws Exception{
		new ScanListener( context, fullpath );
	}

	/**
	 * The first raw zip goes to resource/head and the second to storage/tmp under absolutePath.
	 * setCopy returns false when the extracted folder already exists, so extraction runs only
	 * while that folder is absent. The zip is extracted beside itself into a folder without the
	 * .zip suffix, for example .../resource/head/default_shape_resource, and it is deleted only
	 * after extraction succeeds.
	 */
	public void setTranslatedefaultResource() {
		int[] res = new int[]{R.raw.default_shape_resource, R.raw.default_head_storage};
		String[] rawName = new String[]{"default_shape_resource.zip", "default_head_storage.zip"};
		for(int i = 0; i < res.length; i++) {
			String folder;
			if(i == 0) {
				folder = "resource" + File.separator + "head";
			}
			else {
				folder = "storage" + File.separator + "tmp";
			}
			
			if(setCopy(res[i], folder, rawName[i])) {
				String path = absolutePath + File.separator + folder + File.separator + rawName[i];
				try {
					ZipFile zipFile = new ZipFile(path);
					if(zipFile.isEncrypted()) {
						zipFile.setPassword(pwd);
					}
					
					String decompressPath = path.substring(0, path.lastIndexOf("."));
					zipFile.extractAll(decompressPath);
					new File(path).delete();
				}catch(Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	/**
	 * Creates the folder on first use and returns its path.
	 */
	public String getDownlaodPath() {
		String path = absolutePath + File.separator + download;
		mkDir(new File(path));
		
		return path;
	}
	
	/**
	 * Deletes only top-level entries, ignores the result of each delete, and returns true unless
	 * an exception is thrown.
	 */
	public boolean clearDownlaodFolder() {
		try {
			File f = new File(getDownlaodPath());
			if(f.exists()) {
				for(File ff : f.listFiles())
					ff.delete();
			}
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * For content, the install folder is the content manager's path plus packageId, and
	 * rewardCount is passed on. For profile or head packages, the folder is the manager's path
	 * plus the zip's own file name, and the count stays 0. Any other type leaves manager null; the
	 * exception from getpath is caught and the method returns false.
	 */
	public boolean setInstallDLCEmbed(String downloadPath, String packageId, int downloadType, int rewardCount) {
		try {
			
			File f = new File(downloadPath);
			ResourceManager manager = null;
			
			String installPath = null;
			
			int count = 0;
			
			if(downloadType == DownloadFileAsync.DOWNLOAD_CONTENT) {
				installPath = app.getContentManager().getpath() + File.separator  + packageId; 
				manager = app.getContentManager();
				count = rewardCount;
			} else {
				if(downloadType == DownloadFileAsync.DOWNLOAD_PROFILE) {
					manager = app.getProfileManager();
				}
				else if(downloadType == DownloadFileAsync.DOWNLOAD_HEAD)
					manager = app.getHeadResourceManager();
				
				installPath = manager.getpath() + File.separator + f.getName();
			}
			
			ZipFile zipFile = new ZipFile(downloadPath);
			if(zipFile.isEncrypted()) {
				zipFile.setPassword(pwd);
			}
			
			zipFile.extractAll(installPath);
			f.delete();
			
			
			manager.addDLCEmbed(installPath, packageId, count);
			
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Synchronized, so installs through the same FileManager run one at a time. For content, the
	 * package id is the file name before the first "__", so "pkg01__v2.zip" yields "pkg01".
	 * Otherwise, the folder is the name without its last extension, so "hair.zip" yields "hair".
	 * Failures are only printed; the method returns nothing.
	 */
	public synchronized void setInstallDLC(ShopContent content, String downloadPath, int downloadType) {
		try {
			File f = new File(downloadPath);
			
			ResourceManager manager = null;
			
			
			String installPath = null;
			
			if(downloadType == DownloadFileAsync.DOWNLOAD_CONTENT) {
				
				String packageId = f.getName().split("__")[0];
				installPath = app.getContentManager().getInstallPath(packageId, false);
				manager = app.getContentManager();
			}
			else {
				if(downloadType == DownloadFileAsync.DOWNLOAD_PROFILE) {
					
					manager = app.getProfileManager();
				}
				else if(downloadType == DownloadFileAsync.DOWNLOAD_HEAD)
					manager = app.getHeadResourceManager();
				
				
				String folderName = f.getName().substring(0, f.getName().lastIndexOf("."));
				installPath = manager.getpath() + File.separator + folderName;
				
			}
			
			
			ZipFile zipFile = new ZipFile(downloadPath);
			if(zipFile.isEncrypted()) {
				zipFile.setPassword(pwd);
			}
			zipFile.extractAll(installPath);
			f.delete();
			
			manager.addDLC(installPath, content);
			
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds the path and connection for one scan. Each call to setMediaScanningToFile creates its
	 * own instance.
	 */
	class ScanListener implements MediaScannerConnectionClient{
		private String path;
		private MediaScannerConnection mMs;
		
		public ScanListener( Context context, String path ){
			this.path = path;
			mMs = new MediaScannerConnection( context, this );
			mMs.connect();   
		}
		
		public void onMediaScannerConnected(){ 
			mMs.scanFile( path, null );
		}
		
		public void onScanCompleted( String path, Uri uri ){
			mMs.disconnect();
		}
	}

	/**
	 * Uses only the first item. It recursively deletes the parent folder of that item's path and
	 * logs one Delete/Package event with its package id. An empty list does nothing.
	 */
	public void setRemovePackage(ArrayList<FaceconContent> contentList) {
		if(contentList.size() != 0) {
			String p = new File(contentList.get(0).getPath()).getParentFile().getAbsolutePath();
			setRemoveFile(p);
			LogManager.getInstance(context).sendWithCreateEventWithCategory("Delete", "Package", contentList.get(0).getPackageId());
		}
	}
	
	/**
	 * Removes children before the folder itself, because File.delete cannot remove a non-empty
	 * directory.
	 */
	private void setRemoveFile(String path) {
		File file = new File(path);
		if(file.exists()) {
			File[] childFileList = file.listFiles();
			for (File childFile : childFileList) {
				if (childFile.isDirectory()) {
					setRemoveFile(childFile.getAbsolutePath());
				} else {
					childFile.delete();
				}
			}
			file.delete();
		}
	}

	/**
	 * Unwraps the list item's ShopContent and installs through the synchronized overload.
	 */
	public void setInstallDLC(ExpandableListItem object, String downloadPath, int downloadType) {
		setInstallDLC(object.getContent(), downloadPath, downloadType);
	}
	
	/**
	 * Copies a raw resource into absolutePath/folder/fileName in 4 KB chunks. It returns false
	 * without copying when a directory named after fileName minus its extension already exists,
	 * for example default_head_storage for default_head_storage.zip. That check is what
	 * setTranslatedefaultResource relies on.
	 */
	public boolean setCopy(int res, String folder, String fileName) {
		String path = absolutePath + File.separator + folder;
		mkDir(new File(path.substring(0, path.lastIndexOf("/"))));
		mkDir(new File(path));
		InputStream fis = null;
		FileOutputStream fos = null;
		
		if(new File(path+ File.separator + fileName.substring(0, fileName.lastIndexOf("."))).isDirectory()) {
			return false;
		}
		
		fis = context.getResources().openRawResource(res);
		
		File ffDir = new File( path + File.separator +fileName);
		
		try {
			
			fos = new FileOutputStream(ffDir);
			
			byte[] buffer = new byte[4*1024];
			int readcount=0;
			while(true) {
				readcount = fis.read(buffer);
				if(readcount == -1) {
					break;
				}
				fos.write(buffer, 0, readcount);
			}
			
			fis.close();
			fos.close();
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(fis);
			closeQuietly(fos);
		}
		
		
	}
	/**
	 * Mirrors an asset folder into root. Entries ending in png or xml are copied as files, and
	 * every other entry is treated as a subfolder and copied recursively into root/<name>. The
	 * return value of a nested call is ignored. Returns true once the loop completes, and false
	 * after any exception.
	 */
	public boolean setCopy(Context context, String root, String path) {
		InputStream fis = null;
		FileOutputStream fos = null;
		try {
			
			
			mkDir(new File(root));
			
			String[] fileList0 = context.getAssets().list(path);
			
			for(int i = 0; i < fileList0.length; i++) {
				if(fileList0[i].endsWith("png") || fileList0[i].endsWith("xml")) {
					fis = context.getAssets().open(path + File.separator + fileList0[i]);
					
					File ffDir = new File(root + File.separator +fileList0[i]);
					
					
					fos = new FileOutputStream(ffDir);
					
					byte[] buffer = new byte[4*1024];
					int readcount=0;
					while(true) {
						readcount = fis.read(buffer);
						if(readcount == -1) {
							break;
						}
						fos.write(buffer, 0, readcount);
					}
					fis.close();
					fos.close();
				}
				else {
					setCopy(context, root + File.separator + fileList0[i], path + File.separator + fileList0[i]);
				}
				
			}
			return true;
		}catch(Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
			closeQuietly(fos);
		}
		
		return false;
	}
}
