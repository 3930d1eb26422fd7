/*
 * Turns a shop product's JSON into a ContentModel plus a ContentsFieldSet holding its files,
 * localized texts, prices and display settings. The field set is read from the nested
 * contentsFieldSet object, or from the top-level object itself when that nested object is empty.
 * Server strings for badge, OS, product type, colour and visibility are mapped to the nested enums
 * by their decode methods, each with a default for unknown values. Prices come from per-language
 * JSON strings, and they fall back to zeros on any problem. Everything is filled in during
 * construction; afterwards only domain can change.
 */
package com.renvenix.facecon_cn.model.in;

import com.renvenix.facecon_cn.comon.FCJsonArr;
import com.renvenix.facecon_cn.comon.FCJsonObj;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.manager.ResourceManager;
import com.renvenix.facecon_cn.view.content.ContentEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopContent extends ContentModel{
    ContentsFieldSet fieldSet = null;
    String domain = null;

    public ShopContent(FCJsonObj jsonObject) throws JSONException {
        super(jsonObject);
        // An empty contentsFieldSet object means the fields sit flat on the top-level object, so
        // that object is parsed directly instead.
        if (jsonObject.getJSONObject("contentsFieldSet").length() == 0) {
            fieldSet = new ContentsFieldSet(jsonObject);
        } else {
            fieldSet = new ContentsFieldSet(jsonObject.getJSONObject("contentsFieldSet"));
        }
    }

    /**
     * Same choice of source object as the one-argument constructor. isTodayHot is passed down to
     * decide where packageNames comes from.
     */
    public ShopContent(FCJsonObj jsonObject, boolean isTodayHot) throws JSONException {
        super(jsonObject);
        if (jsonObject.getJSONObject("contentsFieldSet").length() == 0) {
            fieldSet = new ContentsFieldSet(jsonObject, isTodayHot);
        } else {
            fieldSet = new ContentsFieldSet(jsonObject.getJSONObject("contentsFieldSet"), isTodayHot);
        }
    }

    public ContentsFieldSet getFieldSet() {
        return fieldSet;
    }

    public String getDomain(){
        return domain;
    }

    public void setDomain(String domain){
        this.domain = domain;
    }

    /**
     * Holds the parsed product details. Its constructors are package-private, so it is built only
     * through ShopContent or other code in this package.
     */
    public static class ContentsFieldSet {

        FileInstance faceconZipFile = null;
        FileInstance profileZipFile = null;
        FileInstance headZipFile = null;
        BadgeValue badgeValue = BadgeValue.NONE;
        OS os = OS.ALL;
        String packgeId = null;
        FileInstance backgroundImage = null;
        long date = 0;
        ProductType productType = ProductType.GENERAL;
        int rewardCount = 0;
        FileInstance thumbnail = null;
        ArrayList<FileInstance> previewList = new ArrayList<FileInstance>();
        ArrayList<FileInstance> previewList_kr = new ArrayList<FileInstance>();
        ArrayList<FileInstance> previewList_ch = new ArrayList<FileInstance>();
        ArrayList<FileInstance> previewList_jp = new ArrayList<FileInstance>();

        Price oriPrice = null;
        Price sellPrice = null;
        String description_KO = null;
        String description_EN = null;
        String description_CH = null;
        String description_JP = null;

        String title_KO = null;
        String title_EN = null;
        String title_CH = null;
        String title_JP = null;

        String[] contentIds = null;
        boolean isBannerVisible = false;
        ContentVisible contentVisible = ContentVisible.USER;
        ColorType colorType = ColorType.NONE;
        FileInstance affiliateBanner = null;
        String bannerUrl = null;

        String subType = null;

        String contentCode = null;
        String productCode = null;
        String versionCode = null;

        HashMap<String, String> packageNames = new HashMap<String, String>();

        ContentsFieldSet(FCJsonObj jsonObject) throws JSONException {
            // The default form uses the normal packageNames source, with isTodayHot set to false.
            this(jsonObject, false);
        }

        ContentsFieldSet(FCJsonObj jsonObject, boolean isTodayHot) throws JSONException {
            // The three zip files come from the first element of their arrays.
            // FileInstance.getInstance may give null, and getMoveFlag relies on that to tell which
            // kind of product this is.
            faceconZipFile = FileInstance.getInstance(jsonObject.getJSONArray("faceconZipFile").getFCJsonObj(0));
            profileZipFile = FileInstance.getInstance(jsonObject.getJSONArray("profileZipFile").getFCJsonObj(0));
            headZipFile = FileInstance.getInstance(jsonObject.getJSONArray("headZipFile").getFCJsonObj(0));
            title_KO = jsonObject.getString("title_kr");
            title_EN = jsonObject.getString("title_en");
            title_CH = jsonObject.getString("title_ch");
            title_JP = jsonObject.getString("title_jp");
            description_KO = jsonObject.getString("description_kr");
            description_EN = jsonObject.getString("description_en");
            description_CH = jsonObject.getString("description_ch");
            description_JP = jsonObject.getString("description_jp");
            // The badge is read from the key bedge. Any value other than new or hot becomes NONE.
            badgeValue = BadgeValue.decode(jsonObject.getString("bedge"));
            packgeId = jsonObject.getString("packageId");
            // Matching is case-sensitive, so only android and iOS pick a single platform, and
            // anything else becomes ALL.
            os = OS.decode(jsonObject.getString("OS"));
            backgroundImage = FileInstance.getInstance(jsonObject.getJSONArray("backgroundImage").getFCJsonObj(0));
            date = jsonObject.getLong("date");
            productType = ProductType.decode(jsonObject.getString("productType"));
            rewardCount = jsonObject.getInt("rewardCount");
            thumbnail = FileInstance.getInstance(jsonObject.getJSONArray("thumbnail").getFCJsonObj(0));

            FCJsonArr jArr = null;

            // The general preview array is required, so an error here escapes the constructor. The
            // localized arrays below are optional instead: each failure is swallowed, and any
            // entries added before it are kept.
            jArr = jsonObject.getJSONArray("preview");

            for (int i = 0; i < jArr.length(); i++) {
                FileInstance fileInstance = FileInstance.getInstance(jArr.getFCJsonObj(i));
                if (fileInstance != null) {
                    previewList.add(fileInstance);
                }
            }

            try {
                jArr = jsonObject.getJSONArray("preview_kr");
                for (int i = 0; i < jArr.length(); i++) {
                    FileInstance fileInstance = FileInstance.getInstance(jArr.getFCJsonObj(i));
                    if (fileInstance != null) {
                        previewList_kr.add(fileInstance);
                    }
                }
            }catch (Exception e){}

            try {
                jArr = jsonObject.getJSONArray("preview_ch");
                for (int i = 0; i < jArr.length(); i++) {
                    FileInstance fileInstance = FileInstance.getInstance(jArr.getFCJsonObj(i));
                    if (fileInstance != null) {
                        previewList_ch.add(fileInstance);
                    }
                }
            }catch (Exception e){}

            try {
                jArr = jsonObject.getJSONArray("preview_jp");
                for (int i = 0; i < jArr.length(); i++) {
                    FileInstance fileInstance = FileInstance.getInstance(jArr.getFCJsonObj(i));
                    if (fileInstance != null) {
                        previewList_jp.add(fileInstance);
                    }
                }
            }catch (Exception e){}

            // Ids are copied in array order, and an empty array gives a zero-length array rather
            // than null.
            JSONArray jArr2 = jsonObject.getJSONArray("contentsIds");
            contentIds = new String[jArr2.length()];
            for (int i = 0; i < jArr2.length(); i++) {
                contentIds[i] = jArr2.getString(i);
            }

            // Each price is stored as a JSON string that is parsed again here. Price.getInstance
            // turns any parse problem into an all-zero Price, so these fields are never null.
            oriPrice = Price.getInstance(jsonObject.getString("android_oriPrice"));
            sellPrice = Price.getInstance(jsonObject.getString("android_sellPrice"));

            L.d("id : %s", packgeId);

            contentVisible = ContentVisible.decode(jsonObject.getString("contentVisible"));

            // Banner fields are read only for affiliate products. General products keep the
            // defaults: banner hidden, colour NONE, and a null banner and URL.
            if(productType == ProductType.AFFILIATE) {
                // Only the exact string NO hides the banner. Any other value, including no, counts
                // as visible.
                isBannerVisible = !jsonObject.getString("bannerVisible").equals("NO");
                colorType = ColorType.decode(jsonObject.getString("colorType"));
                affiliateBanner = FileInstance.getInstance(jsonObject.getJSONArray("affiliateBanner").getFCJsonObj(0));
                bannerUrl = jsonObject.getString("bannerURL");
            }

            subType = jsonObject.getString("subType");

            contentCode = jsonObject.getString("contentCode");
            productCode = jsonObject.getString("productCode");
            versionCode = jsonObject.getString("versionCode");

            // Package names come from the today map for today-hot items and for items without
            // packageTitle. Otherwise every key of packageTitle is copied, and a failure partway
            // leaves a partial map without any error.
            if (isTodayHot) {
                packageNames.putAll(ResourceManager.getTodayMap());
            } else if (jsonObject.has("packageTitle")) {
                try {
                    FCJsonObj json5 = jsonObject.getJSONObject("packageTitle");
                    Iterator<?> keys = json5.keys();

                    while( keys.hasNext() ){
                        String key = (String)keys.next();
                        packageNames.put(key, json5.getString(key));
                    }
                } catch (Exception e) {
                }
            } else {
                packageNames.putAll(ResourceManager.getTodayMap());

            }

        }

        public FileInstance getFaceconZipFile() {
            return faceconZipFile;
        }

        public FileInstance getProfileZipFile() {
            return profileZipFile;
        }

        public FileInstance getHeadZipFile() {
            return headZipFile;
        }

        /**
         * Checks facecon, then profile, then head, so a product with several zip files goes to the
         * first one present. It returns null when none is set.
         */
        public ContentEventListener.MoveFlag getMoveFlag() {
            if (this.getFaceconZipFile() != null) {
                return ContentEventListener.MoveFlag.GO_FACECON;
            } else if (this.getProfileZipFile() != null) {
                return ContentEventListener.MoveFlag.GO_PROFILE;
            } else if (this.getHeadZipFile() != null) {
                return ContentEventListener.MoveFlag.GO_HEAD;
            } else {
                return null;
            }
        }

        public BadgeValue getBadgeValue() {
            return badgeValue;
        }

        public OS getOs() {
            return os;
        }

        public String getPackgeId() {
            return packgeId;
        }

        public FileInstance getBackgroundImage() {
            return backgroundImage;
        }

        public long getDate() {
            return date;
        }

        public ProductType getProductType() {
            return productType;
        }

        public int getRewardCount() {
            return rewardCount;
        }

        public FileInstance getThumbnail() {
            return thumbnail;
        }

        /**
         * Returns the live list rather than a copy, so changes made by callers show up in this
         * field set.
         */
        public ArrayList<FileInstance> getPreviewList() {
            return previewList;
        }

        public String[] getContentIds() {
            return contentIds;
        }

        public Price getAndroidOriPrice() {
            return oriPrice;
        }

        public Price getAndroidSelPrice() {
            return sellPrice;
        }

        public boolean isBannerVisible() {
            return isBannerVisible;
        }

        public ContentVisible getContentVisible() {
            return contentVisible;
        }

        public ColorType getColorType() {
            return colorType;
        }

        public FileInstance getAffiliateBanner() {
            return affiliateBanner;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public String getDescription_KO() {
            return description_KO;

        }

        public String getDescription_EN() {
            return description_EN;

        }

        public String getDescription_CH() {
            return description_CH;

        }

        public String getDescription_JP() {
            return description_JP;

        }

        public String getTitle_KO() {
            return title_KO;
        }

        public String getTitle_EN() {
            return title_EN;
        }

        public String getTitle_CH() {
            return title_CH;
        }

        public String getTitle_JP() {
            return title_JP;
        }

        public ArrayList<FileInstance> getPreviewList_kr() {
            return previewList_kr;
        }

        public ArrayList<FileInstance> getPreviewList_ch() {
            return previewList_ch;
        }

        public ArrayList<FileInstance> getPreviewList_jp() {
            return previewList_jp;
        }

        public HashMap<String, String> getPackageNames() {
            return packageNames;
        }

        public String getSubType() {
            return subType;
        }

        public String getContentCode() {
            return contentCode;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getVersionCode() {
            return versionCode;
        }
    }

    /**
     * Per-language price values that default to 0 when missing or unparsable. There is no separate
     * Chinese price.
     */
    public static class Price {
        double price_ko = 0;
        double price_en = 0;
        double price_ja = 0;

        protected Price() {}

        protected Price(FCJsonObj jsonObject) throws JSONException {
            price_ko = jsonObject.getDouble("ko");
            price_en = jsonObject.getDouble("en");
            price_ja = jsonObject.getDouble("ja");
        }

        public static Price getInstance(FCJsonObj jsonObject) {
            Price price;
            try {
                // A two-character text form is taken to mean the empty object {}, which gives an
                // all-zero price.
                if ( jsonObject == null || jsonObject.toString() == null || jsonObject.toString().length() == 2) {
                    price = new Price();
                } else {
                    price =  new Price(jsonObject);
                }
            }catch (Exception e) {
                price = new Price();
            }
            return price;
        }

        /**
         * Parses the string and delegates to the object form. A null or malformed string also
         * gives an all-zero Price rather than an exception.
         */
        public static Price getInstance(String json) {
            Price price;
            try {
                FCJsonObj jsonObject = new FCJsonObj(json);
                 price = getInstance(jsonObject);
            }catch (Exception e) {
                price = new Price();
            }
            return price;
        }

        public double getPriceKO() {
            return price_ko;
        }

        public double getPriceEN() {
            return price_en;
        }

        public double getPriceJA() {
            return price_ja;
        }
    }

    public static enum BadgeValue {
        NEW("new"), HOT("hot"), NONE("none");
        private final String value;

        private BadgeValue(String type) {
            this.value = type;
        }

        public String getValue() {
            return value;
        }

        /**
         * This is the only decode that accepts null, mapping it to NONE. The other enums' decode
         * methods call equals on their argument and would throw on null.
         */
        public static BadgeValue decode(String type) {
            if (type == null) {
                return NONE;
            } else if (type.equals(NEW.value)) {
                return NEW;
            } else if (type.equals(HOT.value)) {
                return HOT;
            } else {
                return NONE;
            }
        }
    }

    /**
     * Matching is case-sensitive: android and iOS select one platform, and every other value means
     * ALL.
     */
    public static enum OS {
        ANDROID("android"), IOS("iOS"), ALL("all");
        private final String value;

        private OS(String type) {
            this.value = type;
        }

        public String getValue() {
            return value;
        }

        public static OS decode(String type) {
            if (type.equals(ANDROID.value)) {
                return ANDROID;
            } else if (type.equals(IOS.value)) {
                return IOS;
            } else {
                return ALL;
            }
        }
    }

    public static enum ProductType {
        GENERAL("general"), AFFILIATE("affiliate");
        private final String value;

        private ProductType(String type) {
            this.value = type;
        }

        public String getValue() {
            return value;
        }

        /**
         * Only the exact string affiliate selects AFFILIATE, and everything else is GENERAL.
         */
        public static ProductType decode(String type) {
            if (type.equals(AFFILIATE.value)) {
                return AFFILIATE;
            } else {
                return GENERAL;
            }
        }
    }

    public static enum ColorType {
        /**
         * Colours are packed ARGB ints: NONE is fully transparent, while BLACK and WHITE are
         * opaque.
         */
        NONE("none", 0x00000000), BLACK("black", 0xFF000000), WHITE("white", 0xFFFFFFFF);
        private final String value;
        private final int color;

        private ColorType(String type, int color) {
            this.value = type;
            this.color = color;
        }

        public String getValue() {
            return value;
        }

        public int getColor() {
            return color;
        }

        /**
         * Unknown strings, including other colour names, fall back to NONE, which is transparent.
         */
        public static ColorType decode(String type) {
            if (type.equals(BLACK.value)) {
                return BLACK;
            } else if (type.equals(WHITE.value)) {
                return WHITE;
            } else {
                return NONE;
            }
        }
    }

    public static enum ContentVisible {
        USER("user"), ADMIN("admin");
        private final String value;

        private ContentVisible(String type) {
            this.value = type;
        }

        public String getValue() {
            return value;
        }

        /**
         * Only the exact string user gives USER. Any other value, including unknown ones,
         * restricts the content to ADMIN.
         */
        public static ContentVisible decode(String type) {
            if (type.equals(USER.value)) {
                return USER;
            } else {
                return ADMIN;
            }
        }

    }
}
