package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.OnSimpleFinishListener;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.model.out.FaceconPackage;
import com.renvenix.facecon_cn.model.out.HeadPackage;
import com.renvenix.facecon_cn.model.out.ProfilePackage;

import java.io.File;
import java.util.ArrayList;

public class PatchManager {

    /**
     * The key holds a single version string, the last one written. Each setPatchComplete call
     * overwrites it instead of adding to a history.
     */
    private static final String strPathHead = "last_patch";


    public static void startPatch(final Context context, final OnSimpleFinishListener listener) throws Exception {
        // When the stored version already covers all three steps, none of them runs and the caller
        // continues straight away.
        if(isCheckPathComplted(context)){
            listener.onSimpleFinish();
        }else{
            startPatch_v_1_3_4(context, new OnSimpleFinishListener() {
                @Override
                public void onSimpleFinish() {
                    try {
                        // The 1.3.4 step can finish without recording its version, when there is
                        // no network or the shop list is empty. In that case the chain stops here,
                        // and the later steps wait for a launch on which that step succeeds.
                        if (!isCheckPatch_v_1_3_4(context)) {
                            listener.onSimpleFinish();
                            return;
                        }
                        startPatch_v_1_3_5(context, new OnSimpleFinishListener() {
                            @Override
                            public void onSimpleFinish() {
                                try {
                                    startPatch_v_1_3_5_2(context, listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onSimpleFinish();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onSimpleFinish();
                    }
                }
            });
        }
    }

    private static boolean isCheckPathComplted(Context context) throws PackageManager.NameNotFoundException {

        return isCheckPatch_v_1_3_4(context) && isCheckPatch_v_1_3_5(context) && isCheckPatch_v_1_3_5_2(context);
    }

    private static void setPatch_v_1_3_4(final Context context, final OnSimpleFinishListener listener){
        if(!FCUtils.isCheckNetworkState(context)){
            listener.onSimpleFinish();
            return;
        }

        final FaceconApplication app = (FaceconApplication)context.getApplicationContext();

        // The shop list is fetched first. Its completion callback then moves the list rewriting
        // onto a new thread.
        AstronModel.getInstance().getAllShopContents(new OnSimpleFinishListener() {
            @Override
            public void onSimpleFinish() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<ShopContent> allList = AstronModel.getInstance().getShopAllList();
                        // An empty shop list also ends the step without recording the version.
                        if(allList.size() == 0){
                            listener.onSimpleFinish();
                            return;
                        }

                        {
                            //패키지
                            ArrayList<FaceconPackage> faceconPacakgeList = app.getContentManager().getPackageList();
                            for (int i = 0; i < faceconPacakgeList.size(); i++) {
                                FaceconPackage fp = faceconPacakgeList.get(i);
                                String contentsId = null;
                                // The package is matched to the shop by its first content id when
                                // it has exactly one id, or when its id count differs from
                                // getContentCount. For example, three ids with a content count of
                                // 3 leave contentsId null, and the package receives the today map
                                // instead.
                                if (fp.getContentIDList().size() == 1) {
                                    contentsId = fp.getContentIDList().get(0);
                                } else if (fp.getContentIDList().size() != fp.getContentCount()) {
                                    contentsId = fp.getContentIDList().get(0);
                                } else {
                                    contentsId = null;
                                }

                                // If no shop entry has a matching id, the package keeps the
                                // package names it already had.
                                if (contentsId != null) {
                                    for (int j = 0; j < allList.size(); j++) {
                                        String strId = allList.get(j).getContentsId();
                                        if (contentsId.equals(strId)) {
                                            fp.setPackageNames(allList.get(j).getFieldSet().getPackageNames());
                                            break;
                                        }
                                    }
                                } else {
                                    //투데이
                                    fp.setPackageNames(ResourceManager.getTodayMap());
                                }
                            }
                            // The updated list is saved before heads and profiles are processed. A
                            // failure in a later block therefore still leaves this block's changes
                            // stored.
                            app.getContentManager().setPackageData(faceconPacakgeList);
                        }

                        {
                            //헤어
                            ArrayList<HeadPackage> headPackageList = app.getHeadResourceManager().getHeadList();
                            for (int i = 0; i < headPackageList.size(); i++) {
                                HeadPackage hp = headPackageList.get(i);
                                String hId = hp.getStrContentsId();
                                if (hId != null) {
                                    // Both the embedded head id and a missing id get the default
                                    // hair map. Other ids are looked up in the shop list and keep
                                    // their old names when no entry matches.
                                    if (hId.equals("Embed_HEAD")) {
                                        hp.setPackageNames(ResourceManager.getDefaultHairMap());
                                    } else {
                                        for (int j = 0; j < allList.size(); j++) {
                                            String contentsId = allList.get(j).getContentsId();
                                            if (contentsId.equals(hId)) {
                                                hp.setPackageNames(allList.get(j).getFieldSet().getPackageNames());
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    hp.setPackageNames(ResourceManager.getDefaultHairMap());
                                }
                            }
                            app.getHeadResourceManager().setHeadPackageData(headPackageList);
                        }

                        {
                            //프로필
                            ArrayList<ProfilePackage> profilePackageList = app.getProfileManager().getProfileList();
                            for (int i = 0; i < profilePackageList.size(); i++) {
                                ProfilePackage pp = profilePackageList.get(i);
                                String pId = pp.getStrContnetId();
                                if (pId != null) {
                                    // Profiles follow the same rule as heads, with "Embed_Profile"
                                    // and a null id mapped to the default profile map.
                                    if (pId.equals("Embed_Profile")) {
                                        pp.setPackageNames(ResourceManager.getDefaultProfileMap());
                                    } else {
                                        for (int j = 0; j < allList.size(); j++) {
                                            String contentsId = allList.get(j).getContentsId();
                                            if (contentsId.equals(pId)) {
                                                pp.setPackageNames(allList.get(j).getFieldSet().getPackageNames());
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    pp.setPackageNames(ResourceManager.getDefaultProfileMap());
                                }
                            }
                            app.getProfileManager().setPorfilePackageData(profilePackageList);
                        }


                        // The version is recorded only after all three lists have been saved. A
                        // thread that throws earlier leaves the step to be retried.
                        setPatchComplete(context, "1.3.4.0");

                        if(listener != null) {
                            listener.onSimpleFinish();
                        }
                    }
                }).start();


            }
        });
    }

    private static void startPatch_v_1_3_4(Context context, OnSimpleFinishListener listener) throws PackageManager.NameNotFoundException {
        if (!isCheckPatch_v_1_3_4(context)) setPatch_v_1_3_4(context, listener); else listener.onSimpleFinish();
    }

    public static void setPatch_v_1_3_5(final Context context, final OnSimpleFinishListener listener) throws Exception {

        final FaceconApplication app =(FaceconApplication)context.getApplicationContext();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResourceManager manager = app.getContentManager();
                ArrayList<FaceconPackage> fpList = manager.getPackageList();
                // Every package is marked as downloaded. The list is then both persisted with
                // setPackageData and handed back to the manager with setPackageList.
                for(int i=0;i<fpList.size();i++) manager.getPackageList().get(i).setDownload(true);
                manager.setPackageData(fpList);
                manager.setPackageList(fpList);
                listener.onSimpleFinish();
            }
        }).start();
    }

    static void startPatch_v_1_3_5(Context context, OnSimpleFinishListener listener) throws Exception {
        if (!isCheckPatch_v_1_3_5(context)) setPatch_v_1_3_5(context, listener); else listener.onSimpleFinish();
    }

    private static void setPatch_v_1_3_5_2(final Context context, final OnSimpleFinishListener listener) {

        final FaceconApplication app = (FaceconApplication)context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                    // The first entry of each embedded-id array names the package to look for and
                    // to restore.
                    String headPackageId = context.getResources().getStringArray(R.array.embeded_package_head_id)[0];
                    String profilePackageId = context.getResources().getStringArray(R.array.embeded_package_profile_id)[0];
                    boolean isNotFound = false;
                    // With no head packages at all, the embedded packages are restored
                    // unconditionally.
                    if(app.getHeadResourceManager().getHeadPoackageList().size() == 0){
                        isNotFound = true;
                    }else{
                        {
                            ArrayList<HeadPackage> l = app.getHeadResourceManager().getHeadPoackageList();
                            for (int i = 0; i < l.size(); i++) {
                                HeadPackage hp = l.get(i);
                                // The loop breaks on a match, so isNotFound ends true only when no
                                // head package has the embedded head id.
                                if (headPackageId.equals(hp.getStrContentsId())) {
                                    isNotFound = false;
                                    break;
                                } else {
                                    isNotFound = true;
                                }
                            }
                        }
                    }

                    if (isNotFound) {
                        // The head check alone decides whether to restore, and the profile package
                        // is restored along with the head. Each install path is the manager's
                        // path, a separator, then the package id.
                        String headInstallPath = app.getHeadResourceManager().getpath() + File.separator + headPackageId;
                        app.getHeadResourceManager().addEmbedForce(headInstallPath, headPackageId, 0);

                        String profileInstallPath = app.getProfileManager().getpath() + File.separator + profilePackageId;
                        app.getProfileManager().addEmbedForce(profileInstallPath, profilePackageId, 0);
                    }

                    setPatchComplete(context, "1.3.5.2");
                    if (listener != null) {
                        listener.onSimpleFinish();
                    }
                }
            }).start();
    }

    public static void startPatch_v_1_3_5_2(Context context, OnSimpleFinishListener listener) throws PackageManager.NameNotFoundException {
        if(!isCheckPatch_v_1_3_5_2(context)) setPatch_v_1_3_5_2(context, listener); else listener.onSimpleFinish();
    }




    private static boolean isCheckPatch_v_1_3_5(Context context) throws PackageManager.NameNotFoundException {
        return isCheckPatch(context, "1.3.5.0");
    }

    private static boolean isCheckPatch_v_1_3_4(Context context) throws PackageManager.NameNotFoundException {
        return isCheckPatch(context, "1.3.4.0");
    }

    private static boolean isCheckPatch_v_1_3_5_2(Context context) throws PackageManager.NameNotFoundException {
        return isCheckPatch(context, "1.3.5.2");
    }

    /**
     * Returns true when the stored version is at least cv. It compares the dot-separated parts
     * numerically from left to right and stops at the first part that differs.
     */
    private static boolean isCheckPatch(Context context, String cv) throws PackageManager.NameNotFoundException {
        boolean isPatched = false;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String patchHistory = pref.getString(strPathHead, "");

        // An empty value means no patch has been recorded yet, so every step is treated as
        // pending.
        if(patchHistory.equals("")){
            isPatched = false;
        }else{
            String[] t = patchHistory.split("\\.");
            String[] vr = cv.split("\\.");
            boolean isV = true;
            for(int i=0;i<t.length;i++){
                int done = Integer.parseInt(t[i]);
                int need = Integer.parseInt(vr[i]);
                // a higher leading component already covers the rest
                if(done > need){
                    break;
                }
                if(done < need){
                    isV = false;
                    break;
                }
            }
            isPatched = isV;
        }
        return isPatched;
    }


    public static void setPatchComplete(Context context, String versionName){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(strPathHead, versionName);
        // commit writes to storage synchronously before returning, and its boolean result is not
        // checked.
        editor.commit();
    }

    public static void setPatchComplete(Context context) throws PackageManager.NameNotFoundException {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Stores the installed app's versionName. isCheckPatch parses each dot-separated part as
        // an integer, so the stored value compares only when it has that form.
        editor.putString(strPathHead, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        editor.commit();
    }
}
