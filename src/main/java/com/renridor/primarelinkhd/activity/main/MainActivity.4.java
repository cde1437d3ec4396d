package com.renridor.primarelinkhd.activity.main;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.TimeUtil;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.AlbumHeaderAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.AlbumTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpAlbumAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpGridContainerAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpGridDefaultAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpGridMusicTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListContainerAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListDefaultAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListMusicTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.usbbrowse.USBDataListAdapter;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.util.ToastUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.item.MusicTrack;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {
    private PlaySource playSourceType = PlaySource.NONE;

    private String owerKey;

    /**
     * These flags are static, so every MainActivity instance shares them.
     */
    private static boolean isPlaybackActive = false;
    private static boolean isUSBBrowseStatus = false;
    /**
     * This is a marker value on musicIndexStack, not a list position. It is negative, so it cannot
     * collide with a real index.
     */
    private static int FLAG_USB_Page= -4;

    //list浏览上级界面内容栈
    private Stack<List<DIDLObject>> upnpBrowseStack;
    //上个界面List坐标栈
    private Stack<Integer> musicIndexStack;

    //当前界面list内容
    private List<DIDLObject> upnpBrowsePresentData;

    private ScrollStatus scrollStatus;
    private GestureDetector mGestureDetector;

    private UpnpListDefaultAdapter upnpListDefaultAdapter;
    private UpnpListMusicTrackAdapterDelegate upnpListMusicTrackAdapterDelegate;

    private UpnpGridDefaultAdapter upnpGridDefaultAdapter;

    private UpnpAlbumAdapter upnpAlbumAdapter;
    private AlbumTrackAdapterDelegate albumTrackAdapterDelegate;

    private USBDataListAdapter usbDataListAdapter;

    enum PlaySource {
        NONE,
        Queue,
        Playlist,
        DMS
    }

    @BindView(R.id.txtBrowseTitle)
    TextView txtBrowseTitle;

    @BindView(R.id.ivAlbumArt)
    ImageView ivAlbumArt;
    @BindView(R.id.layoutPlayerDetailed)
    View layoutPlayerDetailed;

    @BindView(R.id.layoutBrowseLoading)
    RelativeLayout layoutBrowseLoading;

    @BindView(R.id.imbPlaybackMore)
    ImageButton imbPlaybackMore;

    @BindView(R.id.listRight)
    public RecyclerView listRight;

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("MainActivity","onNewIntent");
        super.onNewIntent(intent);
        // A new intent re-reads the current device. With none selected, the device list is shown.
        mDevice = DeviceManager.INSTANCE.getCurrentDevice();
        if(mDevice==null){
            showDeviceList();
        }
    }

    private void initLayoutPlayerDetailedGestureDetector() {
        if (layoutPlayerDetailed != null) {
            mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
            layoutPlayerDetailed.setOnTouchListener((v, event) -> {
                Log.i(getClass().getName(), "onTouch-----" + getActionName(event.getAction()));
                mGestureDetector.onTouchEvent(event);
                // This is checked only on ACTION_UP and only on non-tablet layouts. On tablets a
                // release near the press point does not open the track info.
                if (!PrimareLinkHdApplication.isTablet && event.getAction() == MotionEvent.ACTION_UP) {
                    float offsetX = event.getRawX() - ivAlbumArtClickPositionX;
                    float offsetY = event.getRawY() - ivAlbumArtClickPositionY;
                    // The tap threshold is the window width divided by 108 and never less than 10
                    // px. A 1080 px wide window gives 10 px and a 1440 px one gives about 13.3 px.
                    // The release must land within that distance of the press point on both axes.
                    float rate = getWindow().getDecorView().getWidth() / 108f;
                    rate = rate < 10 ? 10 : rate;
                    if (offsetX <= rate && offsetX >= -rate && offsetY <= rate && offsetY >= -rate) {
                        //点击歌曲详情
                        showTrackInfo(ivAlbumArt);
                    }
                }
                // Returning true consumes every touch on the detailed player view, so its child
                // views get no touch events through this listener.
                return true;
            });
        }
    }

    /**
     * 专辑封面点击位置
     */
    private float ivAlbumArtClickPositionX, ivAlbumArtClickPositionY;

    /**
     * This builds three adapters: a list and a grid for browsing containers and tracks, and an
     * album view with a header row followed by tracks.
     */
    private void initUpnpBrowseAdapter() {
        AdapterDelegatesManager<List<DIDLObject>> listDelegatesManager = new AdapterDelegatesManager<>();
        listDelegatesManager.addDelegate(new UpnpListContainerAdapterDelegate(this, (item, position) -> {
            // "0" is the ContentDirectory root, so the title changes only when entering a
            // top-level container.
            if (item.getParentID().equals("0")) {
                txtBrowseTitle.setText(item.getTitle());
            }
            // A copy is pushed because the next line clears the present list. Pushing the same
            // reference would leave an empty entry on the stack.
            upnpBrowseStack.push(new ArrayList<>(upnpBrowsePresentData));
            upnpBrowsePresentData.clear();
            upnpBrowse(item);
            RecyclerView.LayoutManager layoutManager = listRight.getLayoutManager();
            // GridLayoutManager is checked first because it extends LinearLayoutManager. With any
            // other layout manager no scroll position is pushed.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager layoutTmp = (GridLayoutManager) layoutManager;
                musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutTmp = (LinearLayoutManager) layoutManager;
                musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
            }
        }));
        listDelegatesManager.addDelegate(upnpListMusicTrackAdapterDelegate = new UpnpListMusicTrackAdapterDelegate(this, new UpnpListMusicTrackAdapterDelegate.ActionListener() {

            @Override
            public void onClick(int position) {
                if (mDevice != null) {
                    // The tracks and their positions are read from the grid adapter's items, so
                    // they must line up with the rows of this list adapter.
                    List<DIDLObject> items = upnpGridDefaultAdapter.getItems();

                    if(!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()){
                        showRenderNotReadyDialog();
                        return;
                    }

                    List<IPlayable> iPlayItemList = new ArrayList<>();
                    // This converts a position in the mixed list into an index among tracks only.
                    // Each non-track above the tapped row lowers it by one. For example, in
                    // [container, container, track, track], tapping position 3 gives selectIndex
                    // 1.
                    int selectIndex = position;
                    for (int i = 0; i < items.size(); i++) {
                        DIDLObject objectTmp = items.get(i);
                        if (objectTmp instanceof MusicTrack) {
                            iPlayItemList.add(new DIDLPlayable(owerKey, (MusicTrack) objectTmp));
                        } else if (i < position) {
                            selectIndex--;
                        }

                    }
                    PlaybackManager.INSTANCE.playContent(iPlayItemList, selectIndex, mDevice.node.isPlaying());
                    playSourceType=PlaySource.DMS;
                    upnpListDefaultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onActionMore(MusicTrack track, View view) {
                onMusicTrackMore(track, view);
            }

        }));
        upnpListDefaultAdapter = new UpnpListDefaultAdapter(listDelegatesManager);

        AdapterDelegatesManager<List<DIDLObject>> upnpBrowseAdapterDelegatesManager = new AdapterDelegatesManager<>();
        UpnpGridContainerAdapterDelegate upnpGridContainerAdapterDelegate;
        upnpBrowseAdapterDelegatesManager.addDelegate(upnpGridContainerAdapterDelegate = new UpnpGridContainerAdapterDelegate(this, (item, position) -> {
            // This does the same as the list container click, so the grid and list views share the
            // same back stacks.
            if (item.getParentID().equals("0")) {
                txtBrowseTitle.setText(item.getTitle());
            }
            upnpBrowseStack.push(new ArrayList<>(upnpBrowsePresentData));
            upnpBrowsePresentData.clear();
            upnpBrowse(item);
            RecyclerView.LayoutManager layoutManager = listRight.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager layoutTmp = (GridLayoutManager) layoutManager;
                musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutTmp = (LinearLayoutManager) layoutManager;
                musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
            }
        }));
        // Both objects passed back are registered with scrollStatus, so they follow its scroll
        // changes.
        upnpGridContainerAdapterDelegate.setScrollStatusObserver((o, arg) -> {
            scrollStatus.addObserver(o);
            scrollStatus.addObserver(arg);
        });

        UpnpGridMusicTrackAdapterDelegate upnpGridMusicTrackAdapterDelegate;
        upnpBrowseAdapterDelegatesManager.addDelegate(upnpGridMusicTrackAdapterDelegate = new UpnpGridMusicTrackAdapterDelegate(this, new UpnpGridMusicTrackAdapterDelegate.ActionListener() {

            @Override
            public void onClick(int position) {
                if (mDevice != null) {
                    List<DIDLObject> items = upnpGridDefaultAdapter.getItems();
                    if(!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()){
                        showRenderNotReadyDialog();
                        return;
                    }

                    List<IPlayable> iPlayItemList = new ArrayList<>();
                    int selectIndex = position;
                    for (int i = 0; i < items.size(); i++) {
                        DIDLObject objectTmp = items.get(i);
                        if (objectTmp instanceof MusicTrack) {
                            iPlayItemList.add(new DIDLPlayable(owerKey, (MusicTrack) objectTmp));
                        } else if (i < position) {
                            selectIndex--;
                        }
                    }
                    PlaybackManager.INSTANCE.playContent(iPlayItemList, selectIndex, mDevice.node.isPlaying());
                    playSourceType=PlaySource.DMS;
                    // Here a scroll position is pushed on a track tap as well, not only when
                    // entering a container.
                    RecyclerView.LayoutManager layoutManager = listRight.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager layoutTmp = (GridLayoutManager) layoutManager;
                        musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutTmp = (LinearLayoutManager) layoutManager;
                        musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
                    }
                }
            }

            @Override
            public void onActionMore(MusicTrack track, View view) {
                onMusicTrackMore(track, view);
            }
        }));
        upnpGridMusicTrackAdapterDelegate.setScrollStatusObserver((o, arg) -> {
            scrollStatus.addObserver(o);
            scrollStatus.addObserver(arg);
        });
        upnpGridDefaultAdapter = new UpnpGridDefaultAdapter(upnpBrowseAdapterDelegatesManager);

        AdapterDelegatesManager<List<DIDLObject>> upnpAlbumAdapterDelegatesManager = new AdapterDelegatesManager<>();
        upnpAlbumAdapterDelegatesManager.addDelegate(new AlbumHeaderAdapterDelegate(this, new AlbumHeaderAdapterDelegate.ActionListener() {
            @Override
            public void onClick(MusicAlbum album) {
                if (mDevice != null) {
                    List<DIDLObject> items = upnpAlbumAdapter.getItems();
                    if(!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()){
                        showRenderNotReadyDialog();
                        return;
                    }

                    List<IPlayable> iPlayItemList = new ArrayList<>();
                    // The album list starts with its header row. Starting at 1 and dropping one
                    // for a non-track at index 0 gives 0, so playback begins at the first track.
                    int selectIndex = 1;
                    for (int i = 0; i < items.size(); i++) {
                        DIDLObject objectTmp = items.get(i);
                        if (objectTmp instanceof MusicTrack) {
                            iPlayItemList.add(new DIDLPlayable(owerKey, (MusicTrack) objectTmp));
                        } else if (i < selectIndex) {
                            selectIndex--;
                        }
                    }
                    PlaybackManager.INSTANCE.playContent(iPlayItemList, selectIndex, mDevice.node.isPlaying());
                    playSourceType=PlaySource.DMS;
                }
            }

            @Override
            public void onActionMore(View view) {
                List<DIDLObject> items = upnpAlbumAdapter.getItems();
                onMusicAlbumMore(items, view);
            }

            @Override
            public String getAlbumDuration() {

                long duration = 0;
                // The total comes from the current browse data, not the adapter items. Tracks with
                // no duration string are skipped rather than counted as zero.
                for (DIDLObject objectTmp : upnpBrowsePresentData) {
                    if (objectTmp instanceof MusicTrack) {
                        String text = objectTmp.getFirstResource().getDuration();
                        if (text == null) {
                            continue;
                        }
                        duration += TimeUtil.fromTimeString(text);
                    }
                }

                return TimeUtil.toShortTimeString(duration, ":");
            }

            @Override
            public int getAlbumTrackCount() {
                // One row is the album header, so it is left out of the track count.
                return upnpAlbumAdapter.getItemCount() - 1;
            }
        }));
        upnpAlbumAdapterDelegatesManager.addDelegate(albumTrackAdapterDelegate = new AlbumTrackAdapterDelegate(this, new AlbumTrackAdapterDelegate.ActionListener() {
            @Override
            public void onClick(int position) {
                if (mDevice != null) {
                    List<DIDLObject> items = upnpAlbumAdapter.getItems();
                    if(!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()){
                        showRenderNotReadyDialog();
                        return;
                    }

                    List<IPlayable> iPlayItemList = new ArrayList<>();
                    int selectIndex = position;
                    for (int i = 0; i < items.size(); i++) {
                        DIDLObject objectTmp = items.get(i);
                        if (objectTmp instanceof MusicTrack) {
                            iPlayItemList.add(new DIDLPlayable(owerKey, (MusicTrack) objectTmp));
                        } else if (i < position) {
                            selectIndex--;
                        }

                    }
                    // Any exception from starting playback is only logged. The source is still set
                    // to DMS and the list refreshed afterwards.
                    try {
                        PlaybackManager.INSTANCE.playContent(iPlayItemList, selectIndex, mDevice.node.isPlaying());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playSourceType=PlaySource.DMS;
                    upnpAlbumAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onActionMore(MusicTrack track, View view) {
                onMusicTrackMore(track, view);
            }

        }));
        // Rows that no other delegate claims get an empty TextView holder, so the album adapter
        // still has a view for them. The fallback itself never claims a row.
        upnpAlbumAdapterDelegatesManager.setFallbackDelegate(new AdapterDelegate<List<DIDLObject>>() {
            @Override
            public boolean isForViewType(@NonNull List<DIDLObject> items, int position) {
                return false;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                return new RecyclerView.ViewHolder(new TextView(getApplication())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull List<DIDLObject> items, int position, @NonNull RecyclerView.ViewHolder holder) {
            }
        });
        upnpAlbumAdapter = new UpnpAlbumAdapter(upnpAlbumAdapterDelegatesManager);


    }

    private boolean isGoogleCast() {
        // The null checks come first so that metadata.playSource is read only when a device and
        // its metadata exist.
        return mDevice != null
                && mDevice.node.metadata != null
                && isPlaybackActive
                && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast);
    }

    private void initUsbBrowserAdapter() {
        usbDataListAdapter = new USBDataListAdapter(this, item -> {
            // For folders the loading view replaces the list until new data arrives. For items the
            // playback "more" button is hidden instead.
            if(item.type.contains("Folder")){
                layoutBrowseLoading.setVisibility(View.VISIBLE);
                listRight.setVisibility(View.INVISIBLE);
            }else{
                imbPlaybackMore.setVisibility(View.INVISIBLE);
            }
            // While the speaker is casting, nothing is sent to it and only a toast is shown.
            if (isGoogleCast()) {
                ToastUtil.INSTANCE.show(this, R.string.toast_speaker_casting);
            } else {
                if (!isUSBBrowseStatus) {
                    //进入pf_player usb订阅状态时前面需要加上一个back
                    LuciController.send(new LuciMessage("BACK", (short) 41, (byte) 2), PlaybackManager.INSTANCE.getSelectedNode());
                }
                // SELECTITEM always follows the optional BACK, so the order of the two sends
                // matters.
                LuciController.send(new LuciMessage("SELECTITEM:" + item.id, (short) 41, (byte) 2), PlaybackManager.INSTANCE.getSelectedNode());
                // The USB marker is pushed at most once in a row and never onto an empty stack. A
                // caller popping the stack can use it to tell a USB page from a stored scroll
                // position.
                if ((!musicIndexStack.isEmpty()) && (musicIndexStack.peek() != FLAG_USB_Page)) {
                    musicIndexStack.push(FLAG_USB_Page);
                }
            }
        });
    }

}
