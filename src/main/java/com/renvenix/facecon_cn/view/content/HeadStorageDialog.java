/*
 * Dialog showing stored heads in a three-column grid, with a camera entry at position 0 followed
 * by the heads. Outside edit mode, tapping a head makes it the app's current head and notifies the
 * listener, and the camera entry launches CameraActivity. In edit mode, taps toggle checks, and
 * the delete button confirms and then deletes the checked heads on a background thread.
 * initContent reloads the list on a worker thread, marks the current head, applies the gender
 * filter and reveals the grid on the UI thread.
 */
package com.renvenix.facecon_cn.view.content;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.view.camera.CameraActivity;
import com.renvenix.facecon_cn.view.custom.ListAdapter;

import java.util.ArrayList;

public class HeadStorageDialog extends Dialog{
	
	/**
	 * Set by casting the constructor's context, so the dialog must be created from a
	 * ContentActivity; that activity is also the listener.
	 */
	ContentActivity act=null;
	
	GridView grid=null;
	ProgressBar pg=null;
	
	/**
	 * Filtered heads; grid position p shows headList index p-1.
	 */
	ArrayList<HeadDataExtends>headList=new ArrayList<HeadStorageDialog.HeadDataExtends>();
	
	/**
	 * Square cells sized in the constructor and applied to each cell by makeView.
	 */
	AbsListView.LayoutParams itemLayoutParams=null;
	
	GradientDrawable selectorDrawable=new GradientDrawable();
	
	DisplayImageOptions options=null;
	
	GridAdapter adapter=null;
	
	/**
	 * One of the FILTER_FLAG_* values; FILTER_FLAG_ALL keeps every head.
	 */
	int flag=0;
	/**
	 * While true, onClick ignores button and background taps; initContent clears it when a load
	 * finishes.
	 */
	boolean isProgress=false;
	
	HeadSelectListener listener=null;
	
	ImageView ivSelect=null;
	ImageView ivCancel=null;
	ImageView ivDelete=null;
	
	/**
	 * Set when a deletion removes the current head; dismiss then notifies the listener so the
	 * activity picks up the replacement.
	 */
	boolean isLastHeadDelete=false;
	
	OvershootInterpolator interpolator=new OvershootInterpolator();
	
	private final static int FILTER_FLAG_ALL=0;
	private final static int FILTER_FLAG_MALE=1;
	private final static int FILTER_FLAG_FEMALE=2;
	
