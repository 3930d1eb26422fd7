/*
 * Animates a Facecon as a sequence of bitmaps drawn over the view's normal image. setFacecon
 * cancels any pending frame, loads the profile bitmap as the first scene, copies the frame list
 * and rewinds the index. start posts the runnable. For EMOTICON values the runnable shows the
 * current frame, reposts itself after that frame's delay and wraps the index; for STICKER values
 * it shows the first frame once. On detach the facecon is asked to recycle its frames when it has
 * any.
 */
package com.renvenix.facecon_cn.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.in.GifStuff;

import java.util.ArrayList;

public class GifImageView extends ImageView{
	
	/**
	 * Copy of the current facecon's frames, indexed by currentPosition.
	 */
	ArrayList<GifStuff>stuffList=new ArrayList<GifStuff>();
	ArrayList<Integer>frameList=new ArrayList<Integer>();
	
	AnimationDrawable ani=null;
	
	OnRecycleListener listener=null;
	
	Facecon facecon=null;
	
	int currentPosition=0;
	
	/**
	 * Drawn over super's content in onDraw; its bounds come from the measured size, so one created
	 * before the view is measured gets 0x0 bounds.
	 */
	Drawable sceneDrawable=null;
	
	/**
	 * Turns on anti-aliasing and bitmap filtering for every draw on the canvas, including the
	 * scene drawable.
	 */
	PaintFlagsDrawFilter filter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
 
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	public GifImageView(Context context) {
		super(context);
	}
	
	public GifImageView(Context context,OnRecycleListener l) {
		super(context);
		this.listener=l;
	}
	
	public interface OnRecycleListener{
		void onRecycle();
	}

    @Override
    protected void onDraw(Canvas canvas) {
    	
    	
    	try{
	        canvas.setDrawFilter(filter);
	    	
	        super.onDraw(canvas);
	        
	        canvas.save();
	        
	        if(sceneDrawable!=null)sceneDrawable.draw(canvas);
	        
	        canvas.restore();
    	
    	}catch(Exception e){
			e.printStackTrace();
    		if(isRecycled()){
    			if(listener!=null)listener.onRecycle();
    		}
    	}
    }
    
    private boolean isRecycled(){
    	return false;
    }
    
    public void setFacecon(Facecon f){
    	// A pending frame is cancelled here but not reposted, so callers must call start again
    	// after switching facecons.
    	removeCallbacks(run);
    	if(f!=null){
    		// The profile is reloaded only for a different instance; passing the same facecon
    		// still refreshes the frame list and rewinds to frame 0.
    		if(this.facecon!=f){
				if(f.getProfile()!=null){
			        sceneDrawable=new BitmapDrawable(getResources(), f.getProfile());
			        sceneDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
			        invalidate();
				}
    		}
	    	this.facecon=f;
	    	stuffList.clear();
	    	stuffList.addAll(f.getGifStuffList());
	    	currentPosition=0;
    	}
    }
    
    public void start(){
    	post(run);
    }
    
    public void stop(){
    	removeCallbacks(run);
    }
    
    public void displayStatus(){
    }
    
    private Runnable run=new Runnable(){

		@Override
		public void run() {
			try{
				if(facecon.getValue()==Facecon.FaceconValue.EMOTICON){
					if(stuffList.size()==0){
						// With no frames, nothing is reposted, so the animation stops.
						removeCallbacks(run);
					}else{
						sceneDrawable=new BitmapDrawable(getResources(), stuffList.get(currentPosition).getmScene());
						sceneDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
						invalidate();
						
						// schedule the next frame, then advance (looping back to the first)
						postDelayed(run, stuffList.get(currentPosition).getFrame());
						// Wraps the index: with 3 frames it goes 0, 1, 2, 0 and so on.
						if(stuffList.size()==currentPosition+1){
							currentPosition=0;
						}else{
							currentPosition++;
						}
					}
				}else if(facecon.getValue()==Facecon.FaceconValue.STICKER){
					// A sticker shows its first frame once and is not reposted.
					sceneDrawable=new BitmapDrawable(getResources(), stuffList.get(0).getmScene());
					sceneDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
					invalidate();
				}
			}catch(Exception e){ 
				e.printStackTrace();
				// Any failure stops the loop, because postDelayed is skipped.
				LogManager.getInstance(getContext()).sendException(e);
			}
		}};
	
	@Override
	protected void onDetachedFromWindow() {
		setRecycleFacecon();
		super.onDetachedFromWindow();
	}
	
	public void setRecycleFacecon(){
		try{
			// Only facecons that have frames are recycled; System.gc then asks for a collection.
			if(facecon!=null&&facecon.getGifStuffList().size()!=0){
				facecon.setRecycle();
				System.gc();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
}
