/*
 * Keeps the in-memory list of profile packages, which are sets of body and background items, for
 * the resource folder named "profile". The list is seeded from the shared binary data through init
 * and grows as packages are installed. Each add method builds a ProfilePackage from a
 * profile_pack_info.xml in the package directory, or else by scanning its body* and bg* entries.
 * It then tags the package with an id and display names, stores it in profileList and saves the
 * whole shared data through the base class. The list getters walk packages from last to first and
 * order items by number, and bodies also by gender. The number and package-id lookups fall back to
 * path matching for items with no full path.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;

import com.renvenix.facecon_cn.controller.XMLController;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.model.out.ProfileBGData;
import com.renvenix.facecon_cn.model.out.ProfileBodyData;
import com.renvenix.facecon_cn.model.out.ProfilePackage;
import com.renvenix.facecon_cn.model.out.ResourceBinaryData;
import com.renvenix.facecon_cn.view.content.ContentEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProfileResourceManager extends ResourceManager {
    /**
     * File name looked for inside a package directory; when it exists, the package is read from
     * this XML instead of being built from a directory scan.
     */
    final String profile_pack_info = "profile_pack_info.xml";
    private final String BACKGROUND = "bg";
    private final String BODY = "body";

    public ProfileResourceManager(Context context) {
        super(context);
    }

    @Override
    public void init(ResourceBinaryData data) {
        // Runs from the base constructor, before this class's own field initializers, so it may
        // touch only inherited state such as profileList. data is the shared object from initData
        // and is dereferenced here, so it has to be non-null.
        if (data.getProfileList().size() != 0) {
            profileList.addAll(data.getProfileList());
        }
    }

    @Override
    protected String getFolderPath() {
        return "profile";
    }

    public ArrayList<ProfileBGData> getBgList() {

        ArrayList<ProfileBGData> t = new ArrayList<>();
        // Walks packages from the last in the list to the first and sorts a copy of each package's
        // backgrounds, so the package's own list keeps its order. With packages [A, B], B's
        // backgrounds come out first, each block ascending by getNum.
        for (int i = profileList.size() - 1; i >= 0; i--) {
            ArrayList<ProfileBGData> tmp = new ArrayList<>();
            tmp.addAll(profileList.get(i).getBgList());
            Collections.sort(tmp, bgSort);
            t.addAll(tmp);
        }
        return t;
    }

    Comparator<ProfileBGData> bgSort = new Comparator<ProfileBGData>() {
        @Override
        public int compare(ProfileBGData lhs, ProfileBGData rhs) {
            // Compares rather than subtracts, so large or negative numbers cannot overflow; equal
            // numbers tie and keep their prior order, since Collections.sort is stable.
            return lhs.getNum() > rhs.getNum() ? 1 : lhs.getNum() < rhs.getNum() ? -1 : 0;
        }
    };

    public int getBodyNumber(ProfileBodyData data) {
        // Items without a full path get their number from position: the first entry with an equal
        // path gives its index within its own package, and 0 comes back when nothing matches.
        // Items with a full path report getNum directly.
        if (data.getFullPath() == null) {
            for (int i = 0; i < profileList.size(); i++) {
                for (int j = 0; j < profileList.get(i).getBodyList().size(); j++) {
                    // Inside this branch getFullPath is null, so the comparison uses getPath.
                    String path = data.getFullPath() != null ? data.getFullPath() : data.getPath();
                    if (path.equals(profileList.get(i).getBodyList().get(j).getPath())) {
                        return j;
                    }
                }
            }
            return 0;
        }
        return data.getNum();
    }

    public int getBgNumber(ProfileBGData data) {
        // Same lookup as getBodyNumber, over background lists; a match in the second package still
        // yields its index inside that package, not a position across all packages.
        if (data.getFullPath() == null) {
            for (int i = 0; i < profileList.size(); i++) {
                for (int j = 0; j < profileList.get(i).getBgList().size(); j++) {
                    String path = data.getFullPath() != null ? data.getFullPath() : data.getPath();
                    if (path.equals(profileList.get(i).getBgList().get(j).getPath()))
                    {
                    return j;
                }
            }
        }
        return 0;
    }
        return data.getNum();
}

    public String getBodyPackageID(ProfileBodyData data) {
        if (data.getFullPath() == null) {
            // Strips the manager's root folder and takes the next path segment as the id. For
            // example, "<root>/pkg7/body01" becomes "/pkg7/body01", which splits into ["", "pkg7",
            // "body01"] and returns "pkg7".
            return data.getPath().replace(getpath(), "").split("/")[1];
        }
        return data.getPackageID();
    }

    public String getBGPackageID(ProfileBGData data) {
        if (data.getFullPath() == null) {
            return data.getPath().replace(getpath(), "").split("/")[1];
        }
        return data.getPackageID();
    }

    public ArrayList<ProfilePackage> getProfilePackageList() {
        // Returns the live list, not a copy, so a caller's changes alter what the getters and
        // later saves see.
        return profileList;
}

    public ArrayList<ProfileBodyData> getBodyList(boolean gender) {


        ArrayList<ProfileBodyData> t = new ArrayList<ProfileBodyData>();
        ArrayList<ProfileBodyData> bodyWomen = new ArrayList<ProfileBodyData>();
        ArrayList<ProfileBodyData> bodyMan = new ArrayList<ProfileBodyData>();
        ArrayList<ProfileBodyData> bodyCommon = new ArrayList<ProfileBodyData>();

        // Packages are taken from last to first. Each package's bodies are sorted by number, then
        // stably by gender so equal genders stay in number order, and finally split into man (0),
        // woman (2) and common buckets.
        for (int i = profileList.size() - 1; i >= 0; i--) {
            ArrayList<ProfileBodyData> tmp = new ArrayList<>();
            tmp.addAll(profileList.get(i).getBodyList());
            Collections.sort(tmp, bodySort);
            Collections.sort(tmp, gender ? isMan : isWoman);

            for (int j = 0; j < tmp.size(); j++) {
                ProfileBodyData h = tmp.get(j);
                // gender 0 = man, 2 = woman, anything else = common
                if (h.getGender() == 0) {
                    bodyMan.add(h);
                } else if (h.getGender() == 2) {
                    bodyWomen.add(h);
                } else {
                    bodyCommon.add(h);
                }
            }
        }

        // True puts man bodies first and woman bodies last, false the reverse, with common ones
        // between; for example, genders [2, 0, 1] with true yield [0, 1, 2].
        if (gender) {
            t.addAll(bodyMan);
            t.addAll(bodyCommon);
            t.addAll(bodyWomen);
        } else {
            t.addAll(bodyWomen);
            t.addAll(bodyCommon);
            t.addAll(bodyMan);
        }
        return t;
    }

    Comparator<ProfileBodyData> bodySort = new Comparator<ProfileBodyData>() {
        @Override
        public int compare(ProfileBodyData lhs, ProfileBodyData rhs) {
            return lhs.getNum() > rhs.getNum() ? 1 : lhs.getNum() < rhs.getNum() ? -1 : 0;
        }
    };

    Comparator<ProfileBodyData> isMan = new Comparator<ProfileBodyData>() {
        @Override
        public int compare(ProfileBodyData lhs, ProfileBodyData rhs) {
            // Orders genders ascending, so 0 comes before 2.
            return lhs.getGender() > rhs.getGender() ? 1 : lhs.getGender() == rhs.getGender() ? 0 : -1;
        }
    };

    Comparator<ProfileBodyData> isWoman = new Comparator<ProfileBodyData>() {
        @Override
        public int compare(ProfileBodyData lhs, ProfileBodyData rhs) {
            // Orders genders descending, so 2 comes before 0.
            return lhs.getGender() < rhs.getGender() ? 1 : lhs.getGender() == rhs.getGender() ? 0 : -1;
        }
    };

    public void sortBGList(ArrayList<ProfileBGData> list) {
        Collections.sort(list, bgSort);
    }

    /**
     * Sorts by number first, then stably by gender, so number order survives inside each gender.
     * With true, (gender 0, num 2), (2, 1), (0, 1) becomes (0, 1), (0, 2), (2, 1).
     */
    public void sortBodyList(ArrayList<ProfileBodyData> list, boolean gender) {
        Collections.sort(list, bodySort);
        Collections.sort(list, gender ? isMan : isWoman);
    }

    public int getContentsPosition(String contentsId) {
        // Searches the persisted profile packages and returns the index of the one holding
        // contentsId, or -1.
        return super.getContentsPosition(ContentEventListener.MoveFlag.GO_PROFILE, contentsId);
    }


    @Override
    public void addDLC(String path, ShopContent content) {
        ProfilePackage profilePackage = null;
        // The pack info XML takes priority. Otherwise each directory entry whose name starts with
        // body becomes a body item, and each starting with bg a background item, each built from
        // its full path.
        File f = new File(path + File.separator + profile_pack_info);
        if (f != null && f.isFile()) {
            profilePackage = XMLController.getProfilePackage(path + File.separator + profile_pack_info);
        } else {
            profilePackage = new ProfilePackage();
            String[] ffList = new File(path).list();
            for (String ffl : ffList) {
                if (ffl.startsWith("body"))
                    profilePackage.getBodyList().add(new ProfileBodyData(path + File.separator + ffl));
                if (ffl.startsWith("bg"))
                    profilePackage.getBgList().add(new ProfileBGData(path + File.separator + ffl));
            }
        }
        if (profilePackage != null) {
            // The shop content id is what isEnableDownload and getContentsPosition later match
            // against; the package is then appended and binary.dat is rewritten with the whole
            // list.
            profilePackage.setStrContnetId(content.getContentsId());
            profilePackage.setPackageNames(content.getFieldSet().getPackageNames());
            profileList.add(profilePackage);
            super.setPorfilePackageData(profileList);
        }

    }

    @Override
    public void addDLCEmbed(String path, String packageId, int rewardCount) {
        ProfilePackage profilePackage = null;
        File f = new File(path + File.separator + profile_pack_info);
        if (f != null && f.isFile()) {
            profilePackage = XMLController.getProfilePackage(path + File.separator + profile_pack_info);
        } else {
            profilePackage = new ProfilePackage();
            String[] ffList = new File(path).list();
            for (String ffl : ffList) {
                if (ffl.startsWith("body"))
                    profilePackage.getBodyList().add(new ProfileBodyData(path + File.separator + ffl));
                if (ffl.startsWith("bg"))
                    profilePackage.getBgList().add(new ProfileBGData(path + File.separator + ffl));
            }
        }
        if (profilePackage != null) {
            profilePackage.setStrContnetId(packageId);
            // Built-in packages use the given id and the shared default profile name map instead
            // of shop data.
            profilePackage.setPackageNames(getDefaultProfileMap());
            profileList.add(profilePackage);
            super.setPorfilePackageData(profileList);
        }
    }

    public void addEmbedForce(String path, String packageId, int forcePosition) {
        ProfilePackage profilePackage = null;
        File f = new File(path + File.separator + profile_pack_info);
        if (f != null && f.isFile()) {
            profilePackage = XMLController.getProfilePackage(path + File.separator + profile_pack_info);
        } else {
            profilePackage = new ProfilePackage();
            String[] ffList = new File(path).list();
            for (String ffl : ffList) {
                if (ffl.startsWith("body"))
                    profilePackage.getBodyList().add(new ProfileBodyData(path + File.separator + ffl));
                if (ffl.startsWith("bg"))
                    profilePackage.getBgList().add(new ProfileBGData(path + File.separator + ffl));
            }
        }
        if (profilePackage != null) {
            profilePackage.setStrContnetId(packageId);
            profilePackage.setPackageNames(getDefaultProfileMap());
            // Inserts at forcePosition instead of appending, which shifts later packages and so
            // their order in getBgList and getBodyList. List.add throws IndexOutOfBoundsException
            // unless 0 <= forcePosition <= size.
            profileList.add(forcePosition, profilePackage);
            super.setPorfilePackageData(profileList);
        }
    }
}
