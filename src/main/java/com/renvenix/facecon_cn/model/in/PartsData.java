/*
 * Describes one image layer of a head: its file path, top-left position, pixel size, a target
 * height called distance, and an optional vertical stretch. The path constructors read the size
 * from the file itself, while the five-argument constructor takes it as given. HeadIcon draws a
 * part at its position, either stretched to width by distance or through getScaleMatrix.
 */
package com.renvenix.facecon_cn.model.in;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;

public class PartsData{
	float posX=0.0f;
	float posY=0.0f;
	int width=0;
	int height=0;
	String path=null;
	/**
	 * Stays -1 until it is set. HeadIcon casts it to int and uses it as the drawn height of the
	 * brow, mask and line layers.
	 */
	double distance=-1;
	/**
	 * 0 means no vertical stretch.
	 */
	float scaleY=0;
    Matrix scaleMatrix=new Matrix();
    
	public PartsData() {
		
	}
	
	public PartsData(String path,float x,float y) {
		this.path=path;
		this.posX=x;
		this.posY=y;
		
		BitmapFactory.Options opt=new BitmapFactory.Options();
		BitmapFactory.decodeFile(path,opt);
		// The size comes from the options after decoding; BitmapFactory leaves outWidth and
		// outHeight at -1 when the file can't be decoded.
		width=opt.outWidth;
	    height=opt.outHeight;
	}
	
	public PartsData(String path,float x,float y,double dis) {
		this.path=path;
		this.posX=x;
		this.posY=y;
		this.distance=dis;
		BitmapFactory.decodeFile(path);
		BitmapFactory.Options opt=new BitmapFactory.Options();
		BitmapFactory.decodeFile(path,opt);
		width=opt.outWidth;
	    height=opt.outHeight;
	}
	public PartsData(String path,float x,float y,int width,int height) {
		this.path=path;
		this.posX=x;
		this.posY=y;
		this.width=width;
		this.height=height;
	}
	
	/**
	 * Fills the opaque pixels of a mutable bitmap with white in place, keeping their alpha.
	 */
	public static void setWhitePainting(Bitmap b){
		Bitmap bitmap=b.isMutable()?b:b.copy(Bitmap.Config.ARGB_8888, true);
		Canvas can=new Canvas(bitmap);
		can.save();
		can.drawColor(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		can.restore();
		
	}
	
	
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	public void setDistanceWithImage(double distance) {
		// Truncates toward zero, so 140.7 becomes 140.0.
		this.distance = (int)distance;
	}
	
	
	public void setDistanceWithImageAndPosition(double distance,int y){ 
		this.distance = (int)distance;
		setPosY(y);
	}
	
	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public Matrix getScaleMatrix(){
			if(scaleY!=0){
				// Stretches vertically about y 370 while x stays fixed; with scaleY 1.2, y 470
				// maps to 490. Once set, the matrix keeps its last scale even if scaleY is later
				// set back to 0.
				scaleMatrix.setScale(1, scaleY, 0,370);
			}
		
		
		return scaleMatrix;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public float getPosX() {
		return posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
