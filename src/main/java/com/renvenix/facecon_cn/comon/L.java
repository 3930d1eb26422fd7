/*
 * Debug logging under one tag, plus helpers that log JVM memory figures.
 */
package com.renvenix.facecon_cn.comon;

import android.util.Log;

public class L {
	
	final static String TAG = "facecon";

	public static void d(String msg){
		Log.d(TAG, msg);
	}
	
	/**
	 * Formatting errors are caught, so a bad pattern such as "%d" with a String argument prints a
	 * stack trace and logs nothing.
	 */
	public static void d(String format, Object... obj){
		 try {
			Log.d(TAG, String.format(format, obj));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void LogTotalMemory(){
		L.d("Total Momery : " + Runtime.getRuntime().totalMemory());
	}
	public static void LogFreeMomory(){
		L.d("Free Momery : " + Runtime.getRuntime().freeMemory());
	}
	public static void LogAllocatedMemory(){
		// Allocated is total minus free, e.g. 64 MB total with 20 MB free logs 44 MB. Each figure
		// comes from a separate Runtime call.
		L.d("Allocated Memory : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
	}
	public static void LogMemory(){
		L.d("Total Momery : " + Runtime.getRuntime().totalMemory()
				+ " // Free Momery : " + Runtime.getRuntime().freeMemory()
				+" //Allocated Memory : "
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
	}
	public static void LogMemory(String memoryName){
		
		L.d("name : " + memoryName + " // Total Momery : " + Runtime.getRuntime().totalMemory()
				+ " // Free Momery : " + Runtime.getRuntime().freeMemory()
				+ " //Allocated Memory : "
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
				);
	}
}
