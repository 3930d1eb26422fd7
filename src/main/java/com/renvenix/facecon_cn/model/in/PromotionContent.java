/*
 * Parses one promotion entry from a JSON object: a default image plus per-language images, a link
 * and type, optional shop identifiers from the first linked content, and an optional per-language
 * link table taken from the description text. Everything is read once in the constructor, and the
 * getters only return those values; domain is the only field set afterwards, through setDomain.
 */
package com.renvenix.facecon_cn.model.in;

import com.renvenix.facecon_cn.comon.FCJsonArr;
import com.renvenix.facecon_cn.comon.FCJsonObj;

import java.util.HashMap;

import org.json.JSONException;

public class PromotionContent {


    String domain = null;
	ContentModel.FileInstance promotionImg = null;
	String promotionWebURL = null;
    String shopPackageID = null;
    String astronContentID = null;
    String type = null;

    HashMap<String, ContentModel.FileInstance> promotionImgMap = new HashMap<String, ContentModel.FileInstance >();
    FCJsonObj urlJson = null;

	public PromotionContent(FCJsonObj jsonObject) throws JSONException {
        super();
		// The default image is always the first imageList entry, whatever its language suffix, and
		// it is kept apart from promotionImgMap.
		promotionImg = ContentModel.FileInstance.getInstance(jsonObject.getJSONArray("imageList").getFCJsonObj(0));

        for(int i=0; i< jsonObject.getJSONArray("imageList").length(); i++){
            ContentModel.FileInstance fi = ContentModel.FileInstance.getInstance(jsonObject.getJSONArray("imageList").getFCJsonObj(i));
            if(fi!= null) {
                // The language code is taken from the last two characters before the final dot, so
                // a file named banner_ko.png gives banner_ko and then ko.
                String strSub = fi.getFileName().substring(0, fi.getFileName().lastIndexOf(".")); //확장자 제외한 문자열
                strSub = strSub.substring(strSub.length() - 2, strSub.length());  //lang 문자열 뜯어냄
                // Only these six codes are stored, and ko/kr and ja/jp stay as separate keys. If
                // two images share a code, the later one in the list replaces the earlier one.
                if (strSub.equals("ko") || strSub.equals("ja") || strSub.equals("kr") || strSub.equals("en") || strSub.equals("jp") || strSub.equals("cn")  )
                    promotionImgMap.put(strSub, fi);
            }
        }

		promotionWebURL = jsonObject.getJSONObject("typeAndLinkMap").getString("link");

        type = jsonObject.getJSONObject("typeAndLinkMap").getString("type");

        FCJsonArr contentsList = jsonObject.getJSONObject("typeAndLinkMap").getJSONArray("contentsList");
        // Only the first contentsList entry is used. When the list is empty, shopPackageID and
        // astronContentID stay null.
        if( contentsList.length() > 0 ) {
            shopPackageID = jsonObject.getJSONObject("typeAndLinkMap").getJSONArray("contentsList").getFCJsonObj(0).getJSONObject("contentsFieldSet").getString("packageId");
            astronContentID = jsonObject.getJSONObject("typeAndLinkMap").getJSONArray("contentsList").getFCJsonObj(0).getString("contentsId");
        }


        // Any parse failure here is swallowed and leaves urlJson null, so getPromotionWebURL(lang)
        // will then throw instead of returning a link.
        try {
             urlJson = new FCJsonObj(jsonObject.getString("description"));
        }catch (Exception e){}


	}

    public String getDomain(){
        return domain;
    }

    public void setDomain(String domain){
        this.domain = domain;
    }
	
	/**
	 * The lang argument must be one of the six stored codes exactly. Any other value returns null,
	 * with no fallback to the default image.
	 */
	public ContentModel.FileInstance getPromotionImg(String lang) {

		return promotionImgMap.get(lang);
	}

	public ContentModel.FileInstance getPromotionImg() {

		return promotionImg;
	}
	
	public String getType() {
        return type;
	}

	/**
	 * Looks up the lang key in the description JSON and returns its link field. A missing key or
	 * unparsed description throws.
	 */
	public String getPromotionWebURL(String lang) throws  Exception{

        return urlJson.getJSONObject(lang).getString("link");
	}

    public String getPromotionWebURL() {
        return promotionWebURL;
    }

    public String getShopPackageID() {
        return shopPackageID;
    }

    public String getAstronContentID() {
        return astronContentID;
    }


}
