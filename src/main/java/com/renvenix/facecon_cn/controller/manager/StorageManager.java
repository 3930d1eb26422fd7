/*
 * Abstract base that, on construction, builds the directory
 * FileManager.absolutePath/storage/<subclass folder>, creates it if absent and snapshots its entry
 * names into fList. init is public, so calling it again refreshes that snapshot.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;

import java.io.File;

public abstract class StorageManager {

    private static final String STORAGE_PATH = "storage";

    String path = null;
    Context context = null;
    String[] fList = null;

    public StorageManager(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        path = FileManager.absolutePath + File.separator + STORAGE_PATH + File.separator + getFolderPath();
        File f = new File(path);
        if (f == null || !f.exists())
            f.mkdirs();
        fList = new File(path).list();
    }

    protected abstract String getFolderPath();
}
