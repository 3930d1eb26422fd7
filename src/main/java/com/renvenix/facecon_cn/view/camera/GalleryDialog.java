/*
 * Shows a dialog with a grid of device images from MediaStore, newest first, with a camera button
 * in the first cell. initContent queries either all images or only the 'FaceconCapture' bucket,
 * depending on folderFlag, on a background thread, then refills imgList on the UI thread for
 * GridAdapter to draw. A cell tap stores flag and path, and dismiss passes them to the host
 * Activity through CameraEventListener before resetting them. The two tab images switch folders
 * through setChagedData, and taps are ignored while a load is running.
 */
package com.renvenix.facecon_cn.view.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.view.custom.ListAdapter;

import java.util.ArrayList;

/**
 * The constructor casts its Context to Activity and then to CameraEventListener, so any other
 * context throws ClassCastException.
 */
public class GalleryDialog extends Dialog {

	/**
	 * Action codes handed to CameraEventListener.setGalleryAction on dismiss.
	 */
	public static final int ACTION_FLAG_CANCEL=0;
	public static final int ACTION_FLAG_CHOOSE_IMAGE=1;
	public static final int ACTION_FLAG_CHOOSE_CAMERA=2;

	/**
	 * Selects which MediaStore query initContent runs.
	 */
	public static final int FOLDER_FLAG_GALLERY=0;
	public static final int FOLDER_FLAG_FACECON=1;

	GridView grid = null;
	ProgressBar pg = null;

	/**
	 * Only DATA and SIZE are read back from the cursor in initContent.
	 */
	String[] projection = new String[] { MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.MINI_THUMB_MAGIC,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.SIZE };

	GridAdapter adapter = null;
	DisplayImageOptions options = null;
	ArrayList<GalleryItem> imgList = new ArrayList<>();
	/**
	 * Square layout shared by every grid cell, sized in the constructor.
	 */
	AbsListView.LayoutParams al = null;
	GradientDrawable gd = new GradientDrawable();
	Activity act = null;
	CameraEventListener listener=null;
	String path=null;
	int folderFlag=FOLDER_FLAG_GALLERY;
	/**
	 * Result of the last tap, reported and reset to cancel by dismiss.
	 */
	int flag=ACTION_FLAG_CANCEL;

	ImageView ivGallery=null;
	ImageView ivFacecon=null;

	/**
	 * True from the start of initContent until its UI-thread update runs; tab clicks are ignored
	 * meanwhile.
	 */
	boolean isProgress=false;

	/**
	 * Only the first Rect passed to setRect is kept and used.
	 */
	Rect mStorageBtnRect=null;

	ImageView ivTitle=null;
	ImageView ivArrow=null;


	public GalleryDialog(Context context) {
		super(context);
		act = (Activity) context;
		listener=(CameraEventListener)act;

		// requestWindowFeature must come before setContentView, which Android enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_gallery_grid);

		LinearLayout.LayoutParams l=(LinearLayout.LayoutParams)findViewById(R.id.root).getLayoutParams();
		// Fits the dialog to the screen minus fixed margins, using the screen size cached in
		// FaceconApplication.
		l.height=(int)FaceconApplication.height-FCUtils.getDimen(getContext(), R.dimen.margin_116_5dp);
		l.width=(int)FaceconApplication.width-FCUtils.getDimen(getContext(), R.dimen.margin_20dp);
		findViewById(R.id.root).setLayoutParams(l);

		grid = (GridView) findViewById(R.id.gridView1);
		pg = (ProgressBar) findViewById(R.id.progressBar1);
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setSelector(R.drawable.transparent);

		// Four columns: for example, a width of 1080 px with a 68dp margin of 204 px gives
		// (1080-204)/4 = 219 px per cell, with integer division dropping any remainder.
		int size = ((int) FaceconApplication.width - FCUtils.getDimen(getContext(), R.dimen.margin_68dp))/4;
		al = new AbsListView.LayoutParams(size, size);

		// Images keep loading while the grid scrolls but pause during a fling.
		PauseOnScrollListener pause = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		grid.setOnScrollListener(pause);
		grid.setOnItemClickListener(onItem);
		// Cached in memory, with each recycled view cleared first so an old image does not show
		// while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();

		gd.setColor(Color.WHITE);
		gd.setCornerRadius(88F);
		gd.setStroke(3, Color.rgb(200, 234, 231));

		ivGallery=(ImageView)findViewById(R.id.imageView1);
		ivFacecon=(ImageView)findViewById(R.id.imageView3);
		ivGallery.setOnClickListener(onClick);
		ivFacecon.setOnClickListener(onClick);
		findViewById(R.id.dialog_root).setOnClickListener(onClick);
		ivTitle=(ImageView)findViewById(R.id.imageView5);
		ivArrow=(ImageView)findViewById(R.id.ImageView01);
	}

