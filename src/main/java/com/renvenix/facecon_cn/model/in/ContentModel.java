/*
 * Reads a content item from a JSON object. The constructor copies five common header fields, while
 * per-item values stay in the nested "contentsFieldSet" object and the typed getters read them on
 * demand. FileInstance holds one file entry (name, size, path) parsed from its own object, and
 * subclasses such as EventContent and Banner build on these two.
 */
package com.renvenix.facecon_cn.model.in;

import com.renvenix.facecon_cn.comon.FCJsonObj;

import org.json.JSONException;

public class ContentModel {

	String contentsTypeId = null;
	long modifyDate = 0;
	String contentsId = null;
	String serviceid = null;
	long registerDate =0;

	private FCJsonObj json = null;
	/**
	 * The JSON key "serviceId" fills the field serviceid. Any JSONException from these reads
	 * passes straight to the caller.
	 */
	public ContentModel(FCJsonObj json ) throws JSONException {
		
		this.json = json;
		contentsTypeId = json.getString("contentsTypeId");
		modifyDate = json.getLong("modifyDate");
		contentsId = json.getString("contentsId");
		serviceid = json.getString("serviceId");
		registerDate = json.getLong("registerDate");
	}

	public String getContentsTypeId() {
		return contentsTypeId;
	}

	public long getModifyDate() {
		return modifyDate;
	}

	public void setContentId(String contentId){
		this.contentsId = contentId;
	}
	public String getContentsId() {
		return contentsId;
	}

	public String getServiceid() {
		return serviceid;
	}

	public long getRegisterDate() {
		return registerDate;
	}
	


	/**
	 * Each typed getter looks up "contentsFieldSet" again on every call and reads one key from it,
	 * so a bad key shows up when it is read, not in the constructor.
	 */
	public boolean getBoolean(String name) throws JSONException {
		return json.getJSONObject("contentsFieldSet").getBoolean(name);
	}

	public double getDouble(String name) throws JSONException {
		return json.getJSONObject("contentsFieldSet").getDouble(name);
	}

	public int getInt(String name) throws JSONException {
		return json.getJSONObject("contentsFieldSet").getInt(name);
	}

	public long getLong(String name) throws JSONException {
		return json.getJSONObject("contentsFieldSet").getLong(name);
	}

	public String getString(String name) throws JSONException {
		return json.getJSONObject("contentsFieldSet").getString(name);
	}

	


	/**
	 * Returns only the field set as text, not the whole object.
	 */
	public String toStrings() throws JSONException {
		return json.getJSONObject("contentsFieldSet").toString();
	}
	
	public static class FileInstance {
		String fileName = null;
		long fileSize = 0;
		String filePath = null;

		/**
		 * fileSize is read with getInt, so the long field never holds more than an int value.
		 */
		protected FileInstance(FCJsonObj fobj) throws JSONException {
			this.fileName = fobj.getString("fileName");
			this.fileSize = fobj.getInt("fileSize");
			this.filePath = fobj.getString("filePath");

		}

		/**
		 * Copy constructor used by subclasses such as Banner to take over an already parsed entry.
		 */
		public FileInstance(FileInstance instance) throws JSONException {
			this.fileName = instance.getFileName();
			this.fileSize = instance.getFileSize();
			this.filePath = instance.getFilePath();
		}
		
		/**
		 * A null object, or one whose string form is exactly two characters long, gives null
		 * instead of a FileInstance.
		 */
		public static FileInstance getInstance(FCJsonObj fobj) throws JSONException{
			if(fobj!=null && fobj.toString()!= null&& fobj.toString().length() != 2) {
				return new FileInstance(fobj);
			}else{
				return null;
			}
		}

		public String getFileName() {
			return fileName;
		}

		public long getFileSize() {
			return fileSize;
		}

		public String getFilePath() {
			return filePath;
		}
		
		public void setFilePath(String domain) {
			this.fileName = domain + this.filePath;
		}
	}

}
