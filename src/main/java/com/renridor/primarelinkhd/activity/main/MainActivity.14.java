package com.renridor.primarelinkhd.activity.main;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.BrowseItem;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.devicelist.DeviceListActivity;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDetailAdapter;
import com.renridor.primarelinkhd.activity.main.queue.QueueAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.usbbrowse.USBDataListAdapter;
import com.renridor.primarelinkhd.data.GetUIMessage;
import com.renridor.primarelinkhd.view.ScrollShowTextView;
import com.renridor.primarelinkhd.view.TouchSeekBar;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {
	enum BrowseType {
		NONE,
		UPNP,
		USB;
	}
	private BrowseType browseType;
	private static boolean isUSBBrowseStatus = false;
	
	enum PlaySource {
		NONE,
		Queue,
		Playlist,
		DMS
	}
	
	@BindView(R.id.listLeft)
	RecyclerView listLeft;
	@BindView(R.id.tvSongName)
	TextView tvSongName;
	@BindView(R.id.imbPlaybackPlayPause)
	ImageButton imbPlaybackPlayPause;
	@BindView(R.id.imbDetailedPlaybackPlayPause)
	ImageButton imbDetailedPlaybackPlayPause;
	@BindView(R.id.imbPlaybackMore)
	ImageButton imbPlaybackMore;
	@BindView(R.id.imbPlaybackVolumeMinus)
	ImageButton btnVolumeMinus;
	@BindView(R.id.imbPlaybackVolumePlus)
	ImageButton btnVolumePlus;
	@BindView(R.id.imbPlaybackMute)
	ImageButton imbPlaybackMute;
	@BindView(R.id.imbPlaybackShuffle)
	ImageButton imbPlaybackShuffle;
	@BindView(R.id.imbPlaybackRepeat)
	ImageButton imbPlaybackRepeat;
	@BindView(R.id.imbPlaybackAlbumArt)
	ImageButton imbPlaybackAlbumArt;
	@BindView(R.id.imbPlaybackSource)
	ImageButton imbPlaybackSource;
	@BindView(R.id.ivAlbumArt)
	ImageView ivAlbumArt;
	@BindView(R.id.imbPlaybackTitle)
	ScrollShowTextView imbPlaybackTitle;
	@BindView(R.id.imbPlaybackSubtitle)
	ScrollShowTextView imbPlaybackSubtitle;
	@BindView(R.id.imbPlaybackArtist)
	ScrollShowTextView imbPlaybackArtist;
	@BindView(R.id.tvAlbumName)
	TextView tvAlbumName;
	@BindView(R.id.tvArtistName)
	TextView tvArtistName;
	@BindView(R.id.btnCurrentDevice)
	TextView btnCurrentDevice;
	@BindView(R.id.viewTopTitle)
	TextView viewTopTitle;
	@BindView(R.id.seekbarDetailed)
	TouchSeekBar seekbarDetailed;

	@BindView(R.id.topPlaySourceImageView)
	ImageView topPlaySourceImageView;

	@BindView(R.id.topPlaySourceText)
	TextView topPlaySourceText;
	private String mSourceName;
	
	protected LuciPlayback playback;
	// Whether the device list activity has already been started
	private boolean hasStartedDeviceListActivity;

	private CountDownTimer downDialogCountDownTimer;

	private boolean shouldSendData;

	private GetUIMessage getUIMessage;

	private List<BrowseItem> usbBrowsePresentData;

	private PlayListDetailAdapter playListDetailAdapter;

	private USBDataListAdapter usbDataListAdapter;

	private QueueAdapter queueAdapter;
	private boolean voidVolToZero;
	private int LASTELAPSED;

	/**
	 * A sticky subscription receives the last posted event on registration. MAIN_ORDERED queues
	 * delivery on the main thread. The base handler runs before the activity-specific handling.
	 */
	@Override
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
	public void onLuciMessageEvent(MessageEvent messageEvent) {
		super.onLuciMessageEvent(messageEvent);
		LuciMessage message = messageEvent.message;
		switch (message.messageBoxId) {
			case 42:// 当前正在播放的和当前播放列表
				// Each GetUI message resets the recorded elapsed time to zero.
				LASTELAPSED = 0;
				LuciController.send(new LuciMessage((short) 51, (byte) 1), mDevice.node);
				Log.d("MainActivity", "onLuciMessageEvent: MID_GET_UI " + new String(message.payload) );
				String oString = new String(message.payload);
				if (mDevice != null) {
					Log.d("MainActivity", "recv GetUI json: oString " + mDevice.node.address + ", " + oString);
				}
				// Only GetUI data from the device this playback controls updates the parsed
				// message and the lists.
				if(playback.address().equals(messageEvent.address)) {
					Gson gson = new GsonBuilder().serializeNulls().create();
					getUIMessage = gson.fromJson(oString, GetUIMessage.class);
					String payload = new String(message.payload);
					try {
						JSONObject jsonObject2 = new JSONObject(payload);
						// The key "CMD ID" contains a space. Value 3 refreshes the playing
						// markers. Value 1 is parsed as browse content, and only when browsing USB
						// or nothing.
						int mCMD = jsonObject2.getInt("CMD ID");
						if (mCMD == 3) {
							if (mDevice != null && mDevice.node.metadata != null) {
								updateMetadata(mDevice.node.metadata);
								PlaybackMetadata metadata = mDevice.node.metadata;
								if (metadata != null) {
									//根据返回的url，判断哪一项正在播放
									for (BrowseItem bean : usbBrowsePresentData) {
										// Only "File" entries can be marked, and folders are
										// always cleared. Matching is by substring of the name in
										// the playable URL, so more than one file can be marked.
										if ("File".equals(bean.type)) {
											if (metadata.playableUrl.contains(bean.name)) {
													bean.setIsShow("Y");
												// An item stays shown as current when paused, but is
												// marked playing only in the Playing state.
												if(metadata.playState == LuciDefines.PlayState.Playing){
													bean.setIsPlay("Y");
												}else {
													bean.setIsPlay("N");
												}

											} else {
												bean.setIsShow("N");
												bean.setIsPlay("N");
											}
										} else {
											bean.setIsShow("N");
											bean.setIsPlay("N");
										}
									}
								}
								usbDataListAdapter.notifyDataSetChanged();
							}
							queueAdapter.notifyDataSetChanged();
							playListDetailAdapter.notifyDataSetChanged();
						}else if(mCMD == 1){
							// This flag is static, so it is shared by every instance and stays
							// true once set.
							isUSBBrowseStatus = true;
							if(browseType.equals(BrowseType.USB) || browseType.equals(BrowseType.NONE)) {
								parseJsonAndReflectInUI(payload);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(playListDetailAdapter != null) {
					// Only done while the left list shows the playlist detail adapter.
					if (listLeft.getAdapter() != null && listLeft.getAdapter() instanceof PlayListDetailAdapter) {
						IPlaylist playlist = PlaybackManager.INSTANCE.currentPlayback.getPlaylist();
						if (playlist != null) {
							List<IPlayable> playableList = playlist.getDisplayPlaylist();
							for (int i = 0; i < playableList.size(); i++) {
								// Selects the entry whose URL and title both match the GetUI data.
								// If several match, the last one wins. If none match, the current
								// index is kept.
								if (getUIMessage.getWindow_CONTENTS().getPlayUrl().equals(playableList.get(i).getURI()) && getUIMessage.getWindow_CONTENTS().getTrackName().equals(playableList.get(i).getTitle())) {
									playlist.setCurrentNo(i);
								}
							}
						}
						playListDetailAdapter.notifyDataSetChanged();
					}
				}

				break;
			case 64:
			case 207:
			case 219:// refresh the volume and playback views
				Log.d("MainActivity", "onLuciMessageEvent: " + messageEvent.address);
				Log.d("MainActivity", "onLuciMessageEvent: " + messageEvent.message.messageBoxId + "--" + new String(messageEvent.message.payload));
				// While this flag is set, volume messages do not refresh the volume or playback
				// buttons.
				if (!voidVolToZero) {
					updateVolume();
					updateImbPlaybackView();
				}
				break;
			case 90:// show the current device name
				if (mDevice != null) {
					Log.d("MainActivity", "onLuciMessageEvent: mDevice.getName()" + mDevice.getName());
					btnCurrentDevice.setText(mDevice.getName());
					viewTopTitle.setText(mDevice.getName());
				}else{
					Log.d("MainActivity", "onPostCreate: mDevice == null");
					btnCurrentDevice.setText("");
					viewTopTitle.setText("");
				}
				break;
			case 51: {// play state changed
				Log.d("MainActivity", "updatePlayStatus, mDevice.getAddress() =  " + mDevice.getAddress());
				Log.d("MainActivity", "updatePlayStatus, mDevice.getName() =  " + mDevice.getName());
				Log.d("MainActivity", "updatePlayStatus, messageEvent.address =  " + messageEvent.address);
				if (mDevice.getAddress().equals(messageEvent.address)) {
					int playStateIndex = parsePlayStateIndex(messageEvent.message.payload);
					// The index check keeps PlayState.values() in range.
					if (mDevice != null && mDevice.node.metadata != null && playStateIndex >= 0) {
						Log.d("MainActivity", "updatePlayStatus, payload =  " + playStateIndex);
						playback.metadata().playState = LuciDefines.PlayState.values()[playStateIndex];
						mDevice.node.metadata.playState = LuciDefines.PlayState.values()[playStateIndex];
						updatePlayStatus(mDevice.node.metadata);
					}
					// While Google Cast plays, the cast icon replaces the more button, and the
					// play controls and seek bar are switched to their disabled style.
					if (mDevice != null && mDevice.node.metadata != null && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) && mDevice.node.isPlaying()) {
						imbPlaybackSource.setVisibility(View.VISIBLE);
						imbPlaybackMore.setVisibility(View.INVISIBLE);
						imbPlaybackSource.setImageResource(R.drawable.ic_gcast);
						setGoogleCastingPlayControlEnabled(false);
						setSeekBarStyle(false);
					}
				}
			}
				// falls through to refresh the elapsed time
			case 49:
				// 只刷新和自己选择设备相同的时间消息
				if (playback != null && playback.address().equals(messageEvent.address) && mDevice != null && mDevice.node.metadata != null) {
					updatePlayElapsed(mDevice.node.metadata);
					// The last elapsed seconds shown for the selected device are recorded here.
					LASTELAPSED = mDevice.node.metadata.elapsedSeconds;
				}
				break;
			case 50:// 改变当前播放源
				if(mDevice != null) {
					if (mDevice.node.metadata != null && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) && mDevice.node.metadata.playState.equals(LuciDefines.PlayState.Playing)) {
						imbPlaybackSource.setVisibility(View.VISIBLE);
						imbPlaybackMore.setVisibility(View.INVISIBLE);
						imbPlaybackSource.setImageResource(R.drawable.ic_gcast);
						setGoogleCastingPlayControlEnabled(false);//更改播放按钮和进度条的状态
						setSeekBarStyle(false);
					} else if (mDevice.node.metadata != null && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn)) {
						updateImbSourceView();
					}
				}
				break;
			case 223:// 当前固件更新
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_DOWNLOAD address" + messageEvent.address );
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_DOWNLOAD payload" + new String(messageEvent.message.payload) );
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_DOWNLOAD messageBoxId" + messageEvent.message.messageBoxId );
				if(mDevice!=null && mDevice.getAddress() != null) {
					if (messageEvent.address.equals(mDevice.getAddress())) {
						String value = new String(messageEvent.message.payload);
						//update_started
						if (value.equalsIgnoreCase("UPDATE_STARTED")) {
							downloadDialog.setMessage(getResources().getString(R.string.preparing_for_download));
							if(!downloadDialog.isShowing() && !isFinishing()){
								downloadDialog.show();
								dialogAnimation();
							}
							return;
						}
						//update_image_available
						else if (value.equalsIgnoreCase("UPDATE_IMAGE_AVAILABLE")) {
							downloadDialog.setMessage(getResources().getString(R.string.software_is_downloaded));
							if(!downloadDialog.isShowing() && !isFinishing()){
								downloadDialog.show();
								dialogAnimation();
							}
							return;
						} else if (value.equalsIgnoreCase("UPDATE_AVAILABLE_REBOOT_REQUEST")) {
							downloadDialog.dismiss();
							return;
						} else if (value.equalsIgnoreCase("NO_UPDATE")) {
							downloadDialog.dismiss();
							return;
						}
						// Any payload other than the keywords above is expected to be a decimal
						// progress value.
						downloadDialog.setProgress(Integer.parseInt(value));
						if(!downloadDialog.isShowing() && !isFinishing()){
							downloadDialog.show();
							dialogAnimation();
						}
						break;
					} else {
						return;
					}
				}else{
					return;
				}
			case 66:// firmware upgrade progress
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_UPDATE address" + messageEvent.address );
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_UPDATE payload" + new String(messageEvent.message.payload) );
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_UPDATE messageBoxId" + messageEvent.message.messageBoxId );
				if(mDevice!=null && mDevice.getAddress() != null) {
					if (messageEvent.address.equals(mDevice.getAddress())) {
						String value = new String(messageEvent.message.payload);
						if (value.equalsIgnoreCase("255")) {//升级失败
							// The failure text stays visible for one second before the dialog is
							// dismissed.
							downloadDialog.setMessage(getResources().getString(R.string.upgrade_failed));
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							downloadDialog.dismiss();
							return;
						} else if (value.equalsIgnoreCase("start")) {
							if(!downloadDialog.isShowing() && !isFinishing()){
								downloadDialog.show();
								dialogAnimation();
							}
							return;
						} else if (value.equalsIgnoreCase("complete")) {
							return;
						}
						// Any payload other than "255", "start" or "complete" is expected to be a
						// decimal progress value.
						downloadDialog.setProgress(Integer.parseInt(value));
						if(!downloadDialog.isShowing() && !isFinishing()){
							downloadDialog.show();
							dialogAnimation();
						}
						// The closing countdown starts only when the progress payload is exactly
						// 90.
						if(Integer.parseInt(value) == 90) {
							hasStartedDeviceListActivity = false;
							// Ticks every 300 ms over 7 s. While at least 4000 ms remain, progress
							// is held at 90 or more. From 3000 to 4000 ms it shows 100, and from
							// 2000 to 3000 ms the success text. Below 2000 ms it closes the
							// dialog, opens the device list and finishes.
							new CountDownTimer(7000, 300) {
								@Override
								public void onTick(long l) {
									if(l >= 4000){
										if(downloadDialog.getProgress()<90) {
											downloadDialog.setProgress(90);
											Log.d("MainActivity", "CountDownTimer: 1" + System.currentTimeMillis());
										}
									}else if(l >= 3000){
										downloadDialog.setProgress(100);
										Log.d("MainActivity", "CountDownTimer: 2" + System.currentTimeMillis());
									}else if(l >= 2000){
										downloadDialog.setMessage(getResources().getString(R.string.upgrade_success));
										Log.d("MainActivity", "CountDownTimer: 3" + System.currentTimeMillis());
									}else{
										downloadDialog.dismiss();
										if(downDialogCountDownTimer!=null){
											downDialogCountDownTimer.cancel();
										}
										// Several ticks fall below 2000 ms. This flag, reset just
										// before the timer starts, makes the device list open only
										// once.
										if(!hasStartedDeviceListActivity) {
											hasStartedDeviceListActivity = true;
											startActivity(new Intent(MainActivity.this, DeviceListActivity.class));
										}
										finish();
										Log.d("MainActivity", "CountDownTimer: 4" + System.currentTimeMillis());
									}
								}

								@Override
								public void onFinish() {
									Log.d("MainActivity", "CountDownTimer: 5" + System.currentTimeMillis());
								}
							}.start();
						}
						break;
					} else {
						return;
					}
				}else {
					return;
				}
			case 103:// multi-room (DDMS) state of the device
				if(mDevice!=null) {
					String slave = new String(messageEvent.message.payload);
					if (mDevice.node.address.equals(messageEvent.address)) {
						String[] split = slave.split(",");
						// The payload is comma-separated, with the state first and the SSID third.
						// For example, "MASTER,a,b" sets MASTER and SSID "b". An unknown first
						// field leaves the state unchanged.
						switch (split[0]) {
							case "FREE":
								mDevice.node.ddmsState = LuciDefines.DdmsState.FREE;
								break;
							case "MASTER":
								mDevice.node.ddmsState = LuciDefines.DdmsState.MASTER;
								break;
							case "SLAVE":
								mDevice.node.ddmsState = LuciDefines.DdmsState.SLAVE;
								break;
							default:
								break;
						}
						if (split.length > 2) {
							mDevice.node.setDdmsSsid(split[2]);
						}
						// Only MASTER sets this flag, and nothing here clears it.
						if(mDevice.node.ddmsState.equals(LuciDefines.DdmsState.MASTER)){
							shouldSendData = true;
						}
					}
					// Runs for every 103 message, even one from another address.
					updateZoneAdapter();
				}
				break;
			case 209:
				// 解析完后更新顶部显示的源为蓝牙
				String payload = new String(messageEvent.message.payload);
				if(payload.contains("btconnect")){
					if(mDevice!=null && mDevice.node.metadata!=null && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.Bluetooth)) {
						imbPlaybackSource.setVisibility(View.VISIBLE);
						imbPlaybackMore.setVisibility(View.INVISIBLE);
						imbPlaybackSource.setImageResource(R.drawable.ic_bluetooth);
						topPlaySourceImageView.setImageResource(R.drawable.ic_bluetooth);
						topPlaySourceImageView.setVisibility(View.VISIBLE);
						// Moves the icon to the left of the source text. Setting -1 removes the
						// previous right and left parent constraints.
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
						params.rightToLeft = R.id.topPlaySourceText;
						params.horizontalBias = 0.4f;
						params.rightToRight = -1;
						params.leftToLeft = -1;
						topPlaySourceImageView.setLayoutParams(params);
						topPlaySourceText.setText(getResources().getText(R.string.source_bluetooth));
						mSourceName = getText(R.string.source_bluetooth).toString();
						imbPlaybackAlbumArt.setImageResource(R.drawable.ic_bluetooth);
						imbPlaybackTitle.setString("");
						imbPlaybackSubtitle.setString("");
						imbPlaybackArtist.setString("");
						if(seekbarDetailed != null){
							seekbarDetailed.setVisibility(View.INVISIBLE);
						}
						getUIMessage = null;
						if(tvSongName!=null && tvAlbumName!=null && tvArtistName!=null && ivAlbumArt!=null){
							ivAlbumArt.setImageResource(R.drawable.ic_bluetooth);
							tvSongName.setText(getResources().getText(R.string.source_bluetooth));
							tvAlbumName.setText("");
							tvArtistName.setText("");
						}
						Log.d("MainActivity", "onLuciMessageEvent imbPlaybackSubtitle: isTablet" + (PrimareLinkHdApplication.isTablet));
						Log.d("MainActivity", "onLuciMessageEvent: imbPlaybackSubtitle" + (imbPlaybackSubtitle.getString()));
						Log.d("MainActivity", "onLuciMessageEvent: imbPlaybackTitle"+ (imbPlaybackTitle.getString()));
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns -1 for a payload that is not a decimal integer or lies outside PlayState, so callers
	 * can index PlayState.values() only after checking for >= 0. For example, "abc" gives -1.
	 */
	private static int parsePlayStateIndex(byte[] payload) {
		try {
			int index = Integer.parseInt(new String(payload));
			return index >= 0 && index < LuciDefines.PlayState.values().length ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Repeat and shuffle are always disabled, whatever enable is. The detailed play/pause button
	 * is absent from some layouts, so it is checked for null.
	 */
	private void setPlayControlEnabledWithOutRepeat(boolean enable) {
		imbPlaybackPlayPause.setEnabled(enable);
		if(imbDetailedPlaybackPlayPause!=null)
			imbDetailedPlaybackPlayPause.setEnabled(enable);
		imbPlaybackMute.setEnabled(enable);
		btnVolumeMinus.setEnabled(enable);
		imbPlaybackRepeat.setEnabled(false);
		imbPlaybackShuffle.setEnabled(false);
		btnVolumePlus.setEnabled(enable);
	}
}
