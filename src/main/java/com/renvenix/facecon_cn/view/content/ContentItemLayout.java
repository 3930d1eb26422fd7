/*
 * Builds one square cell that shows a Facecon as stacked layers: a thumbnail, an animated GIF
 * view, a progress overlay, a lock overlay, a selection mask and a corner badge. setFacecon binds
 * a Facecon and sets the lock's visibility; an unmade Facecon gets only its thumbnail, loaded
 * through Universal Image Loader, while a made one is shown at once. start() runs FaceconAsync,
 * which calls make() off the UI thread, and then showFacecon() swaps the thumbnail and progress
 * for the running GIF view. stop() cancels that task or halts the GIF view, and onRecycle, passed
 * to the GIF view as its listener, marks the Facecon recycled and calls start() again.
 */
package com.renvenix.facecon_cn.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.view.custom.RoundedImageView;

public class ContentItemLayout extends RelativeLayout implements GifImageView.OnRecycleListener {
    /**
     * Static, so every cell shares one set of options: memory caching, clearing the view before
     * each load, and a 500 ms fade-in.
     */
    private static final DisplayImageOptions option = 
    		new DisplayImageOptions.Builder()
    		.cacheInMemory(true)
    		.resetViewBeforeLoading(true)
    		.displayer(new FadeInBitmapDisplayer(500))
    		.build();

