/*
 * Shows the device's images in a grid inside a bubble panel and records which cell the user taps.
 * Each time the bubble opens, initContent queries the media store on a background thread and then
 * swaps the results into imgList on the UI thread. folderFlag decides whether that query returns
 * every image or only the 'FaceconCapture' bucket. GridAdapter reserves row 0 for a camera button,
 * so every image position is one higher than its index in imgList. Two tab images switch folders
 * through a gesture detector: a tap reloads the list, while a scroll on a tab is passed on to the
 * bubble's own touch handling.
 */
package com.renvenix.facecon_cn.view.Fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.view.camera.CameraEventListener;
import com.renvenix.facecon_cn.view.custom.BubbleView;
import com.renvenix.facecon_cn.view.custom.CustomGestureDetector;

import java.util.ArrayList;

public class GalleryBubbleView extends BubbleView{
	public interface GalleryCloseAction{
		void setGalleryClose();
	}

	GalleryCloseAction action = null;
	GridView grid = null;
	ProgressBar pg = null;
	/**URIから画像のpathを取得するときに使う**/
	String[] projection = {
			Media.DATA,Media.MINI_THUMB_MAGIC,Media.BUCKET_DISPLAY_NAME,Media.SIZE
	};
	GridAdapter adapter = null;
	DisplayImageOptions options = null;
	/**保存されている画像分のパス**/
	ArrayList<GalleryItem> imgList = new ArrayList<GalleryBubbleView.GalleryItem>();
	/**グリッド一つ一つ分の大きさを設定**/
	android.widget.AbsListView.LayoutParams al = null;
	/**アルバムのグリッドにつける選択状態のドローアブルを保存**/
	GradientDrawable gd = new GradientDrawable();
	/**コンテキストをactivityに変換して保存**/
	Activity act = null;
	/**カメラの起動などフラグを立ててアクティビティに伝える**/
	CameraEventListener listener = null;

	/**ギャラリー選択時の画像のパス**/
	String path = null;
	/**フォルダのフラグ**/
	int folderFlag = 0;
	/**選択時のフラグ、０１（ギャラリーの項目）２（カメラ起動）**/
	int flag = 0;
	/** タブ切替用画像**/
	ImageView ivGallery = null;
	ImageView ivFacecon = null;
	/** ロード中か**/
	boolean isProgress = false;
	/** 最新のロードの番号**/
	int loadId = 0;

	public final static int FOLDER_FLAG_GALLERY = 0;
	public final static int FOLDER_FLAG_FACECON = 1;

	/**フォルダリストのときのアクションフラグ定数**/
	public final static int ACTION_FLAG_CANCEL = 0;
	public final static int ACTION_FLAG_CHOOSE_IMAGE = 1;
	public final static int ACTION_FLAG_CHOOSE_CAMERA = 2;

	/**タッチイベントを強制的インターセプトするか**/
	boolean isInterceptOnTouchEvent = false;
	/** カスタムジェスチャクラス**/
	CustomGestureDetector detector = null;

	/**コンストラクタ**/
	public GalleryBubbleView(Context context) {
		super(context,
		FCUtils.getDimen(context,R.dimen.margin_30dp),
		FCUtils.getDimen(context,R.dimen.margin_100dp),
		FCUtils.getDimen(context,R.dimen.margin_33dp),
		false);

		// The hosting context must be an Activity that implements GalleryCloseAction, or these
		// casts throw ClassCastException.
		action = (GalleryCloseAction)context;
		act = (Activity)context;
		grid = (GridView)findViewById(R.id.gridView1);
		pg = (ProgressBar)findViewById(R.id.progressBar1);

		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setSelector(R.drawable.transparent);

		// Each cell's side is a quarter of the screen width left after the 68dp margin; for
		// example, with a width of 1080 and a margin of 204px, cells are 219px square.
		int size = ((int)FaceconApplication.width - FCUtils.getDimen(getContext(),R.dimen.margin_68dp))/4;
		al = new android.widget.AbsListView.LayoutParams(size,size);

		// Image loading pauses while the grid scrolls or flings, then resumes.
		PauseOnScrollListener pause = new PauseOnScrollListener(ImageLoader.getInstance(),true,true);
		grid.setOnScrollListener(pause);
		grid.setOnItemClickListener(onItem);

		// Clears a recycled ImageView before loading, so an old thumbnail does not stay visible in
		// a reused cell.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).build();
		gd.setColor(Color.WHITE);
		gd.setCornerRadius(88f);
		gd.setStroke(3, Color.rgb(200, 234, 231));

		ivGallery = (ImageView)findViewById(R.id.imageView1);
		ivFacecon = (ImageView)findViewById(R.id.imageView3);
		detector = new CustomGestureDetector(getContext(),new GestureListener());

		ivGallery.setOnTouchListener(onTouch);
		ivFacecon.setOnTouchListener(onTouch);
	}

