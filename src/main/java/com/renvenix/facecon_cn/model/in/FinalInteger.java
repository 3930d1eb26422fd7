/*
 * Holds the geometry shared by the face renderer: the head canvas and scene sizes, reference eye
 * spacing, default indices and positions. Small helpers pick per-gender defaults and derive a mask
 * height from an eye distance.
 */
package com.renvenix.facecon_cn.model.in;

import org.opencv.core.Rect;

/**
 * Fixed sizes for the 640x720 head canvas and the 240 px scene.
 */
public class FinalInteger 
{
	/*
	 * Default const
	 */
	public static final Rect	FACE_RECT 							= new Rect(215, 244, 210, 300);
	public static final int		FACECON_SIZE						= 240;

	/*
	 * Contstant
	 */
	public static final int		BASE_WIDTH 							= 640;
	public static final int		BASE_HEIGHT  						= 720;

	/**
	 * 240 / 720 gives about 0.3333, the factor from head-canvas height to scene size.
	 */
	public static final float 	FACECON_SCALE 						= (float)FACECON_SIZE * 1.f / BASE_HEIGHT;	// 0.333333 
	public static final int		MASK_HEIGHT							= 102;
	public static final float 	EDIT_IMAGEVIEW_SCALE 				= 0.8888889f;
	public static final int 	EDIT_BODY_BACKGROUND_SIZE 			= 468;			// 416*1.125 
	public static final float	DEFAULT_MASK_POSITION_Y				= 408;

	/*
	 * Feature setting
	 */
	public static final float 	FACE_MAX_SCALE 						= 1.3f;

	public static final int 	EYE_DISTANCE 						= 80;
	public static final int 	EYE_MOUTH_DISTANCE 					= 91;

	/*
	 * FACE detection center 
	 */
	public static final int		FACE_X 								= (int)(BASE_WIDTH*0.4375);
	/**
	 * FACE_X evaluates to 280 (640 * 0.4375) and FACE_Y to 371, since 720 * 0.5155556 is 371.2,
	 * truncated.
	 */
	public static final int		FACE_Y 								= (int)(BASE_HEIGHT*0.5155556);
	/**
	 * Evaluates to 120, the centre of the 240 px scene.
	 */
	public static final int		FACECON_CENTER 						= FACECON_SIZE/2;

	public static 	  final int GET_HAIR_NUMBER(boolean isMan)
	{
		return isMan ? DEFAULT_HAIR_INDEX_M : DEFAULT_HAIR_INDEX_W;
	}
	
	public static   final int GET_SHAPE_NUMBER(boolean isMan)
	{
		return isMan ? DEFAULT_SHAPE_INDEX_M : DEFAULT_SHAPE_INDEX_W;
	}

	
	public static   final int GET_MASK_HEIGHT(double eye_distance)
	{
		// Scales MASK_HEIGHT by eye_distance over 91: 91 gives 102, and 80 gives 89.67, truncated
		// to 89.
		return (int)((float)eye_distance / (float)EYE_MOUTH_DISTANCE * (float)MASK_HEIGHT);
	}
	
	public static   final int GET_MASK_HEIGHT(double eye_distance, boolean isMan)
	{
		float ratio = 0;
		// The false case uses 0.95, so 91 gives 96 (96.9 truncated) instead of 102.
		if(isMan) ratio = 1.0f; else ratio = 0.95f;
		
		return (int)((ratio*(float)eye_distance) / (float)EYE_MOUTH_DISTANCE * (float)MASK_HEIGHT);
	}
	
	/*
	 * Default Setting value
	 */
	public static final int		DEFAULT_HAIR_INDEX_W			   	= 0;	
	public static final int		DEFAULT_HAIR_INDEX_M 			   	= 53;

	public static final int		DEFAULT_SHAPE_INDEX_W 			   	= 9;
	public static final int		DEFAULT_SHAPE_INDEX_M 			   	= 0;

	public static final float	DEFAULT_HAIR_POSITION_Y 		  	= 230;
	public static final float	DEFAULT_HAIR_HEIGHT 			   	= (float)140;

	public static final float	DEFAULT_SHAPE_SCALE_WOMAN		   	= 0.95f;
	public static final float	DEFAULT_SHAPE_SCALE_MAN 		   	= 1.f;
	
}