	View.OnClickListener onClick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			if(!isProgress){
				switch(v.getId()){
					case R.id.imageView1:
					case R.id.imageView5:
						switchEditMode();
						break;
					case R.id.imageView3:
						// False when nothing is checked, which just leaves edit mode, or when
						// every head is checked, which shows a warning and leaves edit mode.
						if(isCheckDeleteItem()){
							showDeletePopup();
						}else{
							switchEditMode();
						}
						break;
					case R.id.dialog_root:
						dismiss();
						break;
				}
			}
			
		}};
		
	boolean isEditMode=false;	
	
	AdapterView.OnItemClickListener item=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(isEditMode){
				// The camera entry cannot be checked.
				if(position!=0)setCheckItem(parent, view, position);
			}else{
				if(position==0){
					// The result comes back to the activity under CAMERA_REQUEST.
					act.startActivityForResult(new Intent(act, CameraActivity.class), ContentActivity.CAMERA_REQUEST);
				}else{
					HeadDataExtends he=(HeadDataExtends)parent.getItemAtPosition(position);
					// Tapping the head that is already current does nothing.
					if(!he.isSelected){
						// Cleared so that dismiss does not call the listener a second time after
						// the explicit call below.
						isLastHeadDelete=false;
						act.getApp().setHeadData(he.headData);
						dismiss();
						listener.setHeadSelect();
					}
				}
			}
		}
	};
	
	AdapterView.OnItemLongClickListener itemLong=new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// position 0 is the camera entry and has no head item behind it
			if(isEditMode){
				if(position!=0)setCheckItem(parent, view, position);
			}else{
				// A long press outside edit mode enters it and checks the pressed head in one
				// step.
				switchEditMode();
				if(position!=0)setCheckItem(parent, view, position);
			}
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};
	
	ImageLoadingListener imageLoadingListener=new ImageLoadingListener(){

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			
			if(isEditMode){
				// dim the image while in edit mode
				Bitmap b=loadedImage.copy(Bitmap.Config.ARGB_8888, true);
				Canvas can=new Canvas(b);
				can.save();
				can.drawColor(-1426523912);
				can.restore();
				((ImageView)view).setImageBitmap(b);
			}else{
				ButtonDrawable.setupClickImageDrawable((ImageView)view);
			}
			
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}};
	
	public HeadStorageDialog(Context context){
		super(context);
		act=(ContentActivity)context;
		listener=act;
		
		
		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_head_grid);
		
		LinearLayout.LayoutParams l=(LinearLayout.LayoutParams)findViewById(R.id.root).getLayoutParams();
		// The dialog root is sized from the screen, less fixed margins on each axis.
		l.height=(int)FaceconApplication.height-FCUtils.getDimen(getContext(), R.dimen.margin_130dp);
		l.width=(int)FaceconApplication.width-FCUtils.getDimen(getContext(), R.dimen.margin_20dp);
		findViewById(R.id.root).setLayoutParams(l);
		
		grid=(GridView) findViewById(R.id.gridView1);
		pg=(ProgressBar) findViewById(R.id.progressBar1);
		
		adapter=new GridAdapter();
		grid.setAdapter(adapter);
		grid.setSelector(R.drawable.transparent);
		grid.setOnItemClickListener(item);
		grid.setOnItemLongClickListener(itemLong);
		
		options = new DisplayImageOptions.Builder()
	    .resetViewBeforeLoading(true)
	    .cacheInMemory(true)
	    .displayer(new FadeInBitmapDisplayer(300))
	    .build();
		
		
		// For example, a 1080 px wide screen with that margin at 228 px gives 284 px square cells.
		int width= (int)(FaceconApplication.width-FCUtils.getDimen(getContext(),R.dimen.margin_76dp))/3;
		itemLayoutParams=new AbsListView.LayoutParams(width,width);
		
		float rad=FCUtils.getRounds(45, 211, width);
		selectorDrawable.setColor(0);
		selectorDrawable.setCornerRadius(rad);
		selectorDrawable.setStroke(FCUtils.getDimen(getContext(),R.dimen.margin_1dp), Color.rgb(200, 234, 231));
		
		findViewById(R.id.dialog_root).setOnClickListener(onClick);
		ivSelect=(ImageView) findViewById(R.id.imageView1);
		ivDelete=(ImageView) findViewById(R.id.imageView3);
		ivCancel=(ImageView) findViewById(R.id.imageView5);
		ivSelect.setOnClickListener(onClick);
		ivDelete.setOnClickListener(onClick);
		ivCancel.setOnClickListener(onClick);
	}
	
	@Override
	public void show() {
		super.show();
		LogManager.getInstance(getContext()).sendWithCreateAppViewSet("HeadStorage");
		// Reset on each showing, so dismiss only notifies for deletions made during this one.
		isLastHeadDelete=false;
		initContent();
	}
	
	/**
	 * Always leaves edit mode, unlike switchEditMode; checks are not cleared here because
	 * initContent empties headList right after.
	 */
	private void initEditMode(){
		isEditMode=false;
		
		ivSelect.setVisibility(isEditMode?View.GONE:View.VISIBLE);
		ivCancel.setVisibility(isEditMode?View.VISIBLE:View.GONE);
		ivDelete.setVisibility(isEditMode?View.VISIBLE:View.GONE);
	}
	
	private void switchEditMode(){
		isEditMode=!isEditMode;
		
		ivSelect.setVisibility(isEditMode?View.GONE:View.VISIBLE);
		ivCancel.setVisibility(isEditMode?View.VISIBLE:View.GONE);
		ivDelete.setVisibility(isEditMode?View.VISIBLE:View.GONE);
		
		// Delete stays disabled until something is checked; setCheckItem re-enables it.
		if(ivDelete.getVisibility()==View.VISIBLE)ivDelete.setEnabled(false);
		
		// Every toggle clears all checks, whether entering or leaving edit mode.
		for(HeadDataExtends he:headList)he.isCheckable=false;
		adapter.notifyDataSetChanged();
	}
	
	private boolean isCheckDeleteItem(){
		int count=0;
		for(HeadDataExtends he:headList){
			if(he.isCheckable)count++;
		}
		boolean isShowDialog=true;
		// For example, with 3 heads: 3 checked shows the alert and returns false, 0 checked
		// returns false silently, and 1 checked returns true. An empty list counts as all checked.
		if(count==headList.size()||count==0){
			isShowDialog=false;
			if(count==headList.size())showAlertNotworkPopup();
		}
		return isShowDialog;
	}
	
	private void showDeletePopup(){
		//get checkable heads
		
		final ArrayList<HeadData>hl=new ArrayList<HeadData>();
		// Checks are cleared here, and in the grid, even if the user then cancels the confirm
		// dialog.
		for(HeadDataExtends he:headList){
			if(he.isCheckable)hl.add(he.headData);
			// Checks are cleared even if the user then cancels the confirm dialog.
			he.isCheckable=false;
		}
		ivDelete.setEnabled(false);
		adapter.notifyDataSetChanged();
		
		new AlertDialog.Builder(act)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage(String.format(act.getString(R.string.alert_head_storage_delete_message), hl.size()))
		.setNegativeButton(android.R.string.cancel, null)
		.setPositiveButton(R.string.delete_btn, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setDeleteHead(hl);
			}})
		.show();
	}
	
	private void showAlertNotworkPopup(){
		new AlertDialog.Builder(act)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(android.R.string.dialog_alert_title)
		.setMessage(R.string.error_head_storage_all_delete_message)
		.setPositiveButton(android.R.string.ok, null)
	    .show();
	}
	
	
	/**
	 * Shows the activity's progress, deletes off the UI thread, then hides progress and reloads
	 * the grid on the UI thread.
	 */
	private void setDeleteHead(final ArrayList<HeadData>list){
		act.showProgress();
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				// The current head is matched by binaryPath to decide whether it is among the
				// deleted heads.
				HeadData last=act.getApp().getHead();
				for(int i=0;i<list.size();i++){
					if(last.binaryPath.equals(list.get(i).binaryPath)){
						isLastHeadDelete=true;
						break;
					}
				}
				final boolean isComplete=act.getApp().getHeadStorageManager().deleteHead(list);
				
				act.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						act.hideProgress();
						// The current head is replaced with the storage manager's last head only
						// when the delete succeeded and removed it.
						if(isComplete&&isLastHeadDelete){
							act.getApp().setHeadData(act.getApp().getHeadStorageManager().getLastHead());
						}
						initContent();
					}});
	
			}}).start();
	}
	
	
	/**
	 * Leaves edit mode, empties the grid and shows the progress bar before loading on a worker
	 * thread.
	 */
	void initContent(){
		
		initEditMode();
		
		headList.clear();
		adapter.notifyDataSetChanged();
		
		pg.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
		
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				
				ArrayList<HeadData>hl=new ArrayList<HeadData>();
				hl.addAll(act.getApp().getHeadStorageManager().getHeadList());
				
				ArrayList<HeadDataExtends>hel=new ArrayList<HeadDataExtends>();
				for(int i=0;i<hl.size();i++){
					HeadDataExtends he=new HeadDataExtends(hl.get(i));
					// The head whose binaryPath matches the app's current head gets the selected
					// mask.
					if(he.headData.binaryPath.equals(act.getApp().getHead().binaryPath)){
						he.isSelected=true;
					}
					hel.add(he);
				}
				
				if(flag==FILTER_FLAG_ALL){
					headList.addAll(hel);
				}else{
					for(int i=0;i<hel.size();i++){
						HeadDataExtends he=hel.get(i);
						boolean isAdd=false;
						// gender true passes the male filter and false passes the female filter.
						if(flag==FILTER_FLAG_MALE&&he.headData.gender){
							isAdd=true;
						}else if(flag==FILTER_FLAG_FEMALE&&!he.headData.gender){
							isAdd=true;
						}
						if(isAdd){
							headList.add(he);
						}
					}
				}
				
				act.runOnUiThread(new Runnable(){

					@Override
					public void run() {

						pg.setVisibility(View.GONE);
						grid.setVisibility(View.VISIBLE);
						
						// The adapter is notified again 50 ms later, in addition to the immediate
						// notify below.
						new Handler().postDelayed(new Runnable(){

							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}}, 50);

						adapter.notifyDataSetChanged();
						isProgress=false;
					}});
				
			}}).start();
		
	}
	
	
	class GridAdapter extends ListAdapter{
		@Override
		public int getRowCount() {
			// One extra row for the camera entry.
			return headList.size()+1;
		}

		// position 0 is the camera entry, so items are shifted by one
		@Override
		public HeadDataExtends getItem(int pos) {
			// Position 0 would read index -1 and throw, so callers handle the camera entry before
			// calling this.
			return headList.get(pos-1);
		}

		@Override
		public View getRowView(int position, View v, ViewGroup parent) {
			Holder h=null;
			// New cells build their views through Holder; recycled cells reuse the Holder stored
			// in the tag.
			if(v==null){
				h=new Holder();
				v=h.rootView;
				v.setTag(h);
			}else{
				h=(Holder)v.getTag();
			}
			
			if(position==0){
				h.cb.setVisibility(View.GONE);
				h.iv1.setBackgroundColor(Color.TRANSPARENT);
			}else{

				if(isEditMode){
					h.cb.setVisibility(View.VISIBLE);
					h.cb.setChecked(getItem(position).isCheckable);
					// In edit mode the mask marks checked heads; otherwise it marks the current
					// head.
					h.iv1.setBackgroundResource(!(getItem(position).isCheckable)?R.drawable.selector_facecon_mask:R.drawable.and_facecon_mask1_select);
				}else{
					h.cb.setVisibility(View.GONE);
					h.iv1.setBackgroundResource(!getItem(position).isSelected?R.drawable.selector_facecon_mask:R.drawable.and_facecon_mask1_select);
				}
			}

			String path=null;
			if(position==0){
				// ImageLoader's scheme for loading a drawable resource by id.
				path="drawable://"+R.drawable.and_btn_make;
			}else{
				path="file://"+getItem(position).headData.headIconPath;
			}
			
			// Loaded synchronously with the memory-cache options set in the constructor.
			Bitmap b=ImageLoader.getInstance().loadImageSync(path, options);
			if(position==0){
				if(isEditMode){
					// Canvas needs a mutable bitmap, and painting on a copy leaves the cached
					// original unchanged for normal mode.
					b=b.copy(Bitmap.Config.ARGB_8888, true);
					Canvas can=new Canvas(b);
					can.save();
					can.drawColor(-1426523912);
					can.restore();
					h.iv0.setImageBitmap(b);
				}else{
					h.iv0.setImageBitmap(b);
					ButtonDrawable.setupClickImageDrawable(h.iv0);
					
				}
			}else{
				h.iv0.setImageBitmap(b);
			}
			return v;
		}}
	
	/**
	 * Wraps a HeadData with isCheckable, meaning checked for deletion in edit mode, and
	 * isSelected, meaning it is the app's current head.
	 */
	class HeadDataExtends{
		HeadData headData=null;
		boolean isCheckable=false;
		boolean isSelected=false;
		
		public HeadDataExtends(HeadData data){
			headData=data;
		}
	}
	
	/**
	 * Toggles the head's check and updates the tapped cell directly without notifying the adapter,
	 * then enables delete only if any head is checked.
	 */
	private void setCheckItem(AdapterView<?> parent, View view, int position){
		HeadDataExtends he=(HeadDataExtends)parent.getItemAtPosition(position);
		he.isCheckable=!he.isCheckable;
		Holder h=(Holder)view.getTag();
		h.cb.setChecked(he.isCheckable);
		h.iv1.setBackgroundResource(he.isCheckable?R.drawable.and_facecon_mask1_select:R.drawable.selector_facecon_mask);
		
		boolean isCheckable=false;
		for(HeadDataExtends hd:headList){
			if(hd.isCheckable){
				isCheckable=true;
				break;
			}
		}
		
		ivDelete.setEnabled(isCheckable);
	}
	
	/**
	 * The child indexes must match the order in which makeView adds the views: image, mask
	 * overlay, then checkbox.
	 */
	public class Holder{
		
		ImageView iv0=null;
		ImageView iv1=null;
		ViewGroup rootView=null;
		CheckBox cb=null;
		
		public Holder(){
			rootView=makeView();
			iv0=(ImageView)rootView.getChildAt(0);
			iv1=(ImageView)rootView.getChildAt(1);
			cb=(CheckBox)rootView.getChildAt(2);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The activity's animation is restarted on every dismiss, whether or not a head was
		// chosen.
		act.restartAnimation();
		if(isLastHeadDelete)listener.setHeadSelect();
	}
	
	public ViewGroup makeView(){
		int margin=FCUtils.getDimen(act, R.dimen.margin_2dp);
		RelativeLayout l=new RelativeLayout(act);
		l.setLayoutParams(itemLayoutParams);
		ImageView iv=new ImageView(act);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// -1 is MATCH_PARENT, so the image fills the cell inside the margins.
		RelativeLayout.LayoutParams rlp0=new RelativeLayout.LayoutParams(-1, -1);
		rlp0.setMargins(margin,margin,margin,margin);
		iv.setLayoutParams(rlp0);
		l.addView(iv);
		
		ImageView ivRound=new ImageView(act);
		// Reuses the image's layout params, so the mask covers exactly the same area.
		l.addView(ivRound,iv.getLayoutParams());
		
		CheckBox cb=new CheckBox(act);
		cb.setFocusable(false);
		cb.setFocusableInTouchMode(false);
		// Disabled and unfocusable so that touches reach the grid item; its state is set only from
		// code.
		cb.setEnabled(false);
		cb.setButtonDrawable(R.drawable.selector_head_check);
		cb.setBackgroundColor(Color.TRANSPARENT);
		// -2 is WRAP_CONTENT; the checkbox sits in the cell's top-left corner.
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(-2,-2);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		l.addView(cb,rlp);
		

		return l;
	}

}
