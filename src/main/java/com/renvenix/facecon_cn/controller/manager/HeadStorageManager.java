/*
 * Stores heads as serialized .dat files under the head folder and mirrors them in a list kept
 * newest first. Construction writes a default head once, guarded by a preference flag, and then
 * reloads the list from disk. saveHead, modifyHead and deleteHead keep the files and the list in
 * step, and each write regenerates the head's icon PNG. Face and mask bitmaps go to their own
 * folders under time-stamped names, and the caller keeps the returned paths.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.renvenix.facecon_cn.model.in.DefaultHeadData;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.model.in.HeadIcon;
import com.renvenix.facecon_cn.model.out.HeadBinaryData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HeadStorageManager  extends StorageManager{
	public static final String HEAD_PATH = "head";
	private ArrayList<HeadData> headList = new ArrayList<HeadData>();;


	public HeadStorageManager(Context context)
	{
		super(context);
		// The default head written here is then read back from disk by initHeadBinary, which
		// clears the list first.
		initDefaultHeadMake(context);
		initHeadBinary();
		
		
	}
	public ArrayList<HeadData> getHeadList() {
		return headList;
	}
	public void setHeadList( ArrayList<HeadData> headList) {
		this.headList = headList;
	}
	/**
	 * Front insertion keeps the newest head at index 0 for getLastHead.
	 */
	private void addHead(HeadData head) {

		 headList.add(0,head);

	}
	
	boolean isDefaultHeadMake = false;
	/**
	 * After the first save the flag is committed true, so later starts skip this.
	 */
	private void initDefaultHeadMake(Context c){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		boolean isDefaultHeadMake = pref.getBoolean("is_default_head_make", false);
		if(!isDefaultHeadMake){
			HeadData d = getTmpHead();
			saveHead(d);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("is_default_head_make", true);
			editor.commit();
		}
	}
	
	/**
	 * Files ending in dat are sorted by fileSort and loaded one by one, and heads that fail to
	 * load are skipped. If the folder cannot be listed, the outer catch leaves the list empty.
	 */
	public void initHeadBinary(){
		try {
			headList.clear();
			String path0;
			File f0;
			ArrayList<File> list = new ArrayList<File>();
			 f0 = new File(getPath() + File.separator
					+ getFolderPath());
			for (int i = 0; i < f0.list().length; i++) {
				path0 = f0.list()[i];
				if(!path0.endsWith("dat"))continue;

				File f1 = new File(f0.getAbsolutePath() + File.separator
						+ path0);
				try {
					list.add(f1);
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
			// newest files first
			Collections.sort(list, fileSort);
			for(File f:list){
				try {
					HeadData d = getHead(f.getAbsolutePath());
					if (d != null)
						headList.add(d);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
		}
		
	}
	
	@Override
	protected String getFolderPath() {
		return HEAD_PATH;
	}
	public String getPath() {
		return path;
	}
	/**
	 * Writes a full-quality PNG to origin/face_<millis>.png and returns its path, or null if
	 * writing fails.
	 */
	public String getPathWithSaveOriginFace(Bitmap b) {
		String path = getPath() + File.separator
				+ "origin";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		path += File.separator + "face_" + System.currentTimeMillis()
				+ ".png";
		try {
			File f = new File(path);
			f.createNewFile();
			FileOutputStream stream = new FileOutputStream(f);
			try {
				b.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.flush();
			} finally {
				stream.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return path;
	}

	/**
	 * Same as getPathWithSaveOriginFace under mask with a mask_ prefix.
	 */
	public String getPathWithSaveMask(Bitmap b) {
		String path = getPath() + File.separator
				+ "mask";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		path += File.separator + "mask_" + System.currentTimeMillis()
				+ ".png";
		try {
			File f = new File(path);
			f.createNewFile();
			FileOutputStream stream = new FileOutputStream(f);
			try {
				b.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.flush();
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			return null;
		}
		return path;
	}
	
	
	/**
	 * The icon is cleared only after a successful write; returns null on failure.
	 */
	private String makeHeadIconImageFile(HeadData data){
		HeadIcon icon = new HeadIcon(data, context);
		icon.make();
		Bitmap b = icon.getContent();
		String path = getPath() + File.separator
				+ "headIcon";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		path += File.separator + "headIcon_" + System.currentTimeMillis()
				+ ".png";
		try {
			File f = new File(path);
			f.createNewFile();
			FileOutputStream stream = new FileOutputStream(f);
			try {
				b.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.flush();
			} finally {
				stream.close();
			}
			icon.clear();
		} catch (Exception e) {
			
			e.printStackTrace();
			return null;
		}
		return path;
	}

	public boolean saveHead(HeadData head) {
		try {
			String p = getPath() + File.separator
					+ HEAD_PATH;
			File f = new File(p);
			if (!f.exists()) {
				f.mkdirs();
			}
			String binaryPath = f.getAbsolutePath() + File.separator
					+ HEAD_PATH+"_" +System.currentTimeMillis()+".dat";
			head.path = p;
			head.binaryPath = binaryPath;
			head.headIconPath = makeHeadIconImageFile(head);
			
			// Built after the paths are set so that it is made from the updated head.
			HeadBinaryData binary = new HeadBinaryData(head);

			// Added before the write, so a failed write still leaves the head listed while false
			// is returned.
			addHead(head);

			FileOutputStream fOut = new FileOutputStream(binaryPath);
			try {
				ObjectOutputStream oOut = new ObjectOutputStream(fOut);

				oOut.writeObject(binary);
				oOut.reset();
				oOut.close();
			} finally {
				fOut.close();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * An exception, such as one from a null path, stops the loop, leaves the remaining heads
	 * untouched, and returns false.
	 */
	public boolean deleteHead(ArrayList<HeadData> list) {
		try {
			
			for(HeadData hd : list){
				File f0 = new File(hd.headIconPath);
				f0.delete();
				File f1 = new File(hd.binaryPath);
				f1.delete();
				File f2 = new File(hd.facePath);
				f2.delete();
				File f3 = new File(hd.maskPath);
				f3.delete();
				headList.remove(hd);
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			return false;
		}
		return true;
	}
	public boolean modifyHead(HeadData head) {
		return modifyHead(head, true);
	}
	/**
	 * Overwrites the head's existing binary file with a new icon path and drops the list entry
	 * with the same binary path. The head goes back at the front only when isListModify is true;
	 * getHead passes false because its caller adds the head.
	 */
	public boolean modifyHead(HeadData head,boolean isListModify) {
		try {
			File f0 = new File(head.headIconPath);
			f0.delete();
		} catch (Exception e) {
			// 파일을 지울수 없을땐 어쩔수 없음
		}
		head.headIconPath = makeHeadIconImageFile(head);
		HeadBinaryData binary = new HeadBinaryData(head);
		try {
			FileOutputStream fOut = new FileOutputStream(binary.binaryPath);
			try {
				ObjectOutputStream oOut = new ObjectOutputStream(fOut);

				oOut.writeObject(binary);
				oOut.reset();
				oOut.close();
			} finally {
				fOut.close();
			}
			//제거
			for(int i =0;i<headList.size();i++){
				
				if(headList.get(i).binaryPath.equals(head.binaryPath)){
					headList.remove(i);
					break;
				}
				
			}
			//삽입
			if(isListModify)
				addHead(head);
		} catch (Exception e) {
			
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Falls back to an unsaved default head when the list is empty.
	 */
	public HeadData getLastHead() {
		HeadData data;
		try {
			data = headList.get(0);
			
		} catch (Exception e) {
			e.printStackTrace();
			data = getTmpHead();

		}
		return data;
	}
	/**
	 * Descending by last-modified time.
	 */
	Comparator<File> fileSort = new Comparator<File>() {
		
		@Override
		public int compare(File lhs, File rhs) {
			
			
			
			return lhs.lastModified() < rhs.lastModified() ? 1
					: lhs.lastModified() > rhs.lastModified() ? -1 : 0;
		}
		};
		
	/**
	 * A missing binary path is filled with this file's path, and a missing icon is regenerated;
	 * either case rewrites the file without touching the list. Returns null on any failure.
	 */
	public HeadData getHead(String path) {
		HeadData data;
		try {
			FileInputStream input = new FileInputStream(path);
			HeadBinaryData binary;
			try {
				ObjectInputStream oIn = new ObjectInputStream(input);
				binary = (HeadBinaryData) oIn.readObject();
				oIn.close();
			} finally {
				input.close();
			}
			data = binary.loadHead(context);
			
			
				boolean isEdit = false;
				if(data.binaryPath==null){
					isEdit = true;
					data.binaryPath  = path;
					
				}
				
				if(data.headIconPath==null){
					isEdit = true;
					data.headIconPath=makeHeadIconImageFile(data);
				}
				if(isEdit)modifyHead(data, false);
		} catch (Exception e) {
			
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Built in memory only, and neither saved nor listed.
	 */
	public HeadData getTmpHead() {
		DefaultHeadData hh = new DefaultHeadData();
		hh.makeDefaultHead(context);
		return hh;

	}


}
