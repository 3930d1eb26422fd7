/*
 * Holds the resource state shared by every manager subclass: one ResourceBinaryData, deserialized
 * once from resource/binary.dat by initData and kept in a static field. Each subclass instance
 * gets its own folder under resource/, created if missing, with a snapshot of its entries. It
 * receives the shared data through init during construction. The set methods replace one list
 * inside the shared data and call modify, which serializes the whole object back to binary.dat.
 * Lookups by content id scan the persisted package, head and profile lists.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.model.out.FaceconContent;
import com.renvenix.facecon_cn.model.out.FaceconPackage;
import com.renvenix.facecon_cn.model.out.HeadPackage;
import com.renvenix.facecon_cn.model.out.ProfilePackage;
import com.renvenix.facecon_cn.model.out.ResourceBinaryData;
import com.renvenix.facecon_cn.view.content.ContentEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ResourceManager {
    private static ResourceBinaryData resourceBinaryData = null;
    /**
     * Set only by initData; modify writes under it, so initData has to run before any save.
     */
    private static String binaryPath = null;
    protected static FaceconApplication app = null;
    private static boolean isResourceLoad = false;

    private final static HashMap<String, String> todayMap = new HashMap<>();
    private final static HashMap<String, String> defaultHairMap = new HashMap<>();
    private final static HashMap<String, String> defaultPorfileMap = new HashMap<>();

    String path = null;
    Context context = null;
    String[] fList = null;

    public ResourceManager(Context context) {
        this.context = context;
        // app is static, so each construction overwrites it for every manager.
        app = (FaceconApplication) context.getApplicationContext();
        path = FileManager.absolutePath + File.separator + "resource" + File.separator + getFolderPath();
        File f = new File(path);
        if (!f.exists())
            f.mkdirs();
        // Entry names are captured once here, so folders added later are absent from fList. The
        // idx arguments of getfList and getFile index this snapshot.
        fList = new File(path).list();

        // Called from the constructor, so a subclass's init runs before that subclass's own field
        // initializers and constructor body.
        init(resourceBinaryData);
    }

    public static void initData() {
        // The flag is set before loading, so a failed or missing load is not retried. Either way
        // the shared data ends up non-null, and empty if binary.dat is absent or unreadable.
        if (!isResourceLoad) {
            isResourceLoad = true;
            binaryPath = FileManager.absolutePath + File.separator + "resource";
            try {
                String root = binaryPath + File.separator + "binary.dat";
                File ff = new File(root);
                if (ff != null && ff.isFile()) {
                    FileInputStream fIn = new FileInputStream(root);
                    ObjectInputStream oIn = null;
                    try {
                        oIn = new ObjectInputStream(fIn);
                        // The file holds one Java-serialized ResourceBinaryData; a class mismatch
                        // or a corrupt stream lands in the catch and resets to empty data.
                        resourceBinaryData = (ResourceBinaryData) oIn.readObject();
                    } finally {
                        if (oIn != null)
                            oIn.close();
                        fIn.close();
                    }
                }
            } catch (Exception e) {
                resourceBinaryData = new ResourceBinaryData();
                e.printStackTrace();
            }
            if (resourceBinaryData == null) {
                resourceBinaryData = new ResourceBinaryData();
            }
        }
    }

    abstract public void init(ResourceBinaryData data);

    protected abstract String getFolderPath();

    public abstract void addDLC(String path, ShopContent content);

    public abstract void addDLCEmbed(String path, String packageId, int rewardCount);

    public String getpath() {
        return path;
    }

    public String[] getfList() {
        return fList;
    }

    /**
     * Lists the contents of the idx-th snapshot entry; File.list returns null when that entry is
     * not a directory.
     */
    public String[] getfList(int idx) {
        File f = new File(path + File.separator + fList[idx]);
        return f.list();
    }

    public File getFile(int idx) {
        return new File(path + File.separator + fList[idx]);
    }

    public ResourceBinaryData getResourceBinaryData() {
        return resourceBinaryData;
    }

    protected void modify() {
        // Does nothing until initData has produced data. The whole object graph is rewritten on
        // each call, and failures are only printed, so callers cannot tell that a save failed.
        if (resourceBinaryData != null) {
            try {
                FileOutputStream fOut = new FileOutputStream(binaryPath + File.separator + "binary.dat");
                ObjectOutputStream oOut = null;
                try {
                    oOut = new ObjectOutputStream(fOut);
                    oOut.writeObject(resourceBinaryData);
                    oOut.reset();
                } finally {
                    if (oOut != null)
                        oOut.close();
                    fOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Instance lists filled by subclasses. They are separate from the lists inside the shared
     * data, and only the set methods that call modify persist anything.
     */
    protected ArrayList<FaceconPackage> packageList = new ArrayList<>();
    protected ArrayList<ArrayList<FaceconContent>> contentList = new ArrayList<>();

    public void setPackageData(ArrayList<FaceconPackage> list) {
        resourceBinaryData.setPackageList(list);
        modify();
    }

    protected ArrayList<HeadPackage> headList = new ArrayList<>();

    public ArrayList<HeadPackage> getHeadList() {
        return headList;
    }

    public void setHeadList(ArrayList<HeadPackage> headList) {
        // Writes the given list into the shared data and saves; the headList field returned by
        // getHeadList is not changed here.
        resourceBinaryData.setHeadList(headList);
        modify();
    }


    public ArrayList<FaceconPackage> getPackageList() {
        return packageList;
    }

    public void setPackageList(ArrayList<FaceconPackage> packageList) {
        // Swaps only this instance's list; nothing is saved.
        this.packageList = packageList;
    }

    public void setContentData(ArrayList<ArrayList<FaceconContent>> list) {
        resourceBinaryData.setContentList(list);
        modify();
    }

    public void setPackageContentData(ArrayList<FaceconPackage> list0, ArrayList<ArrayList<FaceconContent>> list1) {
        resourceBinaryData.setPackageList(list0);
        resourceBinaryData.setContentList(list1);
        modify();
    }

    public void setHeadPackageData(ArrayList<HeadPackage> headList) {
        resourceBinaryData.setHeadList(headList);
        modify();
    }

    protected ArrayList<ProfilePackage> profileList = new ArrayList<>();

    public void setPorfilePackageData(ArrayList<ProfilePackage> profileList) {
        resourceBinaryData.setProfileList(profileList);
        modify();
    }

    public ArrayList<ProfilePackage> getProfileList() {
        return profileList;
    }

    public boolean isEnableDownload(String contentsId) {
        // A content id counts as downloadable only if no facecon package lists it and no head or
        // profile package carries it; the first match returns false.
        for (int i = 0; i < resourceBinaryData.getPackageList().size(); i++) {
            FaceconPackage fp = resourceBinaryData.getPackageList().get(i);
            for (int j = 0; j < fp.getContentIDList().size(); j++) {
                if (fp.getContentIDList().get(j).equals(contentsId))
                    return false;
            }
        }

        for (int i = 0; i < resourceBinaryData.getHeadList().size(); i++) {
            HeadPackage hp = resourceBinaryData.getHeadList().get(i);
            if (hp.getStrContentsId() != null && hp.getStrContentsId().equals(contentsId))
                return false;
        }

        for (int i = 0; i < resourceBinaryData.getProfileList().size(); i++) {
            ProfilePackage pp = resourceBinaryData.getProfileList().get(i);
            if (pp.getStrContnetId() != null && pp.getStrContnetId().equals(contentsId))
                return false;
        }
        return true;
    }

    /**
     * Returns the index of the package holding the id in the list chosen by flag, or -1. For
     * facecon packages this is the package index, not the position within its content id list. Any
     * flag other than GO_FACECON or GO_HEAD searches profile packages.
     */
    public int getContentsPosition(ContentEventListener.MoveFlag flag, String contentsId) {
        if (flag == ContentEventListener.MoveFlag.GO_FACECON) {
            for (int i = 0; i < resourceBinaryData.getPackageList().size(); i++) {
                FaceconPackage fp = resourceBinaryData.getPackageList().get(i);
                for (int j = 0; j < fp.getContentIDList().size(); j++) {
                    if (fp.getContentIDList().get(j).equals(contentsId))
                        return i;
                }
            }
        } else if (flag == ContentEventListener.MoveFlag.GO_HEAD) {
            for (int i = 0; i < resourceBinaryData.getHeadList().size(); i++) {
                HeadPackage hp = resourceBinaryData.getHeadList().get(i);
                if (hp.getStrContentsId() != null && hp.getStrContentsId().equals(contentsId))
                    return i;
            }
        } else {
            for (int i = 0; i < resourceBinaryData.getProfileList().size(); i++) {
                ProfilePackage pp = resourceBinaryData.getProfileList().get(i);
                if (pp.getStrContnetId() != null && pp.getStrContnetId().equals(contentsId))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Each map getter fills its static map on first use and returns the shared map itself, so
     * changes by one caller are seen by every later caller.
     */
    public static HashMap<String, String> getTodayMap() {
        makeTodayMap();
        return todayMap;
    }

    public static HashMap<String, String> getDefaultHairMap() {
        makeDefaultHair();
        return defaultHairMap;
    }

    public static HashMap<String, String> getDefaultProfileMap() {
        makeDefaultProfile();
        return defaultPorfileMap;
    }

    private final static void makeTodayMap() {
        // The size check makes filling happen once; a caller that clears the map gets it refilled
        // on the next get.
        if (todayMap.size() == 0) {
            todayMap.put("en", "Today Hot");
            todayMap.put("kr", "Today Hot");
        }
    }

    private final static void makeDefaultHair() {
        if (defaultHairMap.size() == 0) {
            defaultHairMap.put("cn", "\u57fa\u672c");
        }
    }

    private final static void makeDefaultProfile() {
        if (defaultPorfileMap.size() == 0) {
            defaultPorfileMap.put("cn", "\u57fa\u672c");
        }
    }
}
