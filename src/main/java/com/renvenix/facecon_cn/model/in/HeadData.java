/*
 * Holds the layout of one avatar head: the face photo, the skin shapes, the outline layers, and up
 * to three front and three back hair layers. Each of these is a PartsData with an image path and a
 * position on a 640-wide drawing area. initializeHead must run first, since it fills every part
 * from the default shape folder, the chosen shape folder and the hair folder. Content then decodes
 * those paths into bitmaps, and clear() recycles them. The static getBitmap and setColorSide
 * helpers do the decoding and tinting for this class and for HeadIcon.
 */
package com.renvenix.facecon_cn.model.in;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;

import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.manager.FileManager;

import java.io.File;

import org.opencv.core.Point;

public class HeadData {
	
	public Face mFace = null;
	public PartsData mBrowLine=null;
	public PartsData mBrowSide=null;
	public PartsData mEarLine=null;
	public PartsData mEarSide=null;
	public PartsData mLine=null;
	public PartsData mMask=null;
	public PartsData[] mfrontHair=new PartsData[3];
	public PartsData[] mBackHair=new PartsData[3];

	/**
	 * Set by initializeHead, and true only when the hair folder also held back hair images.
	 */
	public boolean isBackHair=false;
	/**
	 * Tint for the side layer of each hair set, which is index 0 of both hair arrays.
	 */
	public int sideColor=Color.parseColor("#613d31");
	/**
	 * Tint for the inline layer, which is index 1 of both hair arrays; index 2 is drawn untinted.
	 */
	public int inLineColor=Color.parseColor("#371e17");
	public boolean isEdit=false;
	private String defaultShapeResourcePath=null;
	public String facePath=null;
	public String maskPath=null;
	public String hairPath=null;
	public String shapePath=null;
	public String path=null;
	public String binaryPath=null;
	public String headIconPath=null;
	public boolean gender=false;
	// decoded bitmaps of the layers, built by loadHead and freed with clear()
	public Content content=null;
	/**
	 * Construct only after initializeHead has set the face, ear, brow, mask and line parts,
	 * because each of those is read without a null check; only null hair entries are skipped.
	 */
	public static class Content{
		Bitmap mFace=null;
		Bitmap[] mFrontHair=new Bitmap[3];
		Bitmap[] mBackHair=new Bitmap[3];
		Bitmap mBrowSide=null;
		Bitmap mBrowLine=null;
		Bitmap mEarLine=null;
		Bitmap mEarSide=null;
		Bitmap mMask=null;
		Bitmap mLine=null;
		public Content(HeadData mHead) {
			mFace=getBitmap(mHead.mFace.getPath());
			if(mHead.mBackHair[0]!=null){
				mBackHair[0]=getBitmap(mHead.mBackHair[0].getPath(),mHead.sideColor);
			}
			if(mHead.mBackHair[1]!=null){
				mBackHair[1]=getBitmap(mHead.mBackHair[1].getPath(),mHead.inLineColor);
			}
			if(mHead.mBackHair[2]!=null){
				mBackHair[2]=getBitmap(mHead.mBackHair[2].getPath());
			}
			
			mEarSide=getBitmap(mHead.mEarSide.getPath(),Color.WHITE);
			mBrowSide=getBitmap(mHead.mBrowSide.getPath(),Color.WHITE);
			mMask=getBitmap(mHead.mMask.getPath(),Color.WHITE);
			mEarLine=getBitmap(mHead.mEarLine.getPath());
			mBrowLine=getBitmap(mHead.mBrowLine.getPath());
			mLine=getBitmap(mHead.mLine.getPath());
			if(mHead.mfrontHair[0]!=null){
				mFrontHair[0]=getBitmap(mHead.mfrontHair[0].getPath(),mHead.sideColor);
			}
			if(mHead.mfrontHair[1]!=null){
				mFrontHair[1]=getBitmap(mHead.mfrontHair[1].getPath(),mHead.inLineColor);
			}
			if(mHead.mfrontHair[2]!=null){
				mFrontHair[2]=getBitmap(mHead.mfrontHair[2].getPath());
			}
		}
		
		/**
		 * recycle skips null and already-recycled bitmaps, so a second clear does nothing more;
		 * the fields keep their references to the recycled bitmaps.
		 */
		public void clear(){
			recycle(mFace);
			recycle(mFrontHair[0]);
			recycle(mFrontHair[1]);
			recycle(mFrontHair[2]);
			recycle(mBackHair[0]);
			recycle(mBackHair[1]);
			recycle(mBackHair[2]);
			recycle(mBrowSide);
			recycle(mBrowLine);
			recycle(mEarLine);
			recycle(mEarSide);
			recycle(mMask);
			recycle(mLine);
		}
		
	    private void recycle(Bitmap b) {
	        if(b != null) {
	            if(!b.isRecycled()) {
	                b.recycle();
	            }
	        }
	    }
		
	}
	
