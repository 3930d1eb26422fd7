/*
 * Renders an editable head avatar on a fixed 640x720 logical canvas that is scaled and centred
 * inside the view, and lets the user drag, pinch-scale and rotate the face by touch. setHead must
 * run first: it loads every part bitmap from the HeadData model, builds the body matrix and builds
 * the alpha mask. onDraw then stacks back hair, body, the white face-shape parts, the face photo
 * cut by that mask, the outlines and the front hair. The hair, shape and colour setters replace
 * model parts and their bitmaps together, and the two control-bar callbacks turn a bar y position
 * into canvas units to stretch the brow or jaw region.
 */
package com.renvenix.facecon_cn.view.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.model.in.FinalInteger;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.model.in.PartsData;
import com.renvenix.facecon_cn.model.out.HairData;
import com.renvenix.facecon_cn.model.out.ShapeData;
import com.renvenix.facecon_cn.view.custom.RotateGestureDetector;

import java.io.File;

import org.opencv.core.Point;
import org.opencv.core.Rect;

public class FaceImageView extends ImageView implements ControllbarChangedListener {

	/**
	 * Marks that no finger is being tracked yet; real pointer ids from MotionEvent are zero or
	 * more.
	 */
	final int  INVALID_POINTER_ID = -1;
	/**
	 * Accumulated pinch scale, seeded from the face's stored scale in setHead so a new pinch
	 * continues from the saved value instead of jumping back to 1.
	 */
	private float mScaleFactor = 1.f;
	private float mRotateFactor = 0;
	private int   mActivePointerId = INVALID_POINTER_ID;
	/**
	 * Side length of the view in pixels; every conversion between view y and logical canvas y
	 * centres the 720-high canvas inside this size.
	 */
	int ivSize = 0;
	
	ScaleGestureDetector mScaleDetector = null;
	RotateGestureDetector mRotateDetector = null;
	
	float mLastX = 0.0f , mLastY = 0.0f;
	
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint paintIn = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HeadData mHead = null;
	
	/**
	 * Applied to the view canvas at the start of each draw so every bitmap, including the scaled
	 * part bitmaps, is drawn with anti-aliasing and bitmap filtering.
	 */
	PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

	Point editPosition = new Point();
	float fCanvasScale = 0.0f;
	
	/**
	 * DST_IN keeps destination pixels only where the source has alpha, so drawing the mask over
	 * the face bitmap cuts the face down to the ear, brow and mask shapes.
	 */
	PorterDuffXfermode xfer = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	/**
	 * Logical-canvas bounds that the scaled face rectangle must stay inside while dragging.
	 */
	Rect rect = FinalInteger.FACE_RECT;
	Bitmap mask = null;
	Bitmap defaultBody = null;
	boolean isScaleControl = false;
	/**
	 * While true, onTouchEvent consumes touches without moving the face.
	 */
	boolean isProfileChanged = false;
	public FaceImageView(Context context) {
		super(context);
		init();
	}

	public FaceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Passing true blocks face gestures; passing false also releases the custom body bitmap so the
	 * default body is drawn again.
	 */
	public void setTouchEnable(boolean isTouchEnable) {
		isProfileChanged = isTouchEnable;
		if(!isProfileChanged) {
			setRecycleProfile();
		}
	}
	/**
	 * Places the body bitmap in logical canvas coordinates; it is built once in setHead and shared
	 * by the custom and the default body.
	 */
	Matrix fBodyMatrix = new Matrix();
	
	Bitmap mBody = null;
	/**
	 * Decodes the file on every call; if decoding yields null, onDraw falls back to the default
	 * body.
	 */
	public void setChagnedBody(String path) {
		mBody = BitmapFactory.decodeFile(path);
		invalidate();
		
	}
	
	/**
	 * Nulls the field after recycling so onDraw never draws a recycled bitmap and picks the
	 * default body instead.
	 */
	public void setRecycleProfile() {
		if(mBody != null) {
			mBody.recycle();
			mBody = null;
		}
		invalidate();
	}
	void init() {
		mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
		mRotateDetector = new RotateGestureDetector(getContext(), new RotateListener());
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Turns off density scaling so the drawable keeps its raw pixel size, which the body scale
		// arithmetic in setHead works on.
		opt.inScaled = false;
		defaultBody = BitmapFactory.decodeResource(getResources(), R.drawable.profilebody_basic,opt);
	}