	/**
	 * Places the title and arrow from the given Rect's top edge; later calls have no effect.
	 */
	public void setRect(Rect r){
		if(mStorageBtnRect==null){
			mStorageBtnRect=r;
			ivTitle.setX(FCUtils.getDimen(getContext(), R.dimen.margin_5dp));
			ivTitle.setY(FaceconApplication.contentHeight0-r.top+(FaceconApplication.barHeight-FCUtils.getDimen(getContext(), R.dimen.margin_85dp)));
			ivArrow.setX(ivTitle.getX()+FCUtils.getDimen(getContext(), R.dimen.margin_19dp));
		}
	}

	/**
	 * Flips folderFlag, swaps which tab image looks selected, then reloads the grid from the other
	 * source.
	 */
	public void setChagedData(){
		switch(folderFlag){
		case FOLDER_FLAG_GALLERY:
			folderFlag=FOLDER_FLAG_FACECON;
			ivFacecon.setImageResource(R.drawable.and_tap_text_facecon_select);
			ivGallery.setImageResource(R.drawable.and_tap_text_camera_normal);
			break;
		case FOLDER_FLAG_FACECON:
			folderFlag=FOLDER_FLAG_GALLERY;
			ivFacecon.setImageResource(R.drawable.and_tap_text_facecon_normal);
			ivGallery.setImageResource(R.drawable.and_tap_text_camera_select);
			break;
		}
		imgList.clear();
		adapter.notifyDataSetChanged();
		initContent();
	}


	@Override
	public void show() {
		super.show();
		// Logs a view event and reloads the list each time the dialog is shown.
		LogManager.getInstance(getContext()).sendWithCreateAppViewSet("CameraRoll");
		initContent();
	}

