/*
 * Renders a face sticker from a head description and a content package: one 240 px scene per
 * content frame, plus a profile scene. make() drives the work. It renders the profile once, then
 * walks the content's frame list from makingCount and wraps each scene, with the frame's duration,
 * in a GifStuff. stopMaking pauses it, and calling make() again resumes it. makeScene stacks the
 * background, back hair, body, a masked face on the 640x720 head canvas and decoration, and
 * getMatrix places the head layers. setRecycle frees the bitmaps and returns the object to the
 * unmade sticker state.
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

import com.renvenix.facecon_cn.model.out.FaceconContent;
import com.renvenix.facecon_cn.model.out.FaceconFrame;

import java.util.ArrayList;

import org.opencv.core.Point;
import org.opencv.core.Size;

public class Facecon 
{
	/**
	 * STICKER is the starting value; make() switches to EMOTICON only once more than one frame has
	 * been rendered.
	 */
	public enum FaceconValue{ EMOTICON, STICKER }  
	
	private FaceconValue value = FaceconValue.STICKER;
	
	Context context = null;
	
	HeadData mHead 	= null;	
	
	String path 	= null;
	
	Paint drawPaint 			= new Paint();
	/**
	 * DST_IN keeps destination pixels only where the drawn source has alpha, so drawing the blend
	 * mask with it clips the face layer to the mask's shape.
	 */
	PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	
	/**
	 * Set only when the scene list holds exactly as many entries as the content has frames.
	 */
	private boolean isMake = false;
	
	ArrayList<GifStuff> gifStuffList 	= new ArrayList<GifStuff>();
	FaceconContent 		content			= null;

	Bitmap				thumbnail		= null;
	Bitmap				profile			= null;
	
	/**
	 * Reward count, unlock flag and watermark token are copied from content in the constructor;
	 * later changes stay here, except the reward decrement.
	 */
	int		rewardCount					= 0;
	boolean	isForceUnlock				= false;
	String	strWatermarkToken			= null;
	
	public String getStrWatermarkToken() {
		return strWatermarkToken;
	}

	public void setStrWatermarkToken(String strWatermarkToken) {
		this.strWatermarkToken = strWatermarkToken;
	}

	/**
	 * Turns on anti-aliasing and bitmap filtering for any canvas it is set on; here that is only
	 * the scene canvas.
	 */
	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	
	/**
	 * Index of the next frame to render, so a later make() call resumes where a stopped one left
	 * off.
	 */
	int makingCount			= 0;
	/**
	 * Checked before and during the frame loop, and never reset by make(); only stopMaking changes
	 * it.
	 */
	boolean isStop 			= false;
	
	public Facecon(Context context, HeadData head, FaceconContent content)
	{
		this.context 		= context;
		this.mHead			= head;
		this.content		= content;
		this.rewardCount	= content.getRewardCount();
		this.isForceUnlock	= content.isForceUnlock();
		this.strWatermarkToken	= content.getStrWatermarkToken();		
	}
	
	public boolean isMake()
	{
		return this.isMake;
	}
	
	public void stopMaking(boolean state)
	{
		this.isStop	= state;
	}
	
	public Bitmap getProfile()
	{
		return this.profile;
	}
	
	public boolean isForceUnlock()
	{
		return this.isForceUnlock;
	}
	
	public void setForceUnlock(boolean unlock)
	{
		this.isForceUnlock = unlock;
	}
	
	public void setProfile(Bitmap profile)
	{
		this.profile = profile;
	}
	
	public void setThumbnail(Bitmap thumb)
	{
		this.thumbnail = thumb;
	}
	
	public Bitmap getThumbnail()
	{
		return this.thumbnail;
	}
	
	public int getRewardCount()
	{
		return this.rewardCount;
	}
	
	public void setDecreaseRewardCount()
	{
		// Stops at zero, and writes the new count back to content so both hold the same value.
		if(this.rewardCount > 0)
		{
			--this.rewardCount;
			
			this.content.setRewardCount(this.rewardCount);
		}
	}
	
	public HeadData getHaead()
	{
		return this.mHead;
	}
	
	public FaceconContent getContent()
	{
		return this.content;
	}
	
	@SuppressWarnings("unused")
	private Bitmap makeScene(FaceconFrame setFrame)
	{
		// Each scene is a FACECON_SIZE square filled with white, so areas no layer covers come out
		// white rather than transparent.
		Bitmap	base 		= Bitmap.createBitmap(FinalInteger.FACECON_SIZE, FinalInteger.FACECON_SIZE, Bitmap.Config.ARGB_8888);
		Canvas baseCan	 	= new Canvas(base);
		
		baseCan.setDrawFilter(drawFilter);
		baseCan.save();		
		
		baseCan.drawColor(Color.WHITE);
		
		Bitmap bg = null;
		if(setFrame.getBgImg() != null){
			// Layer images are loaded from the content path plus the frame's image name plus
			// ".png".
			bg = BitmapFactory.decodeFile(content.getPath()+ setFrame.getBgImg() +".png");
			baseCan.drawBitmap(bg, 0, 0, drawPaint);
		}
	
		
		/** Facecon Thumbnail Drawing **/
		// Hair Back //
		if(setFrame.isHairDo() && this.mHead.isBackHair){
			// Back hair is drawn first, on its own head-size canvas, so it sits behind the body
			// and face; only the hair slots that are set are drawn.
			Bitmap	mBase = Bitmap.createBitmap(FinalInteger.BASE_WIDTH, FinalInteger.BASE_HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas cHead 	= new Canvas(mBase);
			 
			cHead.save();

					if(mHead.mBackHair[ 0 ] != null)	cHead.drawBitmap(mHead.content.mBackHair[ 0 ], mHead.mBackHair[ 0 ].getScaleMatrix(), drawPaint);	
					if(mHead.mBackHair[ 1 ] != null)	cHead.drawBitmap(mHead.content.mBackHair[ 1 ], mHead.mBackHair[ 1 ].getScaleMatrix(), drawPaint);
					if(mHead.mBackHair[ 2 ] != null)	cHead.drawBitmap(mHead.content.mBackHair[ 2 ], mHead.mBackHair[ 2 ].getScaleMatrix(), drawPaint);

				cHead.restore();
				
				// The whole head canvas is moved into the scene using the frame's head angle,
				// scale and position.
				Matrix m = getMatrix(setFrame);
				baseCan.drawBitmap(mBase, m, drawPaint);
		}
		
		Bitmap body = null;
		if(setFrame.getBodyImg() != null){
			body = BitmapFactory.decodeFile(content.getPath()+ setFrame.getBodyImg() +".png");
			baseCan.drawBitmap(body, 0, 0, drawPaint);
		}

		
		// Builds the head in layer order on one canvas: side shapes, masked face, outline lines,
		// then front hair.
		if(setFrame.isFeature()){
			Bitmap	faceBase = Bitmap.createBitmap(FinalInteger.BASE_WIDTH, FinalInteger.BASE_HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas cHead 	= new Canvas(faceBase);
			 
			cHead.save();
			if(setFrame.isShape()) {
				// The ear side is drawn at its stored position; the brow and mask are first
				// stretched to their stored width and distance.
				cHead.drawBitmap(mHead.content.mEarSide, mHead.mEarSide.getPosX(), mHead.mEarSide.getPosY(), drawPaint);

				//************* MASK
				Bitmap b1 = Bitmap.createScaledBitmap(mHead.content.mBrowSide, mHead.mBrowSide.getWidth(), (int)mHead.mBrowSide.getDistance(), true);
				cHead.drawBitmap(b1, mHead.mBrowSide.getPosX(), mHead.mBrowSide.getPosY(), drawPaint);

				Bitmap b2 =  Bitmap.createScaledBitmap(mHead.content.mMask, mHead.mMask.getWidth(), (int)mHead.mMask.getDistance(), true);
				cHead.drawBitmap(b2, mHead.mMask.getPosX(), mHead.mMask.getPosY(), drawPaint);
			}
			
			//************* FACE
	
				Bitmap mask	= getBlendBitmap();					
						
				// The pre-calls apply in reverse order: scale, then rotate about a point at half
				// the face width on both axes, then translate to the face position.
				Matrix m 		= new Matrix();
				m.preTranslate(mHead.mFace.getPosX(), mHead.mFace.getPosY());

				m.preRotate(mHead.mFace.getRotate(), mHead.mFace.getWidth()/2, mHead.mFace.getWidth()/2);
				m.preScale(mHead.mFace.getScale(), mHead.mFace.getScale(), mHead.mFace.getWidth()/2 , mHead.mFace.getWidth()/2);

				Bitmap result	= Bitmap.createBitmap(FinalInteger.BASE_WIDTH, FinalInteger.BASE_HEIGHT, Bitmap.Config.ARGB_8888);	
				Canvas c		= new Canvas();
						
				c.setBitmap(result);
				c.drawBitmap(mHead.content.mFace, m, null);
						
				// Get the map facecon scale values
				float wScale = (float)((float)(mHead.mFace.getRightEyePoint().x -mHead.mFace.getLeftEyePoint().x )*1.f/FinalInteger.EYE_DISTANCE);
				// These ratios compare the face's eye spacing and eye-to-mouth height with the
				// reference values 80 and 91. Eyes 100 px apart give wScale 1.25; a 91 px
				// eye-to-mouth gap gives hScale 1.0.
				float hScale = (float)((float)(mHead.mFace.getMouthPoint().y-mHead.mFace.getLeftEyePoint().y)*1.f/FinalInteger.EYE_MOUTH_DISTANCE);

				// Get the rotated center position coordinates of niche (xr, yr)
				Size size = new Size(FinalInteger.BASE_WIDTH, FinalInteger.BASE_HEIGHT);
				size.width = size.width * wScale;	size.height = size.height * hScale;

				Point facecenter = new Point();
				// The centre lies midway between the eyes horizontally and halfway from the left
				// eye to the mouth vertically; it is then raised by 56.5 times hScale.
				facecenter.x = mHead.mFace.getLeftEyePoint().x + (mHead.mFace.getRightEyePoint().x - mHead.mFace.getLeftEyePoint().x)*.5 ;
				facecenter.y = mHead.mFace.getLeftEyePoint().y + (mHead.mFace.getMouthPoint().y-mHead.mFace.getLeftEyePoint().y)*.5;
				
				float gap =56.5f*hScale;
				facecenter.y-=gap;
				
				Point faceDecoOrigin = new Point(facecenter.x, facecenter.y);
				// Shifts from the centre to the face's top-left corner before rotation.
				faceDecoOrigin.x-=mHead.mFace.getWidth() * 0.5f;
				faceDecoOrigin.y-=mHead.mFace.getHeight() * 0.5f;

				// The corner is rotated by the face angle in radians and scaled by the face scale.
				// It is then shifted by the face centre and moved back by (320, 360), which is
				// half of BASE_WIDTH and BASE_HEIGHT.
				float radian = (float)(mHead.mFace.getRotate()/180.f*Math.PI);
				float cosR = (float)Math.cos(radian);
				float sinR = (float)Math.sin(radian);
				
				Point faceDecoOrigin1 = new Point((faceDecoOrigin.x * (double)cosR - faceDecoOrigin.y * (double)sinR),(faceDecoOrigin.y * (double)cosR + faceDecoOrigin.x * (double)sinR));
				faceDecoOrigin1.x*=mHead.mFace.getScale();
				faceDecoOrigin1.y*=mHead.mFace.getScale();
				
				faceDecoOrigin1.x+=mHead.mFace.getFaceCenterX();
				faceDecoOrigin1.y+=mHead.mFace.getFaceCenterY();
				faceDecoOrigin1.x-=320;
				faceDecoOrigin1.y-=360;
				
				// Feature and face-decoration images share this matrix. It scales by the face
				// scale times wScale and hScale and rotates about the head canvas centre, so those
				// images follow the face's size and tilt.
				Matrix mmm = new Matrix();
				mmm.preTranslate((float)faceDecoOrigin1.x, (float)faceDecoOrigin1.y);
				mmm.preRotate(mHead.mFace.getRotate(), 320, 360);
				mmm.preScale(mHead.mFace.getScale()*wScale, mHead.mFace.getScale()*hScale, 320, 360);
				
				
				Bitmap b = null;
				
				if(setFrame.getFeatureImg() != null) 
				{
					b = BitmapFactory.decodeFile(content.getPath()+ setFrame.getFeatureImg() +".png");
					c.drawBitmap(b, mmm, null);
				}

				if(setFrame.getFaceDecoImg() != null) 
				{
					b = BitmapFactory.decodeFile(content.getPath()+ setFrame.getFaceDecoImg() +".png");
					c.drawBitmap(b, mmm, null);
				}
				
				// Drawing the blend mask last, with DST_IN, cuts the face and its decorations down
				// to the mask outline; filtering is off for this draw.
				Paint paint = new Paint();
				paint.setFilterBitmap(false);
				paint.setXfermode(xfermode);
				c.drawBitmap(mask, 0, 0, paint);
				paint.setXfermode(null); 
			
			cHead.drawBitmap(result, 0, 0, drawPaint);
			
			// Outline layers go above the masked face and are sized and placed the same way as the
			// side shapes.
			if(setFrame.isShape()){
				cHead.drawBitmap(mHead.content.mEarLine, mHead.mEarLine.getPosX(), mHead.mEarLine.getPosY(), drawPaint);

				//************* MASK
				Bitmap bBrow = Bitmap.createScaledBitmap(mHead.content.mBrowLine, mHead.mBrowLine.getWidth(), (int)mHead.mBrowLine.getDistance(), true);
				cHead.drawBitmap(bBrow, mHead.mBrowLine.getPosX(), mHead.mBrowLine.getPosY(), drawPaint);
				Bitmap bLine =  Bitmap.createScaledBitmap(mHead.content.mLine, mHead.mLine.getWidth(), (int)mHead.mLine.getDistance(), true);
				cHead.drawBitmap(bLine, mHead.mLine.getPosX(), mHead.mLine.getPosY(), drawPaint);
			}
			
			// Hair Front//
				if(setFrame.isHairDo()){
					// Front hair is drawn last on the head canvas so it covers the face; unlike
					// back hair, the head's back-hair flag is not checked here.
					if(mHead.mfrontHair[ 0 ] != null)	cHead.drawBitmap(mHead.content.mFrontHair[ 0 ], mHead.mfrontHair[ 0 ].getScaleMatrix(), drawPaint);	
					if(mHead.mfrontHair[ 1 ] != null)	cHead.drawBitmap(mHead.content.mFrontHair[ 1 ], mHead.mfrontHair[ 1 ].getScaleMatrix(), drawPaint);
					if(mHead.mfrontHair[ 2 ] != null)	cHead.drawBitmap(mHead.content.mFrontHair[ 2 ], mHead.mfrontHair[ 2 ].getScaleMatrix(), drawPaint);
				}
 
			cHead.restore();
				
			Matrix mm = getMatrix(setFrame);
			baseCan.drawBitmap(faceBase, mm, drawPaint);
		}
	 
		// Decoration is drawn last, at the scene origin, above every other layer.
		if(setFrame.getDecoImg() != null) 
		{
			Bitmap b = BitmapFactory.decodeFile(content.getPath()+ setFrame.getDecoImg() +".png");
			baseCan.drawBitmap(b, 0, 0, drawPaint); 
		}
		
		baseCan.restore();

		return base;
	}
	
	Bitmap getBlendBitmap()
	{
		// Builds the face clip mask by drawing the ear side, stretched brow side and stretched
		// mask onto a transparent head-size canvas. These are the same three layers makeScene
		// draws when shapes are on.
		Bitmap b		= Bitmap.createBitmap(FinalInteger.BASE_WIDTH, FinalInteger.BASE_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas  c 		= new Canvas(b);

		c.save();
		
		c.drawBitmap(mHead.content.mEarSide, mHead.mEarSide.getPosX(), mHead.mEarSide.getPosY(), drawPaint);

		Bitmap b1 = Bitmap.createScaledBitmap(mHead.content.mBrowSide, mHead.mBrowSide.getWidth(), (int)mHead.mBrowSide.getDistance(), true);
		c.drawBitmap(b1, mHead.mBrowSide.getPosX(), mHead.mBrowSide.getPosY(), drawPaint);

		Bitmap b2 =  Bitmap.createScaledBitmap(mHead.content.mMask, mHead.mMask.getWidth(), (int)mHead.mMask.getDistance(), true);
		c.drawBitmap(b2, mHead.mMask.getPosX(), mHead.mMask.getPosY(), drawPaint);
		
		c.restore();

		return b;
	}
	
	private Matrix getMatrix(FaceconFrame ff)
	{
		Matrix m= new Matrix();				
		// Rotates about (320, 360) first, then scales, then shifts so the scaled head centre lands
		// at (headX, headY). With scale 50 and the head at (120, 120), the centre goes to (160,
		// 180) and the translate is (-40, -60), which lands it at (120, 120).
		m.postRotate(ff.getHeadAngle(), 320, 360);
		m.postScale(ff.getHeadScale()/100.f, ff.getHeadScale()/100.f);
		
		float scaleWidthCenter 	= (FinalInteger.BASE_WIDTH * (ff.getHeadScale()/100.f))/2.f;
		float scaleHeightCenter = (FinalInteger.BASE_HEIGHT * (ff.getHeadScale()/100.f))/2.f;

		float translateX		= ff.getHeadX() - scaleWidthCenter;
		float translateY		= ff.getHeadY() - scaleHeightCenter;

		m.postTranslate(translateX, translateY);

		return m;
	}
	
	public void make()
	{
		try
		{
			// A stopped or finished object returns at once; the profile scene is rendered only if
			// none exists yet.
			if(isStop)		return;
			if(isMake)		return;
		
			if(profile == null){
				profile = makeScene(content.getProfile());
			}
			
			// makingCount is set past each frame once it is added, so a later call starts at the
			// next frame.
			for(int i = makingCount; i < content.getFrameCount(); ++i){
				// Breaking here leaves makingCount at the next unrendered frame.
				if(isStop)		break;
				
				FaceconFrame ff =(FaceconFrame)content.getFrameList().get(i);
				getGifStuffList().add( new GifStuff(makeScene(ff), ff.getDuration()) );
				makingCount = i + 1;
			}
			
			// A full list marks the set as done. A list longer than the frame count is cleared and
			// rebuilt from frame 0 by a recursive call.
			if(getGifStuffList().size() == content.getFrameCount()){
				isMake = true;
			}else if(getGifStuffList().size() > content.getFrameCount()){
				setClearList();
				make();
				return;
			}
			
			// Only multi-frame sets become EMOTICON, and a single frame stays STICKER; makingCount
			// returns to 0 here.
			if(isMake && getGifStuffList().size() > 1)
			{
				value = FaceconValue.EMOTICON;
				makingCount = 0;
			}
		}catch(Exception e){
			// Any exception during rendering is printed and ends this call; frames already added
			// and makingCount are kept.
			e.printStackTrace();
		}
	}
	
	private void setClearList()
	{
		// Resets the counters, then recycles and drops each scene bitmap. The inner loop covers
		// every entry and clears the list, so the outer loop's condition fails after one pass.
		makingCount = 0;
		isMake		= false;
		
		for(int i = 0; i < getGifStuffList().size(); ++i)
		{
			try
			{
				for(GifStuff g : getGifStuffList())
				{
					g.setFrame(0);
					g.getmScene().recycle();
					g.setmScene(null);
				}
				
				getGifStuffList().clear();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void setRecycle()
	{
		// Frees the thumbnail, the profile and each scene bitmap not already recycled. It then
		// clears the list and returns to STICKER with makingCount 0, so the next make() starts
		// over.
		if(thumbnail != null){
			thumbnail.recycle();
			thumbnail = null;
		}
		
		if(profile != null){
			profile.recycle();
			profile = null;
		}
		
		for(int i = 0; i < gifStuffList.size(); ++i)
		{
			GifStuff	stuff	= gifStuffList.get(i);
			if(stuff != null)
			{
				stuff.setFrame(0);
				
				Bitmap b 			= gifStuffList.get(i).getmScene();
				if(b != null && b.isRecycled() == false)	
					b.recycle();
				
				stuff.setmScene(null);
			}
		}
		
		gifStuffList.clear();
		isMake = false;
		value = FaceconValue.STICKER;
		makingCount	= 0;
	}
	
	public FaceconValue getValue()
	{
		return value;
	}
	
	public ArrayList<GifStuff> getGifStuffList()
	{
		return gifStuffList;
	}
	
	
	public String getPath()
	{
		return path;
	}
	
}
