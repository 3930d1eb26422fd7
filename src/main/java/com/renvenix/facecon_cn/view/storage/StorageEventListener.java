/*
 * Callback contract for switching grouping or folder, refreshing data, and reading the folder
 * index.
 */
package com.renvenix.facecon_cn.view.storage;

public interface StorageEventListener {
    void setChagnedGroup(boolean isGrouded);
    void setChaangedFolder(int folderIdx);
    void notifyDataSetChanged();

    int getFolderIdx();
}
