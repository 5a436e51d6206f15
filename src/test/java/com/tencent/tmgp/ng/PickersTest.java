/*
 * Drives the activity's gallery pickers end to end. PhotoUI, AudioUI and VideoUI must each start
 * an ACTION_PICK on the right MediaStore collection, and the test answers through receiveResult as
 * the picker app would. Content is served by the shadow ContentResolver, either as a PNG stream
 * for the picked image or as a cursor row whose _data column holds a file path. Results reach the
 * game as SetPhoto, SetAudio or SetVideo with a path, or with an empty message on cancel or
 * missing data. Photos are saved under getFilesDir by the name the game passed.
 */
package com.tencent.tmgp.ng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickersTest extends GameTest {
    /**
     * The content Uri the gallery returns for the picked image; servePicked registers its bytes.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /** A real PNG of the given size. */
    private static void writePng(OutputStream out, int width, int height) throws Exception {
        // Quality 100 is ignored for lossless PNG. Closing the stream matters when it is a file,
        // so the file is complete before the activity reads it.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Plays the gallery's provider: the picked Uri serves a 600 x 400 PNG. */
    private void servePicked() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        writePng(png, 600, 400);
        shadowOf(activity.getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(png.toByteArray()));
    }

    /** The picker that the call started, checked for its collection and type. */
    private Intent startedPicker(Uri collection, String type) {
        // Takes the next started-for-result intent, so checks must follow the order in which the
        // activity started them.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        assertEquals(collection, started.getData());
        assertEquals(type, started.getType());
        return started;
    }

    /** Plays the picker app's provider: the picked Uri's row has the file's path in its _data column. */
    private void serveData(Uri uri, String path) {
        // Only the _data column is offered in one row, so the path can be found only by that
        // column's name.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
        cursor.setResults(new Object[][] { { path } });
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
    }

    private String savedPhoto() {
        // Where the photo is expected to land: inside getFilesDir, under the name given as
        // PhotoUI's first argument.
        return new File(activity.getFilesDir(), "me.png").getPath();
    }

    @Test
    public void photoIsScaledBySampleSize() throws Exception {
        // Width 0 takes the path without crop, which the crop test contrasts with 128, 128. The
        // 600 x 400 source is expected back 300 wide, a sample size of 2. That fits the largest
        // power of two that keeps the width at least the target: 600 / 2 = 300 is at least 256,
        // while 600 / 4 = 150 is not.
        servePicked();
        activity.PhotoUI("me.png", 0, 256);
        Intent started = startedPicker(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertEquals(Collections.singletonList("SDKManager.SetPhoto " + savedPhoto()), unity());
        assertEquals(300, BitmapFactory.decodeFile(savedPhoto()).getWidth());
    }

    @Test
    public void photoCancelledOrWithoutDataSendsEmpty() {
        activity.PhotoUI("me.png", 0, 256);
        Intent started = startedPicker(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Two answers to one picker: a cancel with no data, then an OK whose intent has no Uri.
        // Each must still send SetPhoto with an empty path.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("SDKManager.SetPhoto ", "SDKManager.SetPhoto "), unity());
    }

    @Test
    public void photoIsCroppedByTheCropApp() throws Exception {
        // Non-zero width and height send the picked image to a crop intent. It asks for a 128 x
        // 128 result, written to a file Uri under DCIM/x4 named Cut_ plus the saved name.
        activity.PhotoUI("me.png", 128, 128);
        shadowOf(activity).receiveResult(startedPicker(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                Activity.RESULT_OK, new Intent().setData(PICKED));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(PICKED, crop.getData());
        assertEquals(128, crop.getIntExtra("outputX", 0));
        assertEquals(128, crop.getIntExtra("outputY", 0));
        Uri output = crop.getParcelableExtra("output");
        assertEquals("file", output.getScheme());
        assertTrue(output.getPath().endsWith("/DCIM/x4/Cut_me.png"));

        // With invalid data disallowed, the decoder fails on the crop file that does not exist yet
        // instead of inventing a bitmap. The activity then falls back to the picked image, scaled
        // for 128. That gives 600 / 4 = 150, since 600 / 8 = 75 would be too small.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        servePicked();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(150, BitmapFactory.decodeFile(savedPhoto()).getWidth());

        // Once the crop app has written its 128 x 128 file, the same result saves that file at its
        // own width, 128.
        writePng(new FileOutputStream(output.getPath()), 128, 128);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(Collections.nCopies(2, "SDKManager.SetPhoto " + savedPhoto()), unity());
        assertEquals(128, BitmapFactory.decodeFile(savedPhoto()).getWidth());

        // A cancelled crop sends an empty SetPhoto as the third message.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals("SDKManager.SetPhoto ", unity().get(2));
    }

    @Test
    public void audioGivesThePickedFilePath() {
        // The first Uri has a _data row and gives that path. The second has no row and falls back
        // to the Uri's own path, /audio/4. A result with no data gives an empty path.
        Uri picked = Uri.parse("content://picker/audio/3");
        serveData(picked, "/sdcard/Music/a.mp3");
        activity.AudioUI("a.mp3");
        Intent started = startedPicker(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/audio/4")));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("SDKManager.SetAudio /sdcard/Music/a.mp3", "SDKManager.SetAudio /audio/4",
                "SDKManager.SetAudio "), unity());
    }

    @Test
    public void videoIsPickedFromTheVideoCollection() {
        Uri picked = Uri.parse("content://picker/video/5");
        serveData(picked, "/sdcard/Movies/v.mp4");
        activity.VideoUI("v.mp4");
        Intent started = startedPicker(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Collections.singletonList("SDKManager.SetVideo /sdcard/Movies/v.mp4"), unity());
    }
}
