/*
 * Keeps five numbered groups of saved facecons. Group membership is a GroupBinaryData record in
 * "binary.dat" that holds, per group, a list of record file paths. getGroupList loads that record,
 * reads each listed StorageBinaryData file and fills groupList for indices 0 to 4. add and remove
 * edit the path lists and rewrite binary.dat at once, while groupList changes only when
 * getGroupList runs again. export writes one group's profiles as PNGs and zips them.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.model.out.GroupBinaryData;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

public class GroupStorageManager extends StorageManager {

	private static final String FOLDER = "group";
	SparseArray<ArrayList<StorageBinaryData>> groupList = new SparseArray<ArrayList<StorageBinaryData>>();
	/**
	 * This field is not reset on reload, so if binary.dat cannot be read on a later call, the
	 * record already in memory is used.
	 */
	GroupBinaryData data = null;
	FaceconApplication app = null;
	
	public GroupStorageManager(Context context) {
		super(context);
		this.app = (FaceconApplication)context.getApplicationContext();
		getGroupList();
	}
	
	public SparseArray<ArrayList<StorageBinaryData>> getGroupList() {		
		groupList.clear();
		
		try{ 
			String binaryPath = path + File.separator + "binary.dat";
			File binary = new File(binaryPath);
			
			if(binary != null && binary.isFile() == true) {				
				FileInputStream fis = new FileInputStream(binaryPath);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					data = (GroupBinaryData) ois.readObject();
					ois.close();
				} finally {
					fis.close();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		if(data != null) {
			for(int i = 0; i < 5; i++) {
				ArrayList<StorageBinaryData> folderList = new ArrayList<StorageBinaryData>();
				
				ArrayList<String> path = data.getPathList(i);
				
				// A path whose file cannot be read is skipped, so a group may hold fewer entries
				// than it has paths.
				for(String contentPath : path) {
					try{ 
						FileInputStream fis = new FileInputStream(contentPath);
						StorageBinaryData cData;
						try {
							ObjectInputStream ois = new ObjectInputStream(fis);
							cData = (StorageBinaryData) ois.readObject();
							ois.close();
						} finally {
							fis.close();
						}
						folderList.add(cData);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
				
				groupList.put(i, folderList);
			}
		}
		else {
			// With no record, an empty one is created and written, so later add and remove calls
			// have data to edit.
			try {
				data = new GroupBinaryData();
				modifyData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return groupList;
	}
	
	public boolean add(int folderIdx, String path){
		boolean isHaveContent = false;
		
		if(data != null) {
			try{
				// A path already in the group is not added again, yet true is still returned;
				// false comes only when there is no record or the write throws.
				if(data.getPathList(folderIdx).contains(path) == false) {
					data.getPathList(folderIdx).add(path);
					this.modifyData();
				}
				isHaveContent = true;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return isHaveContent;
	}
	
	private void modifyData() throws Exception {
		String bPath = path + File.separator + "binary.dat";
		FileOutputStream fos = new FileOutputStream(bPath);
		try {
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(data);
			out.reset();
			out.close();
		} finally {
			fos.close();
		}
	}
	
	public boolean remove(int folderIdx, String path) {
		boolean isHaveContent = false;
		
		if(data != null) {
			try{
				// The file is rewritten even when the path was not in the group.
				data.getPathList(folderIdx).remove(path);				
				this.modifyData();
				isHaveContent = true;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return isHaveContent;
	}
	
	public String export(int folderIdx) {
		// groupList.get returns null for an index never filled; the size call in export then
		// throws, the catch prints it, and null is returned.
		ArrayList<StorageBinaryData> bList = groupList.get(folderIdx);
		return export(bList);
	}
	
	public String export(ArrayList<StorageBinaryData> bList){
		String path = null;
		try{
			// Files are numbered from 1 in list order, e.g. Facecon_1.png and Facecon_2.png; an
			// empty list returns null without writing anything.
			if(bList.size() != 0) {				
				String exportPath = app.getFileManager().getExportPath();
				
				for(int i = 0; i < bList.size(); i++){
					StorageBinaryData data = bList.get(i);
					Bitmap tmpBmp = data.getProfile();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					tmpBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
					String filePath = exportPath + File.separator+ "Facecon_"+(i+1)+".png";
					File f = new File(filePath);	
					FileOutputStream fos = new FileOutputStream(f);
					try {
						fos.write(bos.toByteArray());
					} finally {
						fos.close();
					}
				}
				
				// Any old zip of the same name is deleted first, then the whole export folder is
				// zipped to "<exportPath>.zip".
				new File(exportPath + ".zip").delete();
				ZipFile zipFile = new ZipFile(exportPath + ".zip");
				ZipParameters parameters = new ZipParameters();
				// deflate, normal compression level
				parameters.setCompressionMethod(8); 
				parameters.setCompressionLevel(5);
				zipFile.addFolder(exportPath, parameters);
				
				path = zipFile.getFile().getAbsolutePath();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return path;
	}
	
	@Override
	protected String getFolderPath() {
		return GroupStorageManager.FOLDER;
	}

}