	/** データの変更**/
	public void setChagedData(){
		// Toggles between the two folders and swaps the tab drawables, so the newly chosen tab
		// shows its _select image.
		switch(folderFlag){
		case FOLDER_FLAG_GALLERY:
			folderFlag = FOLDER_FLAG_FACECON;
			ivFacecon.setImageResource(R.drawable.and_tap_text_facecon_select);
			ivGallery.setImageResource(R.drawable.and_tap_text_camera_normal);
			break;
		case FOLDER_FLAG_FACECON:
			folderFlag = FOLDER_FLAG_GALLERY;
			ivFacecon.setImageResource(R.drawable.and_tap_text_facecon_normal);
			ivGallery.setImageResource(R.drawable.and_tap_text_camera_select);
			break;
		}

		// Emptying and notifying first clears the grid at once; initContent then starts a new
		// query for the new folder.
		imgList.clear();
		adapter.notifyDataSetChanged();
		initContent();
	}


	@Override
	public int getContentView() {
		return R.layout.bubble_gallery;
	}

	@Override
	public void setCloseAction() {
		action.setGalleryClose();
	}

	@Override
	public void setOpenAction() {
		//リストを読み込む
		initContent();
	}


	//画像ギャラリーにおいて一連の画像の情報画像がある場所とサイズを保持
	class GalleryItem{
		String path = null;
		String size = null;
	}


	//アダプタクラス
	class GridAdapter extends com.renvenix.facecon_cn.view.custom.ListAdapter{

		@Override
		public View getRowView(int position, View convertView,
				ViewGroup parent) {
			ViewGroup v;

			// Reuses the recycled cell when there is one; otherwise it builds a new
			// image-plus-overlay pair.
			if(convertView == null){
				v = makeView();
				convertView = v;
			}
			else{
				v = (ViewGroup)convertView;
			}

			//レイアウトからグリッドにセットする画像を持ってくる
			ImageView iv0 = (ImageView)v.getChildAt(0);
			ImageView iv1 = (ImageView)v.getChildAt(1);

			//画像のセット
			if(position == 0){

				iv1.setBackgroundColor(Color.TRANSPARENT);
				String uri ="drawable://" + R.drawable.and_btn_camera;
				ImageLoader.getInstance().displayImage(uri, iv0, options,new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						ButtonDrawable.setupClickImageDrawable((ImageView)view);
					}
				});
			}
			else{
				// Image cells get the selector_album overlay, and their file path comes from
				// getItem, which shifts the position by one.
				iv1.setBackgroundResource(R.drawable.selector_album);
				ImageLoader.getInstance().displayImage("file://"+getItem(position).path, iv0, options);
			}

