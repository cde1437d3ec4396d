/*
 * Application singleton that prepares shared services before any activity runs. onCreate stores
 * itself in a static instance, resets saved tokens, builds the MainPresenter (which opens the
 * scanner sockets), starts Fresco and the default-font inflation, and opens the playlist database
 * session. It then resolves the Wi-Fi address on a background thread and stores it on the scanner.
 */
package com.renridor.primarelinkhd;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.primarelinkhd.data.AppPreferences;
import com.renridor.primarelinkhd.greendao.GreenDaoHelper;
import com.renridor.primarelinkhd.greendao.gen.DaoMaster;
import com.renridor.primarelinkhd.greendao.gen.DaoSession;
import com.renridor.primarelinkhd.util.ActivityUtils;
import com.renridor.primarelinkhd.util.SharedPreferencesUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import org.greenrobot.greendao.database.Database;

public class PrimareLinkHdApplication extends MultiDexApplication {

	public interface BundleKey {
		String EXIT_ON_BACK_PRESSED = "EXIT_ON_BACK_PRESSED";
	}

	private static PrimareLinkHdApplication sInstance = null;

	public GreenDaoHelper mDaoHelper;
	public DaoSession daoSession;
	private DaoMaster.DevOpenHelper mHelper;
	public AppPreferences preferences;

	/**
	 * Port passed to createTunnelConnection whenever the device list opens a tunnel to a node.
	 */
	public static final int TUNNEL_PORT = 50006;
	public MainPresenter mainPresenter;

	/**
	 * Set on each device selection to whether the chosen node reports a non-empty wlanMac.
	 */
	public static boolean isCloudPlayList = true;
	public static boolean isTablet;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs secondary dex files before onCreate runs, so classes outside the main dex can
		// load.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		SharedPreferencesUtils.init(this.getApplicationContext());
		// Preferences are initialised with the application context before clearTokens is called,
		// so each launch starts with no saved tokens.
		SharedPreferencesUtils.clearTokens();
		mainPresenter = new MainPresenter();

		Fresco.initialize(this);

		ViewPump.init(ViewPump.builder()
				.addInterceptor(new CalligraphyInterceptor(
						new CalligraphyConfig.Builder()
								.setDefaultFontPath("fonts/futura_light.ttf")
								.setFontAttrId(R.attr.fontPath)
								.build()))
				.build());

		preferences = new AppPreferences(this);
		mHelper = new DaoMaster.DevOpenHelper(this, "playlist-db");
		Database db = mHelper.getWritableDb();
		daoSession = new DaoMaster(db).newSession();
		mDaoHelper = new GreenDaoHelper(daoSession);
		isTablet = ActivityUtils.isTabletDevice(this);

		// The address is looked up off the main thread; until the thread finishes, or if Wi-Fi is
		// off, IP_ADDRESS receives no value or null.
		new Thread(() -> DdmsScanner.INSTANCE.IP_ADDRESS = getWiFiIpAddress(getApplicationContext())).start();
	}

	private String getWiFiIpAddress(Context mContext) {
		WifiManager wifiMgr = (WifiManager) mContext.getApplicationContext().getSystemService(WIFI_SERVICE);
		if (wifiMgr != null && wifiMgr.isWifiEnabled()) {
			int ip = wifiMgr.getConnectionInfo().getIpAddress();
			String wifiIP = intToIp(ip);
			Log.d("PrimareLinkHdApp", "getWiFiIpAddress wifi ip " + wifiIP);
			return wifiIP;
		} else {
			return null;
		}
	}

	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	public static PrimareLinkHdApplication getInstance() {
		return sInstance;
	}
}