	boolean isInitialize = false;
	/**
	 * Precondition: headData.mfrontHair[0] must be non-null, because its vertical scale seeds
	 * hairScaleY. Call this before any drawing or controller setup, since both read the fields it
	 * fills.
	 */
	public void setHead(HeadData headData ,final int ivSize, float fScale) {
		this.mHead = headData;
		this.ivSize = ivSize;
		this.fCanvasScale = fScale;
		mScaleFactor = mHead.mFace.getScale();
		mRotateFactor = mHead.mFace.getRotate();
		
		paintIn.setXfermode(xfer);
		
		hairScaleY = mHead.mfrontHair[0].getScaleY();
		
		// Centres the 640x720 logical canvas in the view; for example ivSize 720 gives a shift of
		// 40 on x and 0 on y.
		canvasTranslateX = (ivSize - 640)* 0.5f;
		canvasTranslateY = (ivSize - 720)* 0.5f;
		
		float fBodyScale = 1.3675214f;
		fBodyMatrix.preTranslate(-canvasTranslateX,-canvasTranslateY);
		// After this line the matrix is a uniform scale of fBodyScale, which postScale then
		// multiplies by sScale.
		fBodyMatrix.setScale(fBodyScale,fBodyScale);
		float sWidth = defaultBody.getWidth() * fBodyScale * fCanvasScale;
		// sScale makes the body's final on-screen width equal ivSize; for example body width 400,
		// fCanvasScale 1.0 and ivSize 720 give sWidth 547.0 and sScale about 1.316.
		float sScale = ivSize / sWidth;
		// The pivot sits at the canvas centre x. Its y moves with sScale, so a larger body is
		// pushed upward: for sScale 1.316 the term 720*(1-sScale) is about -228, plus the 10dp
		// margin.
		fBodyMatrix.postScale(sScale,sScale, 320 , 360 + 720*(1 - sScale) + FCUtils.getDimen(getContext(),R.dimen.margin_10dp));
		// The bitmaps must be loaded before getBlendBitmap, which draws mEarSide, mBrowSide and
		// mMask.
		initContent();
		mask = getBlendBitmap();
		invalidate();
	}
	
	Bitmap mFace = null;
	Bitmap []mFrontHair = new Bitmap[3];
	Bitmap []mBackHair = new  Bitmap[3];
	Bitmap mBrowSide = null;
	Bitmap mBrowLine = null;
 	Bitmap mEarLine = null;
	Bitmap mEarSide = null;
	Bitmap mMask = null;
	Bitmap mLine = null;
	
	/**
	 * Loads one bitmap per model part. Hair slot 0 is passed sideColor, slot 1 inLineColor and
	 * slot 2 no colour; the ear, brow and mask shapes are passed white. Null hair slots are
	 * skipped, so their bitmaps keep older values.
	 */
	void initContent() {
		mFace = HeadData.getBitmap(mHead.mFace.getPath());
		if (mHead.mBackHair[0] != null)
			mBackHair[0] = HeadData.getBitmap(mHead.mBackHair[0].getPath(),mHead.sideColor);
		
		if (mHead.mBackHair[1] != null)
			mBackHair[1] = HeadData.getBitmap(mHead.mBackHair[1].getPath(),mHead.inLineColor);
		
		if (mHead.mBackHair[2] != null)
			mBackHair[2] = HeadData.getBitmap(mHead.mBackHair[2].getPath());
		
		mEarSide = HeadData.getBitmap(mHead.mEarSide.getPath(),Color.WHITE);
		mBrowSide = HeadData.getBitmap(mHead.mBrowSide.getPath(),Color.WHITE);
		mMask = HeadData.getBitmap(mHead.mMask.getPath(),Color.WHITE);
		mEarLine =  HeadData.getBitmap(mHead.mEarLine.getPath());
		mBrowLine = HeadData.getBitmap(mHead.mBrowLine.getPath());
		mLine = HeadData.getBitmap(mHead.mLine.getPath());
		
		if (mHead.mfrontHair[0] != null)
			mFrontHair[0] = HeadData.getBitmap(mHead.mfrontHair[0].getPath(),mHead.sideColor);
		
		if (mHead.mfrontHair[1] != null)
			mFrontHair[1] = HeadData.getBitmap(mHead.mfrontHair[1].getPath(),mHead.inLineColor);
		
		if (mHead.mfrontHair[2] != null)
			mFrontHair[2] = HeadData.getBitmap(mHead.mfrontHair[2].getPath());
		
	}
	/**
	 * Vertical stretch shared by every hair part; setChangedHair updates it and setChangeHair
	 * copies it into newly created hair parts.
	 */
	float hairScaleY = 1.f;
	float canvasTranslateX = 0.f;
	float canvasTranslateY = 0.f;
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(filter);
		super.onDraw(canvas);

