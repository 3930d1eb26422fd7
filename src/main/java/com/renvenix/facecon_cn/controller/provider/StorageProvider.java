/*
 * Serves a read-only view of stored items. query() gathers the storage records from
 * FaceconStorageManager and returns them through a freshly rebuilt DBHelper table, and openFile()
 * opens one file under the storage/facecon folder for reading. The managers are created on first
 * use and kept in fields, and both getters run initFileManager before building their storage
 * manager. insert, update, delete and getType do nothing and return 0 or null.
 */
package com.renvenix.facecon_cn.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.renvenix.facecon_cn.controller.manager.FaceconStorageManager;
import com.renvenix.facecon_cn.controller.manager.FileManager;
import com.renvenix.facecon_cn.controller.manager.GroupStorageManager;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StorageProvider extends ContentProvider {
	
	public static final String AUTHORITY = "com.renvenix.facecon.storagelist";
	public static final String CONTENT_STORAGE = "/CONTENT_STROAGE";
	public static final String CONTENT_GROUP = "/CONTENT_GROUP";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
			        		      
	FileManager fileManager = null;
	FaceconStorageManager faceconStorageManager = null;
	GroupStorageManager groupStorageManager = null;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Files are resolved under FileManager.absolutePath/storage/facecon, and the URI path
		// supplies a folder name and a file name below it.
		String path = FileManager.absolutePath + File.separator + "storage" + File.separator + "facecon";
		File baseDir = new File(path);
		List<String> reqValue = uri.getPathSegments();
		ParcelFileDescriptor pfd = null;
		// needs the folder segment at index 1 and the file segment at index 2
		if(reqValue.size() > 2) {
			String directoryName = reqValue.get(1);
			//fileName
			String fileName = reqValue.get(2);
			//filePath
			path += File.separator + directoryName + File.separator + fileName;
			File file = new File(path);
			// Rejects segments such as ".." that would resolve to a place outside baseDir.
			if (!isInsideDirectory(baseDir, file)) {
				throw new FileNotFoundException(uri.toString());
			}
			pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		return pfd;
	}

	/**
	 * Compares canonical paths, which resolve "." and ".." and symbolic links. The trailing
	 * separator stops a sibling such as "facecon2" from matching "facecon". A path equal to
	 * baseDir itself fails, and an IOException during resolution counts as outside.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) {
		try {
			String base = baseDir.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Ignores uri, projection, selection and sortOrder and returns all storage records; any
		// exception is printed and null is returned instead of a cursor.
		Cursor cursor = null;
		try {
			ArrayList<StorageBinaryData> srcData = new ArrayList<StorageBinaryData>();
			srcData.addAll(getFaceconStorageManager().getFaceconStorageData());
			// A new DBHelper on each call rebuilds the tmp.db table, so the cursor reflects the
			// manager's data at the time of the query.
			DBHelper dbHelper = new DBHelper(getContext());
			cursor = dbHelper.open().convertData(srcData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * Makes sure a FileManager exists before the storage manager is built, then reuses the same
	 * storage manager on later calls.
	 */
	private FaceconStorageManager getFaceconStorageManager() {
		initFileManager();
		
		if (faceconStorageManager == null) {
			faceconStorageManager = new FaceconStorageManager(this.getContext());
		}
		return faceconStorageManager;
	}
	
	private void initFileManager() {
		if (fileManager == null) {
			fileManager = new FileManager(this.getContext());
		}
	}
	
	private GroupStorageManager getGroupStorageManager() {
		initFileManager();
		
		if (groupStorageManager == null) {
			groupStorageManager = new GroupStorageManager(this.getContext());
		}
		return groupStorageManager;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
