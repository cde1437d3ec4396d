/*
 * Builds one page of browse results from a JSON object. Header fields use opt lookups, so absent
 * keys become 0 or an empty string. Each "ItemList" entry becomes a BrowseItem, and entries that
 * fail to parse are dropped, so itemList can end up shorter than itemCount.
 */
package com.renridor.librecontroller.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseContents {
	public final String browser;
	public final String currentPath;
	public final int index;
	public final int pageNo;
	public final int itemCount;
	public final int totalItems;
	public final List<BrowseItem> itemList;

	public BrowseContents(JSONObject jObj) throws JSONException {
		browser = jObj.optString("Browser");
		currentPath = jObj.optString("CurrentPath");
		index = jObj.optInt("Index");
		pageNo = jObj.optInt("PageNo");

		itemCount = jObj.optInt("Item Count");
		totalItems = jObj.optInt("TotalItems");

		itemList = new ArrayList<>();

		// Skipping here lets a reply with no "ItemList" key pass when the count is 0 or absent.
		// With a nonzero count, a missing array throws JSONException out of the constructor.
		if (itemCount == 0)
			return;

		JSONArray jList = jObj.getJSONArray("ItemList");
		for (int i = 0; i < jList.length(); ++i) {
			try {
				itemList.add(new BrowseItem(jList.getJSONObject(i)));
			} catch (JSONException ignored) {
			}
		}
	}

	@Override
	public String toString() {
		return "BrowseContents{" +
				"browser='" + browser + '\'' +
				", currentPath='" + currentPath + '\'' +
				", index=" + index +
				", pageNo=" + pageNo +
				", itemCount=" + itemCount +
				", totalItems=" + totalItems +
				'}';
	}
}