		if (mHead != null) {
			
		  	// Translate first, then scale about (320,360), the centre of the logical canvas, so
		  	// all later coordinates are logical 640x720 units.
		  	canvas.translate(canvasTranslateX,canvasTranslateY);
			canvas.scale(fCanvasScale, fCanvasScale,320,360);

			canvas.save();
			// Back hair is drawn first so the body and face cover it; the model slot decides
			// whether a slot is drawn, not the bitmap array.
			if (mHead.isBackHair) {
				if (mHead.mBackHair[0] != null)
					canvas.drawBitmap(mBackHair[0], mHead.mBackHair[0].getScaleMatrix(), paint);

				if (mHead.mBackHair[1] != null)
					canvas.drawBitmap(mBackHair[1], mHead.mBackHair[1].getScaleMatrix(), paint);

				if (mHead.mBackHair[2] != null)
					canvas.drawBitmap(mBackHair[2], mHead.mBackHair[2].getScaleMatrix(), paint);
			}
			if(mBody !=null)
				canvas.drawBitmap(mBody,fBodyMatrix,paint);
			else
				canvas.drawBitmap(defaultBody,fBodyMatrix,paint);
			
			// The white shapes are drawn to the view and also form the mask, so the skin area
			// behind the face photo shows as solid shape.
			canvas.drawBitmap(mEarSide, mHead.mEarSide.getPosX(), mHead.mEarSide.getPosY(), paint);
			// Brow side and mask are stretched each frame to width by distance, so control-bar
			// changes to distance show without reloading files.
			canvas.drawBitmap(Bitmap.createScaledBitmap(mBrowSide, mHead.mBrowSide.getWidth(),(int)mHead.mBrowSide.getDistance(),true),mHead.mBrowSide.getPosX(),mHead.mBrowSide.getPosY(),paint);
			canvas.drawBitmap(Bitmap.createScaledBitmap(mMask, mHead.mMask.getWidth(),(int)mHead.mMask.getDistance(),true),mHead.mMask.getPosX(),mHead.mMask.getPosY(),paint);
			
	      	// Rebuilt every frame so the cut-out follows the latest brow and mask distances.
	      	mask = getBlendBitmap();
			
			Matrix mBaseMatrix = new Matrix();
			// Pre-operations apply in reverse, so each face pixel is scaled first, then rotated,
			// then translated to (posX, posY); both pivots use half the face width on x and y.
			mBaseMatrix.preTranslate(mHead.mFace.getPosX(), mHead.mFace.getPosY());
			mBaseMatrix.preRotate(mHead.mFace.getRotate(),mHead.mFace.getWidth()/2,mHead.mFace.getWidth()/2);
			mBaseMatrix.preScale(mHead.mFace.getScale(), mHead.mFace.getScale(),mHead.mFace.getWidth()/2,mHead.mFace.getWidth()/2);
			
			
			// The face is composed off screen so DST_IN trims only the face and not the layers
			// already drawn on the view.
			Bitmap result = Bitmap.createBitmap(640, 720, Config.ARGB_8888);
			Canvas c = new Canvas(result);
			c.drawBitmap(mFace, mBaseMatrix, null);
			
			Paint maskPaint = new Paint();
			maskPaint.setFilterBitmap(false);
			maskPaint.setXfermode(xfer);
			// The mask covers the whole 640x720 bitmap at the origin, matching the face bitmap's
			// coordinate space.
			c.drawBitmap(mask, 0,0, maskPaint);
			canvas.drawBitmap(result, 0,0, paint);

			// Outlines come after the face so the ear, brow and jaw lines stay visible over the
			// photo.
			canvas.drawBitmap(mEarLine, mHead.mEarLine.getPosX(), mHead.mEarLine.getPosY(), paint);
			canvas.drawBitmap(Bitmap.createScaledBitmap(mBrowLine, mHead.mBrowLine.getWidth(),(int)mHead.mBrowLine.getDistance(),true),mHead.mBrowLine.getPosX(),mHead.mBrowLine.getPosY(),paint);
			canvas.drawBitmap(Bitmap.createScaledBitmap(mLine, mHead.mLine.getWidth(),(int)mHead.mLine.getDistance(),true),mHead.mLine.getPosX(),mHead.mLine.getPosY(),paint);
			
		
			
			// Front hair is drawn last and so covers the face and all the outlines.
			if (mHead.mfrontHair[0] != null) 
				canvas.drawBitmap(mFrontHair[0], mHead.mfrontHair[0].getScaleMatrix(), paint);

			if (mHead.mfrontHair[1] != null)
				canvas.drawBitmap(mFrontHair[1], mHead.mfrontHair[1].getScaleMatrix(), paint);

			if (mHead.mfrontHair[2] != null)
				canvas.drawBitmap(mFrontHair[2], mHead.mfrontHair[2].getScaleMatrix(), paint);
		

			canvas.restore();
		}

	}


	
	/**
	 * Returns a new 640x720 transparent bitmap holding only the ear side, brow side and mask
	 * shapes at their model positions and stretched sizes; its alpha is used as the face cut-out.
	 */
	Bitmap getBlendBitmap() {
		Bitmap b = Bitmap.createBitmap(640,720, Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.save();
	
		
		c.drawBitmap(mEarSide, mHead.mEarSide.getPosX(), mHead.mEarSide.getPosY(),paint);
		c.drawBitmap(Bitmap.createScaledBitmap(mBrowSide, mHead.mBrowSide.getWidth(),(int)mHead.mBrowSide.getDistance(),true),mHead.mBrowSide.getPosX(),mHead.mBrowSide.getPosY(),paint);
		c.drawBitmap(Bitmap.createScaledBitmap(mMask, mHead.mMask.getWidth(),(int)mHead.mMask.getDistance(),true),mHead.mMask.getPosX(),mHead.mMask.getPosY(),paint);
		
		c.restore();
		return b;
	}
	
	/**
	 * Does nothing until setHead has set mHead. Swaps every hair slot to the new style: files
	 * present on disk become new parts at the origin with the current hairScaleY, and missing
	 * files clear the slot and recycle its bitmap.
	 */
	public void setChangeHair(HairData hairData) {
		if (mHead != null) {
			String path  = hairData.getFullPath();
			String strFrontSide ;
			String strFrontOutLine ;
			String strFrontInLine ;
			String strBackSide ;
			String strBackInLine ; 
			String strBackOutLine ;
			
			// Without a full path the file names come from the style data plus ".png"; with one,
			// fixed names under that folder are used.
			if(hairData.getFullPath() == null) {
				path = hairData.getPath();
				
				strFrontSide = hairData.getPath() + File.separator + hairData.getStrFrontSide() + ".png";
				strFrontOutLine = hairData.getPath() + File.separator + hairData.getStrFrontOutLine() + ".png";
				strFrontInLine = hairData.getPath() + File.separator + hairData.getStrFrontInLine() + ".png";
				strBackSide = hairData.getPath() + File.separator + hairData.getStrBackBackSide() + ".png"; 
				strBackInLine = hairData.getPath() + File.separator + hairData.getStrBackInLine() + ".png";
				strBackOutLine = hairData.getPath() + File.separator + hairData.getStrBackOutLine() + ".png";
			} else {
				strFrontSide = path + File.separator + "frontside.png" ;
				strFrontOutLine = hairData.getFullPath() + File.separator + "frontoutline.png";
				strFrontInLine = hairData.getFullPath() + File.separator + "frontinline.png";
				strBackSide  = hairData.getFullPath() + File.separator + "backside.png"; 
				strBackInLine = hairData.getFullPath() + File.separator + "backinline.png";
				strBackOutLine = hairData.getFullPath() + File.separator + "backoutline.png";		
			}
			
			mHead.hairPath = path;
			
			if (isFile(strFrontSide)) {
				// Slot 1 takes the inline file and slot 2 the outline file, matching the colours
				// initContent and setChangeColor give each slot.
				mHead.mfrontHair[0] = new PartsData(strFrontSide, 0.f, 0.f);
				mHead.mfrontHair[0].setScaleY(hairScaleY);
				mFrontHair[0] = HeadData.getBitmap(mHead.mfrontHair[0].getPath());
			} else  {
				mHead.mfrontHair[0] = null;
				if(null != mFrontHair[0] ) {
					mFrontHair[0].recycle();
					mFrontHair[0] = null;
				}
			}

			if (isFile(strFrontInLine)) {
				mHead.mfrontHair[1] = new PartsData(strFrontInLine, 0.f, 0.f);
				mHead.mfrontHair[1].setScaleY(hairScaleY);
				mFrontHair[1] = HeadData.getBitmap(mHead.mfrontHair[1].getPath());
			} else {
				mHead.mfrontHair[1] = null;
				if(null != mFrontHair[1] ) {
					mFrontHair[1].recycle();
					mFrontHair[1] = null;
				}
			}

			if (isFile(strFrontOutLine)) {
				mHead.mfrontHair[2] = new PartsData(strFrontOutLine, 0.f, 0.f);
				mHead.mfrontHair[2].setScaleY(hairScaleY);
				mFrontHair[2] = HeadData.getBitmap(mHead.mfrontHair[2].getPath());
			} else {
				mHead.mfrontHair[2]  = null;
				if(null != mFrontHair[2] ) {
					mFrontHair[2].recycle();
					mFrontHair[2] = null;
				}
			}


			// Styles without back hair null the model slots; the old bitmaps stay in the array but
			// onDraw skips them because it checks the model slot.
			if (hairData.isBack()) {
				mHead.isBackHair = true;
				if (isFile(strBackSide)) {
					mHead.mBackHair[0] = new PartsData(strBackSide, 0.f, 0.f);
					mHead.mBackHair[0].setScaleY(hairScaleY);
					mBackHair[0] = HeadData.getBitmap(mHead.mBackHair[0].getPath());
				} else {
					mHead.mBackHair[0] = null;
					if(null != mBackHair[0] ) {
						mBackHair[0].recycle();
						mBackHair[0] = null;
					}
				}


				if (isFile(strBackInLine)) {
					mHead.mBackHair[1] = new PartsData(strBackInLine, 0.f, 0.f);
					mHead.mBackHair[1].setScaleY(hairScaleY);				
					mBackHair[1] = HeadData.getBitmap(mHead.mBackHair[1].getPath());
				} else {
					mHead.mBackHair[1] = null;
					if(null != mBackHair[1] ) {
						mBackHair[1].recycle();
						mBackHair[1] = null;
					}
				}

				if (isFile(strBackOutLine)) {
					mHead.mBackHair[2] = new PartsData(strBackOutLine, 0.f, 0.f);
					mHead.mBackHair[2].setScaleY(hairScaleY);
					mBackHair[2] = HeadData.getBitmap(mHead.mBackHair[2].getPath());
				} else {
					mHead.mBackHair[2] = null;
					if(null != mBackHair[2] ) {
						mBackHair[2].recycle();
						mBackHair[2] = null;
					}
				}
			} else {
				mHead.mBackHair[0] = null;
				mHead.mBackHair[1] = null;
				mHead.mBackHair[2] = null;
				mHead.isBackHair = false;
			}
		
			// Bitmaps above are loaded without colour, so they are recoloured only when both
			// stored colours differ from these two values.
			if( mHead.inLineColor != Color.parseColor("#371e17")  &&  mHead.sideColor != Color.parseColor("#613d31") ) {
				setChangeColor(mHead.sideColor, mHead.inLineColor);
			}
			mHead.isEdit = true;
			invalidate();
		}
	}

	/**
	 * True only for an existing regular file; a missing path or a directory gives false.
	 */
	public boolean isFile(String path) {
		File f = new File(path);
		return f.isFile();
	}

	/**
	 * Does nothing until setHead has set mHead. Replaces the jaw line and its mask shape, keeping
	 * the old line's vertical distance so the jaw length does not reset.
	 */
	public void setChangeShape(ShapeData shapeData) {
		if (mHead != null) {
			String path  = shapeData.getFullPath();
			String strLine ;
			String strMask ;
			if(shapeData.getFullPath() == null) {
				path = shapeData.getPath();
	        	strLine = shapeData.getPath() + File.separator + shapeData.getStrLine() + ".png";
				strMask = shapeData.getPath() + File.separator + shapeData.getStrMask() + ".png";
			}
			else {
				strLine = path + File.separator + "line.png";
				strMask = path + File.separator + "mask.png";
			}
			mHead.shapePath = path;
			
			int mXFactor = FCUtils.getBitmapOfWidth(strLine);
			// Centres the line on the 640-wide canvas: a 300-pixel-wide line gets x = 320 - 150 =
			// 170, at fixed y 408.
			mHead.mLine = new PartsData(strLine, (int) (320 - mXFactor / 2), 408.f, mHead.mLine.getDistance());
			mLine = Bitmap.createScaledBitmap( HeadData.getBitmap(mHead.mLine.getPath()),mHead.mLine.getWidth(),(int)mHead.mLine.getDistance(), true);

			mXFactor = FCUtils.getBitmapOfWidth(strMask);
			// The mask reuses the line's x and distance so both shapes stay aligned.
			mHead.mMask = new PartsData(strMask, mHead.mLine.getPosX(), 408.f, mHead.mLine.getDistance());

			mMask = Bitmap.createScaledBitmap( HeadData.getBitmap(mHead.mMask.getPath(),Color.WHITE),mHead.mMask.getWidth(),(int)mHead.mMask.getDistance(),true);

			mHead.isEdit = true;
			invalidate();

			mask = getBlendBitmap();
		}
	}

	/**
	 * Stores both colours in the model, then reloads each present hair slot with its tint: slot 0
	 * sideColor, slot 1 inLineColor, slot 2 untinted. Slots whose model part is null are left
	 * alone.
	 */
	public void setChangeColor(int sideColor, int inLineColor) {
		mHead.sideColor = sideColor;
		mHead.inLineColor = inLineColor;

		
		if (mHead.mBackHair[0] != null) {
			if(null != mBackHair[0] ) {
				mBackHair[0].recycle();
				mBackHair[0] = null;
			}
			mBackHair[0] = HeadData.getBitmap(mHead.mBackHair[0].getPath(),mHead.sideColor);
		}

		if (mHead.mBackHair[1] != null) {
			if(null != mBackHair[1] ) {
				mBackHair[1].recycle();
				mBackHair[1] = null;
			}
			mBackHair[1] = HeadData.getBitmap(mHead.mBackHair[1].getPath(),mHead.inLineColor);
		}
		
		if (mHead.mBackHair[2] != null) {
			if(null != mBackHair[2] ) {
				mBackHair[2].recycle();
				mBackHair[2] = null;
			}
			mBackHair[2] = HeadData.getBitmap(mHead.mBackHair[2].getPath());
		}

		if (mHead.mfrontHair[0] != null) {
			if(null != mFrontHair[0] ) {
				mFrontHair[0].recycle();
				mFrontHair[0] = null;
			}
			mFrontHair[0] = HeadData.getBitmap(mHead.mfrontHair[0].getPath(),mHead.sideColor);
		}

		if (mHead.mfrontHair[1] != null) {
			if(null != mFrontHair[1] ) {
				mFrontHair[1].recycle();
				mFrontHair[1] = null;
			}
			mFrontHair[1] = HeadData.getBitmap(mHead.mfrontHair[1].getPath(),mHead.inLineColor);
		}
		if (mHead.mfrontHair[2] != null) {
			if(null != mFrontHair[2] ) {
				mFrontHair[2].recycle();
				mFrontHair[2] = null;
			}
			mFrontHair[2] = HeadData.getBitmap(mHead.mfrontHair[2].getPath());
		}
		mHead.isEdit = true;
		invalidate();

	
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Still returns true so the view keeps receiving the rest of the gesture even while it
		// ignores it.
		if (mHead == null || isProfileChanged) {
			return true;
		}

		// Both detectors see every event before the drag logic, so pinch and rotate run alongside
		// the drag.
		mScaleDetector.onTouchEvent(ev);
		mRotateDetector.onTouchEvent(ev);
		
		float deltaX = 0.f;
		float deltaY = 0.f;
		
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();

			mLastX = x;
			mLastY = y;	
			
			// Save the ID of this pointer
			mActivePointerId = ev.getPointerId(0);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			try
			{
				final int pointerIndex = ev.findPointerIndex(mActivePointerId);
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);

				// Only move if the ScaleGestureDetector isn't processing a gesture.
				if (!mScaleDetector.isInProgress()) {

					// Moves the face by a fifth of the finger motion; a 50-pixel drag shifts the
					// face 10 units.
					final float DUMPING = 0.2f;
					
					deltaX = x - mLastX;
					deltaY = y - mLastY;
										
					deltaX *= DUMPING;
					deltaY *= DUMPING;
					
					float fLeft = mHead.mFace.getPosX() + deltaX;
					// drop touch event
					if(fLeft - rect.x < 0 ) {
						fLeft = mHead.mFace.getPosX();
					} else if( (fLeft + mHead.mFace.getWidth()*mHead.mFace.getScale()) - (rect.x + rect.width) > 0 ) {
						fLeft = mHead.mFace.getPosX();
					}
					mHead.mFace.setPosX(fLeft);
					
					float fTop = mHead.mFace.getPosY()+ deltaY;
					// drop touch event
					if(fTop - (rect.y) <0  ) {
						fTop = mHead.mFace.getPosY();
					} else if((fTop + mHead.mFace.getHeight()*mHead.mFace.getScale()) - (rect.y + rect.height) > 0) {
						fTop = mHead.mFace.getPosY();
					}
					mHead.mFace.setPosY(fTop);
					
					
					mHead.isEdit = true;
					invalidate();
				}

				// Updated even while pinching, so the face does not jump when a drag resumes after
				// the pinch ends.
				mLastX = x;
				mLastY = y;
			}
			catch(Exception e)
			{
				e.printStackTrace();

			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {

			try
			{
				// Extracts which pointer left from the packed action bits.
				final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					mLastX = ev.getX(newPointerIndex);
					mLastY = ev.getY(newPointerIndex);
					mActivePointerId = ev.getPointerId(newPointerIndex);
				}
			
			}
			catch(Exception e)
			{
				e.printStackTrace();

			}
			break;
		}
		}

		return true;
	}
	
	
	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Clamped to 0.8..1.3. At exactly 1.3 the face is not updated, so it keeps its last
			// smaller scale: 1.25 times 1.1 clamps to 1.3 and the face stays at 1.25.
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = Math.max(0.8f, Math.min(mScaleFactor, 1.3f)); // Don't let the object get too small or too large.

			if (mScaleFactor < 1.3f) {
				mHead.mFace.setScale(mScaleFactor);
				mHead.isEdit = true;
				invalidate();
			}
			return true;
		}
		
		
	}

	class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// Subtracts the detector's delta, so the face turns the opposite way to the sign the
			// detector reports; the angle has no limit.
			mRotateFactor -= detector.getRotationDegreesDelta();

			mHead.mFace.setRotate(mRotateFactor);
			mHead.isEdit = true;
			invalidate();
			return true;
		}
		
	}

	/**
	 * Offset between control-bar coordinates and view coordinates; it is subtracted from every bar
	 * position and set in setInitializeHairController.
	 */
	int changeInstance = 0;
	
	@Override
	public void setChangedHair(int ev) {

		int fPosY = ev - changeInstance;
		
		int mBrowLine = (int) ((fPosY - (ivSize - 720 * fCanvasScale ) * 0.5f) / fCanvasScale);
		
		mHead.mBrowLine.setDistanceWithImageAndPosition(370-mBrowLine, mBrowLine);
		mHead.mBrowSide.setDistanceWithImageAndPosition(370-mBrowLine, mBrowLine);
		
		hairScaleY = (370-mBrowLine) / 140.f;
		
		if(mHead.mfrontHair[0] != null)
		mHead.mfrontHair[0].setScaleY(hairScaleY);
		
		if(mHead.mfrontHair[1] != null)
		mHead.mfrontHair[1].setScaleY(hairScaleY);
		
		if(mHead.mfrontHair[2] != null)
		mHead.mfrontHair[2].setScaleY(hairScaleY);

		// Back hair is stretched only while the style has back hair, matching what onDraw draws.
		if (mHead.isBackHair) {
			if(mHead.mBackHair[0] != null)
			mHead.mBackHair[0].setScaleY(hairScaleY);
			
			if(mHead.mBackHair[1] != null)
			mHead.mBackHair[1].setScaleY(hairScaleY);
			if(mHead.mBackHair[2] != null)
			mHead.mBackHair[2].setScaleY(hairScaleY);
		}
		
		mHead.isEdit = true;

		invalidate();

	}

	@Override
	public void setChangedMask(int ev) {
		int fPosY = ev - changeInstance;

		int mMaskLine = (int) ((fPosY - (ivSize - 720 * fCanvasScale) * 0.5f) / fCanvasScale);

		mHead.mMask.setDistanceWithImage(mMaskLine - mHead.mMask.getPosY());
		mHead.mLine.setDistanceWithImage(mMaskLine - mHead.mLine.getPosY());
		mHead.isEdit = true;

		invalidate();
	}

	/**
	 * Inverse of setChangedHair's mapping: logical brow y times scale plus the vertical margin,
	 * plus the bar offset. The limits 216 and 272 keep hairScaleY between (370-216)/140 = 1.1 and
	 * (370-272)/140 = 0.7.
	 */
	public void setInitializeHairController(ControlBar ct, int fInitPosY) {
		changeInstance = fInitPosY;
	    int mBrowLine = (int) ( mHead.mBrowLine.getPosY() * fCanvasScale + (ivSize - 720 * fCanvasScale) * 0.5f);
		ct.setInitializePosition(mBrowLine + fInitPosY );
		ct.setListener(this);
		int limitTop = (int) ( (216) * fCanvasScale + (ivSize - 720 * fCanvasScale) * 0.5f  );
		int limitMaxUTop = (int) ((272) * fCanvasScale  + (ivSize - 720 * fCanvasScale) * 0.5f);
		ct.setlimitMoveDistanceY(limitTop + fInitPosY , limitMaxUTop + fInitPosY );
	}

	/**
	 * Starts the bar at the bottom edge of the mask. Its travel runs from 75% to 110% of a mask
	 * height taken from the eye-to-mouth distance and gender, measured down from y 408.
	 */
	public void setInitializeMaskController(ControlBar ct, int fInitPosY) {
		int mMaskLine = (int) ((mHead.mMask.getPosY() + mHead.mMask.getDistance()) * fCanvasScale + (ivSize - 720 * fCanvasScale) * 0.5f);
		ct.setInitializePosition(mMaskLine + fInitPosY);
		ct.setListener(this);
		
		int maxTop = FinalInteger.GET_MASK_HEIGHT(mHead.mFace.getMouthPoint().y - mHead.mFace.getLeftEyePoint().y,mHead.gender);
		int limitTop = (int) ((408 + maxTop - maxTop * 0.25f) * fCanvasScale + (ivSize - 720 * fCanvasScale) * 0.5f);
		int limitMaxUTop = (int) ((408 + maxTop + maxTop * 0.1f) * fCanvasScale + (ivSize - 720 * fCanvasScale) * 0.5f);

		ct.setlimitMoveDistanceY(limitTop + fInitPosY,limitMaxUTop + fInitPosY );
	}
}