			return convertView;
		}

		@Override
		public GalleryItem getItem(int position) {
			// Maps grid positions past the camera cell; for example, position 3 returns
			// imgList.get(2). getRowView never calls this for position 0, which would index -1.
			return imgList.get(position-1);
		}

		@Override
		public int getRowCount() {
			// The extra row is the camera cell, so an empty imgList still shows one cell.
			return imgList.size()+1;
		}

		public ViewGroup makeView(){
			RelativeLayout l = new RelativeLayout(act);
			l.setLayoutParams(al);

			// Child 0 must be the image and child 1 the overlay, because getRowView reads them
			// by index.
			ImageView iv = new ImageView(act);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			l.addView(iv);

			ImageView ivRound = new ImageView(act);
			// The overlay reuses the image's MATCH_PARENT params, so it covers the same area.
			l.addView(ivRound,iv.getLayoutParams());

			return l;

		}

	}

	/**　リストの初期化 **/
	void initContent(){
		//ロード中にしとく
		imgList.clear();
		adapter.notifyDataSetChanged();
		pg.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
		// Set and cleared on the UI thread; taps on the tabs are ignored in between.
		isProgress = true;
		// Each load captures its own number, and the UI callback drops results whose number is no
		// longer the latest. For example, if loads 1 and 2 overlap and load 1 finishes last, its
		// check 1 != 2 returns early.
		final int id = ++loadId;
		// Results are collected here rather than in imgList, so the adapter's data only changes on
		// the UI thread.
		final ArrayList<GalleryItem> list = new ArrayList<GalleryItem>();

		//画像リストに保存されている画像の取り込み
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				// folderFlag is read when the thread runs, not when initContent was called.
				switch(folderFlag){
				case FOLDER_FLAG_GALLERY:
					cursor = getContext().getContentResolver().query(
							Images.Media.EXTERNAL_CONTENT_URI,
							projection,null,null,Media.DATE_ADDED+" desc");
					break;
				case FOLDER_FLAG_FACECON:
					// Restricts the query to the 'FaceconCapture' bucket; both queries sort newest
					// first by DATE_ADDED.
					cursor = getContext().getContentResolver().query(
							Images.Media.EXTERNAL_CONTENT_URI,
							projection,Media.BUCKET_DISPLAY_NAME+"='FaceconCapture'",null,Media.DATE_ADDED+" desc");
					break;
				}
				// A null or empty cursor leaves the list empty, so the grid shows only the camera
				// cell.
				if(cursor != null && cursor.getCount() > 0){
					int imageDataCol = cursor.getColumnIndex(Media.DATA);
					int size = cursor.getColumnIndex(Media.SIZE);

					while(cursor.moveToNext()){
						try{
							// Skips files by a lower-case "gif" suffix; a row whose DATA is null
							// throws here and is skipped by the catch.
							if(cursor.getString(imageDataCol).endsWith("gif")){
								continue;
							}
							GalleryItem item = new GalleryItem();
							item.path = cursor.getString(imageDataCol);
							item.size = cursor.getString(size);

							String path = item.path;
							if(path != null){
								list.add(item);
							}
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				if(cursor != null){
					cursor.close();
				}
				// Posts the swap back to the UI thread, because views and the adapter are touched
				// only there.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(id != loadId) return;
						imgList.clear();
						imgList.addAll(list);
						//グリッドにセットしてロード完了にする
						pg.setVisibility(View.GONE);
						grid.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
						isProgress = false;
					}
				});
			}
		}).start();

	}

	class GestureListener extends SimpleOnGestureListener{

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			L.d("taptaptaptaptatpatpatpatpatpatpap");
			// Tab taps are ignored while a load is running.
			if(isProgress) return false;
			// imageView3 is the Facecon tab and imageView1 the gallery tab; tapping the tab that
			// is already selected returns false without reloading.
			switch(detector.getView().getId()){
			case R.id.imageView3:
				if(folderFlag != FOLDER_FLAG_FACECON){
					setChagedData();
					return true;
				}
				return false;
			case R.id.imageView1:
				if(folderFlag != FOLDER_FLAG_GALLERY){
					setChagedData();
					return true;
				}
				return false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Marks the current gesture as a drag, so onTouch starts forwarding its events to the
			// bubble.
			isInterceptOnTouchEvent = true;
			return true;
		}
	}


	View.OnTouchListener onTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every event reaches the detector first. After a scroll, events also reach the
			// bubble's onTouchEvent until UP or CANCEL resets the flag, so the next gesture starts
			// as a possible tap.
			detector.onTouchWithEvent(v, event);
			if(isInterceptOnTouchEvent){
				GalleryBubbleView.this.onTouchEvent(event);
			}
			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				isInterceptOnTouchEvent = false;
			}
			return true;
		}
	};

	AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adpt, View view, int position, long id) {
			//ギャラリーアクセス
			if(position != 0){
				flag = ACTION_FLAG_CHOOSE_IMAGE;
				path = ((GalleryItem)adpt.getItemAtPosition(position)).path;
			}
			//カメラ起動
			else{
				flag = ACTION_FLAG_CHOOSE_CAMERA;
				path = null;
			}
		}
	};
}
