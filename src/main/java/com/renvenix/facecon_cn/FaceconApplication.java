/*
 * Application object that sets up process-wide state at startup and hands out lazily built
 * managers. onCreate first installs the crash handler from LogManager. It then opens the default
 * SharedPreferences with one shared editor, records screen metrics in static fields, starts the
 * image loader, checks the stored resource binary and loads OpenCV. Each manager getter builds the
 * FileManager first, and the resource manager getters also run ResourceManager.initData before
 * building their own manager. The current HeadData is held here and kept in step with
 * HeadStorageManager. Most other methods are plain key reads and writes on the preferences.
 */
package com.renvenix.facecon_cn;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.brivario.astron.sdk.AstronClient;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.renvenix.facecon_cn.controller.Initializer;
import com.renvenix.facecon_cn.controller.manager.ContentResourceManager;
import com.renvenix.facecon_cn.controller.manager.FaceconStorageManager;
import com.renvenix.facecon_cn.controller.manager.FileManager;
import com.renvenix.facecon_cn.controller.manager.GroupStorageManager;
import com.renvenix.facecon_cn.controller.manager.HeadResourceManager;
import com.renvenix.facecon_cn.controller.manager.HeadStorageManager;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.controller.manager.ProfileResourceManager;
import com.renvenix.facecon_cn.controller.manager.ResourceManager;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.model.out.ResourceBinaryData;
import com.renvenix.facecon_cn.view.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Point;

public class FaceconApplication extends Application {

    /**
     * Screen size in pixels, set in onCreate from the display metrics. They are static so any
     * class can read them, but they stay 0 until onCreate has run.
     */
    public static float height = 0;
    public static float width = 0;
    public static float barHeight = 0;
    /**
     * Screen height minus one bar and minus two bars; for example, height 1920 and barHeight 96
     * give 1824 and 1728.
     */
    public static float contentHeight0 = 0;
    public static float contentHeight1 = 0;
    public static float density = 0;
    public static boolean isOtherStore = false;
    public static boolean isTest=false;
    public static GcmIntentService.GCMActionListener gcmActionListener = null;

    private static final String PROPERTY_ID = "UA-00000000-1";
    /**
     * Both are assigned in onCreate, and every preference getter and setter below uses them, so
     * none of those methods may be called before onCreate.
     */
    SharedPreferences pref = null;
    SharedPreferences.Editor editor = null;
    private FileManager fileManager = null;
    private ContentResourceManager contentManager = null;
    private ProfileResourceManager profileManager = null;
    private HeadResourceManager headResourceManager = null;
    /**
     * Current head. The first getHead or getHeadStorageManager call fills it from storage.
     * initializeHead, loadHead, setHeadData and modifyHead replace it, and each clears the old
     * head's content first.
     */
    HeadData head = null;
    private HeadStorageManager headStorageManager = null;
    private FaceconStorageManager faceconStorageManager = null;
    private GroupStorageManager groupStorageManager = null;
    /**
     * These flags live in memory only; unlike the preference values, they reset when the process
     * restarts.
     */
    boolean isAddNewPackage = false;
    boolean isInitHead = false;
    boolean isStart2 = false;
    boolean isEditInfo = false;

    public boolean isEditInfo() {
        return isEditInfo;
    }

    public void setEditeInfo(boolean b){
        this.isEditInfo = b;
    }

    public boolean isAddNewPackage() {
        return isAddNewPackage;
    }

    public void setAddNewPackage(boolean isAddNewPackage) {
        this.isAddNewPackage = isAddNewPackage;
    }

    public String getToken() {
        return AstronModel.getInstance().getToken();
    }

    public AstronClient getClient(){
        return AstronModel.getInstance().getClient();
    }

    public String getLastNoticeID() {
        return pref.getString("last_notice_id", "");
    }

    public void setLastNoticeID(String noticeID) {
        // Each setter commits right after its put, so every value is written through on its own.
        editor.putString("last_notice_id", noticeID);
        editor.commit();
    }

    public void setPush(boolean isPush) {
        editor.putBoolean("is_push", isPush);
        editor.commit();
    }

