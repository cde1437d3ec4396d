package com.renridor.primarelinkhd.activity.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.BrowseContents;
import com.renridor.librecontroller.model.BrowseItem;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.devicelist.DeviceListActivity;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.FolderAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpAlbumAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpGridDefaultAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListDefaultAdapter;
import com.renridor.primarelinkhd.activity.main.usbbrowse.USBDataListAdapter;
import com.renridor.primarelinkhd.data.BrowseViewType;
import com.renridor.primarelinkhd.view.ItemOffsetDecoration;
import com.renridor.primarelinkhd.view.PrimareLoadingDialog;
import com.renridor.primarelinkhd.view.SliderBar;
import com.renridor.primarelinkhd.view.TouchSeekBar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity
		implements
		NetworkResourceDetailFragment.OnFragmentInteractionListener {

	@BindView(R.id.editSearch)
	EditText editSearch;

	@BindView(R.id.imbActionBack)
	ImageButton imbActionBack;

	@BindView(R.id.imbSearchView)
	LinearLayout imbSearchView;

	@BindView(R.id.listRight)
	public RecyclerView listRight;

	@BindView(R.id.sliderBar)
	SliderBar sliderBar;

	@BindView(R.id.txtNoContent)
	TextView txtNoContent;

	@BindView(R.id.layoutBrowseLoading)
	RelativeLayout layoutBrowseLoading;

	@BindView(R.id.layoutPlayerDetailed)
	View layoutPlayerDetailed;

	@BindView(R.id.seekPlayback)
	TouchSeekBar seekPlayback;

	@BindView(R.id.seekbarDetailed)
	TouchSeekBar seekbarDetailed;

	@BindView(R.id.txtBrowseTitle)
	TextView txtBrowseTitle;

	@BindView(R.id.imbActionBrowse)
	ImageButton imbActionBrowse;

	protected PrimareLoadingDialog cloudCloneQueueToPlayListDialog;

	enum BrowseType {
		NONE, UPNP, USB
	}

	private UpnpAlbumAdapter upnpAlbumAdapter;
	private UpnpListDefaultAdapter upnpListDefaultAdapter;
	private UpnpGridDefaultAdapter upnpGridDefaultAdapter;
	private USBDataListAdapter usbDataListAdapter;

	private ItemOffsetDecoration itemOffsetDecoration;

	private BrowseViewType browseViewType;

	private List<BrowseItem> usbBrowsePresentData;
	private List<DIDLObject> upnpBrowsePresentData;
	private Stack<List<DIDLObject>> upnpBrowseStack;
	private Container upnpBrowseContainer;

	private HashMap<String, Integer> resultMap;
	private boolean isAlbumAdapter;
	private static boolean isUSBFirstLevel = false;

	/**
	 * Filters the present UPnP and USB listings by a case-insensitive substring match and hands
	 * the results only to the adapters. The present lists stay intact so searchCanceled can
	 * restore them. An empty filter matches every item. Every title and name must be non-null
	 * here.
	 */
	private void searchFor(String filterString) {
		List<DIDLObject> newData = new ArrayList<>();
		for (DIDLObject bi : upnpBrowsePresentData) {
			if (bi.getTitle().toLowerCase()
					.contains(filterString.toLowerCase())) {
				newData.add(bi);
			}
		}
		upnpAlbumAdapter.setItems(newData);
		upnpListDefaultAdapter.setItems(newData);
		upnpGridDefaultAdapter.setItems(newData);

		List<BrowseItem> usbData = new ArrayList<>();
		for (BrowseItem bi : usbBrowsePresentData) {
			if (bi.name.toLowerCase().contains(filterString.toLowerCase())) {
				usbData.add(bi);
			}
		}
		usbDataListAdapter.setData(usbData);

	}

	/**
	 * Puts the unfiltered present lists back into all four adapters.
	 */
	private void searchCanceled() {
		upnpAlbumAdapter.setItems(upnpBrowsePresentData);
		upnpListDefaultAdapter.setItems(upnpBrowsePresentData);
		upnpGridDefaultAdapter.setItems(upnpBrowsePresentData);
		usbDataListAdapter.setData(usbBrowsePresentData);
	}

	/**
	 * Shows the present UPnP listing. A MusicAlbum container gets the album layout with its
	 * container as row 0 and no slider. Any other listing uses the saved list or grid type and
	 * rebuilds the letter index.
	 */
	private void applyUpnpBrowseData() {
		if (upnpBrowseContainer != null
				&& upnpBrowseContainer instanceof MusicAlbum) {
			isAlbumAdapter = true;
			// This changes the present list itself, so the container stays in it until the next
			// clear.
			upnpBrowsePresentData.add(0, upnpBrowseContainer);
			upnpAlbumAdapter.setItems(upnpBrowsePresentData);
			listRight.setLayoutManager(new LinearLayoutManager(this));
			itemOffsetDecoration.setItemOffset(this,
					R.dimen.list_item_offset,
					R.dimen.list_item_offset);
			listRight.setAdapter(upnpAlbumAdapter);
			sliderBar.setVisibility(View.GONE);
		} else {
			// The slider appears only when a parent level is stacked, so it stays hidden at the
			// root.
			if (upnpBrowseStack.size() < 1) {
				sliderBar.setVisibility(View.GONE);
			} else {
				sliderBar.setVisibility(View.VISIBLE);
			}
			upnpListDefaultAdapter.setItems(upnpBrowsePresentData);
			upnpGridDefaultAdapter.setItems(upnpBrowsePresentData);
			switch (browseViewType) {
			case LIST:
				listRight.setLayoutManager(new LinearLayoutManager(this));
				itemOffsetDecoration.setItemOffset(this,
						R.dimen.list_item_offset, R.dimen.list_item_offset);
				listRight.setAdapter(upnpListDefaultAdapter);
				break;
			case GRID_3:
				listRight.setLayoutManager(new GridLayoutManager(this, 3));
				// Grid types are saved with their column count here. The LIST case saves nothing.
				application.preferences.saveBrowseView(browseViewType, 3);
				itemOffsetDecoration.setItemOffset(this,
						R.dimen.grid_item_offset, R.dimen.grid_item_offset);
				listRight.setAdapter(upnpGridDefaultAdapter);
				break;
			case GRID_4:
				listRight.setLayoutManager(new GridLayoutManager(this, 4));
				application.preferences.saveBrowseView(browseViewType, 4);
				itemOffsetDecoration.setItemOffset(this,
						R.dimen.grid_item_offset, R.dimen.grid_item_offset);
				listRight.setAdapter(upnpGridDefaultAdapter);
				break;
			case GRID_5:
				listRight.setLayoutManager(new GridLayoutManager(this, 5));
				application.preferences.saveBrowseView(browseViewType, 5);
				itemOffsetDecoration.setItemOffset(this,
						R.dimen.grid_item_offset, R.dimen.list_item_offset);
				listRight.setAdapter(upnpGridDefaultAdapter);
				break;
			}

			if (!musicIndexStack.empty()) {
				listRight.scrollToPosition(musicIndexStack.peek());
			}
			isAlbumAdapter = false;
			// Index of the first item for each leading title character
			resultMap.clear();
			// Keys are case-sensitive and the first item wins. The position advances only for
			// items with a non-empty title. For example, titles "Abba", "Air", "Beck" give {"A":
			// 0, "B": 2}.
			int position = 0;
			for (DIDLObject bi : upnpBrowsePresentData) {
				if (!TextUtils.isEmpty(bi.getTitle())) {
					String key = bi.getTitle().substring(0, 1);
					if (!resultMap.containsKey(key)) {
						resultMap.put(key, position);
					}
					position++;
				}
			}
		}
		layoutBrowseLoading.setVisibility(View.GONE);
		listRight.setVisibility(View.VISIBLE);
		imbSearchView.setVisibility(View.GONE);
	}

	/**
	 * Holds scroll positions (0 or more) mixed with the negative markers below. onBackEvent
	 * chooses its action from the top entry.
	 */
	private Stack<Integer> musicIndexStack;
	private int curTopTab;
	private static int localMusic = -10;
	private static int NetMusic = -11;

	private static int timeToFinish = -2;
	private static int FLAG_USB_Page = -4;
	private List<Container> folderList;

	/**
	 * Handles a browse reply, but only while curTopTab is 1. A UPNP reply only hides the loading
	 * view. A HOME reply resets the browse type unless isUSBFirstLevel is set, and that flag is
	 * consumed by one HOME reply.
	 */
	public void parseJsonAndReflectInUI(String s) {
		try {
			Log.d("MainActivity", "parseJsonAndReflectInUI: oString "
					+ mDevice.node.address + ", " + s);
			if (curTopTab != 1) {
				return;
			}
			JSONObject o = new JSONObject(s);
			JSONObject object = o.optJSONObject("Window CONTENTS");
			BrowseContents browseContents = new BrowseContents(object);
			if (browseContents.browser.equalsIgnoreCase("UPNP")) {
				layoutBrowseLoading.setVisibility(View.GONE);
				return;
			} else if (browseContents.browser.equalsIgnoreCase("HOME")) {
				layoutBrowseLoading.setVisibility(View.GONE);
				if (isUSBFirstLevel) {
					isUSBFirstLevel = false;
				} else {
					changeBrowseType(BrowseType.NONE);
				}
				return;
			}

			Log.d("MainActivity", "parseJsonAndReflectInUI: browseContents "
					+ mDevice.node.address + ", " + browseContents);

			changeBrowseType(BrowseType.USB);

			final LinearLayoutManager layoutManager = new LinearLayoutManager(
					this);

			// Page 1 or lower starts a fresh listing. The data is cleared and a new
			// LinearLayoutManager takes over the old manager's saved state. Later pages only
			// append.
			if (browseContents.pageNo <= 1) {
				usbBrowsePresentData.clear();
				Parcelable state = listRight.getLayoutManager()
						.onSaveInstanceState();
				listRight.setLayoutManager(layoutManager);
				listRight.getLayoutManager().onRestoreInstanceState(state);
			}
			usbBrowsePresentData.addAll(browseContents.itemList);

			// Without metadata the play flags of the items are left as they were.
			PlaybackMetadata metadata = mDevice.node.metadata;
			if (metadata != null) {
				// Only "File" items whose name appears in the playable URL are shown as current.
				// They are marked playing only in the Playing state.
				for (BrowseItem item : usbBrowsePresentData) {
					if ("File".equals(item.type)
							&& metadata.playableUrl.contains(item.name)) {
						item.setIsShow("Y");
						item.setIsPlay(metadata.playState == LuciDefines.PlayState.Playing ? "Y"
								: "N");
					} else {
						item.setIsShow("N");
						item.setIsPlay("N");
					}
				}
			}
			usbDataListAdapter.setData(usbBrowsePresentData);

			if (browseContents.browser.equals("USB")) {
				txtBrowseTitle.setText("USB");
			}

			txtNoContent.setVisibility(View.INVISIBLE);
			imbActionBack.setVisibility(View.VISIBLE);

			if (!PrimareLinkHdApplication.isTablet) {
				layoutShows(View.GONE, View.VISIBLE);
			}
			layoutBrowseLoading.setVisibility(View.GONE);
			listRight.setVisibility(View.VISIBLE);

			itemOffsetDecoration.setItemOffset(this,
					R.dimen.list_item_offset, R.dimen.list_item_offset);

			// The adapter is set only for a fresh listing, so appended pages keep the scroll
			// position.
			if (browseContents.pageNo <= 1) {
				listRight.setAdapter(usbDataListAdapter);
			}

			listRight
					.addOnScrollListener(new RecyclerView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(RecyclerView recyclerView,
								int newState) {
							super.onScrollStateChanged(recyclerView, newState);
							int lastVisibleItemPosition = layoutManager
									.findLastVisibleItemPosition();
							// Request the next page once the last loaded item is visible
							if (lastVisibleItemPosition + 1 == usbDataListAdapter
									.getItemCount()
									&& browseContents.totalItems > usbDataListAdapter
											.getItemCount()) {
								Log.d("MainActivity",
										"parseJsonAndReflectInUI:onScrollStateChanged:lastVisibleItemPosition "
												+ lastVisibleItemPosition);
								Log.d("MainActivity",
										"parseJsonAndReflectInUI:onScrollStateChanged:usbDataListAdapter.getItemCount() "
												+ usbDataListAdapter
														.getItemCount());
								Log.d("MainActivity",
										"parseJsonAndReflectInUI:onScrollStateChanged:browseContents.totalItems "
												+ browseContents.totalItems);
								// Uses the same type and code values as the BACK message in
								// onBackEvent.
								LuciMessage message = new LuciMessage(
										"SCROLLDOWN",
										(short) 41,
										(byte) 2);
								LuciController.send(message, mDevice.node);
							}
						}
					});

			// Pushes the USB marker only once, so the next back press sends BACK to the device
			// instead of leaving the page.
			if (!musicIndexStack.contains(FLAG_USB_Page)
					&& musicIndexStack.peek() != FLAG_USB_Page)
				musicIndexStack.push(FLAG_USB_Page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the type is unchanged. Otherwise it switches the layout and adapter and
	 * saves the new type.
	 */
	private void changeBrowseViewType(BrowseViewType browseViewType) {
		if (this.browseViewType.equals(browseViewType))
			return;
		this.browseViewType = browseViewType;
		switch (this.browseViewType) {
		case LIST:
			listRight.setLayoutManager(new LinearLayoutManager(this));
			itemOffsetDecoration.setItemOffset(this,
					R.dimen.list_item_offset, R.dimen.list_item_offset);
			listRight.setAdapter(upnpListDefaultAdapter);
			application.preferences.saveBrowseView(BrowseViewType.LIST);
			break;
		case GRID_3:
			listRight.setLayoutManager(new GridLayoutManager(this, 3));
			application.preferences.saveBrowseView(BrowseViewType.GRID_3, 3);
			itemOffsetDecoration.setItemOffset(this,
					R.dimen.grid_item_offset, R.dimen.grid_item_offset);
			listRight.setAdapter(upnpGridDefaultAdapter);
			break;
		case GRID_4:
			listRight.setLayoutManager(new GridLayoutManager(this, 4));
			application.preferences.saveBrowseView(BrowseViewType.GRID_4, 4);
			itemOffsetDecoration.setItemOffset(this,
					R.dimen.grid_item_offset, R.dimen.grid_item_offset);
			listRight.setAdapter(upnpGridDefaultAdapter);
			break;
		case GRID_5:
			listRight.setLayoutManager(new GridLayoutManager(this, 5));
			application.preferences.saveBrowseView(BrowseViewType.GRID_5, 5);
			itemOffsetDecoration.setItemOffset(this,
					R.dimen.grid_item_offset, R.dimen.list_item_offset);
			listRight.setAdapter(upnpGridDefaultAdapter);
			break;
		}
	}

	private void onUpnpMediaServerAdded(String mediaServerUDN) {
		updateSourceList();

	}

	private void onUpnpMediaServerRemoved(String mediaServerUDN) {
		updateSourceList();
	}

	@OnClick(R.id.imbActionBack)
	void onBrowseBackClick() {
		onBackEvent();
	}

	/**
	 * Order matters. Closing the detailed player does not consume the press, but closing the
	 * search view does. After that the top of musicIndexStack decides: timeToFinish ends the
	 * activity, FLAG_USB_Page sends BACK to the device, localMusic, NetMusic or a position goes up
	 * one UPnP level, and any other value is only popped. An empty stack does nothing.
	 */
	private void onBackEvent() {
		if (layoutPlayerDetailed != null
				&& layoutPlayerDetailed.getVisibility() == View.VISIBLE) {
			layoutPlayerDetailed.setVisibility(View.GONE);
		}
		if (imbSearchView != null && imbSearchView.getVisibility() == View.VISIBLE) {
			imbSearchView.setVisibility(View.GONE);
			return;
		}
		if (!musicIndexStack.empty()) {
			// The Integer is unboxed, so these comparisons are by value.
			if (timeToFinish == musicIndexStack.peek()) {
				finish();
			} else if (FLAG_USB_Page == musicIndexStack.peek()) {
				LuciMessage message = new LuciMessage(
						"BACK",
						(short) 41,
						(byte) 2);
				LuciController.send(message, PlaybackManager.INSTANCE.getSelectedNode());
				musicIndexStack.pop();
				return;
			}else if(localMusic == musicIndexStack.peek() || NetMusic == musicIndexStack.peek() || musicIndexStack.peek() >=0){
				onUpnpBrowseBack();
			}else{
				musicIndexStack.pop();
			}
		}
	}

	/**
	 * With no stacked level the browse view closes. Otherwise the parent listing is restored. Both
	 * paths pop one entry from musicIndexStack.
	 */
	private void onUpnpBrowseBack() {
		if (upnpBrowseStack.isEmpty()) {
			upnpBrowsePresentData.clear();

			changeBrowseType(BrowseType.NONE);
			musicIndexStack.pop();
		} else {
			upnpBrowsePresentData.clear();
			upnpBrowsePresentData.addAll(upnpBrowseStack.pop());
			musicIndexStack.pop();
			// Cleared so the restored level is not shown as an album and no container is inserted
			// at row 0 again.
			upnpBrowseContainer = null;
			applyUpnpBrowseData();
		}
	}

	@OnClick(R.id.bottomActionIr)
	void showDeviceList() {
		startActivity(new Intent(this, DeviceListActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
	}

	@OnClick(R.id.imbActionDevice)
	void onActionDeviceClick() {
		showDeviceList();
	}

	/**
	 * Opens a popup of folderList. Choosing a folder titles the view after it and browses it.
	 */
	@OnClick(R.id.imbActionBrowse)
	void showBrowseMenu() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);

		View layout = layoutInflater.inflate(
				R.layout.pop_folder_list, null);

		PopupWindow popupWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.showAtLocation(imbActionBrowse, Gravity.RIGHT | Gravity.TOP,
				80, imbActionBrowse.getBottom() * 2);

		RecyclerView recyclerView = layout.findViewById(R.id.folder_list);
		FolderAdapter adapter = new FolderAdapter(new FolderAdapter.FolderAdapterListener() {
			@Override
			public void onFolderItemClick(Container folder) {
				txtBrowseTitle.setText(folder.getTitle());
				// The present listing is saved only when no level is stacked yet.
				if (upnpBrowseStack.isEmpty())
					upnpBrowseStack.push(new ArrayList<>(upnpBrowsePresentData));
				upnpBrowse(folder);
				popupWindow.dismiss();
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		adapter.setData(folderList);
	}

	/**
	 * Cycles LIST, GRID_3, GRID_4, GRID_5 and back to LIST.
	 */
	@OnClick(R.id.imbBrowseViewChanged)
	void onBrowseViewChanged() {
		switch (browseViewType) {
		case LIST:
			changeBrowseViewType(BrowseViewType.GRID_3);
			break;
		case GRID_3:
			changeBrowseViewType(BrowseViewType.GRID_4);
			break;
		case GRID_4:
			changeBrowseViewType(BrowseViewType.GRID_5);
			break;
		case GRID_5:
			changeBrowseViewType(BrowseViewType.LIST);
			break;
		}
	}

	/**
	 * Toggles the search bar. Closing it also clears the text and restores the full listings.
	 */
	@OnClick(R.id.imbActionSearch)
	void onBrowseSearchClick() {
		if (imbSearchView.getVisibility() == View.VISIBLE) {
			editSearch.setText("");
			searchCanceled();
			imbSearchView.setVisibility(View.GONE);
		} else {
			imbSearchView.setVisibility(View.VISIBLE);
			editSearch.requestFocus();
		}
	}

	@OnClick(R.id.imbSearchDelete)
	void onSearchDeleteClick() {
		editSearch.setText("");
		searchCanceled();
	}

	/**
	 * Progress dialog with a range of 0 to 100 that the user cannot dismiss.
	 */
	private void initDownloadDialog() {
		downloadDialog = new ProgressDialog(this);
		downloadDialog.setProgress(0);
		downloadDialog.setCancelable(false);
		downloadDialog.setTitle(getResources().getText(
				R.string.device_update_tip));
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
	}

	/**
	 * Only one of the two dialogs is created, chosen by isCloudPlayList at call time. The other
	 * field is left as it was.
	 */
	private void initCloneQueueToPlayListDialog() {
		if (PrimareLinkHdApplication.isCloudPlayList) {
			cloudCloneQueueToPlayListDialog = new PrimareLoadingDialog(this);
			cloudCloneQueueToPlayListDialog.setCancelable(false);
			cloudCloneQueueToPlayListDialog
					.setLoadingTitle(getText(R.string.clone_queue_to_playlist)
							.toString());
		} else {
			cloneQueueToPlayListDialog = new ProgressDialog(this);

			cloneQueueToPlayListDialog.setProgress(0);
			cloneQueueToPlayListDialog.setCancelable(false);
			cloneQueueToPlayListDialog
					.setTitle(getResources().getText(
							R.string.clone_queue_to_playlist));
			cloneQueueToPlayListDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			cloneQueueToPlayListDialog.setMax(100);
		}
	}

	/**
	 * Without progress, dragging is disabled, the thumb is fully transparent and offset by 10000,
	 * and the track is drawn at alpha 128 of 255. Either bar may be absent, hence the null checks.
	 * The detailed bar is always made visible.
	 */
	private void setSeekBarStyle(boolean hasProgress) {
		if (seekPlayback != null) {
			seekPlayback.setDragAble(hasProgress);
			if (hasProgress) {
				seekPlayback.getThumb().setAlpha(255);
				seekPlayback.setThumbOffset(0);
				seekPlayback.getProgressDrawable().setAlpha(255);
			} else {
				seekPlayback.getThumb().setAlpha(0);
				seekPlayback.setThumbOffset(10000);
				seekPlayback.getProgressDrawable().setAlpha(128);
			}
		}
		if (seekbarDetailed != null) {
			seekbarDetailed.setVisibility(View.VISIBLE);
			seekbarDetailed.setDragAble(hasProgress);
			if (hasProgress) {
				seekbarDetailed.getThumb().setAlpha(255);
				seekbarDetailed.setThumbOffset(0);
				seekbarDetailed.getProgressDrawable().setAlpha(255);
			} else {
				seekbarDetailed.getThumb().setAlpha(0);
				seekbarDetailed.setThumbOffset(10000);
				seekbarDetailed.getProgressDrawable().setAlpha(128);
			}
		}
	}
}
