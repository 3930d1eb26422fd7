/*
 * Serializable container for downloaded resources. It groups facecon packages, a nested list of
 * content lists, head packages and profile packages, plus two edit flags. The getters hand out the
 * stored lists themselves, so callers change this object's state directly. The setters swap whole
 * lists.
 */
package com.renvenix.facecon_cn.model.out;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceBinaryData implements Serializable {

    private static final long serialVersionUID = -5219518807913050747L;
    private ArrayList<FaceconPackage> packageList = new ArrayList<FaceconPackage>();
    /**
     * Each outer element is its own FaceconContent list. The outer list starts empty, so an inner
     * list exists only once something adds it.
     */
    private ArrayList<ArrayList<FaceconContent>> contentList = new ArrayList<ArrayList<FaceconContent>>();
    private ArrayList<HeadPackage> headList = new ArrayList<HeadPackage>();
    private ArrayList<ProfilePackage> profileList = new ArrayList<ProfilePackage>();
    /**
     * Both flags are true on a newly constructed object. Java deserialization does not run field
     * initializers of a Serializable class, so a stream that lacks either flag leaves it false.
     */
    private boolean isHairListEdit_v110 = true;
    private boolean isShapeListEdit_v121 = true;

    public void checkSum() {

    }

    public boolean isShapeListEdit_v121() {
        return isShapeListEdit_v121;
    }

    public void setShapeListEdit_v121(boolean isShapeListEdit_v121) {
        this.isShapeListEdit_v121 = isShapeListEdit_v121;
    }

    public boolean isHairListEdit_v110() {
        return isHairListEdit_v110;
    }

    public void setHairListEdit_v110(boolean isHairListEdit_v110) {
        this.isHairListEdit_v110 = isHairListEdit_v110;
    }

    public ArrayList<HeadPackage> getHeadList() {
        return headList;
    }

    public void setHeadList(ArrayList<HeadPackage> headList) {
        this.headList = headList;
    }

    public ArrayList<ProfilePackage> getProfileList() {
        return profileList;
    }

    public void setProfileList(ArrayList<ProfilePackage> profileList) {
        this.profileList = profileList;
    }

    public ArrayList<FaceconPackage> getPackageList() {
        return packageList;
    }

    public void setPackageList(ArrayList<FaceconPackage> packageList) {
        this.packageList = packageList;
    }

    public ArrayList<ArrayList<FaceconContent>> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<ArrayList<FaceconContent>> contentList) {
        this.contentList = contentList;
    }

}
