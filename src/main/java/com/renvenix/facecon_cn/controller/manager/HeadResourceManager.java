/*
 * Keeps the list of head packages, each holding hair and shape entries, and answers lookups and
 * ordered listings over it. Packages arrive in two ways: through init from loaded binary data, or
 * from a content folder through addDLC, addDLCEmbed and addEmbedForce. Those methods parse the
 * folder's XML description when it exists and otherwise build entries from the hair- and
 * shape-prefixed file names. Each add passes the whole list to setHeadPackageData. The
 * default-path lookups read only the first package, so one must be loaded before they are called.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;

import com.renvenix.facecon_cn.controller.XMLController;
import com.renvenix.facecon_cn.model.in.FinalInteger;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.model.out.HairData;
import com.renvenix.facecon_cn.model.out.HeadPackage;
import com.renvenix.facecon_cn.model.out.ResourceBinaryData;
import com.renvenix.facecon_cn.model.out.ShapeData;
import com.renvenix.facecon_cn.view.content.ContentEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HeadResourceManager extends ResourceManager{
	/**
	 * Name of the optional package description file looked for inside each content folder; when it
	 * is not a file, the folder listing is used instead.
	 */
	final String hair_pack_info = "head_pack_info.xml";
	
	/**
	 * Prefixes that pick hair and shape entries when a content folder is scanned; HEAD_PATH is
	 * also the folder returned by getFolderPath.
	 */
	public static final String SHAPE_PATH = "shape";
	public static final String HAIR_PATH = "hair";
	public static final String HEAD_PATH = "head";
	
	
	public HeadResourceManager(Context context)
	{
		super(context);
		
	}
	
	@Override
	protected String getFolderPath() {
		return HEAD_PATH;
	}


	
	
	
	/**
	 * Entries with a full path return their own number. Others are matched by plain path across
	 * the packages in list order, returning the index inside the first package that holds a match,
	 * or 0 when none does, so a miss looks like the first entry.
	 */
	public int getHairNumber(HairData data)
	{
		
		if(data.getFullPath()==null){
		
		for(int i =0 ; i < headList.size(); i++){
			for(int j = 0; j < headList.get(i).getHairList().size() ; j++){
				String p;
				if(data.getFullPath() !=null){
					p = data.getFullPath();
				}else{
					p = data.getPath();
				}
				
				if(p.equals(headList.get(i).getHairList().get(j).getPath()))
				{
					return j;
				}
			}
		}
		
		return 0;
		}else{
			return data.getNum();
		}
		
	}
	/**
	 * Same lookup as getHairNumber over the shape lists.
	 */
	public int getShapeNumber(ShapeData data)
	{
		
		if(data.getFullPath()==null){
		
		for(int i =0 ; i < headList.size(); i++){
			for(int j = 0; j < headList.get(i).getShapeList().size() ; j++){
				
				String p;
				if(data.getFullPath() !=null){
					p = data.getFullPath();
				}else{
					p = data.getPath();
				}
				
				if(p.equals(headList.get(i).getShapeList().get(j).getPath()))
				{
					return j;
				}
			}
		}
		
			return 0;
		}else{
			return data.getNum();
		}
		
	}

	/**
	 * The package id is the first folder after getpath(). For a path of root + "/pkg/hair_01",
	 * removing root leaves "/pkg/hair_01", which splits into "", "pkg" and "hair_01", so index 1
	 * gives "pkg".
	 */
	public String getHairPackageId(HairData data){
		if(data.getFullPath()==null){
			String id = data.getPath().replace(getpath(), "");
			String[] ids = id.split("/");
			return ids[1];
		}else{
			return data.getPackageID();
		}
	}
	
	
	/**
	 * Takes the default shape number for the gender from FinalInteger and returns the full path of
	 * the first matching shape in the first package, or null if none matches.
	 */
	public String getDefaultShapePath(boolean gender){
		int n = FinalInteger.GET_SHAPE_NUMBER(gender);
		for(int i = 0 ; i < headList.get(0).getShapeList().size() ; i++){
			ShapeData d = headList.get(0).getShapeList().get(i);
			if(d.getNum()==n)return d.getFullPath();
		}
		return null;
		
	}
	
	
	public ArrayList<HeadPackage> getHeadPoackageList(){
		return headList;
	}
	
	
	
	/**
	 * Ascending by gender value, so gender 0 comes first; isWomanHair is the reverse.
	 */
	Comparator<HairData> isManHair = new Comparator<HairData>() {
		
		@Override
		public int compare(HairData lhs, HairData rhs) {
			
			return lhs.getGender() < rhs.getGender() ? -1
					: lhs.getGender() > rhs.getGender() ? 1 : 0;
		}
		};
	Comparator<HairData> isWomanHair = new Comparator<HairData>() {
	
		@Override
		public int compare(HairData lhs, HairData rhs) {
			return lhs.getGender() > rhs.getGender() ? -1
					: lhs.getGender() < rhs.getGender() ? 1 : 0;
		}
		};
		
		/**
		 * Applied first so that the stable gender sort that follows keeps number order inside each
		 * gender.
		 */
		Comparator<HairData> sortHair = new Comparator<HairData>() {
		
			@Override
			public int compare(HairData lhs, HairData rhs) {

				return lhs.getNum() > rhs.getNum() ? 1
						: lhs.getNum() == rhs.getNum() ? 0 : -1;

			}
		};
		/**
		 * Walks the packages from last added to first, sorts each one's hairs by number, and
		 * splits them into lists by gender value: 0 goes to man, 2 goes to women, and any other
		 * value goes to common. Within a group, later packages therefore come first.
		 */
		public ArrayList<HairData> getHairList(boolean gender){

			ArrayList<HairData> t = new ArrayList<HairData>();
			ArrayList<HairData> hairWomen = new ArrayList<HairData>();
			ArrayList<HairData> hairMan = new ArrayList<HairData>();
			ArrayList<HairData> hairCommon = new ArrayList<HairData>();
			for(int i = headList.size() -1 ; i >= 0  ; i--){
				HeadPackage tt = headList.get(i);
				ArrayList<HairData> tmp = new ArrayList<HairData>();
				tmp.addAll(tt.getHairList());

				Collections.sort(tmp, sortHair);
				Collections.sort(tmp, gender ? isManHair : isWomanHair);
				for (int j = 0; j < tmp.size(); j++) {
					HairData h = tmp.get(j);
					if (h.getGender() == 2) {
						hairWomen.add(h);
					} else if (h.getGender() == 0) {
						hairMan.add(h);
					} else {
						hairCommon.add(h);
					}
				}

			}

			// Common entries always sit in the middle; true puts gender 0 first. Example: with
			// packages A then B, true yields B's man, A's man, B's common, A's common, B's women,
			// A's women.
			if (gender) {
				t.addAll(hairMan);
				t.addAll(hairCommon);
				t.addAll(hairWomen);
				
			} else {
				t.addAll(hairWomen);
				t.addAll(hairCommon);
				t.addAll(hairMan);
			}

			return t;

		}
		
		/**
		 * Sorts in place by number, then by gender; the second sort keeps number order within each
		 * gender because Collections.sort is stable.
		 */
		public void sortHairList(ArrayList<HairData> list,boolean gender){
			Collections.sort(list, sortHair);
			Collections.sort(list, gender ? isManHair : isWomanHair);
		}
		public void sortShapeList(ArrayList<ShapeData> list,boolean gender){
			Collections.sort(list, sortShape);
			Collections.sort(list, gender ? isManShape : isWomanShape);
		}
		
		Comparator<ShapeData> sortShape = new Comparator<ShapeData>() {

			@Override
			public int compare(ShapeData lhs, ShapeData rhs) {

				return lhs.getNum() > rhs.getNum() ? 1
						: lhs.getNum() == rhs.getNum() ? 0 : -1;

			}
		};
		Comparator<ShapeData> isManShape = new Comparator<ShapeData>() {
			
			
			@Override
			public int compare(ShapeData lhs, ShapeData rhs) {
				return lhs.getGender() < rhs.getGender() ? -1
						: lhs.getGender() > rhs.getGender() ? 1 : 0;
			}
		};
		Comparator<ShapeData> isWomanShape = new Comparator<ShapeData>() {
		
			
			@Override
			public int compare(ShapeData lhs, ShapeData rhs) {
				return lhs.getGender() > rhs.getGender() ? -1
						: lhs.getGender() < rhs.getGender() ? 1 : 0;
			}
		};
		/**
		 * Same grouping as getHairList applied to shapes; the hair-named lists hold shapes here.
		 */
		public ArrayList<ShapeData> getShapeList(boolean gender){
			ArrayList<ShapeData> t = new ArrayList<ShapeData>();
			ArrayList<ShapeData> hairWomen = new ArrayList<ShapeData>();
			ArrayList<ShapeData> hairMan = new ArrayList<ShapeData>();
			ArrayList<ShapeData> hairCommon = new ArrayList<ShapeData>();
			for(int i = headList.size() -1 ; i >= 0  ; i--){
			HeadPackage tt = headList.get(i);
			ArrayList<ShapeData> tmp = new ArrayList<ShapeData>();
			tmp.addAll(tt.getShapeList());
			
			Collections.sort(tmp, sortShape);
			Collections.sort(tmp, gender ? isManShape : isWomanShape);
			for(int j = 0 ; j < tmp.size();j++){
				ShapeData h  = tmp.get(j);
				if(h.getGender()==2){
					hairWomen.add(h);
				}else if(h.getGender()==0){
					hairMan.add(h);
				}else{
					hairCommon.add(h);
				}
				
			}
			
			
			}
			if(gender)
			{ 
				t.addAll(hairMan);
				t.addAll(hairCommon);
				t.addAll(hairWomen);
			}
			else
			{ 
				t.addAll(hairWomen);
				t.addAll(hairCommon);
				t.addAll(hairMan);
			}
			
			return t;
			
		};
		
		
		
		/**
		 * Appends the loaded packages after any already present.
		 */
		@Override
		public void init(ResourceBinaryData data){
			
				if (data.getHeadList().size() != 0)
					headList.addAll(data.getHeadList());
		};
		public int getContentsPosition(String contentsId) {
			return super.getContentsPosition(ContentEventListener.MoveFlag.GO_HEAD, contentsId);
		};
		@Override
		public void addDLC(String dlcPath,ShopContent data) {
			File f = new File(dlcPath+File.separator+hair_pack_info);
			HeadPackage headPackage;
			if(f == null || !f.isFile()){
				headPackage = new HeadPackage();
				File targetFile = new File(dlcPath);
				String[] ffList = targetFile.list();
				for(String ffl : ffList){
					if(!ffl.startsWith(HAIR_PATH))continue;
					
					 headPackage.getHairList().add(new HairData(ffl,dlcPath+File.separator+ffl)); 
				}
				 
				for(String ffl : ffList){
					if(!ffl.startsWith(SHAPE_PATH))continue;
					  headPackage.getShapeList().add(new ShapeData(ffl,dlcPath+File.separator+ffl));  
				}
			}else headPackage = XMLController.getHeadPackage(f.getAbsolutePath());
			if (headPackage != null) {
				headPackage.setStrContentsId(data.getContentsId());
				headPackage.setPackageNames(data.getFieldSet().getPackageNames());
				headList.add(headPackage);
				super.setHeadPackageData(headList);

			} 
		}
		@Override
		public void addDLCEmbed(String dlcPath,String packageId,int rewardCount) {
			File f = new File(dlcPath+File.separator+hair_pack_info);
			HeadPackage headPackage;
			if(f == null || !f.isFile()){
				headPackage = new HeadPackage();
				File targetFile = new File(dlcPath);
				String[] ffList = targetFile.list();
				for(String ffl : ffList){
					if(!ffl.startsWith(HAIR_PATH))continue;
					headPackage.getHairList().add(new HairData(ffl,dlcPath+File.separator+ffl)); 
				}
				 
				for(String ffl : ffList){
					if(!ffl.startsWith(SHAPE_PATH))continue;
					  headPackage.getShapeList().add(new ShapeData(ffl,dlcPath+File.separator+ffl));  
				}
			}else headPackage = XMLController.getHeadPackage(f.getAbsolutePath());
			if (headPackage != null) {
				headPackage.setStrContentsId(packageId);
				headPackage.setPackageNames(ResourceManager.getDefaultHairMap());
				headList.add(headPackage);
				super.setHeadPackageData(headList);

			} 
		}
		
		/**
		 * Inserts at the given index instead of appending, so a package put at 0 becomes the
		 * source of the default paths; the index must lie between 0 and the list size.
		 */
		public void addEmbedForce(String dlcPath,String packageId,int position) {
			File f = new File(dlcPath+File.separator+hair_pack_info);
			HeadPackage headPackage;
			if(f == null || !f.isFile()){
				headPackage = new HeadPackage();
				File targetFile = new File(dlcPath);
				String[] ffList = targetFile.list();
				for(String ffl : ffList){
					if(!ffl.startsWith(HAIR_PATH))continue;
					headPackage.getHairList().add(new HairData(ffl,dlcPath+File.separator+ffl)); 
				}
				 
				for(String ffl : ffList){
					if(!ffl.startsWith(SHAPE_PATH))continue;
					  headPackage.getShapeList().add(new ShapeData(ffl,dlcPath+File.separator+ffl));  
				}
			}else headPackage = XMLController.getHeadPackage(f.getAbsolutePath());
			if (headPackage != null) {
				headPackage.setStrContentsId(packageId);
				headPackage.setPackageNames(ResourceManager.getDefaultHairMap());
				headList.add(position,headPackage);
				super.setHeadPackageData(headList);

			}
		};

		/**
		 * Hair counterpart of getDefaultShapePath.
		 */
		public String getDefaultHairPath(boolean gender) {
			int n = FinalInteger.GET_HAIR_NUMBER(gender);
			for (int i = 0; i < headList.get(0).getHairList()
					.size(); i++) {
				HairData d = headList.get(0).getHairList().get(i);
				if (d.getNum() == n)
					return d.getFullPath();
			}
			return null;
		}

		
		
		
}
