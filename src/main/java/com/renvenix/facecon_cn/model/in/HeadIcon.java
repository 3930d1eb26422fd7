/*
 * Renders a HeadData into a 240 by 240 profile picture, either on an AsyncTask worker through
 * execute or by calling make directly. make stacks the layers on a 640 by 720 canvas zoomed 1.8
 * times about its centre: a white background, the back hair, a body drawable, the white skin
 * shapes, the face photo clipped to those shapes, the outlines, and the front hair. It then crops
 * a 640 square and scales it down. onPostExecute passes the result to the ImageView set through
 * setImageView, cropped to a circle when isRound is set. make reads the body drawable through
 * mContext, so the constructor without a Context can't render.
 */
package com.renvenix.facecon_cn.model.in;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;

public class HeadIcon extends AsyncTask<Void, Void, Void>{
	
	/**
	 * Shared by both canvases to smooth the scaled and rotated bitmaps.
	 */
	PaintFlagsDrawFilter filter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * DST_IN keeps destination pixels only where the drawn source has alpha; it is used to cut the
	 * face to the skin shapes.
	 */
	PorterDuffXfermode xfer=new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	Paint p=new Paint(Paint.ANTI_ALIAS_FLAG);
	HeadData mHead=null;
	Bitmap mHeadIcon=null;
	ImageView iv=null;
	/**
	 * Becomes true only when make finishes, so it marks a finished icon and stops make from
	 * running again.
	 */
	boolean isMaking=false;
	Context mContext=null;
	boolean isRound=false;
	/**
	 * Zoom applied about the canvas centre, 320,360.
	 */
	float defaultScale=1.8f;

	public boolean isMaking() {
		return isMaking;
	}

	public Bitmap getContent() {
		return mHeadIcon;
	}
	
	public HeadData getHead() {
		return mHead;
	}
	
	/**
	 * Needs a finished icon; when mHeadIcon is null, the recycle call throws.
	 */
	public void clear(){
		mHeadIcon.recycle();
		mHeadIcon=null;
	}
	
	public void setImageView(ImageView iv){
		this.iv=iv;
	}
	
	public HeadIcon(HeadData mHead) {
		this.mHead=mHead;
	}

	public HeadIcon(HeadData mHead,Context c) {
		this.mHead=mHead;
		mContext=c;
	}
	
