/*
 * Stores user-made facecons on disk and keeps an in-memory list of their records.
 * saveFaceconToStorage writes a profile PNG, one PNG per frame and an animated GIF into a new
 * "facecon_<millis>" folder. It then writes a serialized StorageBinaryData record into the shared
 * "binary" folder, pointing at that folder. The constructor reads every record back through
 * getFaceconStorageData; setIncreaseCount rewrites one record in place, and remove deletes the
 * folder, the record file and the list entry.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvenix.facecon_cn.controller.face.AnimatedGifEncoder;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.in.GifStuff;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class FaceconStorageManager extends StorageManager {

	public static final String FACECON_PATH = "facecon";
	/**
	 * saveFaceconToStorage does not add to this list; a new record appears here only after
	 * getFaceconStorageData runs again.
	 */
	ArrayList<StorageBinaryData> dataList = new ArrayList<StorageBinaryData>();
	
	public FaceconStorageManager(Context context) {
		super(context);
		getFaceconStorageData();
	}
	
	@Override
	protected String getFolderPath() {
		return FaceconStorageManager.FACECON_PATH;
	}
	
	/**
	 * Each file under "binary" is one serialized StorageBinaryData. The list is cleared first, so
	 * repeated calls do not add duplicates. An unreadable file is skipped, and the loop goes on
	 * with the rest.
	 */
	public ArrayList<StorageBinaryData> getFaceconStorageData() {		
		dataList.clear();
		
		try{ 
			String bRoot = path + File.separator + "binary";
			File binary = new File(bRoot);
			
			// File.list returns null when the folder is missing or not a directory, and the list
			// then stays empty.
			if(binary != null && binary.list() != null) {
				String[] filePath = binary.list();
				
				for(String pathName : filePath) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(bRoot+File.separator+pathName);
						ObjectInputStream ois = new ObjectInputStream(fis);
						StorageBinaryData tmpData = (StorageBinaryData)ois.readObject();
	 					ois.close();
						fis.close();
						dataList.add(tmpData);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					finally {
						if(fis != null) {
							try { fis.close(); } catch(IOException ignored) { }
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return dataList;
	}

	public ArrayList<StorageBinaryData> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<StorageBinaryData> dataList) {
		this.dataList = dataList;
	}
	
	public void setIncreaseCount(StorageBinaryData data) {
		// The changed record overwrites its own .dat file at getBinaryPath, so no new record file
		// is made; write failures are only printed.
		data.setIncreaseUseCount();
		this.setModifyBinary(data);
	}
	
	public boolean saveFaceconToStorage(String defaultPath, Facecon data) {
		boolean isComplete = false;	
		
		// Each save gets its own folder, named with the current millisecond time.
		String root = path + File.separator +FaceconStorageManager.FACECON_PATH+ "_" + System.currentTimeMillis();
		File rootFile = new File(root);
				
		if(rootFile.exists() == false) {
			rootFile.mkdirs();
		}
		
		// The record is written last, so if any image write throws, no record points at the folder
		// and false is returned. Any folder and files already written remain.
		try {
			this.saveProfile(root, data.getProfile(), data.getStrWatermarkToken());
			this.saveFrame(root, data.getGifStuffList(), data.getStrWatermarkToken());
			this.saveGif(root, data);
			this.saveBinary(root, defaultPath, data);
			isComplete = true;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return isComplete;
	}
	
	private void saveBinary(String root, String defaultPath, Facecon facecon) throws Exception {		
		String bRoot = path + File.separator + "binary";
		File file = new File(bRoot);
				
		if(file.exists() == false) {
			file.mkdirs();
		}
		
		// The stored time and the time in the file name come from separate clock reads, so they
		// can differ.
		long currentTime = System.currentTimeMillis();
		String bPath = bRoot + File.separator + "storage_"+System.currentTimeMillis()+".dat";
		FileOutputStream fos = new FileOutputStream(bPath);
		try {
			ObjectOutputStream out = new ObjectOutputStream(fos);
			StorageBinaryData tmpBinary = new StorageBinaryData(root, defaultPath, bPath, facecon, currentTime);
			out.writeObject(tmpBinary);
			out.reset();
			out.close();
		} finally {
			fos.close();
		}
	}
	
	private void setModifyBinary(StorageBinaryData data) {
		String binaryPath = data.getBinaryPath();
		
		try{
			FileOutputStream fos = new FileOutputStream(binaryPath);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(data);
				out.reset();
				out.close();
			} finally {
				fos.close();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveProfile(String path, Bitmap profile, String watermarkToken) throws Exception {		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The quality argument has no effect for lossless PNG.
		profile.compress(Bitmap.CompressFormat.PNG, 100, bos);
		
		String filePath = path +File.separator+"profile.png";
		File f = new File(filePath);
		FileOutputStream fos = new FileOutputStream(f);
		try {
			fos.write(bos.toByteArray());
		} finally {
			fos.close();
		}
	}
	
	private void saveFrame(String path, ArrayList<GifStuff> list, String watermarkToken) throws Exception {
		for(int i = 0; i < list.size(); i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			list.get(i).getmScene().compress(Bitmap.CompressFormat.PNG, 100, bos);
			// Frames are named frame0.png, frame1.png and so on, in list order.
			String filePath = path +File.separator+"frame"+i+".png";
			File f = new File(filePath);		
			FileOutputStream fos = new FileOutputStream(f);
			try {
				fos.write(bos.toByteArray());
			} finally {
				fos.close();
			}
		}
	}
	
	private String saveGif(String path, Facecon f) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		AnimatedGifEncoder gifencoder = new AnimatedGifEncoder();
		gifencoder.setRepeat(0);
        gifencoder.start(bos);
        
        for(GifStuff gif : f.getGifStuffList()) {
        	// Each frame's delay is its getFrame value truncated to an int, and it is set before
        	// that frame is added.
        	gifencoder.setDelay((int)gif.getFrame());
        	gifencoder.addFrame(gif.getmScene());
        }
        
        gifencoder.finish();
        
        File file = new File(path + File.separator + "Anicon_" + System.currentTimeMillis() +".gif");
        FileOutputStream fos = new FileOutputStream(file);
        try {
        	fos.write(bos.toByteArray());
        } finally {
        	fos.close();
        }
		
        return file.getAbsolutePath();
	}
	
	/**
	 * Deletes only one level of files, then the folder, then the .dat file. It always returns
	 * true. If the folder is missing, the .dat file and list entry are still removed.
	 */
	public boolean remove(StorageBinaryData data) {
		try{
			File f1 = new File(data.getStoragePath());
			String[] tmp = f1.list();
			
			// Delete results are not checked, so a file that cannot be removed does not stop the
			// folder, record and list entry from being handled.
			for(String contentPath : tmp != null ? tmp : new String[0]) {
				File f2 = new File(data.getStoragePath() + File.separator + contentPath);
				f2.delete();
			}
			
			f1.delete();
			
			File f2 = new File(data.getBinaryPath());
			f2.delete();

			dataList.remove(data);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}

}
