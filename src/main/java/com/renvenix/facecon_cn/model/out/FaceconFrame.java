package com.renvenix.facecon_cn.model.out;

import com.renvenix.facecon_cn.model.CategoryFrameTag;

import java.io.Serializable;

/**
 * One frame or profile image set. The field comments say which fields a frame reads and which a
 * profile reads.
 */
public class FaceconFrame implements Serializable {

	private static final long serialVersionUID = 2379988666702641936L;
	
	String bgImg = null;
	String featureImg = null;
	String faceDecoImg = null;
	
	// frame 에 해당 (배경 + headsprite + 악세 + 배경 + 프로필)
	// profile 에 해당 (headsprite + 프로필)
	String bodyImg = null;	
	
	// frame 에 해당 (배경 + 프로필)
	// profile 에 해당 (프로필)
	String decoImg = null;
	
	// 썸네일
	String thumbImg = null;
	
	// 마스크 이미지
	String headmaskImmg = null;
	
	// frame 에 해당 (이 프레임의 duration)
	long duration = 0;
	
	// frame 에 해당 (sprite.h 의 headScale)
	// frame 은 frameList 의 0번 항목 read, profile 은 profile의 read
	float headScale = 0;
	int headX = 0;
	int headY = 0;
	float headAngle = 0;
	
	// frame 에 해당 (헤어두 이미지가 있는지 없는지)
	// profile 에 해당 (eye, mouth 의 오프셋 활성화 할 것인지 안 할 것인지) -> false 가 활성화 할 것
	boolean isHairDo = false;

	/**
	 * These flags are set separately from featureImg and faceDecoImg. Setting an image does not
	 * update its flag, so callers must set both.
	 */
	boolean isFeature = false; // featureImg 가 있는지 없는지 ==> 있으면 true
	boolean isShape = false; // faceDecoImg 가 있는지 없는지 ==> 있으면 true
	
	String tag = null;
	
	public String getHeadmaskImmg() {
		return headmaskImmg;
	}

	public void setHeadmaskImmg(String headmaskImmg) {
		this.headmaskImmg = headmaskImmg;
	}
	
	/**
	 * All image paths start null, and all numbers and flags start at zero or false.
	 */
	public FaceconFrame(){
		bgImg = null;
		featureImg = null;
		faceDecoImg = null;
		bodyImg = null;
		decoImg = null;
		thumbImg = null;
		headmaskImmg = null;
		duration = 0;
		headScale = 0;
		headX = 0;
		headY = 0;
		headAngle = 0;
		isHairDo = false;
		isFeature = false;
		isShape = false;
		tag = null;		
		
	}

	public String getBodyImg() {
		return bodyImg;
	}

	public void setBodyImg(String bodyImg) {
		this.bodyImg = bodyImg;
	}
	
	public String getFaceDecoImg() {
		return faceDecoImg;
	}

	public void setFaceDecoImg(String faceDecoImg) {
		this.faceDecoImg = faceDecoImg;
	}

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}

	public String getFeatureImg() {
		return featureImg;
	}

	public void setFeatureImg(String featureImg) {
		this.featureImg = featureImg;
	}

	public String getDecoImg() {
		return decoImg;
	}

	public void setDecoImg(String decoImg) {
		this.decoImg = decoImg;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public float getHeadScale() {
		return headScale;
	}

	public void setHeadScale(float headScale) {
		this.headScale = headScale;
	}

	public int getHeadX() {
		return headX;
	}

	public void setHeadX(int headX) {
		this.headX = headX;
	}

	public int getHeadY() {
		return headY;
	}

	public void setHeadY(int headY) {
		this.headY = headY;
	}

	public float getHeadAngle() {
		return headAngle;
	}

	public void setHeadAngle(float headAngle) {
		this.headAngle = headAngle;
	}

	/**
	 * The same flag is read two ways, once for a frame and once for a profile. For a profile,
	 * false means the offsets are enabled.
	 */
	public boolean isHairDo() {
		return isHairDo;
	}

	public void setHairDo(boolean isHairDo) {
		this.isHairDo = isHairDo;
	}

	public boolean isFeature() {
		return isFeature;
	}

	public void setFeature(boolean isFeature) {
		this.isFeature = isFeature;
	}

	public boolean isShape() {
		return isShape;
	}

	public void setShape(boolean isShape) {
		this.isShape = isShape;
	}

	/**
	 * The tag is stored as the raw string and converted on every call. A null tag is passed
	 * straight to CategoryFrameTag.getTag.
	 */
	public CategoryFrameTag getTag() {
		return CategoryFrameTag.getTag(tag);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
}