	public HeadIcon(HeadData mHead,Context c,boolean isRound) {
		this.mHead=mHead;
		mContext=c;
		this.isRound=isRound;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			make();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public void make(){
		if(!isMaking){
			mHeadIcon=Bitmap.createBitmap(640, 720, Bitmap.Config.ARGB_8888);
			Canvas can=new Canvas(mHeadIcon);
			if(isRound){
				// Moves every layer up by 64 output pixels before the zoom is applied.
				can.translate(0,-64);
			}
			can.scale(defaultScale, defaultScale, 320, 360);
			can.setDrawFilter(filter);
			can.save();
			can.drawColor(Color.WHITE);
			if(mHead.mBackHair[0]!=null){
				Bitmap b=HeadData.getBitmap(mHead.mBackHair[0].getPath(),mHead.sideColor);
				can.drawBitmap(b,mHead.mBackHair[0].getScaleMatrix(),p);
			}
			if(mHead.mBackHair[1]!=null){
				Bitmap b=HeadData.getBitmap(mHead.mBackHair[1].getPath(),mHead.inLineColor);
				can.drawBitmap(b,mHead.mBackHair[1].getScaleMatrix(),p);
			}
			
			if(mHead.mBackHair[2]!=null){
				Bitmap b=HeadData.getBitmap(mHead.mBackHair[2].getPath());
				can.drawBitmap(b,mHead.mBackHair[2].getScaleMatrix(),p);
			}
			
			BitmapFactory.Options op=new BitmapFactory.Options();
			op.inScaled=false;
			Bitmap body=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.profilebody_basic,op);
			Matrix m0=new Matrix();
			// Fixed offset for the body image, in unzoomed coordinates.
			m0.preTranslate(86, 137.7f);
			can.drawBitmap(body,m0,p);
			Bitmap b0=HeadData.getBitmap(mHead.mEarSide.getPath(),Color.WHITE);
			can.drawBitmap(b0,mHead.mEarSide.getPosX(),mHead.mEarSide.getPosY(), p);
			Bitmap b1=HeadData.getBitmap(mHead.mBrowSide.getPath(),Color.WHITE);
			// The brow side, the mask and their outlines are stretched to their part width, with
			// distance as their height.
			b1=Bitmap.createScaledBitmap(b1, mHead.mBrowSide.getWidth(),(int)mHead.mBrowSide.getDistance(),true);
			can.drawBitmap(b1,mHead.mBrowSide.getPosX(),mHead.mBrowSide.getPosY(), p);
			Bitmap b2=HeadData.getBitmap(mHead.mMask.getPath(),Color.WHITE);
			b2=Bitmap.createScaledBitmap(b2,mHead.mMask.getWidth(), (int)mHead.mMask.getDistance(), true);
			can.drawBitmap(b2,mHead.mMask.getPosX(),mHead.mMask.getPosY(), p);
			
			Matrix m=new Matrix();
			// Because each call pre-concatenates, a face point is first scaled, then rotated about
			// (width/2, width/2), and finally moved to the face position.
			m.preTranslate(mHead.mFace.getPosX(), mHead.mFace.getPosY());
			m.preRotate(mHead.mFace.getRotate(),mHead.mFace.getWidth()/2,mHead.mFace.getWidth()/2);
			m.preScale(mHead.mFace.getScale(), mHead.mFace.getScale(), mHead.mFace.getWidth()/2, mHead.mFace.getWidth()/2);
			
			// face clipped to the skin shapes through DST_IN blending
			Bitmap result=Bitmap.createBitmap(640, 720, Bitmap.Config.ARGB_8888);
			Canvas c=new Canvas();
			c.setBitmap(result);
			Bitmap face=HeadData.getBitmap(mHead.mFace.getPath());
			c.drawBitmap(face, m, null);
			Paint paint=new Paint();
			paint.setFilterBitmap(false);
			paint.setXfermode(xfer);
			// The blend bitmap holds the same white shapes at the same positions, so only face
			// pixels over the ear, brow or mask survive. result is drawn at 0,0 through the zoomed
			// canvas, so it is zoomed like the other layers.
			c.drawBitmap(getBlendBitmap(), 0, 0, paint);
			c.setDrawFilter(filter);
			paint.setXfermode(null);
			can.drawBitmap(result, 0, 0, p);
			
			Bitmap bEar=HeadData.getBitmap(mHead.mEarLine.getPath());
			can.drawBitmap(bEar,mHead.mEarLine.getPosX(),mHead.mEarLine.getPosY(), p);
			
			Bitmap bBrow=HeadData.getBitmap(mHead.mBrowLine.getPath());
			bBrow=Bitmap.createScaledBitmap(bBrow, mHead.mBrowLine.getWidth(),(int)mHead.mBrowLine.getDistance(),true);
			can.drawBitmap(bBrow,mHead.mBrowLine.getPosX(),mHead.mBrowLine.getPosY(), p);
			Bitmap bLine=HeadData.getBitmap(mHead.mLine.getPath());
			bLine=Bitmap.createScaledBitmap(bLine, mHead.mLine.getWidth(),(int)mHead.mLine.getDistance(),true);
			can.drawBitmap(bLine,mHead.mLine.getPosX(),mHead.mLine.getPosY(), p);
			
			if(mHead.mfrontHair[0]!=null){
				Bitmap b=HeadData.getBitmap(mHead.mfrontHair[0].getPath(),mHead.sideColor);
				can.drawBitmap(b,mHead.mfrontHair[0].getScaleMatrix(),p);
			}
			if(mHead.mfrontHair[1]!=null){
				Bitmap b=HeadData.getBitmap(mHead.mfrontHair[1].getPath(),mHead.inLineColor);
				can.drawBitmap(b,mHead.mfrontHair[1].getScaleMatrix(),p);
			}
			if(mHead.mfrontHair[2]!=null){
				Bitmap b=HeadData.getBitmap(mHead.mfrontHair[2].getPath());
				can.drawBitmap(b,mHead.mfrontHair[2].getScaleMatrix(),p);
			}
			
			can.restore();
			// Keeps rows 64 to 703 as a 640 square, then scales it to 240 by 240.
			mHeadIcon=Bitmap.createBitmap(mHeadIcon,0,64, 640, 640);
			mHeadIcon=Bitmap.createScaledBitmap(mHeadIcon, 240,240, true);
			isMaking=true;
		}
	}
	
	/**
	 * Clearing iv stops onPostExecute from setting it again. The view gets whatever mHeadIcon
	 * holds now, which is null if make has not run.
	 */
	public void setHeadIcon(ImageView iv){
		this.iv=null;
		iv.setImageBitmap(mHeadIcon);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		try{
			if(iv!=null && isMaking){
				Bitmap b=mHeadIcon;
				iv.setImageBitmap(isRound?FCUtils.cropCircle(b):b);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the three white skin shapes on a transparent 640 by 720 bitmap, with the same sizes
	 * and positions as in make, to serve as the DST_IN mask for the face.
	 */
	Bitmap getBlendBitmap(){
		Bitmap b=Bitmap.createBitmap(640, 720, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(b);
		c.save();
		Bitmap b0=HeadData.getBitmap(mHead.mEarSide.getPath(),Color.WHITE);
		c.drawBitmap(b0,mHead.mEarSide.getPosX(),mHead.mEarSide.getPosY(), p);
		Bitmap b1=HeadData.getBitmap(mHead.mBrowSide.getPath(),Color.WHITE);
		b1=Bitmap.createScaledBitmap(b1, mHead.mBrowSide.getWidth(),(int)mHead.mBrowSide.getDistance(),true);
		c.drawBitmap(b1,mHead.mBrowSide.getPosX(),mHead.mBrowSide.getPosY(), p);
		Bitmap b2=HeadData.getBitmap(mHead.mMask.getPath(),Color.WHITE);
		b2=Bitmap.createScaledBitmap(b2,mHead.mMask.getWidth(), (int)mHead.mMask.getDistance(), true);
		c.drawBitmap(b2,mHead.mMask.getPosX(),mHead.mMask.getPosY(), p);
		c.restore();
		return b;
	}

}
