/*
 * Serializable record of a facecon saved to storage. At construction it copies ids, title, the
 * resource path, the emotion and category lists, frame count, watermark token and per-frame
 * durations from the Facecon's content. The image accessors build file names under storagePath and
 * decode them on each call: profile.png, frame0.png onward, or the first entry whose name starts
 * with "Anicon". useCount changes only through setIncreaseUseCount.
 */
package com.renvenix.facecon_cn.model.out;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvenix.facecon_cn.model.CategoryFrameTag;
import com.renvenix.facecon_cn.model.in.Facecon;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class StorageBinaryData implements Serializable {

    private static final long serialVersionUID = -3085400271872463855L;
    String contentsId = null;
    String packageId = null;
    String binaryPath = null;
    String headPath = null;
    String resourcePath = null;
    long date = 0;
    int useCount = 0;
    int frameCount = 0;
    long[] frameDuration = null;
    String title = null;
    String storagePath = null;
    ArrayList<String> emotionList;
    ArrayList<String> categoryList;
    String strWatermarkToken;

    /**
     * The path argument becomes storagePath, while resourcePath comes from the content's own path.
     * The freshly allocated emotion and category lists are replaced by whatever the content's
     * getters return.
     */
    public StorageBinaryData(String path, String headPath, String binaryPath, Facecon facecon, long date) {
        emotionList = new ArrayList<String>();
        categoryList = new ArrayList<String>();
        strWatermarkToken = null;
        packageId = facecon.getContent().getPackageId();
        title = facecon.getContent().getTitle();
        this.binaryPath = binaryPath;
        this.headPath = headPath;
        this.storagePath = path;
        this.resourcePath = facecon.getContent().getPath();
        this.date = date;
        this.emotionList = facecon.getContent().getEmotionList();
        this.categoryList = facecon.getContent().getCategoryList();
        this.frameCount = facecon.getContent().getFrameCount();
        this.contentsId = facecon.getContent().getContentId();
        this.strWatermarkToken = facecon.getContent().getStrWatermarkToken();

        // Durations are captured only for animated content. A frameCount of 0 or 1 leaves
        // frameDuration null, so getFrameDurations then returns null. With frameCount 3, entries 0
        // to 2 of the content's frame list supply the three values.
        if (this.frameCount > 1) {
            frameDuration = new long[facecon.getContent().getFrameCount()];
            for (int i = 0; i < frameDuration.length; i++)
                frameDuration[i] = facecon.getContent().getFrameList().get(i).getDuration();
        }
    }

    public String getStrWatermarkToken() {
        return this.strWatermarkToken;
    }

    public String getContentsId() {
        return contentsId;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Increments the in-memory counter only; nothing in this class saves it.
     */
    public void setIncreaseUseCount() {
        useCount++;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public String getBinaryPath() {
        return binaryPath;
    }

    public CategoryFrameTag[] getCategoryFrameTags() {
        return CategoryFrameTag.getTags(categoryList.toArray(new String[0]));
    }

    public Bitmap getProfile() {
        return BitmapFactory.decodeFile(storagePath + File.separator + "profile.png");
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    /**
     * 프로필 경로
     */
    public String getProfilePath() {
        return storagePath + File.separator + "profile.png";
    }

    /**
     * Returns the first matching name in File.list order, which that API does not specify. It
     * returns null when the directory cannot be listed or no entry starts with "Anicon".
     */
    public String getAniconPath() {
        File path = new File(storagePath);
        String fileString[] = path.list();
        if (fileString == null) {
            return null;
        }
        for (String s : fileString) {
            if (s.startsWith("Anicon")) {
                return storagePath + File.separator + s;
            }
        }

        return null;
    }

    /**
     * Decodes frame0.png through frame{frameCount-1}.png. A missing or undecodable file adds a
     * null entry, so the array length always equals frameCount, and a frameCount of 0 gives an
     * empty array.
     */
    public Bitmap[] getFrames() {
        ArrayList<Bitmap> list = new ArrayList<Bitmap>();
        for (int i = 0; i < frameCount; i++) {
            list.add(BitmapFactory.decodeFile(storagePath + File.separator + "frame" + i + ".png"));
        }
        return list.toArray(new Bitmap[0]);
    }

    public long[] getFrameDurations() {
        return this.frameDuration;
    }

}
