/*
 * Keeps downloaded content packages in two parallel lists from ResourceManager: packageList holds
 * one FaceconPackage per slot, and contentList holds that package's FaceconContent items at the
 * same index. Every insert, removal, swap or reorder here changes both lists at the same position.
 * Packages come in through init from saved data, or through addDLC and addContents, which read
 * package_info.xml and each item's facecon_info.xml under a store path and put the result at the
 * front. Reward counts, ordering, deletion and batch edits change the lists in place and pass them
 * back to the base class.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;

import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.XMLController;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.model.in.Banner;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.model.out.FaceconContent;
import com.renvenix.facecon_cn.model.out.FaceconPackage;
import com.renvenix.facecon_cn.model.out.ResourceBinaryData;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;
import com.renvenix.facecon_cn.view.content.ContentEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ContentResourceManager extends ResourceManager {

	/**
	 * package_xml is read from the store folder itself; facecon_xml is read from each item
	 * subfolder named by the package XML's path entries.
	 */
	final String package_xml = "package_info.xml";
	final String facecon_xml = "facecon_info.xml";

	public ContentResourceManager(Context context) {
		super(context);
	}
	
	@Override
	protected String getFolderPath() {
		return "content";
	}
	
	@Override
	public void init(ResourceBinaryData data) {
		// Both lists are copied only when the saved package list is non-empty, so saved content
		// with an empty package list is ignored.
		if(data.getPackageList().size() != 0) {
			packageList.addAll(data.getPackageList());
			contentList.addAll(data.getContentList());
		}
	}
	
	public void addBanner(String domain, ShopContent.ContentsFieldSet fSets) throws Exception {
		AstronModel.getInstance().addBanner(domain, fSets);
	}
	
	public Banner getBanner(int position){
		return AstronModel.getInstance().getBanner(position);
	}
	
	public void setDecreaseRewardCount(int position) {
		// flag records whether the first item was already at zero, so the Reward event fires only
		// on the call that takes it from 1 to 0. Example: counts 1,1,3 become 0,0,2 and log once;
		// a later call gives 0,0,1 and logs nothing.
		boolean flag = false;
		if(this.getContentList().get(position).get(0).getRewardCount() == 0) {
			flag = true;
		}
		
		for(int i = 0; i < this.getContentList().get(position).size(); i++) {
			// Counts already at zero stay there, so no item goes negative.
			if(this.getContentList().get(position).get(i).getRewardCount() > 0) {
				this.getContentList().get(position).get(i).setRewardCount(this.getContentList().get(position).get(i).getRewardCount() - 1);
			}
		}
		
		if(flag == false && this.getContentList().get(position).get(0).getRewardCount() == 0) {
			LogManager.getInstance(context).sendWithCreateEventWithCategory("Reward", "Reward", this.getPackageList().get(position).getId());
		}
		
		super.modify();
		return;
	}
	
	public int setDecreaseRewardCount(StorageBinaryData data) {
		int selectedIdx = -1;
		// Looks for a package whose id equals the record's package id and which holds an item with
		// the record's title. The break leaves only the inner loop, so when several packages
		// match, the last one is used.
		for(int i = 0; i < this.getPackageList().size(); i++){
			if(this.getPackageList().get(i).getId().equals(data.getPackageId())) {
				for(int j = 0; j < this.getContentList().get(i).size(); j++) {
					if(this.getContentList().get(i).get(j).getTitle().equals(data.getTitle())) {
						selectedIdx = i;
						break;
					}
				}
			}
		}
		
		// With no match, nothing changes and -1 is returned.
		if(selectedIdx != -1) {
			boolean flag = false;
			if(this.getContentList().get(selectedIdx).get(0).getRewardCount() == 0) {
				flag = true;
			}
			
			for(int i = 0; i < this.getContentList().get(selectedIdx).size(); i++) {
				if(this.getContentList().get(selectedIdx).get(i).getRewardCount() > 0) {
					this.getContentList().get(selectedIdx).get(i).setRewardCount(this.getContentList().get(selectedIdx).get(i).getRewardCount() - 1);
				}
			}
			
			if(flag == false && this.getContentList().get(selectedIdx).get(0).getRewardCount() == 0) {
				LogManager.getInstance(context).sendWithCreateEventWithCategory("Reward", "Reward", this.getPackageList().get(selectedIdx).getId());
			}
			
			super.modify();
		}
		
		return selectedIdx;
	}
	
	@Override
	public void addDLCEmbed(String installPath, String packageId, int rewardCount) {
		
	}

	@Override
	public void addDLC(String storePath, ShopContent content) {
		// Drops only the first slot whose isDownload is false, along with its content list, before
		// the new package is added.
		for(int i = 0; i < packageList.size(); i++) {
			if(packageList.get(i).isDownload() == false) {
				packageList.remove(i);
				contentList.remove(i);
				break;
			}
		}
		
		try {
			L.d("domain : %s ", content.getDomain());
			this.addBanner(content.getDomain(), content.getFieldSet());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.addContents(storePath, content.getFieldSet().getPackgeId(), content.getContentsId(), content.getFieldSet().getContentIds(),   content.getFieldSet().getRewardCount(), content.getFieldSet().getPackageNames(), true, content.getFieldSet().getSubType(), content.getFieldSet().getContentCode(), content.getFieldSet().getProductCode(), content.getFieldSet().getVersionCode());
	}
	
	public void addContents(String storePath, String packageId, String contentId, String[] contentIds, int rewardcoun, HashMap<String, String> pList, boolean isDecompress) {
		this.addContents(storePath, packageId, contentId, contentIds, rewardcoun, pList, isDecompress, null, null, null, null);
	}
	
	public void addContents(String storePath, String packageId, String contentId, String[] contentIds, int rewardcoun, HashMap<String, String> pList, boolean isDecompress, String watermark,  String contentCode, String productCode, String versionCode) {
		FaceconPackage tmppack;
		
		if(isDecompress) 
			tmppack = XMLController.getFaceconPackage(storePath + File.separator + package_xml);
		else 
			tmppack = new FaceconPackage();
		
		tmppack.setDownload(isDecompress);
		tmppack.setId(packageId);
		tmppack.setContentID(contentId);
		tmppack.setPackageNames(pList);
		// The merge target is a package with the same id whose combined item count stays below 12;
		// when several qualify, the last one wins. Example: 8 existing plus 3 new is 11, so they
		// merge; 10 plus 3 is 13, so a new slot is added.
		int packageIdx = -1;
		
		for(int i = 0; i < packageList.size(); i++) {
			if(packageList.get(i).getId() != null && packageList.get(i).getId().equals(packageId)) {
				if(packageList.get(i).getContentCount() + tmppack.getContentCount() < 12) {
					packageIdx = i;
				}
			}
		}
				
		ArrayList<FaceconContent> cList = new ArrayList<FaceconContent>();
		
		// Without decompression cList stays empty, so the package is added with no items.
		if(isDecompress) {
			for(int i = 0; i < tmppack.getContentCount(); i++) {
				String faceconPath = tmppack.getPackagelist().get(i).getPath();
				cList.add(XMLController.getFaceconContent(storePath + File.separator + faceconPath + File.separator + facecon_xml));
				cList.get(i).setRewardCount(rewardcoun);
				cList.get(i).setPath(storePath + File.separator + faceconPath);
				cList.get(i).setPackageId(packageId);
				cList.get(i).setStrWatermarkToken(watermark);
				// When contentIds is null or shorter than the package, the index as text is used
				// as the id, e.g. "0" or "1".
				try {
					cList.get(i).setContentId(contentIds[i]);
				} catch (Exception e) {
					cList.get(i).setContentId(""+i);
				}
				
				// With a non-zero reward count, the first two items are always unlocked.
				if(rewardcoun != 0 && i < 2) 
					cList.get(i).setForceUnlock(true);
			}
		}
		
		if(packageIdx == -1) {
			packageList.add(0, tmppack);
			contentList.add(0, cList);
		}
		else {
			// On a merge, the old slot moves to index 0 with the new paths, ids and items placed
			// ahead of the old ones. The download flag and names are taken from the new package.
			FaceconPackage pack = packageList.get(packageIdx);
			packageList.remove(packageIdx);
			pack.setContentCount(pack.getContentCount() + tmppack.getContentCount());
			pack.getPackagelist().addAll(0, tmppack.getPackagelist());
			pack.getContentIDList().addAll(0, tmppack.getContentIDList());
			pack.setDownload(tmppack.isDownload());
			pack.setPackageNames(tmppack.getPackageNames());
			packageList.add(0, pack);
			ArrayList<FaceconContent> list = contentList.get(packageIdx);
			
			contentList.remove(packageIdx);
			list.addAll(0, cList);
			contentList.add(0, list);
		}
		
		super.setPackageData(packageList);
		super.setContentData(contentList);
	}
	
	public String getInstallPath(String packageId, boolean isEmbed) {
		String path = null;
		
		if(isEmbed) {
			// Embedded packages use the bare id as the folder name. Otherwise folders are named
			// "<id>__<millis>", and a folder in fList whose part before "__" equals the id is
			// reused, e.g. id "p1" matches "p1__123". If none match, a new name is built from the
			// current time.
			path = this.getpath()+File.separator+packageId;
		}
		else {
			for(String pakcageFolder : fList) {
				String[] pakcageSpliter = pakcageFolder.split("__");
				if(pakcageSpliter[0].equals(packageId)) {
					path = this.getpath()+File.separator+pakcageFolder;
					break;
				}
			}
			if(path == null) {
				path = this.getpath() + File.separator +packageId+ "__" + System.currentTimeMillis();
			}
		}
		return path;
	}
	
	@Override
	public ArrayList<FaceconPackage> getPackageList() {
		return packageList;
	}

	@Override
	public void setPackageList(ArrayList<FaceconPackage> packageList) {
		this.packageList = packageList;
	}

	public ArrayList<ArrayList<FaceconContent>> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<ArrayList<FaceconContent>> contentList) {
		this.contentList = contentList;
	}
	
	public boolean setSwapFaceconPackage(int targetPos, int selectedPos) {
		boolean isComplete = false;
		
		try{
			boolean isDown = false;
			
			if(targetPos > selectedPos) {
				isDown = true;
			}
			
			// Moves the selected slot to targetPos by adjacent swaps, so the slots in between
			// shift one step toward the old position. Example: selected 1, target 3 swaps 1-2 then
			// 2-3; the item ends at 3, and old items 2 and 3 move to 1 and 2. Equal positions swap
			// nothing.
			int targetIdx = selectedPos;
			for(; targetIdx != targetPos; ) {
				if(isDown)
					targetIdx ++;
				else
					targetIdx --;
				Collections.swap(this.getPackageList(), selectedPos, targetIdx);
				Collections.swap(this.getContentList(), selectedPos, targetIdx);
				selectedPos = targetIdx;
			}
			
			super.setPackageData(this.getPackageList());
			super.setContentData(this.getContentList());						
			
			isComplete = true;
		}
		catch(Exception e){
			// An out-of-range index is printed and false is returned; swaps already made stay.
			e.printStackTrace();
		}
		
		return isComplete;
	}
	
	public boolean isEditFaceconPackage(boolean isMoreDown, ArrayList<Integer> downloadPosArray) {
		boolean flag = false;
		
		// Reports a change when the kept count differs from the package count (isMoreDown adds
		// one, for the last slot), or when any kept position is not its own index. Example:
		// [0,1,2] with isMoreDown and 4 packages gives false; [1,0,2] gives true.
		if(downloadPosArray.size() + (isMoreDown ? 1 : 0) == this.getPackageList().size()) {
			for(int i = 0; i  < downloadPosArray.size(); i++) {
				if(downloadPosArray.get(i) != i) {
					flag = true;
					break;
				}
			}
		} else {
			flag = true;
		}
		
		return flag;
	}
	
	
	public int getContentsPosition(String contentId){
		return super.getContentsPosition(ContentEventListener.MoveFlag.GO_FACECON, contentId);
	}
	
	public void setEditFaceconPackage(boolean isMoreDown,  ArrayList<Integer> downloadPosArray) {
		try {
			
			ArrayList<FaceconPackage> tmpPackList = new ArrayList<FaceconPackage>();
			ArrayList<ArrayList<FaceconContent>> tmpContentList = new ArrayList<ArrayList<FaceconContent>>();
			
			ArrayList<ArrayList<FaceconContent>> removeList = new ArrayList<ArrayList<FaceconContent>>();
			
			// Slots whose index is absent from downloadPosArray are collected, and their files are
			// removed only after the new lists are stored.
			for(int i = 0; i < this.getContentList().size(); i++) {
				boolean isAddelete = true;
				for(int j  = 0; j < downloadPosArray.size(); j++) {
					if(downloadPosArray.get(j) == i) {
						isAddelete = false;
						break;
					}
				}
				
				if(isAddelete) {
					removeList.add(this.getContentList().get(i));
				}
			}
			
			// The new lists follow downloadPosArray order; with isMoreDown, the current last slot
			// is appended at the end.
			for(int i = 0; i < downloadPosArray.size(); i++) {
				tmpPackList.add(this.getPackageList().get(downloadPosArray.get(i)));
				tmpContentList.add(this.getContentList().get(downloadPosArray.get(i)));
			}
			
			if(isMoreDown) {
				tmpPackList.add(this.getPackageList().get(this.getPackageList().size()-1));
				tmpContentList.add(this.getContentList().get(this.getContentList().size()-1));
			}
			
			this.setPackageList(tmpPackList);
			this.setContentList(tmpContentList);
			
			super.setPackageContentData(tmpPackList, tmpContentList);
			
			if(removeList.size() != 0) {
				for(ArrayList<FaceconContent> rList : removeList) {
					app.getFileManager().setRemovePackage(rList);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean setDeleteFaceconPackage(int selectedPos) {
		boolean isComplete = false;
		try{
			// Removes the same index from both lists; an out-of-range index is printed and false
			// is returned with the lists unchanged.
			this.getPackageList().remove(selectedPos);
			this.getContentList().remove(selectedPos);	
			super.setPackageData(this.getPackageList());
			super.setContentData(this.getContentList());						
			isComplete = true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
				
		return isComplete;
	}

}
