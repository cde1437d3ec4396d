/*
 * Connects MainActivity's view fields and click handlers to the views of its window, and later
 * disconnects them. The constructor looks up each id under a root view and stores the typed result
 * in the activity's field. For clickable views it also wraps the activity's handler in a
 * debouncing listener and remembers the view in a private field. unbind() then nulls every
 * activity field and removes the listener from each remembered view. A successful constructor must
 * therefore run before unbind(), and unbind() may run only once per instance.
 */
package com.renridor.primarelinkhd.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.ScrollShowTextView;
import com.renridor.primarelinkhd.view.SliderBar;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;
import com.renridor.primarelinkhd.view.TouchFeedbackImageButton;
import com.renridor.primarelinkhd.view.TouchSeekBar;

/**
 * Holds the activity being bound and one reference for each view that got a click listener. Those
 * references exist so unbind() can detach exactly the listeners that were attached, including
 * those on views with no matching field on the activity.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); setting it to null is what marks the bindings as
   * cleared.
   */
  private MainActivity target;

  /**
   * Each of these View fields mirrors one listener set in the constructor. Most are filled by
   * required lookups, so after a successful constructor they are never null.
   */
  private View actionDeviceClickView;
  private View actionBackClickView;
  private View actionBrowseClickView;
  private View currentDeviceClickView;
  private View actionViewClickView;
  private View actionSearchClickView;
  private View searchDeleteClickView;
  private View trackWholeInfoAreaClickView;
  private View albumArtClickView;
  private View subtitleClickView;
  private View moreClickView;
  private View playPauseClickView;
  private View prevClickView;
  private View nextClickView;
  private View shuffleClickView;
  private View repeatClickView;
  private View muteClickView;
  private View volumeMinusClickView;
  private View volumePlusClickView;
  private View createPlaylistClickView;
  private View releaseZoneClickView;
  private View createZoneClickView;
  private View addPlaylistToQueueClickView;
  private View updateFromDeviceClickView;
  private View playlistRefreshClickView;
  /**
   * These first two of the four optional click references stay null when the bound layout lacks
   * the id. That is why unbind() null-checks only actionUp, actionPlayerMinimized, albumName and
   * detailedPlayPause.
   */
  private View actionUpClickView;
  private View actionPlayerMinimizedClickView;
  private View albumNameClickView;
  private View detailedPlayPauseClickView;
  /**
   * The last three views carry click handlers but no activity field, so these references are the
   * only handle unbind() has on them.
   */
  private View saveQueueClickView;
  private View playlistBackClickView;
  private View playlistClearClickView;

  /**
   * Binds against the window's decor view, the top of the activity's view tree, so any id in the
   * content view can be found. Call this after the content view is set, or the required lookups
   * will not find their ids and will throw.
   */
  public MainActivity_ViewBinding(MainActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Looks up ids under source in a fixed order and fills the target's fields. A missing required
   * id, or a view of the wrong class, makes the ButterKnife helpers throw IllegalStateException,
   * and the quoted string passed with each lookup names the field and method in that message.
   * Because binding stops at the first failure, a failed constructor leaves earlier fields and
   * listeners set and later ones untouched.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the raw lookup so one instance can be cast into the
    // field, remembered for unbind(), and given a listener.
    View view;
    // Required typed lookup: the view must exist and be an instance of the given class, otherwise
    // IllegalStateException is thrown.
    target.radioGroupMenu = Utils.findRequiredViewAsType(source, R.id.radioGroupMenu, "field 'radioGroupMenu'", RadioGroup.class);
    target.listLeft = Utils.findRequiredViewAsType(source, R.id.listLeft, "field 'listLeft'", RecyclerView.class);
    // Optional lookup: the field is left null when the layout has no such id, so the activity must
    // null-check playbackControlArea before using it.
    target.playbackControlArea = Utils.findOptionalViewAsType(source, R.id.imbPlaybackControl_area, "field 'playbackControlArea'", LinearLayout.class);
    target.listRight = Utils.findRequiredViewAsType(source, R.id.listRight, "field 'listRight'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.layoutPlaylistLoading = Utils.findRequiredViewAsType(source, R.id.layoutPlaylistLoading, "field 'layoutPlaylistLoading'", RelativeLayout.class);
    target.layoutBrowseLoading = Utils.findRequiredViewAsType(source, R.id.layoutBrowseLoading, "field 'layoutBrowseLoading'", RelativeLayout.class);
    target.txtNoContent = Utils.findRequiredViewAsType(source, R.id.txtNoContent, "field 'txtNoContent'", TextView.class);
    // Every clickable required view follows this pattern: find it, cast it into the field,
    // remember it, then attach a listener that calls the activity's handler. The lookup message
    // names both field and method, so a missing id points at both.
    view = Utils.findRequiredView(source, R.id.imbActionDevice, "field 'imbActionDevice' and method 'onActionDeviceClick'");
    target.imbActionDevice = Utils.castView(view, R.id.imbActionDevice, "field 'imbActionDevice'", ImageButton.class);
    actionDeviceClickView = view;
    // DebouncingOnClickListener drops a click that arrives before it re-enables itself through a
    // post to the main thread. A quick double tap therefore reaches onActionDeviceClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view, p0, is ignored because the handler takes no arguments.
        target.onActionDeviceClick();
      }
    });
    // Field imbActionBack and handler onBrowseBackClick are paired by this id alone. Renaming one
    // of them does not rename the other.
    view = Utils.findRequiredView(source, R.id.imbActionBack, "field 'imbActionBack' and method 'onBrowseBackClick'");
    target.imbActionBack = Utils.castView(view, R.id.imbActionBack, "field 'imbActionBack'", ImageButton.class);
    actionBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowseBackClick();
      }
    });
    target.txtBrowseTitle = Utils.findRequiredViewAsType(source, R.id.txtBrowseTitle, "field 'txtBrowseTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imbActionBrowse, "field 'imbActionBrowse' and method 'showBrowseMenu'");
    target.imbActionBrowse = Utils.castView(view, R.id.imbActionBrowse, "field 'imbActionBrowse'", ImageButton.class);
    actionBrowseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBrowseMenu();
      }
    });
    // Cast to TextView rather than a button class. Any view accepts a click listener, so the view
    // with this id must be a TextView or subclass, or castView throws.
    view = Utils.findRequiredView(source, R.id.btnCurrentDevice, "field 'btnCurrentDevice' and method 'showDeviceList'");
    target.btnCurrentDevice = Utils.castView(view, R.id.btnCurrentDevice, "field 'btnCurrentDevice'", TextView.class);
    currentDeviceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDeviceList();
      }
    });
    target.viewTopTitle = Utils.findRequiredViewAsType(source, R.id.viewTopTitle, "field 'viewTopTitle'", TextView.class);
    // The handler runs once per debounced tap; this binding passes no state, so any toggling lives
    // in onBrowseViewChanged.
    view = Utils.findRequiredView(source, R.id.imbActionView, "field 'imbActionView' and method 'onBrowseViewChanged'");
    target.imbActionView = Utils.castView(view, R.id.imbActionView, "field 'imbActionView'", ImageButton.class);
    actionViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowseViewChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.imbActionSearch, "field 'imbActionSearch' and method 'onBrowseSearchClick'");
    target.imbActionSearch = Utils.castView(view, R.id.imbActionSearch, "field 'imbActionSearch'", ImageButton.class);
    actionSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowseSearchClick();
      }
    });
    // The search container and its EditText are bound as fields only; no listener is attached to
    // them here.
    target.imbSearchView = Utils.findRequiredViewAsType(source, R.id.imbSearchView, "field 'imbSearchView'", LinearLayout.class);
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSearchDelete, "field 'btnSearchDelete' and method 'onSearchDeleteClick'");
    // Cast to ImageView: calling setOnClickListener makes a view clickable, so the delete action
    // needs no button type.
    target.btnSearchDelete = Utils.castView(view, R.id.btnSearchDelete, "field 'btnSearchDelete'", ImageView.class);
    searchDeleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchDeleteClick();
      }
    });
    // floatLetter and sliderBar are plain required bindings. SliderBar is checked only as an
    // instance of that class.
    target.floatLetter = Utils.findRequiredViewAsType(source, R.id.floatLetter, "field 'floatLetter'", TextView.class);
    target.sliderBar = Utils.findRequiredViewAsType(source, R.id.sliderBar, "field 'sliderBar'", SliderBar.class);
    // Bound as ViewGroup, so any container type in the layout can serve as this tappable area. A
    // tap on a child with its own click listener is handled by that child, not by this group.
    view = Utils.findRequiredView(source, R.id.track_wholeinfo_area, "field 'trackWholeInfoArea' and method 'onTrackWholeInfoAreaClick'");
    target.trackWholeInfoArea = Utils.castView(view, R.id.track_wholeinfo_area, "field 'trackWholeInfoArea'", ViewGroup.class);
    trackWholeInfoAreaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrackWholeInfoAreaClick();
      }
    });
    target.playbarControl = Utils.findRequiredViewAsType(source, R.id.layoutPlaybarControl, "field 'playbarControl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.imbPlaybackAlbumArt, "field 'imbPlaybackAlbumArt' and method 'onAlbumArtClick'");
    target.imbPlaybackAlbumArt = Utils.castView(view, R.id.imbPlaybackAlbumArt, "field 'imbPlaybackAlbumArt'", ImageButton.class);
    albumArtClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumArtClick();
      }
    });
    // ScrollShowTextView fields are checked by instance type only; title and artist get no
    // listener.
    target.imbPlaybackTitle = Utils.findRequiredViewAsType(source, R.id.imbPlaybackTitle, "field 'imbPlaybackTitle'", ScrollShowTextView.class);
    target.imbPlaybackArtist = Utils.findRequiredViewAsType(source, R.id.imbPlaybackArtist, "field 'imbPlaybackArtist'", ScrollShowTextView.class);
    // The subtitle is displayed and also clickable; taps go to the handler named after the
    // subtitle. The album-name view further down calls a different handler.
    view = Utils.findRequiredView(source, R.id.imbPlaybackSubtitle, "field 'imbPlaybackSubtitle' and method 'showSpotifyConnectDialogBySubtitle'");
    target.imbPlaybackSubtitle = Utils.castView(view, R.id.imbPlaybackSubtitle, "field 'imbPlaybackSubtitle'", ScrollShowTextView.class);
    subtitleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSpotifyConnectDialogBySubtitle();
      }
    });
    // imbPlaybackSource gets no listener in this class, unlike the buttons around it, so unbind()
    // only nulls its field.
    target.imbPlaybackSource = Utils.findRequiredViewAsType(source, R.id.imbPlaybackSource, "field 'imbPlaybackSource'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.imbPlaybackMore, "field 'imbPlaybackMore' and method 'onPlaybackActionMore'");
    target.imbPlaybackMore = Utils.castView(view, R.id.imbPlaybackMore, "field 'imbPlaybackMore'", ImageButton.class);
    moreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaybackActionMore();
      }
    });
    // The play/pause button in the bar. The detailed player has its own optional play/pause view,
    // bound further down with a separate handler.
    view = Utils.findRequiredView(source, R.id.imbPlaybackPlayPause, "field 'imbPlaybackPlayPause' and method 'onPlayPauseClick'");
    target.imbPlaybackPlayPause = Utils.castView(view, R.id.imbPlaybackPlayPause, "field 'imbPlaybackPlayPause'", ImageButton.class);
    playPauseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPauseClick();
      }
    });
    // Prev and next each call their own handler. The two buttons bound right after next get no
    // listener here.
    view = Utils.findRequiredView(source, R.id.imbPlaybackPrev, "field 'imbPlaybackPrev' and method 'onPlaybackPrevClick'");
    target.imbPlaybackPrev = Utils.castView(view, R.id.imbPlaybackPrev, "field 'imbPlaybackPrev'", ImageButton.class);
    prevClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaybackPrevClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imbPlaybackNext, "field 'imbPlaybackNext' and method 'onPlaybackNextClick'");
    target.imbPlaybackNext = Utils.castView(view, R.id.imbPlaybackNext, "field 'imbPlaybackNext'", ImageButton.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaybackNextClick();
      }
    });
    // Bound as fields only; this class attaches no listener to these two buttons.
    target.buttonSpotifyPrev = Utils.findRequiredViewAsType(source, R.id.buttonSpotifyPrev, "field 'buttonSpotifyPrev'", ImageButton.class);
    target.buttonSpotifyNext = Utils.findRequiredViewAsType(source, R.id.buttonSpotifyNext, "field 'buttonSpotifyNext'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.imbPlaybackShuffle, "field 'imbPlaybackShuffle' and method 'onPlaybackShuffleClick'");
    target.imbPlaybackShuffle = Utils.castView(view, R.id.imbPlaybackShuffle, "field 'imbPlaybackShuffle'", ImageButton.class);
    shuffleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaybackShuffleClick();
      }
    });
    // Shuffle, repeat and mute each get a separate handler with no shared state here; each tap is
    // debounced on its own view.
    view = Utils.findRequiredView(source, R.id.imbPlaybackRepeat, "field 'imbPlaybackRepeat' and method 'onPlaybackRepeatClick'");
    target.imbPlaybackRepeat = Utils.castView(view, R.id.imbPlaybackRepeat, "field 'imbPlaybackRepeat'", ImageButton.class);
    repeatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaybackRepeatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imbPlaybackMute, "field 'imbPlaybackMute' and method 'onPlaybackMuteClick'");
    target.imbPlaybackMute = Utils.castView(view, R.id.imbPlaybackMute, "field 'imbPlaybackMute'", ImageButton.class);
    muteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaybackMuteClick();
      }
    });
    // Elapsed time, duration and the seek bar have no click binding. TouchSeekBar must match by
    // instance type, or the lookup throws.
    target.txtElapse = Utils.findRequiredViewAsType(source, R.id.txtElapse, "field 'txtElapse'", TextView.class);
    target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txtDuration, "field 'txtDuration'", TextView.class);
    target.seekPlayback = Utils.findRequiredViewAsType(source, R.id.seekPlayback, "field 'seekPlayback'", TouchSeekBar.class);
    // imbPlaybackVolume is cast to TextView despite its prefix. The type check follows the class
    // argument, not the name.
    target.imbPlaybackVolume = Utils.findRequiredViewAsType(source, R.id.imbPlaybackVolume, "field 'imbPlaybackVolume'", TextView.class);
    target.imbPlaybackMuteText = Utils.findRequiredViewAsType(source, R.id.imbPlaybackMuteText, "field 'imbPlaybackMuteText'", TextView.class);
    // The field is btnVolumeMinus while the id is imbPlaybackVolumeMinus. The id decides which
    // view is found, and the quoted field name appears only in error messages.
    view = Utils.findRequiredView(source, R.id.imbPlaybackVolumeMinus, "field 'btnVolumeMinus' and method 'onVolumeMinus'");
    target.btnVolumeMinus = Utils.castView(view, R.id.imbPlaybackVolumeMinus, "field 'btnVolumeMinus'", ImageButton.class);
    volumeMinusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVolumeMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.imbPlaybackVolumePlus, "field 'btnVolumePlus' and method 'onVolumePlus'");
    target.btnVolumePlus = Utils.castView(view, R.id.imbPlaybackVolumePlus, "field 'btnVolumePlus'", ImageButton.class);
    volumePlusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVolumePlus();
      }
    });
    // The queue, playlist and playlist-detail headers are bound as LinearLayout containers with no
    // listener.
    target.queueHeader = Utils.findRequiredViewAsType(source, R.id.queue_header, "field 'queueHeader'", LinearLayout.class);
    target.playlistHeader = Utils.findRequiredViewAsType(source, R.id.playlist_header, "field 'playlistHeader'", LinearLayout.class);
    // create_playlist is a TextView made clickable by its listener; taps go to
    // onCreatePlaylistClick.
    view = Utils.findRequiredView(source, R.id.create_playlist, "field 'createPlaylist' and method 'onCreatePlaylistClick'");
    target.createPlaylist = Utils.castView(view, R.id.create_playlist, "field 'createPlaylist'", TextView.class);
    createPlaylistClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreatePlaylistClick();
      }
    });
    target.playlistDetailHeader = Utils.findRequiredViewAsType(source, R.id.playlist_detail_header, "field 'playlistDetailHeader'", LinearLayout.class);
    target.zoneReleaseArea = Utils.findRequiredViewAsType(source, R.id.area_zone, "field 'zoneReleaseArea'", RelativeLayout.class);
    // releaseZoneGroupBT calls releaseGroup and createZoneGroupBT calls saveGroup. Which handler a
    // tap reaches is fixed by this wiring, not by the id names.
    view = Utils.findRequiredView(source, R.id.btn_zone_release, "field 'releaseZoneGroupBT' and method 'releaseGroup'");
    target.releaseZoneGroupBT = Utils.castView(view, R.id.btn_zone_release, "field 'releaseZoneGroupBT'", TouchFeedbackButton.class);
    releaseZoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.releaseGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zone_create, "field 'createZoneGroupBT' and method 'saveGroup'");
    target.createZoneGroupBT = Utils.castView(view, R.id.btn_zone_create, "field 'createZoneGroupBT'", TouchFeedbackButton.class);
    createZoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveGroup();
      }
    });
    // The id add_playlist_to_queue fills a field called playlistSubHeader, cast to Button, and its
    // taps run onAddAllClick. All three names refer to the same view.
    view = Utils.findRequiredView(source, R.id.add_playlist_to_queue, "field 'playlistSubHeader' and method 'onAddAllClick'");
    target.playlistSubHeader = Utils.castView(view, R.id.add_playlist_to_queue, "field 'playlistSubHeader'", Button.class);
    addPlaylistToQueueClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAllClick();
      }
    });
    // updateFromDevice is a Button whose taps go to onUpdateFromDeviceClick.
    view = Utils.findRequiredView(source, R.id.update_from_device, "field 'updateFromDevice' and method 'onUpdateFromDeviceClick'");
    target.updateFromDevice = Utils.castView(view, R.id.update_from_device, "field 'updateFromDevice'", Button.class);
    updateFromDeviceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateFromDeviceClick();
      }
    });
    // playlistName is display only; the refresh button beside it in this sequence gets its own
    // listener.
    target.playlistName = Utils.findRequiredViewAsType(source, R.id.playlist_name, "field 'playlistName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.playlist_refresh, "field 'playlistRefresh' and method 'onPlaylistRefreshClick'");
    target.playlistRefresh = Utils.castView(view, R.id.playlist_refresh, "field 'playlistRefresh'", ImageButton.class);
    playlistRefreshClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaylistRefreshClick();
      }
    });
    // The play-source image and text are required display bindings with no listener.
    target.topPlaySourceImageView = Utils.findRequiredViewAsType(source, R.id.topPlaySourceImageView, "field 'topPlaySourceImageView'", ImageView.class);
    target.topPlaySourceText = Utils.findRequiredViewAsType(source, R.id.topPlaySourceText, "field 'topPlaySourceText'", TextView.class);
    // relativeLayoutRoot is the view with id activity_main found under source, which need not be
    // source itself.
    target.relativeLayoutRoot = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'relativeLayoutRoot'", RelativeLayout.class);
    // From here on most lookups are optional. Each leaves its field null when the bound layout
    // lacks the id, so the activity must cope with null for these fields.
    target.layoutLeftShow = Utils.findOptionalViewAsType(source, R.id.layoutLeftShow, "field 'layoutLeftShow'", RelativeLayout.class);
    target.layoutRightBrowse = Utils.findOptionalViewAsType(source, R.id.layoutRightBrowse, "field 'layoutRightBrowse'", RelativeLayout.class);
    // A raw findViewById with no helper: no error message and no castView check. The field is null
    // if the id is absent.
    target.layoutPlayerDetailed = source.findViewById(R.id.layoutPlayerDetailed);
    // Optional clickable view: when findViewById returns null, castView gives null too, and the
    // listener and remembered reference are set only if the view exists. unbind() mirrors this
    // with a null check.
    view = source.findViewById(R.id.imbActionUp);
    target.imbActionUp = Utils.castView(view, R.id.imbActionUp, "field 'imbActionUp'", ImageButton.class);
    if (view != null) {
      actionUpClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDetailedShow();
        }
      });
    }
    // Same optional pattern. imbActionUp calls onDetailedShow and this view calls onDetailedHide,
    // so show and hide are bound to two different views.
    view = source.findViewById(R.id.imbActionPlayerMinimized);
    target.imbActionPlayerMinimized = Utils.castView(view, R.id.imbActionPlayerMinimized, "field 'imbActionPlayerMinimized'", TouchFeedbackImageButton.class);
    if (view != null) {
      actionPlayerMinimizedClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDetailedHide();
        }
      });
    }
    // The detailed seek bar, album art and song name are optional display views with no listener;
    // each may be null.
    target.seekbarDetailed = Utils.findOptionalViewAsType(source, R.id.seekbarDetailed, "field 'seekbarDetailed'", TouchSeekBar.class);
    target.ivAlbumArt = Utils.findOptionalViewAsType(source, R.id.ivAlbumArt, "field 'ivAlbumArt'", ImageView.class);
    target.tvSongName = Utils.findOptionalViewAsType(source, R.id.tvSongName, "field 'tvSongName'", TextView.class);
    // tvAlbumName is optional and, when present, clickable. Its handler differs from the one bound
    // to the bar's subtitle.
    view = source.findViewById(R.id.tvAlbumName);
    target.tvAlbumName = Utils.castView(view, R.id.tvAlbumName, "field 'tvAlbumName'", TextView.class);
    if (view != null) {
      albumNameClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showSpotifyConnectDialogBytvAlbumName();
        }
      });
    }
    target.tvArtistName = Utils.findOptionalViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", TextView.class);
    // Separate from imbPlaybackPlayPause, with its own handler. A change to play/pause behaviour
    // may need both onPlayPauseClick and onDetailedPlayPauseClick.
    view = source.findViewById(R.id.imbDetailedPlaybackPlayPause);
    target.imbDetailedPlaybackPlayPause = Utils.castView(view, R.id.imbDetailedPlaybackPlayPause, "field 'imbDetailedPlaybackPlayPause'", ImageButton.class);
    if (view != null) {
      detailedPlayPauseClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDetailedPlayPauseClick();
        }
      });
    }
    // Listener-only bindings: the activity has no field for these ids, yet they are required. A
    // layout without save_queue throws here even though nothing else in this class uses the view,
    // and the message names only the method.
    view = Utils.findRequiredView(source, R.id.save_queue, "method 'onSaveQueueClick'");
    saveQueueClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveQueueClick();
      }
    });
    // playlist_back is required too; its only role in this class is to call onPlaylistBackClick.
    view = Utils.findRequiredView(source, R.id.playlist_back, "method 'onPlaylistBackClick'");
    playlistBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaylistBackClick();
      }
    });
    // The last lookup: reaching the end of the constructor means every required id was found with
    // the expected type.
    view = Utils.findRequiredView(source, R.id.playlist_clear, "method 'onPlaylistClearClick'");
    playlistClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaylistClearClick();
      }
    });
  }

  /**
   * Releases the bindings. It clears target first so a second call throws, then nulls every view
   * field on the activity, then detaches listeners. It may run at most once per binding object.
   */
  @Override
  public void unbind() {
    // A local copy is kept because the field is cleared two lines below, while the activity's
    // fields still need nulling through it.
    MainActivity target = this.target;
    // A null target means unbind() already ran; a second call is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references into the view tree. It does not remove
    // any view from the layout.
    target.radioGroupMenu = null;
    target.listLeft = null;
    target.playbackControlArea = null;
    target.listRight = null;
    target.swipeRefreshLayout = null;
    target.layoutPlaylistLoading = null;
    target.layoutBrowseLoading = null;
    target.txtNoContent = null;
    target.imbActionDevice = null;
    target.imbActionBack = null;
    target.txtBrowseTitle = null;
    target.imbActionBrowse = null;
    target.btnCurrentDevice = null;
    target.viewTopTitle = null;
    target.imbActionView = null;
    target.imbActionSearch = null;
    target.imbSearchView = null;
    target.editSearch = null;
    target.btnSearchDelete = null;
    target.floatLetter = null;
    target.sliderBar = null;
    target.trackWholeInfoArea = null;
    target.playbarControl = null;
    target.imbPlaybackAlbumArt = null;
    target.imbPlaybackTitle = null;
    target.imbPlaybackArtist = null;
    target.imbPlaybackSubtitle = null;
    target.imbPlaybackSource = null;
    target.imbPlaybackMore = null;
    target.imbPlaybackPlayPause = null;
    target.imbPlaybackPrev = null;
    target.imbPlaybackNext = null;
    target.buttonSpotifyPrev = null;
    target.buttonSpotifyNext = null;
    target.imbPlaybackShuffle = null;
    target.imbPlaybackRepeat = null;
    target.imbPlaybackMute = null;
    target.txtElapse = null;
    target.txtDuration = null;
    target.seekPlayback = null;
    target.imbPlaybackVolume = null;
    target.imbPlaybackMuteText = null;
    target.btnVolumeMinus = null;
    target.btnVolumePlus = null;
    target.queueHeader = null;
    target.playlistHeader = null;
    target.createPlaylist = null;
    target.playlistDetailHeader = null;
    target.zoneReleaseArea = null;
    target.releaseZoneGroupBT = null;
    target.createZoneGroupBT = null;
    target.playlistSubHeader = null;
    target.updateFromDevice = null;
    target.playlistName = null;
    target.playlistRefresh = null;
    target.topPlaySourceImageView = null;
    target.topPlaySourceText = null;
    target.relativeLayoutRoot = null;
    target.layoutLeftShow = null;
    target.layoutRightBrowse = null;
    target.layoutPlayerDetailed = null;
    target.imbActionUp = null;
    target.imbActionPlayerMinimized = null;
    target.seekbarDetailed = null;
    target.ivAlbumArt = null;
    target.tvSongName = null;
    target.tvAlbumName = null;
    target.tvArtistName = null;
    target.imbDetailedPlaybackPlayPause = null;

    // Required click views are always set after a successful constructor, so they are dereferenced
    // without checks. Removing each listener also drops that listener's reference to the activity.
    actionDeviceClickView.setOnClickListener(null);
    actionDeviceClickView = null;
    actionBackClickView.setOnClickListener(null);
    actionBackClickView = null;
    actionBrowseClickView.setOnClickListener(null);
    actionBrowseClickView = null;
    currentDeviceClickView.setOnClickListener(null);
    currentDeviceClickView = null;
    actionViewClickView.setOnClickListener(null);
    actionViewClickView = null;
    actionSearchClickView.setOnClickListener(null);
    actionSearchClickView = null;
    searchDeleteClickView.setOnClickListener(null);
    searchDeleteClickView = null;
    trackWholeInfoAreaClickView.setOnClickListener(null);
    trackWholeInfoAreaClickView = null;
    albumArtClickView.setOnClickListener(null);
    albumArtClickView = null;
    subtitleClickView.setOnClickListener(null);
    subtitleClickView = null;
    moreClickView.setOnClickListener(null);
    moreClickView = null;
    playPauseClickView.setOnClickListener(null);
    playPauseClickView = null;
    prevClickView.setOnClickListener(null);
    prevClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
    shuffleClickView.setOnClickListener(null);
    shuffleClickView = null;
    repeatClickView.setOnClickListener(null);
    repeatClickView = null;
    muteClickView.setOnClickListener(null);
    muteClickView = null;
    volumeMinusClickView.setOnClickListener(null);
    volumeMinusClickView = null;
    volumePlusClickView.setOnClickListener(null);
    volumePlusClickView = null;
    createPlaylistClickView.setOnClickListener(null);
    createPlaylistClickView = null;
    releaseZoneClickView.setOnClickListener(null);
    releaseZoneClickView = null;
    createZoneClickView.setOnClickListener(null);
    createZoneClickView = null;
    addPlaylistToQueueClickView.setOnClickListener(null);
    addPlaylistToQueueClickView = null;
    updateFromDeviceClickView.setOnClickListener(null);
    updateFromDeviceClickView = null;
    playlistRefreshClickView.setOnClickListener(null);
    playlistRefreshClickView = null;
    // These four ids were optional, so their references may be null and are checked before use.
    if (actionUpClickView != null) {
      actionUpClickView.setOnClickListener(null);
      actionUpClickView = null;
    }
    if (actionPlayerMinimizedClickView != null) {
      actionPlayerMinimizedClickView.setOnClickListener(null);
      actionPlayerMinimizedClickView = null;
    }
    if (albumNameClickView != null) {
      albumNameClickView.setOnClickListener(null);
      albumNameClickView = null;
    }
    if (detailedPlayPauseClickView != null) {
      detailedPlayPauseClickView.setOnClickListener(null);
      detailedPlayPauseClickView = null;
    }
    // The listener-only views come last; clearing these references ends everything this object
    // still holds.
    saveQueueClickView.setOnClickListener(null);
    saveQueueClickView = null;
    playlistBackClickView.setOnClickListener(null);
    playlistBackClickView = null;
    playlistClearClickView.setOnClickListener(null);
    playlistClearClickView = null;
  }
}
