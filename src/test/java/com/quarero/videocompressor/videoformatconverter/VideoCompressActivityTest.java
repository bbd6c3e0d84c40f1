/*
 * Robolectric tests that fake the media store with a provider built on a MatrixCursor and fake the
 * media scanner with a shadow. Before each test, the host's ffmpeg makes a real ten-second clip,
 * and the test taps from the launcher through the list and detail screens to the compress screen
 * for the second row. Each test then works the compress screen's spinners, bitrate field, save
 * button and progress dialog. It checks the results through ffprobe, toasts, notifications and
 * which activities finish. The static lists scanned and videoPaths are shared by the provider, the
 * shadow and the tests, so setup clears them before every test.
 */
package com.quarero.videocompressor.videoformatconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app from its launcher through the video list and detail screens to the compress
 * screen, which converts a short video made with Debian's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoCompressActivityTest.CompletingScanner.class)
public class VideoCompressActivityTest {
    /**
     * Paths handed to the faked scanner, in call order.
     */
    static final List<String> scanned = new ArrayList<>();
    /**
     * Rows of the faked store, in order; the position tapped in the list indexes this list.
     */
    static final List<String> videoPaths = new ArrayList<>();

    /** The device's media store: one row for each of videoPaths, titled by its file name. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection and sort order are ignored, so every query returns all of
            // videoPaths.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE});
            for (String path : videoPaths) {
                // replace strips ".mp4", so clip.mp4 is listed with the title "clip".
                cursor.addRow(new Object[]{path, new File(path).getName().replace(".mp4", "")});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's media scanner: records the path and tells the listener, on the main thread. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Only the first path is recorded and reported.
            scanned.add(paths[0]);
            // Posting means the listener runs only when the main looper is idled, as await does.
            new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(paths[0], null));
        }
    }

    VideoListActivity list;
    VideoDetailActivity detail;
    VideoCompressActivity screen;
    NotificationManager notifications;

    @Before
    public void openCompressScreenOfSecondVideo() throws Exception {
        scanned.clear();
        videoPaths.clear();
        // Placed under Robolectric's external storage dir, where the app looks for its output
        // folder too.
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        clip.getParentFile().mkdirs();
        // Needs ffmpeg on the host PATH; run asserts exit code 0, so a missing tool fails setup.
        // The clip is 10 s of 320x240 mpeg4.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=10:size=320x240:rate=10",
                "-c:v", "mpeg4", clip.getPath());
        // A first row whose file is never made, so tapping position 1 shows that the index
        // survives the list, detail and compress screens.
        videoPaths.add(new File(clip.getParentFile(), "other.mp4").getPath());
        videoPaths.add(clip.getPath());
        // The shadow retriever reads no file, so duration in ms, width and height are supplied by
        // hand; 10000 ms should show as 00:10.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // Registered under MediaStore.AUTHORITY so that VideoListActivity's EXTERNAL_CONTENT_URI
        // query reaches MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.videos).performClick();
        list = next(main);
        // Row 1 is clip.mp4.
        shadowOf((ListView) list.findViewById(R.id.video_list)).performItemClick(1);
        detail = next(list);
        // Also sets screen.
        openCompressScreen();
        // Used to count notifications the compress screen posts.
        notifications = screen.getSystemService(NotificationManager.class);
    }

    @Test
    public void showsTheTappedVideo() {
        assertEquals("clip", ((TextView) detail.findViewById(R.id.video_title)).getText().toString());
        assertEquals("clip", text(R.id.title));
        // Compared with the app's own formatter, so the test does not fix the size format.
        assertEquals(VideoCompressActivity.formatSize(new File(videoPaths.get(1)).length(), false), text(R.id.size));
        assertEquals("00:10", text(R.id.durations));
        assertEquals("Resolution:320X240", text(R.id.resolution));
    }

    @Test
    public void containerFillsCodecsAndCopyLocksTheInputs() {
        select(R.id.spinner_fileformat, ".avi");
        // An .avi container offers these codecs in this order, with copy last.
        assertEquals(Arrays.asList("libx264", "mpeg1video", "mpeg2video", "mpeg4", "mjpeg", "copy"), items(R.id.spinner_codec));
        assertEquals(Arrays.asList(true, true, true, true), inputsEnabled());
        select(R.id.spinner_codec, "copy");
        // copy disables width, height, fps and bitrate, since VideoConverter ignores them for
        // copy.
        assertEquals(Arrays.asList(false, false, false, false), inputsEnabled());
        // A shorter list than the chosen codec's index keeps "copy", its last item
        select(R.id.spinner_fileformat, ".flv");
        assertEquals(Arrays.asList("flv", "copy"), items(R.id.spinner_codec));
        assertEquals("copy", screen.selectedCodec);
        select(R.id.spinner_codec, "flv");
        assertEquals(Arrays.asList(true, true, true, true), inputsEnabled());
    }

    @Test
    public void upArrowLeavesTheScreen() {
        // Checks that the up arrow is shown.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Sends the home item as the up arrow does.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveConvertsToTheChosenSizeAndReturnsHome() throws Exception {
        select(R.id.spinner_fileformat, ".mp4");
        select(R.id.spinner_codec, "mpeg4");
        select(R.id.spinner_width, "320");
        // 200 differs from the source's 240, so the probe shows that scaling took effect.
        select(R.id.spinner_height, "200");
        screen.findViewById(R.id.save).performClick();
        // Success means one notification and a finishing screen; await idles the main looper,
        // which also delivers the faked scanner's posted callback.
        await(() -> shadowOf(notifications).size() == 1 && screen.isFinishing());

        // Output goes into a "Video Compressor" folder in external storage and starts with the
        // input's title.
        assertTrue(screen.outputPath.startsWith(Environment.getExternalStorageDirectory() + "/Video Compressor/clip"));
        assertEquals("mpeg4,320,200", probeOutput());
        assertTrue(ShadowToast.showedToast("Video compressed successfully"));
        // Exactly one scan, and it is of the output file.
        assertEquals(Arrays.asList(screen.outputPath), scanned);
        // Max and final progress are both 10, matching the 10-second clip.
        assertEquals(10, screen.progress.getMax());
        assertEquals(10, screen.progress.getProgress());
        assertFalse(screen.progress.isShowing());
        // Success finishes the list and detail screens as well and starts MainActivity again.
        assertTrue(detail.isFinishing() && list.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyIntoAnotherContainerKeepsTheStream() throws Exception {
        // Matroska can hold the source's mpeg4 stream, so copy works and the probe shows the
        // source codec and size unchanged.
        select(R.id.spinner_fileformat, ".mkv");
        select(R.id.spinner_codec, "copy");
        screen.findViewById(R.id.save).performClick();
        await(() -> screen.isFinishing());

        assertTrue(screen.outputPath.endsWith(".mkv"));
        assertEquals("mpeg4,320,240", probeOutput());
    }

    @Test
    public void emptyBitrateStartsNothing() {
        ((EditText) screen.findViewById(R.id.edittext_bitrate)).setText("");
        screen.findViewById(R.id.save).performClick();

        assertEquals("Please enter bitrate", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.progress.isShowing());
        // Checking the bitrate happens before ffmpeg starts, so no process was ever set.
        assertNull(screen.converter.process);
    }

    @Test
    public void cancelStopsTheRunAndRemovesThePartialOutput() throws Exception {
        select(R.id.spinner_fileformat, ".mp4");
        // A large target makes the run slow enough to still be going when cancel is tapped.
        select(R.id.spinner_width, "2560");
        select(R.id.spinner_height, "1600");
        screen.findViewById(R.id.save).performClick();
        // Waits until ffmpeg has started and made the output, so cancel meets a live run with a
        // partial file.
        await(() -> screen.converter.process != null && new File(screen.outputPath).exists());
        // The dialog's negative button cancels.
        screen.progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-thread work that cancelling posts.
        shadowOf(Looper.getMainLooper()).idle();

        // A nonzero exit code shows the process was stopped and did not finish normally.
        assertNotEquals(0, screen.converter.process.waitFor());
        assertFalse(new File(screen.outputPath).exists());
        assertFalse(screen.progress.isShowing());
        // A cancelled run posts no notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void failedRunsCloseTheDialogWithoutSuccess() throws Exception {
        // WebM cannot hold the MPEG-4 stream, so ffmpeg exits with an error
        select(R.id.spinner_fileformat, ".webm");
        screen.findViewById(R.id.save).performClick();
        await(() -> !screen.progress.isShowing());
        // ffmpeg that cannot be started at all
        new File(screen.getFilesDir(), "ffmpeg").delete();
        screen.findViewById(R.id.save).performClick();
        // ProcessBuilder.start now throws IOException, so CommandRunner reports running false and
        // a result of -1.
        await(() -> !screen.progress.isShowing());

        assertFalse(ShadowToast.showedToast("Video compressed successfully"));
        assertEquals(0, shadowOf(notifications).size());
        // Neither failure leaves the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFailedCopyOfFfmpegLocksSaveAndIsRedoneOnTheNextVisit() throws Exception {
        File ffmpeg = new File(screen.getFilesDir(), "ffmpeg");
        // A copy that cannot be written
        ffmpeg.delete();
        // A dangling link makes canExecute false, so VideoConverter tries to copy.
        // FileOutputStream follows the link into a directory that does not exist and throws, and
        // the screen then disables save.
        Files.createSymbolicLink(ffmpeg.toPath(), Paths.get("missing", "ffmpeg"));
        // A fresh compress screen builds a new converter, so the copy is tried again.
        assertFalse(openCompressScreen().findViewById(R.id.save).isEnabled());
        // A copy cut short, as a write that fails part way leaves it
        ffmpeg.delete();
        // Files.write makes the file without execute permission, so canExecute is false and the
        // next converter copies the asset over it.
        Files.write(ffmpeg.toPath(), "#!".getBytes());
        openCompressScreen().findViewById(R.id.save).performClick();
        await(() -> screen.isFinishing());

        assertTrue(ShadowToast.showedToast("Video compressed successfully"));
    }

    /** Taps Compress on the detail screen and makes the compress screen it opens the current one. */
    private VideoCompressActivity openCompressScreen() throws ClassNotFoundException {
        // Sets screen, so the helpers act on this new instance.
        detail.findViewById(R.id.compress).performClick();
        return screen = next(detail);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Robolectric records started intents instead of launching them; this takes the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component, so the caller gets whichever screen was
        // really started; a wrong type fails with ClassCastException where the result is assigned.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Building with the intent delivers extras such as position just as a real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private List<Object> items(int spinnerId) {
        Spinner spinner = screen.findViewById(spinnerId);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        return items;
    }

    private void select(int spinnerId, String item) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(items(spinnerId).indexOf(item));
        // Idling runs the spinner's posted selection callback, so dependent views update before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Boolean> inputsEnabled() {
        return Arrays.asList(screen.widthSpinner.isEnabled(), screen.heightSpinner.isEnabled(),
                screen.fpsSpinner.isEnabled(), screen.bitrateInput.isEnabled());
    }

    /** Runs the main looper until the condition holds, for up to a minute. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 1200 rounds of 50 ms is about a minute.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more, so a timeout fails as an assertion.
        assertTrue(condition.getAsBoolean());
    }

    /** The output's codec, width and height, as ffprobe reads them. */
    private String probeOutput() throws Exception {
        // csv=p=0 prints bare values, one stream per line, such as mpeg4,320,200.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height", "-of", "csv=p=0",
                screen.outputPath);
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout, so one read drains both and any error text goes into the
        // failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        // The output doubles as the assertion message when the exit code is not 0.
        assertEquals(output, 0, process.waitFor());
        return output;
    }
}
