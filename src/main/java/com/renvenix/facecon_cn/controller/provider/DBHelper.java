/*
 * Copies a list of StorageBinaryData records into a SQLite table and returns a cursor over it,
 * turning each record's three file paths into content URIs on the way. A caller builds it with a
 * Context, calls open() to create or open "tmp.db", and then calls convertData(), which relies on
 * the mDb that open() sets. Each convertData() call drops and rebuilds the "storage" table, so the
 * cursor shows only the list passed in that call.
 */
package com.renvenix.facecon_cn.controller.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.FileProvider;

import com.renvenix.facecon_cn.model.out.StorageBinaryData;

import java.io.File;
import java.util.ArrayList;

public class DBHelper {

	private static final String DATABASE_NAME = "tmp.db";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase mDb = null;
    private DatabaseHelper mHelpder = null;
    private Context mContext = null;
    
    public DBHelper(Context mContext) {
		this.mContext = mContext;
	}
    
	/**
	 * Builds the open helper and asks for a writable database; the first time the file is made,
	 * DatabaseHelper.onCreate creates the table. Returns this so calls chain as
	 * open().convertData(...).
	 */
	public DBHelper open() throws SQLException {
        mHelpder = new DatabaseHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        mDb = mHelpder.getWritableDatabase();
    
        return this;
    }
	
	/**
	 * Holds the table name, column names and DDL; _ID comes from BaseColumns. The column order in
	 * CREATE_TABLE matters because convertData inserts values by position.
	 */
	private class DataBase implements BaseColumns {
		
		private static final String _TABLE_NAME = "storage";
		
		private static final String CONTENT_ID = "content_id";
	    private static final String PACKAGE_ID = "package_id";
	    private static final String FRAME_CNT = "frame_cnt";
	    private static final String ANICON_PATH = "anicon_path";
	    private static final String STORAGE_PATH = "storage_path";
	    private static final String PROFILE_PATH = "profile_path";
	    private static final String CREATE_TABLE = " create table "+_TABLE_NAME+"("
	        + _ID + " integer primary key autoincrement, "
	        + CONTENT_ID + " text not null, "
	        + PACKAGE_ID + " text not null,"
	        + FRAME_CNT + " integer not null, "
	        + STORAGE_PATH + " text not null, "
	        + PROFILE_PATH + " text not null, "
	        + ANICON_PATH + " text not null);";

	    private static final String DROP_TABLE = "drop table "+_TABLE_NAME;            
	}
	
    /**
     * Creates the storage table once for each new database file; with version 1 and an empty
     * onUpgrade, this helper never changes the schema later.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DataBase.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }
    
    /**
     * Looks the table up in sqlite_master so that convertData drops it only when it exists. The
     * cursor is closed in finally even if getCount fails.
     */
    private boolean checkDB(SQLiteDatabase db) throws SQLException {
        String sql = "select name from sqlite_master where type='table' and name='"+DataBase._TABLE_NAME+"'";
        Cursor cur = db.rawQuery(sql, null);
        try {
            return cur.getCount() > 0 ;
        } finally {
            cur.close();
        }
    }
    
	public Cursor convertData(ArrayList<StorageBinaryData> datas) {
		if(checkDB(mDb)) {
            mDb.execSQL(DataBase.DROP_TABLE);
		}
		
        mDb.execSQL(DataBase.CREATE_TABLE);
        
        // Ids are assigned here starting at 0, so three records get _id 0, 1 and 2 in list order;
        // the table was just rebuilt, so the ids cannot clash.
        int primaryKey = 0;
        for(StorageBinaryData data : datas) {
        	// The seven placeholders follow the CREATE_TABLE order: _id, content_id, package_id,
        	// frame_cnt, storage_path, profile_path, anicon_path.
        	String query = "insert into " + DataBase._TABLE_NAME + " values" +
        			" (?, ?, ?, ?, ?, ?, ?);";
        	mDb.execSQL(query, new Object[] { primaryKey, String.valueOf(data.getContentsId()), String.valueOf(data.getPackageId()),
        			data.getFrameCount(),
        			convertUri(data.getStoragePath()).toString(), convertUri(data.getProfilePath()).toString(), convertUri(data.getAniconPath()).toString() });
        	primaryKey++;
        }

        // The cursor is returned open and is the caller's to close.
        return  mDb.rawQuery("select * from " + DataBase._TABLE_NAME, null);
	}
	
	/**
	 * Wraps the path in a File and asks FileProvider for a content URI under the given authority;
	 * getUriForFile throws IllegalArgumentException for a file outside the roots set up for that
	 * authority.
	 */
	private Uri convertUri(String uriStr) {
	    return FileProvider.getUriForFile(mContext, "com.renvenix.facecon.storagelist.file", new File(uriStr));
	}
	
}
