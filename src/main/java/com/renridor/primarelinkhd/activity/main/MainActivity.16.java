package com.renridor.primarelinkhd.activity.main;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDetailAdapter;
import com.renridor.primarelinkhd.activity.main.queue.QueueAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.AlbumTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpAlbumAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListDefaultAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListMusicTrackAdapterDelegate;
import com.renridor.primarelinkhd.data.GetUIMessage;
import com.renridor.primarelinkhd.view.ScrollShowTextView;
import com.renridor.primarelinkhd.view.TouchSeekBar;

public class MainActivity extends BaseActivity implements
        NetworkResourceDetailFragment.OnFragmentInteractionListener {
    /**
     * These adapters have their playing animation stopped whenever a non-DMR source updates, so
     * they must be set before updateMetadata runs.
     */
    private PlayListDetailAdapter playListDetailAdapter;
    private QueueAdapter queueAdapter;

    private UpnpListDefaultAdapter upnpListDefaultAdapter;
    private AlbumTrackAdapterDelegate albumTrackAdapterDelegate;
    private UpnpListMusicTrackAdapterDelegate upnpListMusicTrackAdapterDelegate;
    private UpnpAlbumAdapter upnpAlbumAdapter;

    @BindView(R.id.imbPlaybackPlayPause)
    ImageButton imbPlaybackPlayPause;
    @BindView(R.id.imbPlaybackAlbumArt)
    ImageButton imbPlaybackAlbumArt;
    @BindView(R.id.imbPlaybackSubtitle)
    ScrollShowTextView imbPlaybackSubtitle;
    @BindView(R.id.imbPlaybackTitle)
    ScrollShowTextView imbPlaybackTitle;
    @BindView(R.id.imbPlaybackArtist)
    ScrollShowTextView imbPlaybackArtist;
    @BindView(R.id.imbPlaybackSource)
    ImageButton imbPlaybackSource;
    @BindView(R.id.imbPlaybackRepeat)
    ImageButton imbPlaybackRepeat;
    @BindView(R.id.imbPlaybackShuffle)
    ImageButton imbPlaybackShuffle;
    @BindView(R.id.seekPlayback)
    TouchSeekBar seekPlayback;
    @BindView(R.id.imbPlaybackPrev)
    ImageButton imbPlaybackPrev;
    @BindView(R.id.imbPlaybackNext)
    ImageButton imbPlaybackNext;
    @BindView(R.id.imbPlaybackMore)
    ImageButton imbPlaybackMore;
    @BindView(R.id.imbDetailedPlaybackPlayPause)
    ImageButton imbDetailedPlaybackPlayPause;

    /**
     * Top source indicator. The icon is normally placed left of the text through its constraint
     * params.
     */
    @BindView(R.id.topPlaySourceImageView)
    ImageView topPlaySourceImageView;
    @BindView(R.id.topPlaySourceText)
    TextView topPlaySourceText;

    @BindView(R.id.buttonSpotifyNext)
    ImageButton buttonSpotifyNext;
    @BindView(R.id.buttonSpotifyPrev)
    ImageButton buttonSpotifyPrev;

    /**
     * Detailed player views; updateMetadata checks them for null before use.
     */
    @BindView(R.id.ivAlbumArt)
    ImageView ivAlbumArt;
    @BindView(R.id.seekbarDetailed)
    TouchSeekBar seekbarDetailed;
    @BindView(R.id.tvAlbumName)
    TextView tvAlbumName;
    @BindView(R.id.tvArtistName)
    TextView tvArtistName;
    @BindView(R.id.tvSongName)
    TextView tvSongName;

    /**
     * Display name of the current source as last chosen by updateMetadata, e.g. "Prisma", "USB",
     * "Roon Ready" or "Casting". It can differ from topPlaySourceText, which is cleared for Roon
     * on phones.
     */
    private String mSourceName;
    /**
     * Set to null when Bluetooth or CD becomes the source.
     */
    private GetUIMessage getUIMessage;

    /**
     * Brings the mini player, the top source indicator and the detailed player in line with new
     * metadata. Later steps overwrite earlier ones, so the order of the checks decides which icon
     * and name win.
     */
    private void updateMetadata(PlaybackMetadata metadata) {
        // Every update starts from the default transport controls: Spotify's own prev/next hidden
        // and the normal ones shown. Later steps such as setSpotifyPlayControl may change this
        // within the same call.
        buttonSpotifyPrev.setVisibility(View.GONE);
        buttonSpotifyNext.setVisibility(View.GONE);
        imbPlaybackPrev.setVisibility(View.VISIBLE);
        imbPlaybackNext.setVisibility(View.VISIBLE);

        // Missing metadata or no device only clears the three text lines. Album art, source icons,
        // the seek bar and the detailed view keep their previous state.
        if (metadata == null || mDevice == null) {
            imbPlaybackSubtitle.setString("");
            imbPlaybackTitle.setString("");
            imbPlaybackArtist.setString("");
            Log.d("MainActivity", "updateMetadata imbPlaybackSubtitle: isTablet" + PrimareLinkHdApplication.isTablet);
            Log.d("MainActivity", "updateMetadata: imbPlaybackSubtitle" + imbPlaybackSubtitle.getString());
            Log.d("MainActivity", "updateMetadata: imbPlaybackTitle" + imbPlaybackTitle.getString());
            return;
        }

        Log.d("MainActivity", "updateMetadata, " + metadata);
        setSeekBarStyle(true);
        // For every source except DMR, the playing animation in the playlist, queue and UPnP lists
        // is stopped and the UPnP lists are redrawn. All six adapters are used without null
        // checks, so they must exist before metadata arrives.
        if (!metadata.playSource.equals(LuciDefines.PlaySource.DMR)) {
            playListDetailAdapter.setAnimatableStop();
            queueAdapter.setAnimatableStop();
            albumTrackAdapterDelegate.setAnimatableStop();
            upnpListMusicTrackAdapterDelegate.setAnimatableStop();
            upnpListDefaultAdapter.notifyDataSetChanged();
            upnpAlbumAdapter.notifyDataSetChanged();
        }
        // Spotify changes the source indicator only while playing. A paused or stopped Spotify
        // update leaves the indicator as it is, and also skips the play/pause enabling in the else
        // branch.
        if (metadata.playSource.equals(LuciDefines.PlaySource.Spotify)) {
            if (metadata.playState == LuciDefines.PlayState.Playing) {
                imbPlaybackSource.setVisibility(View.VISIBLE);
                imbPlaybackSource.setImageResource(R.drawable.ic_spotify);
                topPlaySourceImageView.setVisibility(View.VISIBLE);
                topPlaySourceImageView.setImageResource(R.drawable.ic_spotify);
                // The cast requires topPlaySourceImageView to have ConstraintLayout params; any
                // other parent throws ClassCastException.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                params.rightToLeft = R.id.topPlaySourceText;
                params.horizontalBias = 0.4f;
                params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                topPlaySourceImageView.setLayoutParams(params);
                topPlaySourceText.setText(R.string.title_spotify);
                mSourceName = "Spotify";
                setSpotifyPlayControl(metadata);
            }
        } else {
            // Every non-Spotify source starts with play/pause enabled. The detailed button is
            // null-checked here and at each later use.
            imbPlaybackPlayPause.setEnabled(true);
            if (imbDetailedPlaybackPlayPause != null) {
                imbDetailedPlaybackPlayPause.setEnabled(true);
            }

            // A missing current source is handled like AirPlay here and turns repeat and shuffle
            // off. The alias test is case-sensitive.
            if (mDevice.getCurrentSource() == null || mDevice.getCurrentSource().getAlias().equals("AirPlay")) {
                imbPlaybackRepeat.setEnabled(false);
                imbPlaybackShuffle.setEnabled(false);
            }
            // A missing current source is also handled like Qplay here, so play/pause and the cast
            // play controls are switched on.
            if (mDevice.getCurrentSource() == null || mDevice.getCurrentSource().getAlias().equals("Qplay")) {
                imbPlaybackPlayPause.setEnabled(true);
                if (imbDetailedPlaybackPlayPause != null) {
                    imbDetailedPlaybackPlayPause.setEnabled(true);
                }
                setGoogleCastingPlayControlEnabled(true);
            }
        }
        // Duration and the more-action state are updated for every non-null metadata, before any
        // source-specific changes.
        updatePlayDuration(metadata);
        updateMoreAction();

        // With no current source, the final else below only fills the text lines and the album
        // art.
        if (mDevice.getCurrentSource() != null) {
            Log.d("MainActivity", "updateMetadata: mDevice.getCurrentSource().getAlias() = " + mDevice.getCurrentSource().getAlias());
            Log.d("MainActivity", "updateMetadata: mDevice.getCurrentSource().getName() = " + mDevice.getCurrentSource().getName());
            // Only sources named "Stream" get the per-alias and per-play-source handling. Any
            // other name is treated as a fixed input in the else branch.
            if (mDevice.getCurrentSource().getName().equals("Stream")) {
                if (mDevice.getCurrentSource().getAlias().equals("Prisma")) {
                    setGoogleCastingPlayControlEnabled(true);
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    imbPlaybackSource.setImageResource(R.drawable.ic_prisma);
                    topPlaySourceImageView.setImageResource(R.drawable.ic_prisma);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                    topPlaySourceText.setText("Prisma");
                    mSourceName = "Prisma";
                }

                // Unlike the other alias tests, this one ignores case, so "USB", "usb" and "Usb"
                // all match. It does not change the visibility of imbPlaybackSource.
                if (mDevice.getCurrentSource().getAlias().equalsIgnoreCase("usb")) {
                    imbPlaybackSource.setImageResource(R.drawable.ic_usb);
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setImageResource(R.drawable.ic_usb);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                    topPlaySourceText.setText("USB");
                    mSourceName = "USB";
                }

                if (mDevice.getCurrentSource().getAlias().equals("AirPlay")) {
                    imbPlaybackRepeat.setEnabled(false);
                    imbPlaybackShuffle.setEnabled(false);
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    imbPlaybackSource.setImageResource(R.drawable.ic_airplay2);
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setImageResource(R.drawable.ic_airplay2);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                    topPlaySourceText.setText("AirPlay");
                    mSourceName = "AirPlay";
                } else if (!mDevice.getCurrentSource().getAlias().contains("Cast")) {
                    setGoogleCastingPlayControlEnabled(true);
                    updatePlayShuffle(metadata);
                }
                // Qplay also re-enables the mini seek bar, which the other alias checks leave
                // alone.
                if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getAlias().equals("Qplay")) {
                    imbPlaybackPlayPause.setEnabled(true);
                    if (imbDetailedPlaybackPlayPause != null) {
                        imbDetailedPlaybackPlayPause.setEnabled(true);
                    }
                    setGoogleCastingPlayControlEnabled(true);
                    seekPlayback.setEnabled(true);
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    imbPlaybackSource.setImageResource(R.drawable.qqmusic);
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setImageResource(R.drawable.qqmusic);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                    topPlaySourceText.setText("Qplay");
                    mSourceName = "Qplay";
                }
                // Matches an alias containing "Roon" or "roon". The top text is not changed here,
                // though the switch below may still set it.
                if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getAlias().contains("Roon") || mDevice.getCurrentSource().getAlias().contains("roon")) {
                    imbPlaybackSource.setImageResource(R.drawable.roon_bottom);
                    topPlaySourceImageView.setImageResource(R.drawable.roon_top);
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    mSourceName = "Roon Ready";
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                }
                // A literal "null" string is treated the same as an empty one, so it is never
                // shown as a title. The same rule applies to album and artist below.
                if (TextUtils.isEmpty(metadata.trackName)) {
                    imbPlaybackTitle.setString("");
                } else if (metadata.trackName.equals("null"))
                    imbPlaybackTitle.setString("");
                else {
                    imbPlaybackTitle.setString(metadata.trackName);
                }

                if (TextUtils.isEmpty(metadata.album)) {
                    imbPlaybackSubtitle.setString("");
                } else if (metadata.album.equals("null"))
                    imbPlaybackSubtitle.setString("");
                else {
                    imbPlaybackSubtitle.setString(metadata.album);
                }
                Log.d("MainActivity", "updateMetadata imbPlaybackSubtitle: isTablet" + PrimareLinkHdApplication.isTablet);
                Log.d("MainActivity", "updateMetadata: imbPlaybackSubtitle" + imbPlaybackSubtitle.getString());
                Log.d("MainActivity", "updateMetadata: imbPlaybackTitle" + imbPlaybackTitle.getString());
                if (TextUtils.isEmpty(metadata.artist)) {
                    imbPlaybackArtist.setString("");
                } else if (metadata.artist.equals("null"))
                    imbPlaybackArtist.setString("");
                else {
                    imbPlaybackArtist.setString(metadata.artist);
                }

                // The style is set again before the switch because the GoogleCast case turns it
                // off. Any other play source leaves it on.
                setSeekBarStyle(true);
                // This runs after the alias checks above, so the play source wins for the same
                // update. With alias "Prisma" and play source Tidal, the icons, the top text and
                // mSourceName all end up as Tidal. Play sources not listed here keep whatever the
                // alias checks set.
                switch (metadata.playSource) {
                    // None shows the Prisma icons but does not change their visibility.
                    case None:

                        imbPlaybackSource.setImageResource(R.drawable.ic_prisma);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_prisma);
                        topPlaySourceText.setText("Prisma");
                        mSourceName = "Prisma";
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        // Layout params persist across calls, so each non-Roon case puts the icon
                        // back left of the text and unsets the parent ties. Without this, a
                        // centered Roon layout from an earlier update would stay.
                        params.rightToLeft = R.id.topPlaySourceText;
                        params.horizontalBias = 0.4f;
                        params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params);


                        break;
                    case Unknown26:
                        imbPlaybackSource.setImageResource(R.drawable.roon_bottom);
                        topPlaySourceImageView.setImageResource(R.drawable.roon_top);
                        imbPlaybackSource.setVisibility(View.VISIBLE);
                        if (!PrimareLinkHdApplication.isTablet) {
                            topPlaySourceImageView.setVisibility(View.VISIBLE);
                            // On phones the Roon logo is centered on its own. Both sides are tied
                            // to the parent with bias 0.5, the tie to the text is unset and the
                            // text is cleared. On tablets the top layout stays as the earlier
                            // steps left it.
                            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                            params1.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                            params1.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                            params1.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                            params1.horizontalBias = 0.5f;
                            topPlaySourceImageView.setLayoutParams(params1);
                            topPlaySourceText.setText("");
                            mSourceName = "Roon Ready";
                        }

                        break;
                    case RoonLabs:
                        imbPlaybackSource.setImageResource(R.drawable.roon_bottom);
                        topPlaySourceImageView.setImageResource(R.drawable.roon_top);
                        if (!PrimareLinkHdApplication.isTablet) {

                            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                            params2.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                            params2.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                            params2.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                            params2.horizontalBias = 0.5f;
                            topPlaySourceImageView.setLayoutParams(params2);
                            topPlaySourceText.setText("");
                            mSourceName = "RoonLabs";
                            topPlaySourceImageView.setVisibility(View.VISIBLE);
                        }
                        imbPlaybackSource.setVisibility(View.VISIBLE);
                        break;
                    // DMR uses the transparent Prisma icon for the top indicator and does not
                    // touch visibility.
                    case DMR:

                        imbPlaybackSource.setImageResource(R.drawable.ic_prisma);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_prisma_transparent);
                        ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params3.rightToLeft = R.id.topPlaySourceText;
                        params3.horizontalBias = 0.4f;
                        params3.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params3.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params3);
                        topPlaySourceText.setText("Prisma");
                        mSourceName = "Prisma";
                        break;
                    case Airplay:
                        imbPlaybackSource.setImageResource(R.drawable.ic_airplay2);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_airplay2);
                        topPlaySourceText.setText("AirPlay");
                        mSourceName = "AirPlay";
                        ConstraintLayout.LayoutParams params5 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params5.rightToLeft = R.id.topPlaySourceText;
                        params5.horizontalBias = 0.4f;
                        params5.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params5.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params5);
                        break;
                    case USB:
                        imbPlaybackSource.setImageResource(R.drawable.ic_usb);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_usb);
                        ConstraintLayout.LayoutParams params6 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params6.rightToLeft = R.id.topPlaySourceText;
                        params6.horizontalBias = 0.4f;
                        params6.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params6.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params6);
                        topPlaySourceText.setText("USB");
                        mSourceName = "USB";
                        break;
                    // Casting disables the cast play controls and the seek bar style, undoing what
                    // the alias checks may have enabled.
                    case GoogleCast:
                        imbPlaybackSource.setImageResource(R.drawable.ic_gcast);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_gcast);
                        ConstraintLayout.LayoutParams params7 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params7.rightToLeft = R.id.topPlaySourceText;
                        params7.horizontalBias = 0.4f;
                        params7.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params7.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params7);
                        topPlaySourceText.setText("Casting");
                        mSourceName = "Casting";
                        setGoogleCastingPlayControlEnabled(false);
                        setSeekBarStyle(false);
                        break;
                    case Spotify:
                        imbPlaybackSource.setImageResource(R.drawable.ic_spotify);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_spotify);
                        ConstraintLayout.LayoutParams params8 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params8.rightToLeft = R.id.topPlaySourceText;
                        params8.horizontalBias = 0.4f;
                        params8.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params8.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params8);
                        topPlaySourceText.setText("Spotify");
                        mSourceName = "Spotify";
                        setSpotifyPlayControl(metadata);
                        break;
                    case TuneIn:
                        imbPlaybackSource.setImageResource(R.drawable.ic_tune_in);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_tune_in);
                        ConstraintLayout.LayoutParams params9 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params9.rightToLeft = R.id.topPlaySourceText;
                        params9.horizontalBias = 0.4f;
                        params9.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params9.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params9);
                        topPlaySourceText.setText("TuneIn");
                        mSourceName = "TuneIn";
                        break;
                    case AppleDeviceViaUSB:
                        imbPlaybackSource.setImageResource(R.drawable.ic_usb);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_usb);
                        ConstraintLayout.LayoutParams params11 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params11.rightToLeft = R.id.topPlaySourceText;
                        params11.horizontalBias = 0.4f;
                        params11.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params11.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params11);
                        topPlaySourceText.setText("AppleDeviceViaUSB");
                        mSourceName = "AppleDeviceViaUSB";
                        break;
                    // This is the same control and icon setup as the Qplay alias check, so a
                    // QQMusic play source is labelled "Qplay".
                    case QQMusic:
                        imbPlaybackPlayPause.setEnabled(true);
                        if (imbDetailedPlaybackPlayPause != null) {
                            imbDetailedPlaybackPlayPause.setEnabled(true);
                        }
                        setGoogleCastingPlayControlEnabled(true);
                        seekPlayback.setEnabled(true);
                        imbPlaybackSource.setVisibility(View.VISIBLE);
                        imbPlaybackSource.setImageResource(R.drawable.qqmusic);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.qqmusic);
                        ConstraintLayout.LayoutParams params10 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params10.rightToLeft = R.id.topPlaySourceText;
                        params10.horizontalBias = 0.4f;
                        params10.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params10.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params10);
                        topPlaySourceText.setText("Qplay");
                        mSourceName = "Qplay";
                        break;
                    case Tidal:
                        imbPlaybackSource.setImageResource(R.drawable.ic_tidal);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_tidal);
                        ConstraintLayout.LayoutParams params12 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params12.rightToLeft = R.id.topPlaySourceText;
                        params12.horizontalBias = 0.4f;
                        params12.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params12.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params12);
                        topPlaySourceText.setText("Tidal");
                        mSourceName = "Tidal";
                        break;
                    case Deezer:
                        imbPlaybackSource.setImageResource(R.drawable.ic_deezer);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_deezer);
                        ConstraintLayout.LayoutParams params13 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params13.rightToLeft = R.id.topPlaySourceText;
                        params13.horizontalBias = 0.4f;
                        params13.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params13.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params13);
                        topPlaySourceText.setText("Deezer");
                        mSourceName = "Deezer";
                        break;
                    // Bluetooth hides the detailed seek bar, drops getUIMessage and fills the
                    // detailed view with the Bluetooth label. Each detailed view is checked for
                    // null before use.
                    case Bluetooth:
                        imbPlaybackSource.setImageResource(R.drawable.ic_bluetooth);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_bluetooth);
                        ConstraintLayout.LayoutParams params14 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params14.rightToLeft = R.id.topPlaySourceText;
                        params14.horizontalBias = 0.4f;
                        params14.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params14.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params14);
                        topPlaySourceText.setText("Bluetooth");
                        mSourceName = "Bluetooth";
                        if (seekbarDetailed != null) {
                            seekbarDetailed.setVisibility(View.INVISIBLE);
                        }
                        getUIMessage = null;
                        if (tvSongName != null && tvAlbumName != null && tvArtistName != null && ivAlbumArt != null) {
                            ivAlbumArt.setImageResource(R.drawable.ic_bluetooth);
                            tvSongName.setText(getResources().getText(R.string.source_bluetooth));
                            tvAlbumName.setText("");
                            tvArtistName.setText("");
                        }
                        break;
                    default:
                        break;
                }
                // Album art comes from the metadata URL only for stream sources; fixed inputs get
                // the Prisma image below.
                checkUrlUpdated(metadata.albumArtUrl, imbPlaybackAlbumArt);
            } else {
                updatePlayRepeat(metadata);
                imbPlaybackRepeat.setEnabled(false);
                imbPlaybackShuffle.setEnabled(false);
                // With no album, the subtitle falls back to the source name, except for the
                // linked-input entries, which get an empty subtitle. A non-empty album leaves the
                // subtitle unchanged.
                if (TextUtils.isEmpty(metadata.album)) {
                    if (mDevice.getCurrentSource() != null) {
                        if (mDevice.getCurrentSource().getName().equals("Previous linked input") || mDevice.getCurrentSource().getName().equals("Next linked input")) {
                            imbPlaybackSubtitle.setString("");
                        } else
                            imbPlaybackSubtitle.setString(mDevice.getCurrentSource().getName());
                    }
                }

                // Fixed inputs always show the Prisma image, and the error fallback is the same
                // drawable.
                Glide.with(this)
                        .load(R.drawable.ic_prisma)
                        .error(R.drawable.ic_prisma)
                        .into(imbPlaybackAlbumArt);

                // CD re-enables repeat but not shuffle, hides the detailed seek bar and labels the
                // detailed view "CD".
                if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getName().equals("CD")) {
                    imbPlaybackSource.setImageResource(R.drawable.ic_cd);
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    topPlaySourceText.setText("CD");
                    mSourceName = "CD";
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setImageResource(R.drawable.ic_cd);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                    imbPlaybackRepeat.setEnabled(true);
                    if (seekbarDetailed != null) {
                        seekbarDetailed.setVisibility(View.INVISIBLE);
                    }
                    getUIMessage = null;
                    if (tvSongName != null && tvAlbumName != null && tvArtistName != null && ivAlbumArt != null) {
                        ivAlbumArt.setImageResource(R.drawable.ic_prisma);
                        tvSongName.setText("CD");
                        tvAlbumName.setText("");
                        tvArtistName.setText("");
                    }
                } else if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getName().contains("A")) {
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    imbPlaybackMore.setVisibility(View.INVISIBLE);
                    setPlayControlEnabled(true);
                } else if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getName().contains("D")) {
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    imbPlaybackMore.setVisibility(View.INVISIBLE);
                    setPlayControlEnabled(true);
                }


            }
            // This runs for any current source, stream or fixed input, and after the switch. An
            // alias containing "Cast" replaces whatever icon and name were set before, and turns
            // off the cast play controls and the seek bar style.
            if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getAlias().contains("Cast")) {
                imbPlaybackSource.setVisibility(View.VISIBLE);
                imbPlaybackSource.setImageResource(R.drawable.ic_gcast);
                topPlaySourceImageView.setVisibility(View.VISIBLE);
                topPlaySourceImageView.setImageResource(R.drawable.ic_gcast);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                params.rightToLeft = R.id.topPlaySourceText;
                params.horizontalBias = 0.4f;
                params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                topPlaySourceImageView.setLayoutParams(params);
                topPlaySourceText.setText("Casting");
                mSourceName = "Casting";
                setGoogleCastingPlayControlEnabled(false);
                setSeekBarStyle(false);
            }
        } else {
            if (TextUtils.isEmpty(metadata.trackName)) {
                imbPlaybackTitle.setString("");
            } else if (metadata.trackName.equals("null"))
                imbPlaybackTitle.setString("");
            else {
                imbPlaybackTitle.setString(metadata.trackName);
            }

            if (TextUtils.isEmpty(metadata.album)) {
                imbPlaybackSubtitle.setString("");
            } else if (metadata.album.equals("null"))
                imbPlaybackSubtitle.setString("");
            else {
                imbPlaybackSubtitle.setString(metadata.album);
            }
            Log.d("MainActivity", "updateMetadata imbPlaybackSubtitle: isTablet" + PrimareLinkHdApplication.isTablet);
            Log.d("MainActivity", "updateMetadata: imbPlaybackSubtitle" + imbPlaybackSubtitle.getString());
            Log.d("MainActivity", "updateMetadata: imbPlaybackTitle" + imbPlaybackTitle.getString());
            if (TextUtils.isEmpty(metadata.artist)) {
                imbPlaybackArtist.setString("");
            } else if (metadata.artist.equals("null"))
                imbPlaybackArtist.setString("");
            else {
                imbPlaybackArtist.setString(metadata.artist);
            }

            checkUrlUpdated(metadata.albumArtUrl, imbPlaybackAlbumArt);
        }
        if (mDevice.getCurrentSource() != null) {
            Log.d("testspotify", mDevice.getCurrentSource().getName() + "a is :" + mDevice.getCurrentSource().getAlias());

        }

        // This comes after the Cast check, so an alias containing "Spotify" sets the bottom source
        // icon and the Spotify controls even when "Cast" also matched. The top icon and
        // mSourceName are not changed here.
        if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getAlias().contains("Spotify")) {
            imbPlaybackSource.setVisibility(View.VISIBLE);
            imbPlaybackSource.setImageResource(R.drawable.ic_spotify);
            setSpotifyPlayControl(metadata);
        }
        // The detailed player is refreshed last, after all source-specific changes.
        updateDetailedPlayerView(metadata);
    }


}
