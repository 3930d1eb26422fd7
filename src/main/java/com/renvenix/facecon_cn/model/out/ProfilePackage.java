/*
 * Serializable holder for one profile package: lists of background and body entries, plus version,
 * content id, title, two counts, a path and a string-to-string name map. The getters return the
 * stored list and map objects themselves, so callers that change them change this object. The
 * setters replace those references.
 */
package com.renvenix.facecon_cn.model.out;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ProfilePackage implements Serializable {
    /**
     * Fixed serialVersionUID: changing it makes streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6213052863492772436L;
    /**
     * Both lists start empty rather than null, so their getters return null only after a setter
     * has passed null.
     */
    private ArrayList<ProfileBGData> bgList = new ArrayList<ProfileBGData>();
    private ArrayList<ProfileBodyData> bodyList = new ArrayList<ProfileBodyData>();
    private int version = 0;
    private String strContnetId = null;
    private String title = null;
    /**
     * bodyCount and bgCount are stored apart from bodyList.size() and bgList.size(). Nothing here
     * keeps them equal, so callers must set them.
     */
    private int bodyCount = 0;
    private int bgCount = 0;
    private String path = null;
    /**
     * Unlike the lists, packageNames starts null, so getPackageNames returns null until
     * setPackageNames is called.
     */
    private HashMap<String, String> packageNames = null;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<ProfileBGData> getBgList() {
        return bgList;
    }

    public void setBgList(ArrayList<ProfileBGData> bgList) {
        this.bgList = bgList;
    }

    public int getBgCount() {
        return bgCount;
    }

    public void setBgCount(int bgCount) {
        this.bgCount = bgCount;
    }

    public ArrayList<ProfileBodyData> getBodyList() {
        return bodyList;
    }

    public void setBodyList(ArrayList<ProfileBodyData> bodyList) {
        this.bodyList = bodyList;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getStrContnetId() {
        return strContnetId;
    }

    public void setStrContnetId(String strContnetId) {
        this.strContnetId = strContnetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBodyCount() {
        return bodyCount;
    }

    public void setBodyCount(int bodyCount) {
        this.bodyCount = bodyCount;
    }

    public HashMap<String, String> getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(HashMap<String, String> packageNames) {
        this.packageNames = packageNames;
    }
}
