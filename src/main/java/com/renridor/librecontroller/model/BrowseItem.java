/*
 * Reads one browse entry from JSON. "Item ID", "ItemType" and "Name" are required, and a missing
 * one throws JSONException, which BrowseContents catches to drop the entry. albumArt is always
 * null. isPlay and isShow are set only through their setters.
 */
package com.renridor.librecontroller.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseItem {
	private String isPlay;
	private String isShow;
	public final int id;
	public final String type;
	public final String name;
	public final String albumArt;

	public BrowseItem(JSONObject jObj) throws JSONException {
		id = jObj.getInt("Item ID");
		type = jObj.getString("ItemType");
		String file = jObj.getString("Name");
		name = file;
		albumArt = null;
	}

	public interface Type {
		String FILE = "File";
		String FOLDER = "Folder";
	}

	public String getIsPlay() {
		return this.isPlay;
	}

	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}

	public String getIsShow() {
		return this.isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
}
