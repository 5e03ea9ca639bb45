/*
 * Checks the sliding unlock panel against real system state. Wi-Fi, Bluetooth, brightness, ringer
 * mode and torch are preset, toggled through the panel's icons, and read back from system
 * services. Active notifications from NotificationService appear in a list that the clear button
 * empties. Music files in the public music folder feed a player whose play, pause, next and
 * previous controls update the song labels.
 */
package com.ln.view;

import static com.ln.Screens.app;
import static com.ln.Screens.idle;
import static com.ln.Screens.lockScreen;
import static com.ln.Screens.prefs;
import static com.ln.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.media.MediaMetadataRetriever;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.lockscreen.LockScreenActivity;
import com.ln.service.NotificationService;
import com.theme.iphone7.ilockos10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnlockLayoutTest {

    static UnlockLayout unlockLayout(LockScreenActivity lock) {
        // UnlockLayout is found as the parent of the slu_layout_unlock view, not by an id of its
        // own.
        return (UnlockLayout) lock.findViewById(R.id.slu_layout_unlock).getParent();
    }

    @Test
    public void controlPanelIconsChangeTheSystemState() {
        WifiManager wifi = app().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().enable();
        // State is set before the screen is built, so the icons start from Wi-Fi off, Bluetooth on
        // and brightness 200.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        UnlockLayout unlock = unlockLayout(lockScreen());
        ImageView wifiIcon = unlock.findViewById(R.id.sliding_l_wifi);
        assertEquals(R.drawable.ic_signal_wifi_off_white_24dp, shown(wifiIcon));
        wifiIcon.performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_signal_wifi_4_bar_white_24dp, shown(wifiIcon));

        ImageView bluetoothIcon = unlock.findViewById(R.id.sliding_l_bluetooth);
        bluetoothIcon.performClick();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.ic_bluetooth_disabled_white_24dp, shown(bluetoothIcon));

        ImageView ringerIcon = unlock.findViewById(R.id.sliding_l_ringer);
        assertEquals("Loud", unlock.ringerText.getText().toString());
        // Starting from Loud, the clicks run Mute, Vibrate, then Loud again, so three clicks close
        // the cycle.
        for (String mode : new String[]{"Mute", "Vibrate", "Loud"}) {
            ringerIcon.performClick();
            assertEquals(mode, unlock.ringerText.getText().toString());
        }
        assertEquals(R.drawable.ic_volume_up_white_24dp, shown(ringerIcon));

        ImageView brightnessIcon = unlock.findViewById(R.id.action_l_brightness);
        brightnessIcon.performClick();
        // The first brightness click moves from 200 to 0 and shows the auto icon.
        assertEquals(0, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(R.drawable.ic_brightness_auto_white_24dp, shown(brightnessIcon));
        unlock.brightnessSeekBar.setProgress(128);
        assertEquals(128, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // The slider value 128 is written both to system settings and to the window as 128/255,
        // about 0.502.
        assertEquals(128 / 255f, LockScreenActivity.getInstance().getWindow().getAttributes().screenBrightness, 0.001);

        ImageView flashlightIcon = unlock.findViewById(R.id.sliding_l_flashlight);
        flashlightIcon.performClick();
        assertTrue(unlock.torch.isOn());
        // Each flashlight click flips the torch, and the icon follows while it is on.
        assertEquals(R.drawable.flashlight, shown(flashlightIcon));
        flashlightIcon.performClick();
        assertFalse(unlock.torch.isOn());
    }

    @Test
    public void activeNotificationsShowAndClearEmptiesThem() {
        // The notification flag must be on before the screen is built, or the list is not shown.
        prefs().edit().putBoolean("notification", true).commit();
        NotificationService service = Robolectric.setupService(NotificationService.class);
        // The notification is made active on the running service before the lock screen reads it.
        shadowOf(service).addActiveNotification("com.example.mail", 1, new Notification.Builder(app(), "mail")
                .setContentTitle("Mail").setContentText("Lunch at noon").build());
        UnlockLayout unlock = unlockLayout(lockScreen());
        RecyclerView list = unlock.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates child views only during layout, so it is measured and laid out at
        // 320×400 before getChildAt(0) is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        assertEquals("Lunch at noon", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());

        unlock.clearNotificationButton.performClick();
        // Idling lets the cleared list reach the adapter.
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void musicPlaysPausesAndSkipsThroughTheSongs() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        // All three files get playable media info of 60 s with no preparation delay, yet only the
        // two audio files count as songs, so notes.txt is left out by the song scan.
        for (String name : new String[]{"a.mp3", "b.ogg", "notes.txt"}) {
            File song = new File(music, name);
            song.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        String first = new File(music, "a.mp3").getPath();
        // Only a.mp3 has metadata; b.ogg shows its file name without extension and "Unknown" as
        // artist.
        ShadowMediaMetadataRetriever.addMetadata(first, MediaMetadataRetriever.METADATA_KEY_TITLE, "Alpha");
        ShadowMediaMetadataRetriever.addMetadata(first, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Ann");
        UnlockLayout unlock = unlockLayout(lockScreen());
        assertEquals(2, unlock.musicPlayer.songs.size());

        unlock.playButton.performClick();
        idle();
        assertTrue(unlock.musicPlayer.mediaPlayer.isPlaying());
        assertEquals("Alpha", unlock.songName.getText().toString());
        assertEquals("Ann", unlock.artistName.getText().toString());
        assertEquals(R.drawable.ic_pause_music, shown(unlock.playButton));
        unlock.playButton.performClick();
        assertFalse(unlock.musicPlayer.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_music, shown(unlock.playButton));

        unlock.nextButton.performClick();
        // Next from a paused state starts playing the following song.
        assertTrue(unlock.musicPlayer.mediaPlayer.isPlaying());
        assertEquals("b", unlock.songName.getText().toString());
        assertEquals("Unknown", unlock.artistName.getText().toString());
        // Next wraps from the last song to the first, and previous wraps from the first back to
        // the last.
        unlock.nextButton.performClick();
        assertEquals("Alpha", unlock.songName.getText().toString());
        unlock.previousButton.performClick();
        assertEquals("b", unlock.songName.getText().toString());

        unlock.musicButton.performClick();
        // The music button toggles the panel between gone and visible.
        assertEquals(View.GONE, unlock.musicLayout.getVisibility());
        unlock.musicButton.performClick();
        assertEquals(View.VISIBLE, unlock.musicLayout.getVisibility());
    }

    @Test
    public void withoutSongsTheMusicPanelAndButtonAreHidden() {
        // No music files are created here, so both the panel and its button stay hidden.
        UnlockLayout unlock = unlockLayout(lockScreen());
        assertEquals(View.GONE, unlock.musicLayout.getVisibility());
        assertEquals(View.GONE, unlock.musicButton.getVisibility());
    }
}
