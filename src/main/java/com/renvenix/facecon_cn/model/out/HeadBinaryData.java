package com.renvenix.facecon_cn.model.out;

import android.content.Context;
import android.graphics.Color;

import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.model.in.PartsData;

import java.io.Serializable;

/**
 * Serializable copy of HeadData. The constructor copies the data in, and loadHead rebuilds a
 * HeadData from it.
 */
public class HeadBinaryData implements Serializable{
	private static final long serialVersionUID = -8085966978427336446L;

	// 얼굴
	FaceBinaryData mFace = null;
	
	// 눈썹 선
	PartsBinaryData mBrowLine = null;
	
	// 눈썹 normal
	PartsBinaryData mBrowSide = null;
	
	// 귀 선
	PartsBinaryData mEarLine = null;
	
	// 귀 normal
	PartsBinaryData mEarSide = null;
	
	// 눈 ~ 턱 선
	PartsBinaryData mLine = null;

	// 헤드 마스크
	PartsBinaryData mMask = null;

	// frontHair 는 3개
	// 0번 : 원쪽 눈썹 앞 머리
	// 1번 : 정면 눈썹 앞 머리
	// 2번 : 오른쪽 눈썹 앞 머리

	// backHair 는 3개
	// 0번 : 보이는 뒷 머리
	// 1번 : 보이는 왼쪽 귀 앞 영역
	// 2번 : 보이는 오른쪽 귀 앞 영역
	
	PartsBinaryData mFrontHair[] = new PartsBinaryData[3];
	/**
	 * Both arrays have a fixed length of 3 and use the same slot indexes as HeadData. Missing
	 * slots stay null.
	 */
	PartsBinaryData mBackHair[] = new PartsBinaryData[3];
    
	// 뒷머리가 존재하면 true 없으면 false
    boolean isBackHair = false;

    // gender
	boolean gender = false;
    
	// 사이드 컬러
	int sideColor = Color.WHITE;
	
	// 이너 라인 컬러
	int inLineColor = Color.WHITE;

	// 마스크 패스
	String maskPath = null;

	// 얼굴 fullPath
	String facePath = null;
	
	// 헤드 path
	String path = null;

	// 바이너리 파일 경로
	public String binaryPath = null;
	
	/** 헤드 아이콘 선택용 이미지 */
	public String headIconPath = null;

	/**
	 * Back hair is copied only when isBackHair is true. Otherwise every mBackHair slot stays null,
	 * even if data holds entries.
	 */
	public HeadBinaryData(HeadData data) {
		
		mFace = new FaceBinaryData(data.mFace);

		mBrowLine = new PartsBinaryData(data.mBrowLine);

		mBrowSide = new PartsBinaryData(data.mBrowSide);

		mEarLine = new PartsBinaryData(data.mEarLine);

		mEarSide = new PartsBinaryData(data.mEarSide);

		mLine = new PartsBinaryData(data.mLine);

		mMask = new PartsBinaryData(data.mMask);
		
		// 앞머리는 3개가 모두 있지 않을 수 있으므로 null 체크
		if (data.mfrontHair[0] != null) mFrontHair[0] = new PartsBinaryData(data.mfrontHair[0]);
		if (data.mfrontHair[1] != null) mFrontHair[1] = new PartsBinaryData(data.mfrontHair[1]);
		if (data.mfrontHair[2] != null) mFrontHair[2] = new PartsBinaryData(data.mfrontHair[2]);

		this.isBackHair = data.isBackHair;
		
		// 뒷머리도 없는 항목은 건너뜀
		if (this.isBackHair){
			if (data.mBackHair[0] != null) mBackHair[0] = new PartsBinaryData(data.mBackHair[0]);
			if (data.mBackHair[1] != null) mBackHair[1] = new PartsBinaryData(data.mBackHair[1]);
			if (data.mBackHair[2] != null) mBackHair[2] = new PartsBinaryData(data.mBackHair[2]);
		}
		
		this.gender = data.gender;
		
		this.sideColor = data.sideColor;
		
		this.inLineColor = data.inLineColor;

		this.maskPath = data.maskPath;
		
		this.facePath = data.facePath;
		
		this.path = data.path;

		this.binaryPath = data.binaryPath;
		this.headIconPath = data.headIconPath;
		
    }
	
	/**
	 * The face is rebuilt with maskPath. Each of the seven single parts must be non-null here, or
	 * makeParts throws.
	 */
	public HeadData loadHead(Context context) {
		
		HeadData 	headData = new HeadData();
		
		// 얼굴
		headData.mFace = mFace.makeFace(maskPath);
		
		// 눈썹 선
		headData.mBrowLine = makeParts(mBrowLine);
		
		// 눈썹 normal
		headData.mBrowSide = makeParts(mBrowSide);
		
		// 귀 선
		headData.mEarLine = makeParts(mEarLine);
		
		// 귀 normal
		headData.mEarSide = makeParts(mEarSide);
		
		// 눈 ~ 턱 선
		headData.mLine = makeParts(mLine);

		// 헤드 마스크
		headData.mMask = makeParts(mMask);
		
		headData.gender = gender;
		
		headData.sideColor = sideColor;
		
		headData.inLineColor = inLineColor;

		headData.maskPath = maskPath;
		
		headData.facePath = facePath;
		
		headData.path = path;

		headData.binaryPath = binaryPath;
		headData.headIconPath = headIconPath;

		// 앞머리는 3개가 모두 있지 않을 수 있으므로 null 체크
		if (mFrontHair[0] != null) headData.mfrontHair[0] = makeParts(mFrontHair[0]);
		if (mFrontHair[1] != null) headData.mfrontHair[1] = makeParts(mFrontHair[1]);
		if (mFrontHair[2] != null) headData.mfrontHair[2] = makeParts(mFrontHair[2]);

		// Must be set before the check below, which reads headData.isBackHair.
		headData.isBackHair = isBackHair;
		
		// 뒷머리도 없는 항목은 건너뜀
		if (headData.isBackHair){
			if (mBackHair[0] != null) headData.mBackHair[0] = makeParts(mBackHair[0]);
			if (mBackHair[1] != null) headData.mBackHair[1] = makeParts(mBackHair[1]);
			if (mBackHair[2] != null) headData.mBackHair[2] = makeParts(mBackHair[2]);
		}
		
		return headData;
    }
	
	
	
	/**
	 * pb must be non-null, or this throws NullPointerException.
	 */
	private PartsData makeParts(PartsBinaryData pb) {
		return pb.makeParts();
	}
}