    public void setPushAgreement() {
        editor.putBoolean("is_push_agreement", true);
        editor.commit();
    }

    public boolean isPushAgreement() {
        return pref.getBoolean("is_push_agreement", false);
    }

    /**
     * Push defaults to on when it was never set, while the push agreement flag defaults to off.
     */
    public boolean getPush() {
        return pref.getBoolean("is_push", true);
    }

    /**
     * Returns the value passed to setGender, and false if it was never set.
     */
    public boolean isMan() {
        return pref.getBoolean("gender", false);
    }

    public void setGender(boolean isMan) {
        editor.putBoolean("gender", isMan);
        editor.commit();
    }

    public boolean isCameraInfo0() {
        return pref.getBoolean("is_camera_info_0", false);
    }

    public boolean isCameraInfo1() {
        return pref.getBoolean("is_camera_info_1", false);
    }

    public void setCameraInfo0_Confirm() {
        editor.putBoolean("is_camera_info_0",true);
        editor.commit();
    }

    public void setCameraInfo1_Confirm() {
        editor.putBoolean("is_camera_info_1",true);
        editor.commit();
    }

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     * <p/>
     * Trackers are kept in the Application object so that each one is created only once per
     * application instance.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Holds one Tracker per TrackerName and is filled lazily by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * synchronized so two threads asking for the same name cannot both create and store a tracker.
     * APP_TRACKER is built from PROPERTY_ID, GLOBAL_TRACKER from the global_tracker XML config,
     * and any other name from the ecommerce config.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;

            if(trackerId == TrackerName.APP_TRACKER)
                t = analytics.newTracker(PROPERTY_ID);
            else if(trackerId == TrackerName.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Installed before the rest of startup, so failures later in onCreate also reach this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(
                LogManager.getInstance(getBaseContext()).getUncaughtExceptionHandler());

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // This single editor is kept for the life of the application and shared by all setters and
        // by getEditor callers.
        editor = pref.edit();
        editor.commit();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;
        width = dm.widthPixels;
        // getDimension returns a pixel value for the current density, so it can be subtracted from
        // the pixel heights directly.
        barHeight = getResources().getDimension(R.dimen.bar_height);
        density = dm.density;
        contentHeight0=height-barHeight;
        contentHeight1=height-barHeight*2;

        // Hands the base context to the AstronModel singleton that getToken and getClient read
        // from.
        AstronModel.getInstance().setContext(getBaseContext());

        initImageLoader();
        // binaryCheck runs after pref and editor exist, because its failure path clears the
        // preferences through the editor.
        binaryCheck();

        OpenCVLoader.initDebug();
    }
    private Initializer initializer = null;
    /**
     * Creates and starts the Initializer only on the first call. Later calls only point the
     * existing one at the new activity, so initialization is not restarted when activities change.
     */
    public void initInitializer(BaseActivity act) {
        if(initializer == null){
            initializer = new Initializer(act);
            initializer.startInitialIzing();
        }else{
            initializer.setActivity(act);
        }

    }
    public Initializer getInitializer() {
        return initializer;
    }

