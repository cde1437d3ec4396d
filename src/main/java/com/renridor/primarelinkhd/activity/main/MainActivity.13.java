package com.renridor.primarelinkhd.activity.main;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDetailAdapter;
import com.renridor.primarelinkhd.activity.main.settings.SettingAdapter;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.activity.main.settings.SettingPrimaryItem;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.source.SourceAdapter;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.data.GetUIMessage;
import com.renridor.primarelinkhd.data.InputSource;
import com.renridor.primarelinkhd.view.ScrollShowTextView;
import com.renridor.primarelinkhd.view.TouchSeekBar;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen. It reacts to device tunnel messages and node discovery events, and keeps the
 * source, volume, setting, playlist and zone views in step with the selected device.
 */
public class MainActivity extends BaseActivity
		implements NetworkResourceDetailFragment.OnFragmentInteractionListener {
	@Override
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
	public void onTunnelMessageEvent(TunnelMessageEvent event) {
		super.onTunnelMessageEvent(event);

		// Messages from addresses the device manager does not know are dropped, together with the
		// trailing refresh at the end.
		Device device = DeviceManager.INSTANCE.getDevice(event.address);
		if (device == null) {
			return;
		}
		// This is decided once, before dispatch. Every branch below uses this value, even though
		// mDevice is reassigned.
		boolean isCurrentDevice = mDevice != null && event.address.equals(mDevice.getAddress());
		if (isCurrentDevice) {
			// Rebinds to the manager's instance first, so the view updates below read the state
			// this message may have changed.
			mDevice = device;

			updateTopSource();
		}

		// Unmatched commands fall through the chain and still reach the common refresh at the end.
		byte[] command = CommandUtils.getCommandID(event.bytes);

		if (CommandUtils.equalsCommand(command, CommandValue.MUTE_STATUS_INFO)) {
			if (isCurrentDevice) {
				updateMuteStatus();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.WIRED_SOURCE_INFO)) {
			// Non-CD devices ask for the input setting of their current source, sending its index
			// cast to a byte. They ask nothing when no source is set. CD devices ask for the
			// output instead.
			if (!device.isCDDevice()) {
				if (device.getCurrentSource() != null) {
					LuciController.sendTunnel(new byte[][]{
							CommandUtils.getPacket(CommandValue.INPUT_SETTING_GET, (byte) device.getCurrentSource().index)
					}, device.node);
				}
			} else {
				LuciController.sendTunnel(new byte[][]{CommandUtils.getPacket(CommandValue.OUTPUT_GET)}, device.node);
			}

			if (isCurrentDevice) {
				updateSourceList();
				updateImbSourceView();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.POWER_STATUS_INFO)) {
			// Refreshed for any device, because the source list shows power state beyond the
			// current device.
			sourceAdapter.notifyDataSetChanged();
		} else if (CommandUtils.equalsCommand(command, CommandValue.VOLUME_STATUS_INFO)) {
			byte[] payload = CommandUtils.getArrayPayload(event.bytes);
			Log.d("MainActivity", "VOLUME_STATUS_INFO， payload " + payload);
			// The payload is read as [input source index, volume option], so it must hold at least
			// two bytes.
			device.getInputSource(payload[0]).setVolumeOption(payload[1]);
			if (isCurrentDevice) {
				if (device.isCDDevice()) {
					updateCDVolumeView();
				} else {
					updateImbVolumeView();
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.INPUT_SETTING_INFO)) {
			if (isCurrentDevice) {
				Log.d("MainActivity", "INPUT_SETTING_INFO");
				updateImbVolumeView();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.OUTPUT_INFO)) {
			byte payload = CommandUtils.getSinglePayload(event.bytes);
			device.setOutput(payload);
			Log.d("MainActivity", "OUTPUT_INFO， payload " + payload);
			if (isCurrentDevice) {
				updateCDVolumeView();
				updateSettingAdapter();
				if (mDevice != null && mDevice.getOutput() != payload) {
					audioSettings.setExpanded(true);
					settingAdapter.expandRefresh();
					settingAdapter.notifyDataSetChanged();
				}
			}
			// Zone entries show every device, so this runs even when the message is not for the
			// current device.
			updateZoneAdapter();
		} else if (CommandUtils.equalsCommand(command, CommandValue.AnaOUTPUT_INFO)) {
			byte payload = CommandUtils.getSinglePayload(event.bytes);
			Log.d("MainActivity", "AnaOUTPUT_INFO， payload " + payload);
			if (isCurrentDevice) {
				// Analog output value 1 shows the line label in place of the volume and disables
				// the volume and mute buttons. This reads mDevice, not the payload.
				if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
					imbPlaybackVolume.setText(getString(R.string.label_line));
					btnVolumePlus.setEnabled(false);
					btnVolumeMinus.setEnabled(false);
					imbPlaybackMute.setEnabled(false);
				}
				updateSettingAdapter();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.DEFAULT_VOLUME_INFO)) {
			if (isCurrentDevice) {
				updateSettingAdapter();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.NO_WIFI_NO_BT_INFO)) {
			byte payload = CommandUtils.getSinglePayload(event.bytes);
			device.setWifiAndBtMode(payload);
			if (isCurrentDevice) {
				mDevice.setWifiAndBtMode(payload);
				updateSettingAdapter();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.BAUDRATE_INFO)) {
			byte payload = CommandUtils.getSinglePayload(event.bytes);
			device.setBaudrate(payload);
			if (isCurrentDevice) {
				mDevice.setBaudrate(payload);
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.SETTING_INFO)) {
			byte[] payload = CommandUtils.getArrayPayload(event.bytes);
			device.parseSettingInfo(payload);
			if (isCurrentDevice) {
				mDevice.parseSettingInfo(payload);
				updateSettingAdapter();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_NAME_INFO)) {
			// In cloud playlist mode, device playlist messages are ignored.
			if (!PrimareLinkHdApplication.isCloudPlayList) {
				if (isCurrentDevice) {
					Log.d("MainActivity", "onTunnelMessageEvent: PLAYLIST_NAME_INFO");
					byte[] payload = CommandUtils.getArrayPayload(event.bytes);
					// A missing payload, or one of a single byte, means no playlists. The list is
					// cleared, saved empty through the DAO and redrawn.
					if (payload == null || payload.length <= 1) {
						playlistContainers.clear();
						playListContainerAdapter.setData(playlistContainers);
						application.mDaoHelper.updatePlayListContainers(playlistContainers);
						playListContainerAdapter.notifyDataSetChanged();
					} else {
						parsePlaylistContainer(payload);
					}
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_NEW_RETURN_NAME)) {
			if (!PrimareLinkHdApplication.isCloudPlayList) {
				if (isCurrentDevice) {
					byte[] arrayPayload = CommandUtils.getArrayPayload(event.bytes);
					// Containers are fetched again only for a real name. A one-byte reply returns
					// early and skips the trailing settings refresh and device update.
					if (arrayPayload.length > 1) {
						getPlaylistContainers();
					} else {
						return;
					}
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_INFO)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				Log.d("MainActivity", "onTunnelMessageEvent: PLAYLIST_ACK" + new String(event.bytes));
				if (!playlistGetting || device == null) {
					return;
				}
				//当用户退出了playlist详情页面，此时仍有部分歌曲的json没有获取完毕
				//此时仍收到playlist传输回来的json，在此判断一下是否需要发送playlist ack来获取剩余的json数据
				if (listLeft.getVisibility() != View.GONE
						&& listLeft.getAdapter() instanceof PlayListDetailAdapter) {
					// The ack goes out before this chunk is parsed, so the device can send the
					// next chunk while parsing runs.
					device.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_ACK));
					Log.d("MainActivity", "onTunnelMessageEvent: send PLAYLIST_ACK");
				} else {
					Log.d("MainActivity", "onTunnelMessageEvent: exit playlist should not send PLAYLIST_ACK");
				}
				Log.d("MainActivity", "onTunnelMessageEvent: PLAYLIST_ACK send");

				byte[] payload = CommandUtils.getArrayPayload(event.bytes);
				parsePlayListJson(payload);
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_ACK)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				Log.d("MainActivity", "onTunnelMessageEvent: recv PLAYLIST_ACK playlistEditing " + playlistEditing);
				if (playlistEditing) {
					Log.d("MainActivity", "onTunnelMessageEvent: recv PLAYLIST_ACK " + event.address);
					uploadPlayable();
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_PREPARE)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				onPlayListPrepare();
				int payload = CommandUtils.getSinglePayload(event.bytes);
				// getSinglePayload yields a byte, so 0xff widens to -1 on both sides and this test
				// matches. That value marks the end of the prepared list.
				if (payload == (byte) 0xff) {
					updatePlaylistAdapter();
					onPlayListEnd();
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_TRANSFER_START)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				if (playlistEditing) {
					uploadPlayable();
					Log.d("MainActivity", "onTunnelMessageEvent:PLAYLIST_TRANSFER_START plyalist playlistEditing");
				}
				if (playlistGetting) {
					updatePlayList();
					Log.d("MainActivity", "onTunnelMessageEvent:PLAYLIST_TRANSFER_START plyalist playlistGetting");
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_TRANSFER_END)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				if (playlistGetting) {
					updatePlayList();
					Log.d("MainActivity", "onTunnelMessageEvent: PLAYLIST_TRANSFER_END");
				}
				onPlayListEnd();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_BUSY_STATUS_INFO)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				byte isPlayListBusy = CommandUtils.getSinglePayload(event.bytes);
				// Status 0 returns early and skips the trailing refresh. Any other value falls
				// through to it.
				if (isPlayListBusy == (byte) 0x0) {
					return;
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.CD_PLAY_STATUS_INFO)) {
			if (isCurrentDevice) {
				Log.d("MainActivity", "CommandValue.CD_PLAY_STATUS_INFO)");
				updateCDPlayStatus();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.RS232_LINK_STATUS_RETURN)) {
			byte status = CommandUtils.getSinglePayload(event.bytes);
			Log.d("MainActivity", "onTunnelMessageEvent: RS232_LINK_STATUS_RETURN" + status);
			// Only status 1 counts as linked. Every other value clears the link.
			device.setLinkedConnect(status == (byte) 0x1);
			if (isCurrentDevice) {
				mDevice.setLinkedConnect(status == (byte) 0x1);
				updateRS232Volume();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_STOP)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				countPLAYLIST_STOP++;
				Log.d("MainActivity", "onTunnelMessageEvent:PLAYLIST_STOP " + event.address);
				Log.d("MainActivity", "onTunnelMessageEvent: countPLAYLIST_STOP" + countPLAYLIST_STOP);
				Log.d("MainActivity", "onTunnelMessageEvent: taskPlayList.size()" + taskPlayList.size());
				// Each PLAYLIST_STOP counts one finished upload. With 3 queued items, the third
				// stop fills the progress bar, dismisses the dialog and ends editing.
				if (taskPlayList.size() <= countPLAYLIST_STOP) {
					runOnUiThread(() -> {
						cloneQueueToPlayListDialog.setProgress(cloneQueueToPlayListDialog.getMax());
						cloneQueueToPlayListDialog.dismiss();
						playlistEditing = false;
					});
				}
			}
		}
		// Every message for the current device refreshes setting values and is passed to an open
		// setting detail page.
		if (isCurrentDevice) {
			updateSettingValues();
			if (settingDetailFragment != null) {
				settingDetailFragment.onTunnelMessageEvent(event);
			}
		}

		// The manager is handed the current device before mDevice is rebound to the instance
		// looked up at the start.
		DeviceManager.INSTANCE.updateDevice(mDevice);
		if (mDevice != null && event.address.equals(mDevice.getAddress())) {
			mDevice = device;
		}
	}


	@BindView(R.id.topPlaySourceText)
	TextView topPlaySourceText;

	@BindView(R.id.topPlaySourceImageView)
	ImageView topPlaySourceImageView;

	@BindView(R.id.ivAlbumArt)
	ImageView ivAlbumArt;

	@BindView(R.id.tvSongName)
	TextView tvSongName;

	@BindView(R.id.tvAlbumName)
	TextView tvAlbumName;

	@BindView(R.id.tvArtistName)
	TextView tvArtistName;

	@BindView(R.id.seekbarDetailed)
	TouchSeekBar seekbarDetailed;

	private String mSourceName;
	private GetUIMessage getUIMessage;

	@BindView(R.id.imbPlaybackVolume)
	TextView imbPlaybackVolume;
	@BindView(R.id.imbPlaybackVolumePlus)
	ImageButton btnVolumePlus;
	@BindView(R.id.imbPlaybackVolumeMinus)
	ImageButton btnVolumeMinus;
	@BindView(R.id.imbPlaybackMute)
	ImageButton imbPlaybackMute;
	@BindView(R.id.imbPlaybackSource)
	ImageButton imbPlaybackSource;
	@BindView(R.id.imbPlaybackTitle)
	ScrollShowTextView imbPlaybackTitle;
	@BindView(R.id.imbPlaybackArtist)
	ScrollShowTextView imbPlaybackArtist;
	@BindView(R.id.imbPlaybackSubtitle)
	ScrollShowTextView imbPlaybackSubtitle;
	@BindView(R.id.listLeft)
	RecyclerView listLeft;
	private boolean playlistEditing = false;
	private boolean playlistGetting = false;

	protected LuciPlayback playback;
	private SourceAdapter sourceAdapter;
	private SettingAdapter settingAdapter;
	private SettingPrimaryItem audioSettings;
	private SettingBaseFragment settingDetailFragment;

	private PlayListContainerAdapter playListContainerAdapter;
	private List<PlayListContainer> playlistContainers;
	private List<IPlayable> taskPlayList;

	private int countPLAYLIST_STOP;

	/**
	 * Does nothing without a selected device or current source.
	 */
	protected void updateTopSource() {
		if (mDevice == null) {
			return;
		}

		InputSource currentSource = mDevice.getCurrentSource();
		if (currentSource != null) {
			Log.d("MainActivity", "topPlaySourceText currentSource.getAlias() is " + currentSource.getAlias());
			updateNP5VolumeView();

			// Only local inputs get the top label and icon. The playback bar then shows the alias
			// as subtitle, and title and artist are reset.
			if(currentSource.isLocalInputIcon(currentSource.getName())) {
				Log.d("MainActivity", "topPlaySourceText currentSource.getName() is " + currentSource.getName());
				Log.d("MainActivity", "topPlaySourceText mDevice.getType() is " + mDevice.getType());
				topPlaySourceText.setText(currentSource.getAlias());
				mSourceName = currentSource.getAlias();
				topPlaySourceImageView.setImageResource(currentSource.getIcon(mDevice.getType()));
				topPlaySourceImageView.setVisibility(View.VISIBLE);
				// Places the icon left of the text with a 0.4 bias. The right-to-right and
				// left-to-left constraints are unset so they do not pull against the new one.
				ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
				param.rightToLeft = R.id.topPlaySourceText;
				param.horizontalBias = 0.4f;
				param.rightToRight = ConstraintLayout.LayoutParams.UNSET;
				param.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
				topPlaySourceImageView.setLayoutParams(param);

				imbPlaybackSource.setImageResource(currentSource.getIcon(mDevice.getType()));
				imbPlaybackSource.setVisibility(View.VISIBLE);
				imbPlaybackSubtitle.setString(currentSource.getAlias());
				imbPlaybackTitle.setString(" ");
				imbPlaybackArtist.setString(" ");
				Log.d("MainActivity", "updateTopSource imbPlaybackSubtitle: isTablet" + PrimareLinkHdApplication.isTablet);
				Log.d("MainActivity", "updateTopSource: imbPlaybackSubtitle" + imbPlaybackSubtitle.getString());
				Log.d("MainActivity", "updateTopSource: imbPlaybackTitle" + imbPlaybackTitle.getString());
			}

			// For the CD source the seek bar is hidden and the UI message is dropped. The
			// now-playing area then shows a fixed CD label and artwork.
			if(currentSource.getName().equals("CD")){

				// These views may be absent from the bound layout, hence the null checks.
				if(seekbarDetailed != null){
					seekbarDetailed.setVisibility(View.INVISIBLE);
				}
				getUIMessage = null;
				if (tvSongName != null && tvAlbumName != null && tvArtistName != null){

					ivAlbumArt.setImageResource(R.drawable.ic_prisma);
					tvSongName.setText("CD");
					tvAlbumName.setText("");
					tvArtistName.setText("");
				}
			}
		}
	}

	@Override
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
	public void onDdmsNodeEvent(DdmsNodeEvent event) {
		super.onDdmsNodeEvent(event);
		switch (event.type) {
			case Added:
			case Updated:
				// When the current device's node appears or changes, the stored playback is
				// refreshed and the current playback is rebound to that node.
				if(mDevice != null && mDevice.node.address.equals(event.node.address)){
					playback = PlaybackManager.INSTANCE.currentPlayback;
					PlaybackManager.INSTANCE.updateCurPlaybackDdmsNode(mDevice.node);
				}
				// Playbacks are updated with the scanner's node for the address, not the event's.
				// Nothing is updated if the scanner no longer holds it.
				DdmsNode node = DdmsScanner.INSTANCE.getNode(event.node.address);
				Log.d("MainActivity", "onDdmsNodeEvent add/update" + event.node.address);
				if (node != null) {
					Log.d("MainActivity", "onDdmsNodeEvent updatePlaybackDdmsNode" + event.node.address);
					PlaybackManager.INSTANCE.updatePlaybackDdmsNode(node);
				}
				// fall through: added/updated nodes also refresh the zone list
			case Removed:
			case Timeout:
				updateZoneAdapter();
				Log.d("ZoneUpdated", "get this");
		}
	}
}