	void initContent() {
		imgList.clear();
		adapter.notifyDataSetChanged();
		pg.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
		isProgress=true;

		// The query runs off the UI thread; folderFlag is read when the thread runs, not when it
		// was started.
		new Thread(new Runnable() {

			@Override
			public void run() {

				final ArrayList<GalleryItem> list = new ArrayList<>();
				Cursor imageCursor =null;
				switch(folderFlag){
				case FOLDER_FLAG_GALLERY:
					imageCursor = getContext().getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection,
							null,
							null,
							MediaStore.Images.Media.DATE_ADDED + " desc");
					break;
				case FOLDER_FLAG_FACECON:
					imageCursor = getContext().getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "='FaceconCapture'",
							null,
							MediaStore.Images.Media.DATE_ADDED + " desc");
					break;
				}
				// A null or empty cursor leaves the list empty, but the UI update below still runs
				// and hides the progress bar.
				if (imageCursor != null && imageCursor.getCount() > 0) {
					int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
					int size = imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
					while (imageCursor.moveToNext()) {
						try{
							String path=imageCursor.getString(imageDataCol);
							// The suffix check is case-sensitive, so only paths ending in
							// lowercase "gif" are skipped. A null path throws here and the catch
							// skips that row.
							if(!path.endsWith("gif")){
								GalleryItem item = new GalleryItem();
								item.path = imageCursor.getString(imageDataCol);
								item.size = imageCursor.getString(size);
								if(item.path!=null)
									list.add(item);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				if (imageCursor != null)
					imageCursor.close();

				// imgList is only touched on the UI thread, where it is replaced in one step
				// before the adapter is notified.
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pg.setVisibility(View.GONE);
						grid.setVisibility(View.VISIBLE);
						imgList.clear();
						imgList.addAll(list);
						adapter.notifyDataSetChanged();
						isProgress=false;
					}
				});
			}
		}).start();

	}

	/**
	 * The listener is called after the window closes, using the last tap's values, which are then
	 * reset so the next showing starts at cancel.
	 */
	public void dismiss(){
		super.dismiss();
		listener.setGalleryAction(flag,path);
		flag=ACTION_FLAG_CANCEL;
		path=null;
	}

	@Override
	public void cancel() {
		// Clearing the result before super.cancel, which dismisses the dialog, makes the listener
		// receive ACTION_FLAG_CANCEL with no path.
		flag=ACTION_FLAG_CANCEL;
		path=null;
		super.cancel();
	}

	AdapterView.OnItemClickListener onItem=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// the first cell opens the camera, the others pick an image
			if(pos!=0){
				flag=ACTION_FLAG_CHOOSE_IMAGE;
				// getItemAtPosition reaches GridAdapter.getItem, which shifts the index down by
				// one to skip the camera cell.
				path=((GalleryItem)parent.getItemAtPosition(pos)).path;
			}else{
				flag=ACTION_FLAG_CHOOSE_CAMERA;
				path=null;
			}
			dismiss();
		}
	};

	View.OnClickListener onClick=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tab images do nothing for the folder already shown; a tap on the outer root
			// closes the dialog with the current flag.
			if(!isProgress){
				switch(v.getId()){
				case R.id.imageView1:
					if(folderFlag==FOLDER_FLAG_GALLERY)return;
					break;
				case R.id.imageView3:
					if(folderFlag==FOLDER_FLAG_FACECON)return;
					break;
				case R.id.dialog_root:
					dismiss();
					return;
				}
				setChagedData();
			}
		}
	};

	/**
	 * Path and size as strings taken straight from the cursor row.
	 */
	class GalleryItem {
		String path = null;
		String size = null;
	}

	class GridAdapter extends ListAdapter {

		/**
		 * Builds a cell of two full-size stacked ImageViews: child 0 shows the image, and child 1
		 * is an overlay whose background is set per row.
		 */
		public ViewGroup makeView() {
			RelativeLayout l = new RelativeLayout(act);
			l.setLayoutParams(al);

			ImageView iv = new ImageView(act);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			l.addView(iv);

			ImageView ivRound = new ImageView(act);
			// Reusing iv's layout params makes the overlay cover exactly the same area.
			l.addView(ivRound, iv.getLayoutParams());

			return l;
		}

		@Override
		public View getRowView(int position, View convertView,
				ViewGroup parent) {
			Holder h=null;
			if (convertView == null) {
				h=new Holder();
				convertView=h.rootView;
				convertView.setTag(h);
			}else{
				h=(Holder)convertView.getTag();
			}
			// Position 0 always shows the camera button, and its overlay background is cleared
			// because the recycled view may come from an image cell.
			if(position==0){
				h.iv1.setBackgroundColor(0);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.and_btn_camera, h.iv0, options,new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Applies the press effect once the bitmap is in the view.
						ButtonDrawable.setupClickImageDrawable((ImageView)view);
					}
				});
			}else{
				h.iv1.setBackgroundResource(R.drawable.selector_album);
				ImageLoader.getInstance().displayImage("file://"+getItem(position).path, h.iv0, options);
			}
			return convertView;
		}

		@Override
		public GalleryItem getItem(int position) {
			// Position 1 maps to imgList[0]; position 0 is the camera cell, and getRowView never
			// calls getItem for it.
			return imgList.get(position-1);
		}

		@Override
		public int getRowCount() {
			// One extra cell for the camera button, so 5 images give 6 cells.
			return imgList.size()+1;
		}

		class Holder{

			ImageView iv0=null;
			ImageView iv1=null;
			ViewGroup rootView=null;

			/**
			 * Relies on makeView's child order: index 0 is the image and index 1 is the overlay.
			 */
			public Holder() {
				rootView=makeView();
				iv0=(ImageView)rootView.getChildAt(0);
				iv1=(ImageView)rootView.getChildAt(1);
			}
		}
	}
}
