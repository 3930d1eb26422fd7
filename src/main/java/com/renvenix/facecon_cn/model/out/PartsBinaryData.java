package com.renvenix.facecon_cn.model.out;

import com.renvenix.facecon_cn.model.in.PartsData;

import java.io.Serializable;

/**
 * Serializable copy of one PartsData. Only the values are kept; the scale matrix is rebuilt from
 * scaleY.
 */
public class PartsBinaryData implements Serializable {

	private static final long serialVersionUID = 2318240512706314922L;

	String path = null;
	float posX = 0.0f;
	float posY = 0.0f;
	int width = 0;
	int height = 0;
	double distance = -1;
	float scaleY = 0;

	public PartsBinaryData(PartsData p) {
		path = p.getPath();
		posX = p.getPosX();
		posY = p.getPosY();
		width = p.getWidth();
		height = p.getHeight();
		distance = p.getDistance();
		scaleY = p.getScaleY();
	}

	public PartsData makeParts() {
		PartsData p = new PartsData(path, posX, posY, width, height);
		p.setDistance(distance);
		p.setScaleY(scaleY);
		return p;
	}
}
