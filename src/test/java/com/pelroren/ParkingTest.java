/*
 * Drives the parking reminder screen under Robolectric after a mall has been picked through
 * ProductsUser. It checks that a typed note and a saved map spot come back when the screen is
 * opened anew, and that a clear removes them. It also checks that a photo returned through the
 * camera result is reflected on the screen, and that a voice memo can be recorded and played back.
 * Each test opens fresh Parking activities with ProductsUser.open, which runs the full create,
 * start and resume setup, and reads or taps views by id through ProductsUser.text and click.
 */
package com.pelroren;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.pelroren.util.MyUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.pelroren.ProductsUser.click;
import static com.pelroren.ProductsUser.intent;
import static com.pelroren.ProductsUser.open;
import static com.pelroren.ProductsUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parking reminder: note, spot, photo, voice memo. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    /**
     * Every test needs a saved mall: chooseFirstMall starts the local server, picks mall 1 in the
     * mall list and discards the activities that pick started.
     */
    @Before
    public void mall() throws Exception {
        ProductsUser.chooseFirstMall();
    }

    @Test
    public void aNoteWithASavedSpotSurvivesReopeningAndClearRemovesIt() throws Exception {
        // The GPS provider is enabled and given a fix, stamped with the current time, before the
        // screen opens, so the spot saver has a location to store; the same coordinates are
        // asserted after reopening.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7531);
        here.setLongitude(-121.4562);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);

        ActivityController<Parking> first = open(Parking.class, intent(Parking.class));
        ((EditText) first.get().findViewById(R.id.type_a_note_here_edittext)).setText("Level 2, row F");
        // Tapping the map part starts SaveLocationOnMap; opening that intent runs the saver, which
        // has to be finishing by the end of its setup rather than staying open.
        click(first.get(), R.id.map_part);
        SaveLocationOnMap spot = open(SaveLocationOnMap.class, shadowOf(first.get()).getNextStartedActivity()).get();
        assertTrue(spot.isFinishing());
        // The first screen is destroyed before reopening, so the note and spot seen next must be
        // read back from storage, not from that instance.
        first.pause().stop().destroy();

        ActivityController<Parking> again = open(Parking.class, intent(Parking.class));
        assertEquals("Level 2, row F", text(again.get(), R.id.type_a_note_here_edittext));
        // The coordinates are compared within 0.0001 of the values given to the simulated fix.
        assertEquals(37.7531f, MyUtility.getParkingLatitude(again.get()), 0.0001f);
        assertEquals(-121.4562f, MyUtility.getParkingLongitude(again.get()), 0.0001f);
        assertEquals(again.get().getString(R.string.view_location), text(again.get(), R.id.map_text));
        assertEquals(View.GONE, again.get().findViewById(R.id.map_text).getVisibility());

        // Cancel clears the saved note, so a third, freshly opened screen shows an empty note box.
        click(again.get(), R.id.cancel);
        again.pause().stop().destroy();
        assertEquals("", text(open(Parking.class, intent(Parking.class)).get(), R.id.type_a_note_here_edittext));
    }

    @Test
    public void aPhotoOfTheSpotShowsOnTheParkingScreen() throws Exception {
        // Registers a media provider whose call hands back the file's own address, which the photo
        // flow goes through before the camera is started.
        ProductsUser.mediaProvider();
        ActivityController<Parking> parking = open(Parking.class, intent(Parking.class));
        click(parking.get(), R.id.image_part);
        SavePhotoOfLocation photo = open(SavePhotoOfLocation.class,
                shadowOf(parking.get()).getNextStartedActivity()).get();
        // takePhoto copies a product image from the local server into the file the camera intent
        // named as its output, then answers RESULT_OK.
        ProductsUser.takePhoto(photo, "spot.png");
        assertTrue(photo.isFinishing());

        // Pause then resume mirrors coming back from the photo screen, after which the photo label
        // carries the view-photo text while staying GONE.
        parking.pause().resume();
        assertEquals(View.GONE, parking.get().findViewById(R.id.photo_text).getVisibility());
        assertEquals(parking.get().getString(R.string.view_photo), text(parking.get(), R.id.photo_text));
    }

    @Test
    public void aVoiceMemoIsRecordedAndPlayedBack() throws Exception {
        Parking parking = open(Parking.class, intent(Parking.class)).get();
        click(parking, R.id.record_part);
        // The first tap starts recording, which turns the record label into Stop.
        assertEquals("Stop", text(parking, R.id.recordLabel));
        // the microphone's sound, as the recorder writes it to the file it was given
        File memo = new File(Environment.getExternalStorageDirectory(), "Pelroren/audio.3gp");
        try (FileOutputStream out = new FileOutputStream(memo)) {
            // The bytes are only the AMR file signature, enough for the file to exist with content
            // at the path the recorder was given.
            out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        }
        // The second tap stops recording, reports the recording time and enables play.
        click(parking, R.id.record_part);
        assertTrue(text(parking, R.id.recordingTimeLabel).startsWith("Recording made: "));
        assertTrue(parking.findViewById(R.id.play_part).isEnabled());

        // The shadow player needs media info registered for the memo's exact path before play,
        // here 2000 ms long with no preparation delay; without it the player has no information
        // for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(memo.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(parking, R.id.play_part);
        assertEquals("Pause", text(parking, R.id.playLabel));
        // Idling the main looper for 3 seconds runs past the 2-second memo, so playback completes
        // and the label returns to Play.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Play", text(parking, R.id.playLabel));
        assertTrue(parking.findViewById(R.id.delete_part).isEnabled());
    }
}
