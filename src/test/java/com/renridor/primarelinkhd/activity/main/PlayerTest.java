package com.renridor.primarelinkhd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.luci.LuciDefines.PlayState;
import com.renridor.librecontroller.luci.LuciDefines.Repeat;
import com.renridor.librecontroller.luci.LuciDefines.Shuffle;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.TimeUtil;
import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.devicelist.DeviceListActivity;
import com.renridor.primarelinkhd.activity.lock.LockActivity;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.view.ScrollShowTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.device.DeviceState;
import stubs.device.StandInDevice;
import stubs.upnp.UpnpStandIns;

/**
 * The player and the lock-screen player, from the launcher: each test opens the amplifier stand-in,
 * sets it to its Stream input (its USB stick's tracks) and checks a control on the device and on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static final int MUTE_STATUS_GET = 0x1A;
    private static StandInDevice amplifier;
    private static DeviceState device;
    /**
     * Replaced on every open call, so helpers such as title and tapGuarded always act on the
     * activity of the running test.
     */
    private static MainActivity main;

    @BeforeClass
    public static void startStandIns() throws Exception {
        UpnpStandIns standIns = AppFlow.standIns();
        amplifier = standIns.devices.devices().get(0);
        device = amplifier.state;
    }

    /**
     * Opens the amplifier from the device list and sets it to its Stream input, the first track paused; returns once
     * its LUCI connection, which the device list's scan opens anew, answers, and the device has taken the input (it
     * is stopped first: only taking the input pauses it, and a late one would pause what a test plays).
     */
    private static void open() throws Exception {
        // AppFlow.open picks the device by its name and returns the activity it ends on, which
        // here is MainActivity.
        main = (MainActivity) AppFlow.open(device.getName());
        DdmsNode node = DdmsScanner.INSTANCE.getNode(device.ip);
        // sendTunnel below needs the tunnel, which a fresh device-list scan reopens, so it is
        // awaited first.
        AppFlow.await(node::isTunnelConnected);
        device.stop();
        // The input switch goes over the tunnel as a WIRED_SOURCE_SET packet that CommandUtils
        // builds.
        node.sendTunnel(CommandUtils.getPacket(CommandValue.WIRED_SOURCE_SET, (byte) 5));
        // Setting -1 marks the volume as unknown, so the next wait passes only after the device
        // has reported a real volume again.
        node.volume = -1;
        AppFlow.await(() -> {
            // A MID_VOLUME request is sent again on every poll until an answer arrives, so one
            // lost request cannot stall the wait.
            if (node.volume < 0) node.send(new LuciMessage(LuciDefines.MID_VOLUME, (byte) 1));
            return node.volume >= 0;
        });
        // The title view is compared with the device, so this also waits for the screen to catch
        // up with the input change.
        AppFlow.await(() -> device.getTrackName().equals(title()) && device.getPlayState() == PlayState.Paused);
    }

    private static String title() {
        // The title view is a ScrollShowTextView, whose text comes from getString rather than
        // getText.
        return ((ScrollShowTextView) main.findViewById(R.id.imbPlaybackTitle)).getString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // Robolectric's shadow tells which drawable resource the ImageView's image came from, so
        // tests can compare it with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a control that ignores a second tap within half a second */
    private static void tapGuarded(int id) throws Exception {
        // Sleeping 600 ms leaves a 100 ms margin over the half-second guard; idling the main
        // looper then runs anything posted before the click.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
        main.findViewById(id).performClick();
    }

    @Test
    public void nowPlayingShowsTheDevicesTrackDurationVolumeAndName() throws Exception {
        open();
        // The duration is shown in whole seconds: the device's milliseconds are divided by 1000
        // and formatted by TimeUtil.toShortTimeString, and the volume reads "vol " plus the
        // number.
        AppFlow.await(() -> device.getTrackName().equals(title())
                && text(main, R.id.txtDuration).equals(TimeUtil.toShortTimeString((int) (device.getDurationMs() / 1000)))
                && text(main, R.id.imbPlaybackVolume).equals("vol " + device.getVolume()));
        assertEquals(device.getName(), text(main, R.id.viewTopTitle));
    }

    @Test
    public void playPauseTogglesTheDeviceAndTheElapsedTimeFollowsIt() throws Exception {
        open();
        // open leaves the track paused, so the first pass starts play and the second pauses again.
        for (int i = 0; i < 2; i++) {
            boolean playing = device.getPlayState() == PlayState.Playing;
            main.findViewById(R.id.imbPlaybackPlayPause).performClick();
            // The icon shows the next action: after a playing device is paused, ic_play is
            // expected.
            AppFlow.await(() -> (device.getPlayState() == PlayState.Playing) != playing
                    && icon(main, R.id.imbPlaybackPlayPause) == (playing ? R.drawable.ic_play : R.drawable.ic_pause));
            if (!playing) {
                // Only after starting play does it wait for at least 2 s of elapsed time, so the
                // elapsed text has visibly moved off zero.
                AppFlow.await(() -> device.getElapsedMs() >= 2000
                        && text(main, R.id.txtElapse).equals(TimeUtil.toShortTimeString((int) (device.getElapsedMs() / 1000))));
            }
        }
    }

    @Test
    public void nextAndPreviousStepTheDevicesTracks() throws Exception {
        open();
        String first = device.getTrackName();
        main.findViewById(R.id.imbPlaybackNext).performClick();
        // Each step waits for the device's track to change and for the title to show it, so Prev
        // is not clicked before Next has landed.
        AppFlow.await(() -> !device.getTrackName().equals(first) && device.getTrackName().equals(title()));
        main.findViewById(R.id.imbPlaybackPrev).performClick();
        AppFlow.await(() -> device.getTrackName().equals(first) && first.equals(title()));
    }

    @Test
    public void seekMovesTheDevicesPositionInSecondsAndTheElapsedTimeShowsIt() throws Exception {
        open();
        SeekBar seek = main.findViewById(R.id.seekPlayback);
        seek.setProgress(100);
        // With no real touch, the listener's onStopTrackingTouch is called directly to send the
        // seek.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // A progress of 100 lands at 100 s on the device, which shows the bar counts in seconds;
        // the 3-second window leaves room for the time the checks take.
        AppFlow.await(() -> device.getElapsedMs() >= 100_000 && device.getElapsedMs() < 103_000
                && text(main, R.id.txtElapse).equals(TimeUtil.toShortTimeString((int) (device.getElapsedMs() / 1000))));
        // For example, 100 s shows as 1:40, and anything up to 102 s still starts with "1:4".
        assertTrue(text(main, R.id.txtElapse).startsWith("1:4"));
    }

    @Test
    public void shuffleTurnsTheDevicesShuffleOnAndOff() throws Exception {
        open();
        // Shuffle ignores a second tap within half a second, so both taps go through tapGuarded.
        tapGuarded(R.id.imbPlaybackShuffle);
        AppFlow.await(() -> device.getShuffle() == Shuffle.ON && icon(main, R.id.imbPlaybackShuffle) == R.drawable.ic_shuffle_on);
        tapGuarded(R.id.imbPlaybackShuffle);
        AppFlow.await(() -> device.getShuffle() == Shuffle.OFF && icon(main, R.id.imbPlaybackShuffle) == R.drawable.ic_shuffle_off);
    }

    @Test
    public void repeatStepsOffAllOneKeepingShuffleAndTheDevicesCombinationIsShown() throws Exception {
        open();
        // Starting from OFF, each tap moves to the next value in this array and shows the icon at
        // the same index.
        Repeat[] steps = {Repeat.ALL, Repeat.ONE, Repeat.OFF};
        int[] icons = {R.drawable.ic_repeat_on_all, R.drawable.ic_repeat_on_one, R.drawable.ic_repeat_off};
        for (int i = 0; i < steps.length; i++) {
            Repeat repeat = steps[i];
            int drawable = icons[i];
            tapGuarded(R.id.imbPlaybackRepeat);
            AppFlow.await(() -> device.getRepeat() == repeat && icon(main, R.id.imbPlaybackRepeat) == drawable);
        }

        // with shuffle on, repeat keeps it; the device's two settings show as one mode
        tapGuarded(R.id.imbPlaybackShuffle);
        // With shuffle on, a repeat tap from OFF gives ALL and keeps shuffle, and PlaybackManager
        // shows the pair as SHUFFLE_ALL.
        tapGuarded(R.id.imbPlaybackRepeat);
        AppFlow.await(() -> device.getShuffle() == Shuffle.ON && device.getRepeat() == Repeat.ALL
                && PlaybackManager.INSTANCE.currentPlayShuffle == PlayShuffle.SHUFFLE_ALL
                && icon(main, R.id.imbPlaybackShuffle) == R.drawable.ic_shuffle_on
                && icon(main, R.id.imbPlaybackRepeat) == R.drawable.ic_repeat_on_all);
        // Shuffle goes off, then two repeat taps step ALL to ONE to OFF, which leaves both
        // settings off for later tests.
        tapGuarded(R.id.imbPlaybackShuffle);
        tapGuarded(R.id.imbPlaybackRepeat);
        tapGuarded(R.id.imbPlaybackRepeat);
        AppFlow.await(() -> device.getShuffle() == Shuffle.OFF && device.getRepeat() == Repeat.OFF
                && PlaybackManager.INSTANCE.currentPlayShuffle == PlayShuffle.NORMAL);
    }

    @Test
    public void muteTogglesTheDeviceAndVolumeButtonsOnlyUnmute() throws Exception {
        open();
        int volume = device.getVolume();
        main.findViewById(R.id.imbPlaybackMute).performClick();
        AppFlow.await(() -> amplifier.setting(MUTE_STATUS_GET) == 1
                && main.findViewById(R.id.imbPlaybackMuteText).getVisibility() == View.VISIBLE);
        // While muted, volume plus only unmutes: the mute setting returns to 0 and the volume
        // stays as it was.
        main.findViewById(R.id.imbPlaybackVolumePlus).performClick();
        AppFlow.await(() -> amplifier.setting(MUTE_STATUS_GET) == 0
                && main.findViewById(R.id.imbPlaybackMuteText).getVisibility() == View.INVISIBLE);
        assertEquals(volume, device.getVolume());
    }

    @Test
    public void volumePlusAndMinusStepTheDeviceWithin0To99() throws Exception {
        open();
        int volume = device.getVolume();
        main.findViewById(R.id.imbPlaybackVolumePlus).performClick();
        AppFlow.await(() -> device.getVolume() == volume + 1 && text(main, R.id.imbPlaybackVolume).equals("vol " + (volume + 1)));
        main.findViewById(R.id.imbPlaybackVolumeMinus).performClick();
        AppFlow.await(() -> device.getVolume() == volume && text(main, R.id.imbPlaybackVolume).equals("vol " + volume));

        // seekVolume sets the device directly through the node, skipping the buttons, to reach the
        // top of the range.
        DdmsScanner.INSTANCE.getNode(device.ip).seekVolume(99);
        AppFlow.await(() -> text(main, R.id.imbPlaybackVolume).equals("vol 99"));
        main.findViewById(R.id.imbPlaybackVolumePlus).performClick();
        // At 99 nothing is expected to change, so there is no state to wait for; it waits one
        // second of uptime and then checks the device is still at 99.
        long end = SystemClock.uptimeMillis() + 1000;
        AppFlow.await(() -> SystemClock.uptimeMillis() >= end);
        assertEquals(99, device.getVolume());
        main.findViewById(R.id.imbPlaybackVolumeMinus).performClick();
        // Minus still works from the top: 99 drops to 98.
        AppFlow.await(() -> device.getVolume() == 98 && text(main, R.id.imbPlaybackVolume).equals("vol 98"));
        // Puts back the volume from the start of the test, because later tests share the device.
        DdmsScanner.INSTANCE.getNode(device.ip).seekVolume(volume);
        AppFlow.await(() -> device.getVolume() == volume);
    }

    @Test
    public void albumArtOpensTheDetailedPlayerWhichPlaysAndPausesAndHides() throws Exception {
        open();
        View detailed = main.findViewById(R.id.layoutPlayerDetailed);
        main.findViewById(R.id.imbPlaybackAlbumArt).performClick();
        // The detailed player appears as soon as the album art is tapped, without waiting for the
        // device.
        assertEquals(View.VISIBLE, detailed.getVisibility());
        AppFlow.await(() -> device.getTrackName().equals(text(main, R.id.tvSongName)));
        boolean playing = device.getPlayState() == PlayState.Playing;
        main.findViewById(R.id.imbDetailedPlaybackPlayPause).performClick();
        AppFlow.await(() -> (device.getPlayState() == PlayState.Playing) != playing
                && icon(main, R.id.imbDetailedPlaybackPlayPause) == (playing ? R.drawable.ic_play : R.drawable.ic_pause));
        main.findViewById(R.id.imbActionPlayerMinimized).performClick();
        // Minimizing hides the detailed layout entirely (GONE), not just visually (INVISIBLE).
        assertEquals(View.GONE, detailed.getVisibility());
    }

    @Test
    public void firmwareUpdateShowsItsProgressThenTheDeviceList() throws Exception {
        open();
        device.firmwareUpdate();
        AppFlow.await(() -> progress() == 50);
        AppFlow.await(() -> progress() == 90);
        AppFlow.await(() -> progress() == 100);
        AppFlow.await(main::isFinishing);
        assertEquals(DeviceListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The progress of the firmware dialog while it shows, else -1 */
    private static int progress() {
        // ShadowDialog lists every dialog shown so far, so only a ProgressDialog still showing
        // counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return ((ProgressDialog) dialog).getProgress();
        }
        // -1 never matches a progress the tests wait for, so a wait cannot pass before the dialog
        // appears.
        return -1;
    }

    @Test
    public void screenOffShowsTheLockScreenPlayerWhichControlsTheDeviceAndUnlocksToTheMainScreen() throws Exception {
        open();
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast, so the activity it starts is recorded
        // before AppFlow.follow looks for it.
        ShadowLooper.idleMainLooper();
        Activity lock = AppFlow.follow(main);
        assertTrue(lock instanceof LockActivity);
        AppFlow.await(() -> device.getTrackName().equals(text(lock, R.id.txt_track_title))
                && text(lock, R.id.txt_volume).equals("vol " + device.getVolume()));

        boolean playing = device.getPlayState() == PlayState.Playing;
        lock.findViewById(R.id.btn_play_pause).performClick();
        AppFlow.await(() -> (device.getPlayState() == PlayState.Playing) != playing
                && icon(lock, R.id.btn_play_pause) == (playing ? R.drawable.ic_play : R.drawable.ic_pause));
        String first = device.getTrackName();
        lock.findViewById(R.id.btn_next).performClick();
        AppFlow.await(() -> !device.getTrackName().equals(first) && device.getTrackName().equals(text(lock, R.id.txt_track_title)));
        lock.findViewById(R.id.btn_previous).performClick();
        AppFlow.await(() -> device.getTrackName().equals(first) && first.equals(text(lock, R.id.txt_track_title)));
        int volume = device.getVolume();
        lock.findViewById(R.id.btn_volume_minus).performClick();
        // Volume minus on the lock screen steps the device down by one; this test does not restore
        // it.
        AppFlow.await(() -> device.getVolume() == volume - 1 && text(lock, R.id.txt_volume).equals("vol " + (volume - 1)));

        View unlock = lock.findViewById(R.id.unlock_gesture);
        // A drag from x 100 to x 350 along y 10 over 20 ms of event time makes the unlock gesture,
        // after which the lock screen starts MainActivity and finishes.
        unlock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        unlock.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 350, 10, 0));
        unlock.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 350, 10, 0));
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }
}
