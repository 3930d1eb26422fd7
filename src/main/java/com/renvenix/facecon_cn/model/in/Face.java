/*
 * Holds one face image with three reference points at index 0, 1 and 2, returned by
 * getLeftEyePoint, getRightEyePoint and getMouthPoint, along with scale, rotation, starting
 * position and centre. The first constructor places the image so the index-0 point lands at (280,
 * 371) and derives the scale. The second restores saved values as given. The setPosX and setPosY
 * overrides keep the centre in step with the position.
 */
package com.renvenix.facecon_cn.model.in;

import org.opencv.core.Point;

public class Face extends PartsData {
	Point[] points = null;
	float scale = 1f;
	float rotate = 0f;
	float initX = 0f;
	float initY = 0f;
	
	float faceCenterX = 0f;
	float faceCenterY = 0f;
	 
	 /**
	  * Worked example with points (40,32), (120,32) and (81,113): the position becomes (240, 339),
	  * and initializeScale gives max(80/80, 91/81), about 1.12.
	  */
	 public Face(String path, Point[] point) {
		    super(path, 0, 0);
		    this.points= point;
		    
		    setPosX((float)(280 - getLeftEyePoint().x));
		    setPosY((float)(371 - getLeftEyePoint().y));
		    
		    initX = getPosX();
			initY = getPosY();
			
			faceCenterX = getPosX() + (getWidth() / 2) ;
			faceCenterY = getPosY() + (getHeight() / 2) ;
		    initializeScale();
		  }
	 
	 /**
	  * Restores a saved state: super receives initX/initY as the position, and the scale is taken
	  * as given without being recomputed.
	  */
	 public Face(String path, Point[] point,float scale, float rotate, float initX, float initY, float facecenterX, float facecenterY) {
		    super(path, initX, initY);
		    this.points= point;
		    
		    this.scale = scale;
			this.rotate = rotate;
			this.initX = initX;
			this.initY = initY;
			
			this.faceCenterX = facecenterX;
			this.faceCenterY = facecenterY;
		    
		  }
	
	
	
	 /**
	  * Divides 80 by the x gap between points 0 and 1, and 91 by the y gap between points 0 and 2,
	  * and keeps the larger ratio. A zero gap makes that ratio Infinity.
	  */
	 private void initializeScale() {
		  scale =  (float) Math.max( (80D  / (double)(getRightEyePoint().x - getLeftEyePoint().x))
		    			, (91D  / (double)(getMouthPoint().y-getLeftEyePoint().y) ));
		  }
	 
	 @Override
	 public void setPosX(float posX) {
		// Also runs from the first constructor, so the centre is updated as soon as the position
		// is set.
		super.setPosX(posX);
		this.faceCenterX =  posX + (getWidth() / 2) ;
	}
	 
	 @Override
	 public void setPosY(float posY) {
		super.setPosY(posY);
		this.faceCenterY = posY + (getHeight() / 2) ;
	}
	
	public float getInitX() {
		return initX;
	}
	
	public void setInitX(float initX) {
		this.initX = initX;
	}

	public float getInitY() {
		return initY;
	}
	
	public void setInitY(float initY) {
		this.initY = initY;
	}
	
	public Point getMouthPoint() {
			return points[2];
		}

		public Point getLeftEyePoint() {
			return points[0];
		}
		
		
		public Point getRightEyePoint() {
			return points[1];
		}
		
		/**
		 * The setters store copies of the given Point, but the array itself is the one handed to
		 * the constructor, so these writes are seen by anyone else holding it.
		 */
		public void setLeftPoint(Point p) {
			this.points[0] = new Point(p.x, p.y);
		}
		
		public void setRightPoint(Point p) {
			this.points[1] = new Point(p.x, p.y);
		}
		
		public void setMouthPoint(Point p) {
			this.points[2] = new Point(p.x, p.y);
		}
		
		public float getScale() {
			return scale;
		}
		
		public void setScale(float scale) {
			this.scale = scale;
		}

		public float getRotate() {
			return rotate;
		}

		public void setRotate(float rotate) {
			this.rotate = rotate;
		}

		public float getFaceCenterX() {
			return faceCenterX;
		}

		public void setFaceCenterX(float faceCenterX) {
			this.faceCenterX = faceCenterX;
		}

		public float getFaceCenterY() {
			return faceCenterY;
		}

		public void setFaceCenterY(float faceCenterY) {
			this.faceCenterY = faceCenterY;
		}
}
