package com.renridor.primarelinkhd.activity.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.dlnalib.dms.IMediaBrowser;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.devicelist.DeviceListActivity;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.source.SourceAdapter;
import com.renridor.primarelinkhd.activity.main.source.SourceLocalAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppChildAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppContainerAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkChildAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkContainerAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceSpotifyConnectAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceUSBAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceWired;
import com.renridor.primarelinkhd.activity.main.source.SourceWiredAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceWiredChild;
import com.renridor.primarelinkhd.activity.main.source.SourceWiredChildAdapterDelegate;
import com.renridor.primarelinkhd.activity.webview.WebviewActivity;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Utils;
import com.renridor.primarelinkhd.util.ToastUtil;
import java.util.List;
import java.util.Stack;
import org.fourthline.cling.support.model.container.Container;

/**
 * Main screen. Routes source-list clicks to UPnP browsing, USB browsing via LUCI messages, native
 * apps, or wired-input tunnel commands, and hosts the device and playlist dialogs.
 */
public class MainActivity extends BaseActivity implements
        NetworkResourceDetailFragment.OnFragmentInteractionListener {

    /**
     * Static, so the flag is shared by every MainActivity instance and outlives this one. Only USB
     * entry sets it to true here.
     */
    private static boolean isUSBFirstLevel = false;
    String referrer = "adjust_campaign=PACKAGE_NAME&adjust_tracker=ndjczk&utm_source=adjust_preinstall";
    private SourceAdapter sourceAdapter;
    private PlayListContainerAdapter playListContainerAdapter;
    private IMediaBrowser upnpBrowser;
    private String owerKey;

    /**
     * Selects which browse view is active: none, a UPnP server, or the device's USB storage.
     */
    enum BrowseType {
        NONE, UPNP, USB
    }

    @BindView(R.id.txtBrowseTitle)
    TextView txtBrowseTitle;

    @BindView(R.id.imbActionBrowse)
    ImageButton imbActionBrowse;
    @BindView(R.id.imbActionView)
    ImageButton imbActionView;

    private static int NetMusic = -11, localMusic = -10;

    private List<PlayListContainer> playlistContainers;

    private final IMediaBrowser.IMediaBrowserListener browserListener;
    private Stack<Integer> musicIndexStack;

    private void initSourceAdapter() {
        AdapterDelegatesManager delegatesManager = new AdapterDelegatesManager<>();
        delegatesManager.addDelegate(new SourceLocalAdapterDelegate(source -> {
            // All browsing entry points are blocked while the speaker is casting; only a toast is
            // shown.
            if (isGoogleCast()) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                return;
            }
            if (source.browser == null) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_local_content_not_ready);
                return;
            }

            txtBrowseTitle.setText(source.title);
            // Detaches the listener from the previous browser so its results no longer reach this
            // activity. The new listener is attached before upnpBrowse, so replies to the first
            // browse are delivered.
            if (upnpBrowser != null)
                upnpBrowser.setListener(null);
            upnpBrowser = source.browser;
            upnpBrowser.setListener(browserListener);
            // Browsing starts from container id "0", the root object id in UPnP ContentDirectory.
            Container rootContainer = new Container();
            rootContainer.setId("0");
            upnpBrowse(rootContainer);
            owerKey = source.title;
            // Pushes the local-music marker (-10), which differs from the network marker (-11)
            // pushed for a top-level network source.
            musicIndexStack.push(localMusic);
            changeBrowseType(BrowseType.UPNP);
            hideAction(true);
        }));

        delegatesManager.addDelegate(new SourceUSBAdapterDelegate(source -> {
            if (isGoogleCast()) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                return;
            }

            txtBrowseTitle.setText(source.title);
            owerKey = source.title;
            isUSBFirstLevel = true;
            // GETUI:HOME is sent first and SELECTITEM:3 second, both to the master node of the
            // current playback scene. Keep this order when changing either message.
            LuciMessage lm = new LuciMessage("GETUI:HOME", (short) 41, (byte) 2);
            // Requires PlaybackManager.INSTANCE.currentPlayback to be non-null. Otherwise this
            // throws before either message is sent.
            DdmsNode d = PlaybackManager.INSTANCE.currentPlayback.ddmsScene().master;
            LuciController.send(lm, d);
            lm = new LuciMessage("SELECTITEM:3", (short) 41, (byte) 2);
            LuciController.send(lm, d);
            changeBrowseType(BrowseType.USB);
            hideAction(true);
        }));

        delegatesManager.addDelegate(new SourceNetworkAdapterDelegate(source -> {
            if (isGoogleCast()) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                return;
            }

            txtBrowseTitle.setText(source.title);
            if (upnpBrowser != null)
                upnpBrowser.setListener(null);
            upnpBrowser = source.browser;
            upnpBrowser.setListener(browserListener);
            Container rootContainer = new Container();
            rootContainer.setId("0");
            upnpBrowse(rootContainer);
            owerKey = source.browser.getDevice().getKey();
            // Pushes the network marker (-11). The child network source below pushes nothing, so
            // it leaves the stack unchanged.
            musicIndexStack.push(NetMusic);
            changeBrowseType(BrowseType.UPNP);
            hideAction(false);
        }));

        delegatesManager.addDelegate(new SourceNetworkContainerAdapterDelegate(item -> sourceAdapter.onExpandAction(item)));

        delegatesManager.addDelegate(new SourceNetworkChildAdapterDelegate(source -> {

            if (isGoogleCast()) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                return;
            }
            txtBrowseTitle.setText(source.title);
            if (upnpBrowser != null)
                upnpBrowser.setListener(null);
            upnpBrowser = source.browser;
            upnpBrowser.setListener(browserListener);
            Container rootContainer = new Container();
            rootContainer.setId("0");
            // Unlike the top-level network source, this path neither pushes onto musicIndexStack
            // nor calls hideAction. The action buttons keep whatever visibility they had.
            upnpBrowse(rootContainer);
            owerKey = source.browser.getDevice().getKey();
            changeBrowseType(BrowseType.UPNP);
        }));

        delegatesManager.addDelegate(new SourceNativeAppAdapterDelegate(source -> {
            // This value is a web address, not a package, so it opens the in-app web view instead
            // of launching an app.
            if (source.packageName.equals("http://g.co/cast/audioapps")) {
                startActivity(new Intent(MainActivity.this, WebviewActivity.class));
            } else {
                Intent releaseControl = getPackageManager()
                        .getLaunchIntentForPackage(source.packageName);
                // No launch intent means the package is absent or has no launcher entry, so the
                // store page is opened instead. If no activity can handle either intent, the catch
                // shows the install toast.
                if (releaseControl == null) {

                    Uri uri = Uri.parse("market://details?id=" + source.packageName);
                    releaseControl = new Intent(Intent.ACTION_VIEW, uri);
                }
                try {
                    startActivity(releaseControl);
                } catch (Exception e) {
                    ToastUtil.INSTANCE.show(MainActivity.this, R.string.txt_toast_installtheprogram, Toast.LENGTH_SHORT);
                }
            }
        }));

        delegatesManager.addDelegate(new SourceNativeAppChildAdapterDelegate(source -> {
            Intent releaseControl = getPackageManager()
                    .getLaunchIntentForPackage(source.packageName);
            if (releaseControl == null) {

                Uri uri = Uri.parse("market://details?id=" + source.packageName);
                releaseControl = new Intent(Intent.ACTION_VIEW, uri);
            }
            try {
                startActivity(releaseControl);
            } catch (Exception e) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.txt_toast_installtheprogram, Toast.LENGTH_SHORT);
            }
        }));

        delegatesManager.addDelegate(new SourceNativeAppContainerAdapterDelegate(item -> sourceAdapter.onExpandAction(item)));

        delegatesManager.addDelegate(new SourceWiredAdapterDelegate(new SourceWiredAdapterDelegate.ActionListener() {
            @Override
            public void onExpandAction(SourceWired source) {
                sourceAdapter.onExpandAction(source);
                // Each expand also asks the device for its wired sources. It is skipped when no
                // device is connected.
                if (mDevice != null)
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.WIRED_SOURCE_GET));
            }

            @Override
            public void onEndAction(SourceWired source) {
                // Sends POWER_STATUS_SET only when a device is connected; otherwise nothing
                // happens.
                if (mDevice != null)
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.POWER_STATUS_SET));
            }
        }));

        delegatesManager.addDelegate(new SourceWiredChildAdapterDelegate(this, new SourceWiredChildAdapterDelegate.ActionListener() {
            @Override
            public void onItemClick(SourceWiredChild source) {
                if (isGoogleCast()) {
                    ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                    return;
                }

                // Both packets go out in one sendTunnel call: first select the wired source, then
                // request its input settings. The index is cast to a byte, so values above 127
                // wrap to negative bytes.
                byte[][] datas = {CommandUtils.getPacket(CommandValue.WIRED_SOURCE_SET, (byte) source.index),
                        CommandUtils.getPacket(CommandValue.INPUT_SETTING_GET, (byte) source.index)};

                if (mDevice != null)
                    LuciController.sendTunnel(datas, mDevice.node);
            }

            @Override
            public void onRename(int index, String rename) {
                byte[] renameArr = Utils.stringToByte(rename);
                // One extra byte holds the index. For example, if "TV" becomes 2 bytes, data is 3
                // bytes: [index, T, V].
                byte[] data = new byte[renameArr.length + 1];

                // first byte carries the source index, the rest is the new name
                data[0] = (byte) index;
                System.arraycopy(renameArr, 0, data, 1, renameArr.length);

                if (mDevice != null)
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.SOURCE_NAME_SET, data));
            }
        }));

        delegatesManager.addDelegate(new SourceSpotifyConnectAdapterDelegate(() -> showSpotifyConnectDialog()));

        sourceAdapter = new SourceAdapter(delegatesManager);
    }

    /**
     * true hides both action buttons and false shows them. Local and USB sources pass true,
     * network sources pass false.
     */
    private void hideAction(boolean ishow) {
        imbActionView.setVisibility(ishow ? View.GONE : View.VISIBLE);
        imbActionBrowse.setVisibility(ishow ? View.GONE : View.VISIBLE);
    }

    private void showSpotifyConnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_spotify_instrustions, null);
        dialog.setView(layout);

        TextView txtInstructions = layout.findViewById(R.id.txt_instructions_device);

        if (mDevice != null)
            txtInstructions.setText(String.format(getString(R.string.spotify_instructions_subTitle), mDevice.node.name));

        TextView txtLearnMore = layout.findViewById(R.id.txtLearnMore);
        txtLearnMore.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://spotify.com/connect");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        TextView txtOpenSpotify = layout.findViewById(R.id.txtOpenSpotify);

        // The label is chosen once when the dialog opens. The click handler checks the launch
        // intent again, so it stays correct if the app is installed while the dialog is showing.
        if (isAppInstalled("com.spotify.music"))
            txtOpenSpotify.setText(R.string.lable_open_spotify);
        else
            txtOpenSpotify.setText(R.string.lable_install_spotify);

        txtOpenSpotify.setOnClickListener(view -> {
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage("com.spotify.music");

            if (intent == null) {

                // Tries the store app's market scheme first. The web store is used only when no
                // activity handles it.
                try {
                    Uri uri = Uri.parse("market://details")
                            .buildUpon()
                            .appendQueryParameter("id", "com.spotify.music")
                            .appendQueryParameter("referrer", referrer)
                            .build();
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException anfe) {

                    // no store app available, fall back to the web store
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details")
                            .buildUpon()
                            .appendQueryParameter("id", "com.spotify.music")
                            .appendQueryParameter("referrer", referrer)
                            .build();

                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            } else {
                // The dialog is dismissed only after Spotify is launched. The install paths leave
                // it open.
                startActivity(intent);
                dialog.dismiss();
            }
        });

        Button btnConfirm = layout.findViewById(R.id.btn_close);
        btnConfirm.setOnClickListener(view -> dialog.dismiss());

        // The dialog can only be closed with the close button or by opening Spotify.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showSystemRebootDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_Dialog);
        AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_factory_reset, null);
        dialog.setView(layout);
        Button btnConfirm = layout.findViewById(R.id.btn_confirm);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);
        TextView txtTitle = layout.findViewById(R.id.txt_title);
        // Requires mDevice to be non-null. Its type fills both placeholders of the title string.
        txtTitle.setText(getString(R.string.system_reboot_confirm, mDevice.getType(),mDevice.getType()));

        btnConfirm.setOnClickListener(view -> {
            byte[] data = CommandUtils.getPacket(CommandValue.SYSTEM_REBOOT);
            mDevice.node.sendTunnel(data);
            dialog.dismiss();

            // Closes this activity 5000 ms after the reboot command is sent and the dialog is
            // dismissed.
            new Handler().postDelayed(() -> {
                finish();
            }, 5000);
        });
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void showFactoryResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_Dialog);
        AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_factory_reset, null);
        dialog.setView(layout);
        Button btnConfirm = layout.findViewById(R.id.btn_confirm);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);
        TextView txtTitle = layout.findViewById(R.id.txt_title);
        // Requires mDevice to be non-null. Its type fills both placeholders.
        txtTitle.setText(getString(R.string.factory_reset_confirm, mDevice.getType(),mDevice.getType()));

        btnConfirm.setOnClickListener(view -> {
            byte[] data = CommandUtils.getPacket(CommandValue.FACTORY_RESET);
            mDevice.node.sendTunnel(data);
            dialog.dismiss();

            // 5000 ms after the factory reset is sent, returns to the device list.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);

            }, 5000);
        });
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void showAirplayPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_Dialog);
        AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_airplay_password, null);
        dialog.setView(layout);
        EditText editPassword = layout.findViewById(R.id.edit_airplay_password);
        TextView txtDesc = layout.findViewById(R.id.txt_desc);
        // mDevice is read here without a check, while the confirm handler checks it again before
        // sending.
        txtDesc.setText(getString(R.string.dialog_airplay_password, mDevice.getType()));
        Button btnConfirm = layout.findViewById(R.id.btn_confirm);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);

        btnConfirm.setOnClickListener(view -> {
            if (mDevice != null) {
                // The password is sent exactly as entered, including an empty string.
                byte[] arrays = CommandUtils.getPacket(CommandValue.AIRPLAY_PASSWORD_SET, editPassword.getText().toString());
                mDevice.node.sendTunnel(arrays);
            }
            dialog.dismiss();
        });

        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void showCreatePlaylistDialog(boolean isLocalPlaylist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_Dialog);
        AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        dialog.setView(layout);

        EditText editPlaylistName = layout.findViewById(R.id.edit_playlist_name);

        Button btnConfirm = layout.findViewById(R.id.btn_confirm);
        // Starts disabled, and the watcher enables it on any non-empty text. A name made only of
        // spaces still enables it, so the trimmed check below is still needed.
        btnConfirm.setEnabled(false);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);

        editPlaylistName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                btnConfirm.setEnabled(editable.length() > 0);
            }
        });
        btnConfirm.setOnClickListener(view -> {
            String playListName = editPlaylistName.getText().toString().trim();
            if (TextUtils.isEmpty(playListName)) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.playlist_name_is_empty);
                return;
            }
            // An exact, case-sensitive match on the trimmed name closes this dialog and opens the
            // warning instead. Nothing is created in that case.
            for (int i = 0; i < playlistContainers.size(); i++) {
                if (playlistContainers.get(i).getName().equals(playListName)) {
                    dialog.dismiss();
                    showWarningDialog();
                    return;
                }
            }


            if (PrimareLinkHdApplication.isCloudPlayList) {
                // Sends the text as typed, not the trimmed name used in the checks above.
                createNewPlayList(editPlaylistName.getText().toString());
            } else {
                // The new playlist takes the slot after the last one (the current item count). Any
                // local record already at that index is deleted before the device is asked to
                // create the name.
                int index = playListContainerAdapter.getItemCount();
                application.mDaoHelper.deletePlaylistExistInLocal(index);
                if (mDevice != null) {
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_NEW_NAME, editPlaylistName.getText().toString()));
                }
            }
            Log.d("MainActivity", "set new list from app" +editPlaylistName.getText().toString() );
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void clearPlaylistContainer(PlayListContainer playListContainer) {
        application.mDaoHelper.removePlayListContainer(playListContainer);
    }

    /**
     * A single-button dialog shown when a playlist name already exists.
     */
    private void showWarningDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_link_disconnect, null);
        dialog.setView(layout);

        TextView txt_title = layout.findViewById(R.id.txt_title);
        Button btnCancel = layout.findViewById(R.id.btn_ok);
        txt_title.setText(getString(R.string.playlist_name_is_exist));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
