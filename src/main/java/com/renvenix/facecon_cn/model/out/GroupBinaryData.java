/*
 * Holds five path lists and returns one of them by index through getPathList. Each list starts
 * empty and has no setter, so callers fill it through the returned reference.
 */
package com.renvenix.facecon_cn.model.out;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 패키지 > 샘 그룹 (0,1,2 성별구분, 3 어린이&콧수염,4 백발&어른)
 */
public class GroupBinaryData implements Serializable{

	private static final long serialVersionUID = 1201361719375169823L;
	
	private ArrayList<String> pathList0 = new ArrayList<String>();
	
	private ArrayList<String> pathList1 = new ArrayList<String>();
	
	private ArrayList<String> pathList2 = new ArrayList<String>();
	
	// 어린이 & 콧수염
	private ArrayList<String> pathList3 = new ArrayList<String>();
	
	// 백발 & 어른
	private ArrayList<String> pathList4 = new ArrayList<String>();
	
	/**
	 * Indexes 0 to 4 return the matching list itself; any other value matches no case and returns
	 * null.
	 */
	public ArrayList<String> getPathList(int count){
		
		ArrayList<String> list = null;
		
		switch(count){
			
		case 0:
			list = pathList0;
			break;
			
		case 1:
			list = pathList1;
			break;
			
		case 2:
			list = pathList2;
			break;
			
		// 어린이 & 콧수염
		case 3:
			list = pathList3;
			break;
			
		// 백발 & 어른
		case 4 :
			list = pathList4;
			break;
		}
		
		return list;
	}
}
