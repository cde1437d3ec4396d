/*
 * Screen that lists the discovered devices and opens the main screen for the one the user picks. A
 * refresh, triggered by swipe, creation, new intent or resume, rescans DDMS and UPnP on a worker
 * thread and, 2 s later, hides the spinner and reloads the online devices. Sticky bus events
 * arrive on background threads and reload the adapter through the UI thread. Picking a device
 * makes it current, frees a SLAVE node, opens its tunnel if needed, hands it to the playback
 * manager and starts MainActivity.
 */
package com.renridor.primarelinkhd.activity.devicelist;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.event.TunnelConnectionEvent;
import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.intro.IntroActivity;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.service.UpnpService;
import com.renridor.primarelinkhd.util.AppManager;
import com.renridor.primarelinkhd.util.ToastUtil;
import com.renridor.primarelinkhd.view.HsLinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceListActivity extends BaseActivity {
	private static final String TAG = "DeviceListActivity";
	/**
	 * Two back presses within 1500 ms exit the app; a slower second press only shows the toast
	 * again.
	 */
	private static final long WAIT_TIME = 1500L;
	private long latestBackTime = 0;
	private static final int REFRESH_DELAY = 2000;
	private final Handler refreshHandler = new Handler();
	private static final int MANAGE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

	private boolean exitOnBackPressed;
	/**
	 * Cleared at the first onPause, so onResume refreshes only when the screen returns; onCreate
	 * already refreshed once.
	 */
	private boolean isFirst = true;
	@BindView(R.id.listDevice) RecyclerView listDevice;
	@BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.txtSwipe) TextView swipeText;
	private DeviceListAdapter adapter;
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

	@OnClick(R.id.txtSwipe)
	void toSacPage() {
		Intent intent = new Intent(DeviceListActivity.this, IntroActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		ButterKnife.bind(this);
		// Scanning runs on a worker thread; upnpHandler stays null until the UPnP service binds,
		// so the UPnP search is skipped on early refreshes.
		this.onRefreshListener = () -> {
			new Thread(() -> {
				application.mainPresenter.scanDdms();
				if(upnpHandler != null){
					upnpHandler.research();
				}
			}).start();
			// Removing the pending runnable first means repeated swipes restart the 2 s timer
			// instead of queueing several reloads.
			refreshHandler.removeCallbacks(refreshRunnable);
			refreshHandler.postDelayed(refreshRunnable, REFRESH_DELAY);
		};
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		// Runs before initViews, while the adapter is still null; the delayed reload fires after
		// initViews has set it.
		refreshDeviceList();
		initViews();
		Intent intent = new Intent(this, UpnpService.class);
		bindService(intent, upnpServiceConnection, BIND_AUTO_CREATE);
	}

	private void refreshDeviceList() {
		// Posted to the view's queue rather than called directly, so the spinner shows once the
		// view is attached.
		swipeRefreshLayout.post(new Runnable() {
			@Override public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		// setRefreshing(true) does not fire the refresh listener, so the scan is started by
		// calling it here.
		onRefreshListener.onRefresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		refreshDeviceList();
		initViews();
	}

	private void initViews() {
		// Defaults to false when the launching intent carries no such extra.
		exitOnBackPressed = getIntent().getBooleanExtra(PrimareLinkHdApplication.BundleKey.EXIT_ON_BACK_PRESSED, false);

		listDevice.setLayoutManager(new HsLinearLayoutManager(this));
		adapter = new DeviceListAdapter(new DeviceListAdapterListener() {
			@Override public void onItemClick(Device device) {
				Device current = DeviceManager.INSTANCE.getCurrentDevice();
				// True when there is no current device or its address differs; picking the device
				// already current gives false.
				boolean isNewDevice = current != null ? !current.getAddress().equals(device.getAddress()) : true;
				DeviceManager.INSTANCE.setCurrentDeviceAddress(device.getAddress());
				switch (device.node.ddmsState) {
					case SLAVE:
						// A node in SLAVE state is freed before its tunnel is checked and opened.
						device.node.toBeFree();
						break;
					default:
						break;
				}
				if(!device.node.isTunnelConnected()) {
					Log.d(TAG, "creating Tunnel connection: onItemClick " + device.getAddress());
					device.node.createTunnelConnection(PrimareLinkHdApplication.TUNNEL_PORT);
				}
				PlaybackManager.INSTANCE.didSelectDdmsNode(device.node);
				exitOnBackPressed = false;
				Intent intentMain = new Intent(DeviceListActivity.this, MainActivity.class);
				// A different device starts MainActivity in a cleared task; the same device brings
				// the existing MainActivity to the top and reuses it.
				if(isNewDevice)
					intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				else intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Log.d(TAG, "Enter device onItemClick: device.node.wlanMac " + device.node.wlanMac);
				PrimareLinkHdApplication.isCloudPlayList = !TextUtils.isEmpty(device.node.wlanMac);
				startActivity(intentMain);
				animateCloseActivity();
			}

			@Override public void onPowerClick(Device device) {
				// Toggles power: status 0 sends a set to 1, status 1 sends a set to 0, and any
				// other status sends nothing.
				byte status = device.getPowerStatus();
				switch (status){
					case 0:
						byte[] byteStatus = CommandUtils.getPacket(CommandValue.POWER_STATUS_SET, (byte) 1);
						device.node.sendTunnel(byteStatus);
						break;
					case 1:
						byteStatus = CommandUtils.getPacket(CommandValue.POWER_STATUS_SET, (byte) 0);
						device.node.sendTunnel(byteStatus);
						break;
				}
			}
		}, this);
		listDevice.setAdapter(adapter);
		// A new adapter is built on every call, so onNewIntent replaces the list and its listener
		// as well.
		adapter.setData(DeviceManager.INSTANCE.getPrimareDevices(true));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirst)
			refreshDeviceList();
		getInfo();
	}

	@Override protected void onPause() {
		super.onPause();
		isFirst = false;
	}

	int countGetInfo = 1;
	// Polls the current device's power status a few times, retrying until its node is available
	private void getInfo() {
		Log.d(TAG, "getInfo: " + countGetInfo);
		countGetInfo ++;
		Handler handler = new Handler();
		// Each call bumps the counter before scheduling, so the first call checks at 100 ms with
		// the count at 2. Without a device or node it retries until the count exceeds 10. With a
		// node it sends at counts 2, 3 and 4 and stops, giving three requests.
		handler.postDelayed(() -> {
			if (mDevice == null) {
				if(countGetInfo <= 10){
					getInfo();
				}
				return;
			}
			if (mDevice.node == null) {
				if(countGetInfo <= 10){
					getInfo();
				}
			} else {
				LuciController.send(new LuciMessage((short) 90, (byte) 1), mDevice.node);
				if(countGetInfo <= 3){
					getInfo();
				}
			}
		}, 100);
	}

	/**
	 * Hides the spinner and reloads online devices.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		// Posted through refreshHandler, which was created on the UI thread, so the spinner is
		// changed on that thread.
		@Override
		public void run() {
			swipeRefreshLayout.setRefreshing(false);
			updateDeviceList();
		}
	};

	/**
	 * Callable from any thread; the data is set and notified on the UI thread. Does nothing before
	 * initViews has created the adapter.
	 */
	public void updateDeviceList() {
		if (adapter != null) {
			runOnUiThread(() -> {
				adapter.setData(DeviceManager.INSTANCE.getOnlinePrimareDevices());
				adapter.notifyDataSetChanged();
			});
		}
	}

	@Override
	@Subscribe (sticky = true, threadMode = ThreadMode.ASYNC)
	public void onDdmsNodeEvent(DdmsNodeEvent event) {
		// Delivered on a background thread as a sticky event, so adapter changes go through
		// runOnUiThread.
		super.onDdmsNodeEvent(event);
		Log.d(TAG, "ddmsNodeEvent type: " + event.type + " type: " + event.node.address);
		switch (event.type) {
			case Added:
				Log.d(TAG, "ddmsNodeEvent getPrimareDevices askOnline: ");
				// A newly added node gets a tunnel on TUNNEL_PORT unless one is already connected,
				// and the list is reloaded with getPrimareDevices(true).
				if(!event.node.isTunnelConnected()) {
					Log.d(TAG, "creating Tunnel connection: onDdmsNodeEvent Added " + event.node.address);
					event.node.createTunnelConnection(PrimareLinkHdApplication.TUNNEL_PORT);
				}

				runOnUiThread(() -> {
					if (adapter != null) {
						adapter.setData(DeviceManager.INSTANCE.getPrimareDevices(true));
						adapter.notifyDataSetChanged();
					}
				});
				break;
			case Updated:
			case Removed:
			case Timeout:
				// Other node changes reload only the online devices.
				updateDeviceList();
				break;
			default:
				break;
		}
	}

	@Override @Subscribe (sticky = true, threadMode = ThreadMode.ASYNC)
	public void onLuciMessageEvent(MessageEvent event) {
		super.onLuciMessageEvent(event);
		// Only messages with box id 208 reload the list; all others are ignored here.
		if (event.message.messageBoxId == 208)
			updateDeviceList();
	}

	@Override @Subscribe (sticky = true, threadMode = ThreadMode.ASYNC)
	public void onTunnelConnectionEvent(TunnelConnectionEvent event) {
		super.onTunnelConnectionEvent(event);
		updateDeviceList();
	}

	@Override @Subscribe (sticky = true, threadMode = ThreadMode.ASYNC)
	public void onTunnelMessageEvent(TunnelMessageEvent event) {
		super.onTunnelMessageEvent(event);
		updateDeviceList();
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// First press, or one after more than WAIT_TIME, records the time and warns; a quick
		// second press cancels the toast and exits.
		if ((currentTime - latestBackTime) > WAIT_TIME) {
			ToastUtil.INSTANCE.show(DeviceListActivity.this, R.string.toast_exit_confirm);
			latestBackTime = currentTime;
		} else {
			ToastUtil.INSTANCE.cancel();
			AppManager.getAppManager().appExit(getApplicationContext());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbind upnp service
		unbindService(upnpServiceConnection);
	}

	// UPnP Service
	private HsUpnpHandler upnpHandler;

	protected final ServiceConnection upnpServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The bound service returns its binder as an HsUpnpHandler, which is cast directly.
			upnpHandler = (HsUpnpHandler) service;

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		}
	};
}