	public HeadData() {
	}
	/**
	 * The Context is not used. The paths are stored before the try, so they persist even if a
	 * later step throws; any exception is printed, and the parts not yet reached keep their
	 * previous values.
	 */
	public void initializeHead(Context c,String faceName,String maskName,Point[] point,boolean gender,String hairPath,String shapePath){
		this.gender=gender;
		maskPath=maskName;
		facePath=faceName;
		this.hairPath=hairPath;
		this.shapePath=shapePath;
		defaultShapeResourcePath=FileManager.absolutePath+File.separator+"resource"+File.separator+"head"+File.separator+"default_shape_resource";
		try{
			mFace=new Face(maskPath,point);
			String s=defaultShapeResourcePath+File.separator+"browLine.png";
			int w=FCUtils.getBitmapOfWidth(s);
			int h=FCUtils.getBitmapOfHeight(s);
			
			// Centres the brow line on x 320 and puts its bottom edge at y 370. For example, a 200
			// by 100 image gets posX 220 and posY 270. The distance of 140 is the height HeadIcon
			// stretches it to.
			mBrowLine=new PartsData(s,320-(w/2),370-(h),140);
			s=defaultShapeResourcePath+File.separator+"browSide.png";
			// The brow side takes the brow line's position so that its white fill lies directly
			// under the outline.
			mBrowSide=new PartsData(s,mBrowLine.getPosX(),mBrowLine.getPosY(),140);
			
			s=defaultShapeResourcePath+File.separator+"earLine.png";
			w=FCUtils.getBitmapOfWidth(s);
			mEarLine=new PartsData(s,320-(w/2),360);
			s=defaultShapeResourcePath+File.separator+"earSide.png";
			mEarSide=new PartsData(s,mEarLine.getPosX(),mEarLine.getPosY());
	        
	        // Vertical gap from the left eye to the mouth in the face's points; it sets the height
	        // used for both line and mask.
	        double dEtoM=mFace.getMouthPoint().y-mFace.getLeftEyePoint().y;
	        double hh=FinalInteger.GET_MASK_HEIGHT(dEtoM, gender)*1;
	        s=shapePath+File.separator+"line.png";
	        w=FCUtils.getBitmapOfWidth(s);
	        mLine=new PartsData(s,320-(w/2),408,hh);
	        s=shapePath+File.separator+"mask.png";
	        w=FCUtils.getBitmapOfWidth(s);
	        // Uses mLine's x rather than the mask's own width, so the mask and the line share
	        // their left edge.
	        mMask=new PartsData(s,mLine.getPosX(),408,hh);
	        String hfp=hairPath;
	        Log.d("Info"," hfp : "+hfp);
	        s=hfp+File.separator+"frontside.png";
	        // Front hair is drawn through its scale matrix at 0,0, so the images themselves carry
	        // their placement.
	        mfrontHair[0]=new PartsData(s,0,0);
	        s=hfp+File.separator+"frontinline.png";
	        mfrontHair[1]=new PartsData(s,0,0);
	        s=hfp+File.separator+"frontoutline.png";
	        mfrontHair[2]=new PartsData(s,0,0);
	    	// f.list() is null when hfp is not a readable directory; the resulting exception ends
	    	// initialisation in the catch below, and the back hair keeps its previous state.
	    	File f=new File(hfp);
	    	// more than the front hair files means back hair images are present too
	    	if((f.list().length>4)){
	    		isBackHair=true;
		    	s=hfp+File.separator+"backside.png";
		        mBackHair[0]=new PartsData(s,0,0);
		        s=hfp+File.separator+"backinline.png";
		        mBackHair[1]=new PartsData(s,0,0);
		        s=hfp+File.separator+"backoutline.png";
		        mBackHair[2]=new PartsData(s,0,0);
	    	}else{
	    		mBackHair[0]=null;
		        mBackHair[1]=null;
		        mBackHair[2]=null;
		        isBackHair=false;
	    	}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
		
	/**
	 * Decodes as mutable so callers can draw on the result; BitmapFactory returns null when the
	 * file can't be decoded.
	 */
	public static Bitmap getBitmap(String s){
		BitmapFactory.Options opt=new BitmapFactory.Options();
		opt.inMutable=true;
		return BitmapFactory.decodeFile(s,opt);
	}
	
	public static Bitmap getBitmap(String s,int col){
		// A colour of 0, fully transparent, means the bitmap is returned untinted.
		if(col!=0){
			return setColorSide(getBitmap(s),col);
		}else{
			return getBitmap(s);
		}
		
	}
	/**
	 * Paints on an ARGB_8888 copy. SRC_ATOP places col only where the source has alpha and keeps
	 * that alpha, so the shape stays the same and its pixels turn flat col. The input bitmap is
	 * not modified.
	 */
	public static Bitmap setColorSide(Bitmap b,int col){
		
		Bitmap bitmap=b.copy(Bitmap.Config.ARGB_8888, true);
		Canvas can=new Canvas(bitmap);
		can.save();
		can.drawColor(col, PorterDuff.Mode.SRC_ATOP);
		can.restore();
		return bitmap;
	}
	

	
	
}