    /**
     * Shared by all cells; storing the URI as the view's tag on completion is what lets
     * setImageThumb skip reloading the same file.
     */
    private static final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		// Makes the thumbnail visible again, since showFacecon may have hidden it for an earlier
		// Facecon.
		@Override public void onLoadingStarted(String imageUri, View view) {view.setVisibility(View.VISIBLE);}
		@Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			view.setTag(imageUri);
		}
		@Override public void onLoadingCancelled(String imageUri, View view) {}
    };

    Facecon facecon = null;
    ImageView ivAnicon = null;
    GifImageView gifImageview = null;
    ImageView thumbnailImageView = null;
    RoundedImageView ivLock = null;
    ProgressBar progress = null;
    LinearLayout lProgress = null;
    /**
     * Read only in makeViews, so it takes effect only through the constructor that calls
     * makeViews.
     */
    boolean isAlreadySelect = false;
    /**
     * Read only in showFacecon, so a change applies the next time the animation is shown.
     */
    boolean isShowingAnicon = true;
    /**
     * Holds the latest task so stop() can cancel it.
     */
    FaceconAsync faceconAsync = null;
    
    public void setShowingAnicon(boolean isShowingAnicon) {
        this.isShowingAnicon = isShowingAnicon;
    }
    
    Context context;
    public ContentItemLayout(Context context, boolean isAlreadySelect){
        super(context);
        this.isAlreadySelect = isAlreadySelect;
        this.context = context;
        makeViews();
    }

    /**
     * This constructor does not call makeViews, so every child view field stays null after it.
     */
    public ContentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void makeViews() {
        // item size scaled from a 720px-wide reference layout
        int width  = (int) (FaceconApplication.width / 720.0F * 300.0F);
        // The same value sizes the progress bar and sets the corner radius of the lock overlay.
        float round = FCUtils.getRounds(50, 300, width);
        setLayoutParams(new LinearLayout.LayoutParams(width, width));
        RelativeLayout v = new RelativeLayout(context);
        v.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        thumbnailImageView = new ImageView(context);
        thumbnailImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        v.addView(thumbnailImageView);
        
        gifImageview = new GifImageView(context, this);
        gifImageview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        v.addView(gifImageview);
        
        LinearLayout.LayoutParams progressLP = new LinearLayout.LayoutParams((int)round, (int)round);
        lProgress = new LinearLayout(context);
        lProgress.setGravity(Gravity.CENTER);
        lProgress.setBackgroundColor(Color.argb(200, 255, 255, 255));
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        progress.setLayoutParams(progressLP);
        progress.setBackgroundColor(Color.TRANSPARENT);
        progress.setIndeterminate(true);
        progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.rotate));
        lProgress.addView(progress);
        // Children added later draw on top, so the progress overlay covers both image layers.
        v.addView(lProgress, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        ivLock = new RoundedImageView(context);
        // Shares the thumbnail's MATCH_PARENT params, so the lock overlay covers the whole cell.
        ivLock.setLayoutParams(thumbnailImageView.getLayoutParams());
        ivLock.setRound(round);
        ivLock.setRounded(true);
        ivLock.setImageResource(R.drawable.and_result_rock);
        ivLock.setBackgroundColor(Color.argb(150, 255, 255, 255));
        ivLock.setScaleType(ImageView.ScaleType.CENTER);
        v.addView(ivLock);


        ImageView iv = new ImageView(context);
        // The mask drawable is chosen once, when the views are built.
        if(isAlreadySelect) {
        	iv.setBackgroundResource(R.drawable.and_facecon_mask_select);
        }else {
        	iv.setBackgroundResource(R.drawable.selector_facecon_mask);
        }
        v.addView(iv, v.getLayoutParams());
        
        addView(v);
        
        ivAnicon = new ImageView(context);
        RelativeLayout.LayoutParams anniconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Puts the badge in the cell's top-right corner, outside the inner layout.
        anniconParams.addRule(ALIGN_PARENT_RIGHT);
        ivAnicon.setLayoutParams(anniconParams);
        ivAnicon.setImageResource(R.drawable.and_facecon_badge_large);
        this.addView(ivAnicon);
    }

    public void setFacecon(Facecon facecon) {
    	// Clears the previous animation's bitmap only when a different Facecon was already bound.
    	if(this.facecon != null) {
    		gifImageview.setImageBitmap(null);
    	}
        lProgress.setVisibility(View.VISIBLE);
        this.facecon = facecon;

        int rwCount = this.facecon.getRewardCount();
        boolean isUnlock = this.facecon.isForceUnlock();
        // Reduces to rwCount == 0 || isUnlock; e.g. a reward count of 3 without a forced unlock
        // keeps the lock visible.
        if (rwCount == 0 || (rwCount != 0 && isUnlock) ) {
            ivLock.setVisibility(View.GONE);
        } else {
            ivLock.setVisibility(View.VISIBLE);
        }
        
        // An unmade Facecon shows only its thumbnail; its animation waits for start().
        if(!facecon.isMake()) {
            setImageThumb();
        }else {
        	showFacecon();
        }
    }
    
    public Facecon getFacecon() {
        return this.facecon;
    }

    public void stop() {
    	// With no Facecon bound this does nothing. Cancelling with interruption leads AsyncTask to
    	// call onCancelled instead of onPostExecute.
    	if(facecon != null) {
        	if(facecon.isMake()) {
        		gifImageview.start();
        		gifImageview.stop();
        	}else if(faceconAsync != null) {
        		faceconAsync.cancel(true);
        	}
    	}
    }
    
    private void setImageThumb() {
    	// The content path is joined to thumb.png with no separator added, so it must already end
    	// with one.
    	String url  = "file://" + facecon.getContent().getPath() + "thumb.png";
    	// A tag equal to the URL means this image already finished loading into this view, so a
    	// second load is skipped.
    	if(thumbnailImageView.getTag() != null) {
    		if(thumbnailImageView.getTag() != null && thumbnailImageView.getTag().toString().equals(url)) return;
    	}
    	ImageLoader.getInstance().displayImage(url, new ImageViewAware(thumbnailImageView), option, imageLoadingListener);
    }
    
    /**
     * Requires a bound Facecon; call setFacecon first.
     */
    public void start() {
    	if(!facecon.isMake()) {
			setImageThumb();
			// Passes false before each new task, because onCancelled may have passed true for an
			// earlier one.
			facecon.stopMaking(false);
    		faceconAsync = new FaceconAsync();
    		faceconAsync.execute();
    	}else {
    		showFacecon();
    	}
    }
    
    /**
     * Runs on the UI thread from setFacecon, start and onPostExecute.
     */
    private void showFacecon() {
        lProgress.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        thumbnailImageView.setVisibility(View.GONE);
        gifImageview.setVisibility(View.VISIBLE);
		gifImageview.setFacecon(facecon);
		gifImageview.start();
        // The badge shows only when enabled and the Facecon is not a STICKER.
        if (isShowingAnicon&&facecon.getValue() != Facecon.FaceconValue.STICKER) {
            ivAnicon.setVisibility(View.VISIBLE);
        } else {
            ivAnicon.setVisibility(View.GONE);
        }
    }
    
    public void displayViewStatus() {
    	gifImageview.displayStatus();
    }

	@Override
	public void onRecycle() {
		// After setRecycle, start() either reruns the make task or shows the animation again,
		// depending on isMake().
		facecon.setRecycle();
		start();
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
	 * so only make() runs off the UI thread.
	 */
	class FaceconAsync extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	        lProgress.setVisibility(View.VISIBLE);
	        progress.setVisibility(View.VISIBLE);
	        ivAnicon.setVisibility(View.GONE);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Checks again because the Facecon may have been made between execute() and this call.
			if(facecon != null && !facecon.isMake()) {
				facecon.make();
			}
			// The result is not used; onPostExecute shows the Facecon regardless.
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			showFacecon();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
        	// Only a Facecon still unmade is told to stop making.
        	if(!facecon.isMake()) {
        		facecon.stopMaking(true);
        	}
		}
	}
}