    /**
     * Verifies that the stored resource binary can be deserialized; if not, clears preferences
     * and removes the resource and storage directories.
     */
    private void binaryCheck(){
        // The file checked is <files dir>/resource/binary.dat.
        String path = new StringBuilder()
                .append(getApplicationContext().getFilesDir().getAbsolutePath())
                .append(File.separator).append("resource").append(File.separator)
                .append("binary.dat").toString();

        try {
            File f = new File(path);
            if(f != null){
                // A missing file counts as valid. Only a file that exists but cannot be read back
                // and cast to ResourceBinaryData leads to the reset.
                if(f.isFile()) {
                    FileInputStream fileIn = new FileInputStream(path);
                    try {
                        ObjectInputStream oIn = new ObjectInputStream(fileIn);
                        try {
                            // Reading and casting is the whole check; the object itself is not
                            // kept.
                            ResourceBinaryData result = (ResourceBinaryData)oIn.readObject();
                        } finally {
                            oIn.close();
                        }
                    } finally {
                        fileIn.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The two folder deletions run on their own background threads, so onCreate continues
            // before the files are gone.
            editor.clear().commit();
            removeAll(new StringBuilder().append(getApplicationContext().getFilesDir().getAbsolutePath())
                    .append(File.separator).append("resource").toString());
            removeAll(new StringBuilder().append(getApplicationContext().getFilesDir().getAbsolutePath())
                    .append(File.separator).append("storage").toString());

        }
    }

    /**
     * Deletes the tree at path on a new thread; the caller does not wait for it.
     */
    void removeAll(final String path) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                setRemoveFile(path);
            }
        }).start();
    }

    /**
     * Deletes depth-first, removing children before their folder, since File.delete does not
     * remove a non-empty directory. A failure on one child is printed and the loop moves on.
     */
    private void setRemoveFile(String sPath) {
        File file = new File(sPath);
        if (file.exists()) {
            File[] childFileList = file.listFiles();
            for (File childFile : childFileList) {

                try {
                    if (childFile.isDirectory()) {
                        setRemoveFile(childFile.getAbsolutePath());    //하위 디렉토리 루프
                    } else {
                        childFile.delete();        //하위 파일삭제
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            file.delete();            //root 삭제
        }
    }

    void initImageLoader() {
        // Cached decoded images are capped at 480x800. Three loader threads at one below normal
        // priority take tasks in FIFO order, and only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(20 * 1024 * 1024))
                .memoryCacheSize(30 * 1024 * 1024).memoryCacheSizePercentage(13)
                .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Wipes every stored preference, including the push, gender, start, confirm and invite values.
     */
    public void setResetApplication() {
        editor.clear();
        editor.commit();
    }

    /**
     * Marks the app as started and stamps start_time, which isWithin3Days measures from.
     */
    public void setStart() {
        resetStartTime();
        editor.putBoolean("is_start", true);
        editor.commit();
    }

    public void resetStartTime(){
        editor.putLong("start_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * True while at most 259200000 ms have passed since start_time. With no stored time the
     * default is now, so the result is true. A start 80 hours ago gives 288000000 ms, which is
     * over the limit, so the result is false.
     */
    public boolean isWithin3Days() {
        long nowT = System.currentTimeMillis();
        long getT = pref.getLong("start_time", System.currentTimeMillis());
        if (nowT - getT > 259200000) // 1000*60*60*24*3 =259200000
            return false;
        return true;
    }

    public void setConfirm3Day() {
        editor.putBoolean("confirm", true);
        editor.commit();
    }

    public boolean isComfirm3Day() {
        return pref.getBoolean("confirm", false);
    }

    public boolean isStart() {
        return pref.getBoolean("is_start", false);
    }

    /**
     * isStart2 is held in memory only, while isStart is persisted.
     */
    public boolean isStart2() {
        return isStart2;
    }

    public void setStart2(boolean isStart) {
        this.isStart2 = isStart;
    }

    public void setStart2() {
        this.isStart2 = true;
    }

    /**
     * Stores the three invite texts and the version string in one commit; each of their getters
     * returns null until this has run.
     */
    public void setInfo(String kor, String ch, String en,String version) {
        editor.putString("invite_kor", kor);
        editor.putString("invite_cha", ch);
        editor.putString("invite_en", en);
        editor.putString("version", version);
        editor.commit();
    }


    public String getInviteKor() {
         return pref.getString("invite_kor", null);

    }

    public String getInviteCha() {
        return pref.getString("invite_cha", null);
    }


    public String getInviteEng() {
        return pref.getString("invite_en", null);
    }

    public String getVersion() {
        return pref.getString("version",null);
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public SharedPreferences getPref() {
        return pref;
    }

    /**
     * Called on every resource manager getter call, not only the first, so
     * ResourceManager.initData runs each time.
     */
    private void initResourceData() {
        ResourceManager.initData();
    }

    /**
     * Builds the FileManager once and calls setTranslatedefaultResource on it straight away. Every
     * manager getter calls this first.
     */
    private void initFileManager() {
        if (fileManager == null) {
            fileManager = new FileManager(getApplicationContext());
            fileManager.setTranslatedefaultResource();
        }
    }

    private void initContentManager() {
        if (contentManager == null)
            contentManager = new ContentResourceManager(getBaseContext());
    }

    private void initHeadManager() {
        if (headResourceManager == null)
            headResourceManager = new HeadResourceManager(getBaseContext());
    }

    private void initProfileManager() {
        if (profileManager == null)
            profileManager = new ProfileResourceManager(getBaseContext());
    }

    /**
     * The field is assigned before loadHead runs, so the getHeadStorageManager call inside
     * loadHead finds it set and does not loop back here.
     */
    private void initHeadStorageManager() {
        if (headStorageManager == null) {
            headStorageManager = new HeadStorageManager(getBaseContext());
            loadHead();
        }

    }

    private void initFaceconStorageManager() {
        if (faceconStorageManager == null)
            faceconStorageManager = new FaceconStorageManager(getBaseContext());
    }

    private void initGroupStorageManager() {
        if (groupStorageManager == null)
            groupStorageManager = new GroupStorageManager(getBaseContext());
    }

    public FileManager getFileManager() {
        initFileManager();
        return fileManager;
    }

    /**
     * Order matters here: the file manager, then the resource data, then the content manager.
     */
    public ContentResourceManager getContentManager() {
        initFileManager();
        initResourceData();
        initContentManager();
        return contentManager;
    }

    public HeadResourceManager getHeadResourceManager() {
        initFileManager();
        initResourceData();
        initHeadManager();
        return headResourceManager;
    }

    public ProfileResourceManager getProfileManager() {
        initFileManager();
        initResourceData();
        initProfileManager();
        return profileManager;
    }

    public HeadData getHead(){
        initFileManager();
        initHeadStorageManager();
        return head;
    }

    /**
     * Requires a current head, because its content is cleared first. A fresh Content bound to the
     * new data is then attached.
     */
    public void setHeadData(HeadData data){
        head.content.clear();
        this.head=data;
        head.content = new HeadData.Content(head);
    }

    public HeadStorageManager getHeadStorageManager() {
        initFileManager();
        initHeadStorageManager();
        return headStorageManager;
    }

    public FaceconStorageManager getFaceconStorageManager() {
        initFileManager();
        initFaceconStorageManager();
        return faceconStorageManager;
    }

    public GroupStorageManager getGroupStorageManager() {
        initFileManager();
        initGroupStorageManager();
        return groupStorageManager;
    }

    /**
     * The opening call makes sure the storage manager, and with it a loaded head, exists. The old
     * head's content is then cleared, and a new head built from the gender's default hair and
     * shape paths is marked as initialized and saved.
     */
    public void initializeHead(boolean gender,String skin, String feature,Point[] facePoint) {
        getHeadStorageManager();
        if(head != null){
            head.content.clear();
        }
        String hair_init = getHeadResourceManager().getDefaultHairPath(gender);
        String shape_init = getHeadResourceManager().getDefaultShapePath(gender);
        head = new HeadData();
        head.initializeHead(this, skin, feature, facePoint,
                gender, hair_init, shape_init);
        head.content = new HeadData.Content(head);
        isInitHead = true;
        saveHead();
    }

    /**
     * True after initializeHead until modifyHead or setInitHead(false) resets it; not persisted.
     */
    public boolean isInitHead() {
        return isInitHead;
    }

    public void setInitHead(boolean isInit) {
        isInitHead = isInit;
    }

    public void saveHead() {
        getHeadStorageManager().saveHead(head);
    }

    /**
     * Clears the outgoing head's content, replaces head with the last head from storage, and
     * attaches a new Content to it.
     */
    public void loadHead() {
        if(head != null && head.content != null)
            head.content.clear();
        head = getHeadStorageManager().getLastHead();
        head.content = new HeadData.Content(head);
    }

    /**
     * Always clears isInitHead and the current head's content. Only a head whose isEdit is true
     * replaces it, has isEdit reset and is written back through the storage manager; otherwise
     * head is not replaced or stored.
     */
    public void modifyHead(HeadData h) {
        isInitHead = false;
        head.content.clear();
        if(h.isEdit){
            head = h;
            head.content = new HeadData.Content(head);
            head.isEdit = false;
            getHeadStorageManager().modifyHead(head);
        }

    }
}
