package com.renvenix.facecon_cn.model.out;

import com.renvenix.facecon_cn.model.in.Face;

import java.io.Serializable;

import org.opencv.core.Point;

/**
 * Serializable copy of a Face: the eye and mouth points as doubles, scale, rotation and
 * positions.
 */
public class FaceBinaryData implements Serializable {

	private static final long serialVersionUID = -4420957315462043537L;

	// left eye, right eye, mouth as {x, y}
	double[][] points = new double[3][2];
	float scale = 1f;
	float rotate = 0f;
	float initX = 0f;
	float initY = 0f;
	float faceCenterX = 0f;
	float faceCenterY = 0f;
	float posX = 0f;
	float posY = 0f;

	public FaceBinaryData(Face f) {
		Point[] p = new Point[] { f.getLeftEyePoint(), f.getRightEyePoint(), f.getMouthPoint() };
		for (int i = 0; i < 3; i++) {
			points[i][0] = p[i].x;
			points[i][1] = p[i].y;
		}
		scale = f.getScale();
		rotate = f.getRotate();
		initX = f.getInitX();
		initY = f.getInitY();
		faceCenterX = f.getFaceCenterX();
		faceCenterY = f.getFaceCenterY();
		posX = f.getPosX();
		posY = f.getPosY();
	}

	public Face makeFace(String maskPath) {
		Point[] p = new Point[3];
		for (int i = 0; i < 3; i++) {
			p[i] = new Point(points[i][0], points[i][1]);
		}
		Face f = new Face(maskPath, p, scale, rotate, initX, initY, faceCenterX, faceCenterY);
		// the position setters recompute the centre, so the saved centre is set after them
		f.setPosX(posX);
		f.setPosY(posY);
		f.setFaceCenterX(faceCenterX);
		f.setFaceCenterY(faceCenterY);
		return f;
	}
}
