/*
 * Shows one video's thumbnail, size, duration and resolution, lets the user pick width, height,
 * frame rate, container format, codec and bitrate, and converts the video into the chosen output
 * folder. onCreate loads the video by its list position from VideoListActivity.videoList, fills
 * the spinners and wires the save and cancel buttons. onItemSelected keeps the selection fields
 * and the codec list in step with the spinners. Saving starts a worker thread that hands those
 * fields to VideoConverter.convert with a CompressionCallback. The callback's log lines drive the
 * progress dialog through parseProgress, and a success result triggers a media scan, a
 * notification and a return to MainActivity.
 */
package com.quarero.videocompressor.videoformatconverter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoCompressActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Holds the most recently created instance; it is set in onCreate.
     */
    public static Activity activity;
    ImageView thumbImage;
    /**
     * outputPath is built on the worker thread in startCompression and read later by the cancel
     * button and the success callback, so it always names the file of the latest run.
     */
    String outputPath, sourcePath;
    String selectedWidth, selectedHeight, selectedFps, selectedCodec, selectedFormat;
    /**
     * Shown in the bitrate box when the screen opens.
     */
    String defaultBitrate = "1000";
    String videoHeight, videoWidth, videoBitrate;
    Spinner widthSpinner, heightSpinner, fpsSpinner, codecSpinner, formatSpinner;
    EditText bitrateInput;
    Button saveButton;
    TextView titleView;
    ProgressDialog progress;
    /**
     * Progress state shared by the worker's log parsing and the UI thread. currentSeconds is the
     * last encoded position, totalSeconds only gates updates, and startOffset is subtracted from
     * durationMillis to size the bar.
     */
    int durationMillis, currentSeconds = 0, totalSeconds = 0, startOffset;
    String[] widthOptions = {"160", "320", "480", "720", "1080", "1920", "2560"};
    String[] heightOptions = {"120", "200", "360", "576", "720", "1200", "1600"};
    String[] fpsOptions = {"10", "12.5", "15", "23.976", "25", "29.97", "30"};
    /**
     * Backs codecAdapter, so it is changed in place and the adapter is notified. It holds only
     * "copy" until a format is picked.
     */
    ArrayList<String> codecs = new ArrayList<String>();
    /**
     * Each entry keeps its leading dot because it is appended directly as the output file
     * extension.
     */
    String[] formats = {".3gp", ".avi", ".flv", ".mp4", ".mpg", ".mkv", ".mov", ".ogg", ".vob", ".webm", ".wmv"};
    /**
     * timestamp is taken once in onCreate, so every save from the same screen instance uses the
     * same value.
     */
    String fileName, timestamp, videoPath;
    VideoConverter converter = null;
    String savedLocation;
    String resolution;
    String durationText;
    String bitrate;
    String videoTitle;
    String outputDir;
    int position;
    Toolbar toolbar;
    TextView resolutionView, durationView, sizeView;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    ArrayAdapter codecAdapter;

    /**
     * Picks the largest power of the unit that fits and prints it with one decimal. For 1536 bytes
     * with si false, the unit is 1024 and exp is floor(log 1536 / log 1024) = 1. The prefix is
     * then "K" and the result is "1.5 KB". Anything under the unit, such as 512, prints as "512
     * B". The decimal separator follows the default locale used by String.format.
     */
    public static String formatSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;
        if (size < unit) return size + " B";
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "i" : "");
        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    // Converts an hh:mm:ss.xx match to whole seconds, rounding up when the hundredths exceed 50
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int parseTimestamp(Matcher m) {
        // Example: "01:02:03.75" gives 3600 + 120 + 3 = 3723, and hundredths of 75 round it up to
        // 3724. Exactly 50 is not rounded. Each group is any two characters under the calling
        // patterns, so parseInt throws if they are not digits.
        int h = Integer.parseInt(m.group(1));
        int min = Integer.parseInt(m.group(2));
        int s = Integer.parseInt(m.group(3));
        int f = Integer.parseInt(m.group(4));
        long hour = TimeUnit.HOURS.toSeconds(h);
        long minute = TimeUnit.MINUTES.toSeconds(min);
        int seconds = (int) (hour + minute + s);
        if (f > 50) seconds++;
        return seconds;
    }

    /**
     * Runs the conversion off the UI thread with the selections passed in. The output name is the
     * video title, then the seconds timestamp, then the chosen extension, inside outputDir, so
     * repeated saves from one screen target the same path.
     */
    private void startCompression(final String width, final String height, final String fps,
                                  final String codec, final String bitrate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This worker thread gets a Looper because onComplete calls Toast.makeText
                // directly rather than through runOnUiThread, and that needs a Looper on the
                // calling thread. The looper is quit once the run is over, so Looper.loop() only
                // handles what the callback posted and then lets the thread end.
                Looper.prepare();
                CompressionCallback callback = new CompressionCallback();
                // Must be assigned before convert starts, because the callback's media scan and
                // the cancel button both read outputPath.
                outputPath = outputDir
                        + File.separator + videoTitle + timestamp + selectedFormat;

                converter.convert(
                        new File(sourcePath), width,
                        height, fps,
                        codec, bitrate,
                        new File(outputPath),
                        callback);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Creates the directory and any missing parents when it is absent, and returns true in every
     * case.
     */
    public static boolean ensureDirectory(String directory) {
        File file = new File(directory);
        if (!file.exists())
            file.mkdirs();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_4);
        activity = this;

        // Temp folder under the external storage root, created on each start if it is absent.
        File path = new File(Environment.getExternalStorageDirectory() + "/Video Compressor/temp");
        if (!path.exists()) {
            path.mkdirs();
        }
        // Gives the codec spinner a single "copy" entry until a format selection refills the list.
        codecs.add("copy");
        SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
        // The output folder comes from the "changed_loc" key of the "location" preferences. It
        // defaults to a Video Compressor folder at the external storage root.
        savedLocation = preferences.getString("changed_loc", Environment.getExternalStorageDirectory() + "/Video Compressor");
        outputDir = savedLocation;
        ensureDirectory(outputDir);
        // Whole seconds since the epoch, used as a suffix to keep output names apart across screen
        // openings.
        timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        resolutionView = findViewById(R.id.resolution);
        durationView = findViewById(R.id.durations);
        sizeView = findViewById(R.id.size);
        thumbImage = findViewById(R.id.thumbimage);
        titleView = findViewById(R.id.title);
        bitrateInput = findViewById(R.id.edittext_bitrate);
        bitrateInput.setText(defaultBitrate);
        saveButton = findViewById(R.id.save);
        // Widgets are all spinners
        widthSpinner = findViewById(R.id.spinner_width);
        heightSpinner = findViewById(R.id.spinner_height);
        fpsSpinner = findViewById(R.id.spinner_fps);
        codecSpinner = findViewById(R.id.spinner_codec);
        formatSpinner = findViewById(R.id.spinner_fileformat);

        // All five spinners share this activity as listener, and onItemSelected tells them apart
        // by view id.
        widthSpinner.setOnItemSelectedListener(this);
        heightSpinner.setOnItemSelectedListener(this);
        fpsSpinner.setOnItemSelectedListener(this);
        codecSpinner.setOnItemSelectedListener(this);
        formatSpinner.setOnItemSelectedListener(this);

        ArrayAdapter<String> widthAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, widthOptions);
        widthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widthSpinner.setAdapter(widthAdapter);

        ArrayAdapter<String> heightAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, heightOptions);
        heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        heightSpinner.setAdapter(heightAdapter);

        ArrayAdapter<String> fpsAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, fpsOptions);
        fpsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fpsSpinner.setAdapter(fpsAdapter);

        codecAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, codecs);
        codecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codecSpinner.setAdapter(codecAdapter);

        ArrayAdapter<String> formatAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, formats);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(formatAdapter);

        // With no "position" extra the value is -1. The whole block is then skipped, so the title,
        // paths and metadata fields stay null or zero.
        position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            if( VideoListActivity.videoList!=null) {
                videoPath = VideoListActivity.videoList.get(position).getPath();
                videoTitle = VideoListActivity.videoList.get(position).getTitle();
                titleView.setText(videoTitle);
                String fullPath = VideoListActivity.videoList.get(position).getLocation();
                // fileName is the last segment after splitting on slashes; for example,
                // "/storage/clips/a.mp4" gives "a.mp4".
                String[] splitPath = fullPath.split("\\/");
                fileName = splitPath[splitPath.length - 1];
                sourcePath = videoPath;
                Bitmap bmThumbnail;
                bmThumbnail = ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Video.Thumbnails.MINI_KIND);
                thumbImage.setImageBitmap(bmThumbnail);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(sourcePath);

                videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                videoBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration metadata is in milliseconds. It is kept as an int because
                // parseProgress uses it for the progress bar maximum.
                durationMillis = Integer.parseInt(durationText);
                File file = new File(videoPath);
                final long size = file.length();
                sizeView.setText(formatSize(size, false));
                Log.v("time", durationText);
                // Example: 125000 ms gives minutes "2", padded to "02", and seconds (125000 %
                // 60000) / 1000 = 5, shown as "02:05". Minutes are not folded into hours, so
                // 3725000 ms shows as "62:05".
                long mills = Long.parseLong(durationText);
                String seconds = String.valueOf((mills % 60000) / 1000);
                Log.v("seconds", seconds);
                String minutes = String.valueOf(mills / 60000);
                String paddedMinutes = minutes.length() == 1 ? "0" + minutes : minutes;
                if ((seconds).length() == 1) {
                    durationView.setText(paddedMinutes + ":" + 0 + seconds);
                } else {
                    durationView.setText(paddedMinutes + ":" + seconds);
                }
                Log.v("minutes", minutes);
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The width and height are joined with an uppercase X, as in "1920X1080".
                resolution = videoWidth + "X" + videoHeight;
                String resolutionLabel = getResources().getString(R.string.Resolution);
                resolutionView.setText(resolutionLabel + ":" + resolution);
            }
        }
        try {
            converter = new VideoConverter(this);
        } catch (IOException e) {
            e.printStackTrace();
            // Without ffmpeg there is nothing to run, so saving is locked.
            saveButton.setEnabled(false);
        }
        // The dialog cannot be dismissed by back or an outside touch. Only its Cancel button or
        // the callback closes it.
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.wait_msg));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel stops the running process, if there is one, and deletes the partial
                // output file, so no half-written video is left behind.
                progress.dismiss();
                if (converter.process != null) {
                    converter.process.destroy();
                }
                if (new File(outputPath).exists()) {
                    new File(outputPath).delete();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitrate is read even when the box is disabled because "copy" is chosen. Only
                // empty text blocks the start. The dialog is shown before the thread starts so it
                // is visible when the first log line arrives.
                bitrate = bitrateInput.getText().toString();
                if (bitrate.equalsIgnoreCase("")) {
                    Toast.makeText(VideoCompressActivity.this, "Please enter bitrate", Toast.LENGTH_SHORT).show();
                } else {
                    progress.show();
                    startCompression(selectedWidth, selectedHeight, selectedFps, selectedCodec, bitrate);
                }
            }
        });
        // Created last in onCreate; only the success path of CompressionCallback uses them.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu adds no items and only the home
        // button is handled.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each spinner updates its matching field from its current item. Dispatch is by view id,
        // so the position parameter is not used.
        switch (parent.getId()) {
            case R.id.spinner_width:
                selectedWidth = widthSpinner.getSelectedItem().toString();
                break;
            case R.id.spinner_height:
                selectedHeight = heightSpinner.getSelectedItem().toString();
                break;
            case R.id.spinner_fps:
                selectedFps = fpsSpinner.getSelectedItem().toString();
                break;
            case R.id.spinner_fileformat:
                // Each branch empties the list and refills it with the codecs offered for that
                // container. All eleven entries of formats have a branch, and ".webm" and ".wmv"
                // offer only "copy".
                selectedFormat = formatSpinner.getSelectedItem().toString();

                if (selectedFormat.equalsIgnoreCase(".3gp")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("mpeg4");
                    codecs.add("copy");
                }
                if (selectedFormat.equalsIgnoreCase(".avi")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("libx264");
                    codecs.add("mpeg1video");
                    codecs.add("mpeg2video");
                    codecs.add("mpeg4");
                    codecs.add("mjpeg");
                    codecs.add("copy");
                }
                if (selectedFormat.equalsIgnoreCase(".flv")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("flv");
                    codecs.add("copy");
                }
                if (selectedFormat.equalsIgnoreCase(".mp4")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("libx264");
                    codecs.add("mpeg1video");
                    codecs.add("mpeg2video");
                    codecs.add("mpeg4");
                    codecs.add("mjpeg");
                    codecs.add("copy");
                }
                if (selectedFormat.equalsIgnoreCase(".mpg")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("mpeg1video");
                    codecs.add("mpeg2video");
                    codecs.add("copy");
                }
                if (selectedFormat.equalsIgnoreCase(".mkv")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("libx264");
                    codecs.add("mpeg1video");
                    codecs.add("mpeg2video");
                    codecs.add("mpeg4");
                    codecs.add("mjpeg");
                    codecs.add("copy");
                }
                if (selectedFormat.equalsIgnoreCase(".mov")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("libx264");
                    codecs.add("mpeg1video");
                    codecs.add("mpeg2video");
                    codecs.add("mpeg4");
                    codecs.add("mjpeg");
                    codecs.add("copy");
                }
                if (selectedFormat.equalsIgnoreCase(".ogg")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("theora");
                    codecs.add("copy");
                }
                if (selectedFormat.equalsIgnoreCase(".vob")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("mpeg1video");
                    codecs.add("mpeg2video");
                    codecs.add("mpeg4");
                    codecs.add("copy");
                }
                if (selectedFormat.equalsIgnoreCase(".webm")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("copy");
                }
                if (selectedFormat.equalsIgnoreCase(".wmv")) {
                    codecs.clear();
                    codecAdapter.notifyDataSetChanged();
                    codecs.add("copy");
                }
                // This final notify makes the spinner show the refilled list. The notify inside
                // each branch runs while the list is still empty.
                codecAdapter.notifyDataSetChanged();
                // The spinner keeps its selected index across the list swap, so this reads the
                // item at that index in the new list, or its last item ("copy") when the new list
                // is shorter, as the spinner then shows. The first change after start therefore
                // yields the first codec of the chosen format.
                selectedCodec = codecs.get(Math.min(codecSpinner.getSelectedItemPosition(), codecs.size() - 1));
                // Uses the same enable rule as the codec case, so either path leaves the width,
                // height, fps and bitrate controls matching the codec now in effect.
                if (selectedCodec.equalsIgnoreCase("copy")) {
                    widthSpinner.setEnabled(false);
                    heightSpinner.setEnabled(false);
                    fpsSpinner.setEnabled(false);
                    bitrateInput.setEnabled(false);
                } else {
                    widthSpinner.setEnabled(true);
                    heightSpinner.setEnabled(true);
                    fpsSpinner.setEnabled(true);
                    bitrateInput.setEnabled(true);
                }
                break;
            case R.id.spinner_codec:
                selectedCodec = codecSpinner.getSelectedItem().toString();
                if (selectedCodec.equalsIgnoreCase("copy")) {
                    widthSpinner.setEnabled(false);
                    heightSpinner.setEnabled(false);
                    fpsSpinner.setEnabled(false);
                    bitrateInput.setEnabled(false);
                } else {
                    widthSpinner.setEnabled(true);
                    heightSpinner.setEnabled(true);
                    fpsSpinner.setEnabled(true);
                    bitrateInput.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void parseProgress(String info) {
        // Called for every log line from the worker. A line may match neither pattern, one or
        // both, and the fields keep their values between lines, so updates begin only once a
        // "Duration:" line has been seen. Example: "time=00:01:02.60" sets currentSeconds to 62
        // plus a round-up, which is 63.
        Pattern durationPattern = Pattern.compile("Duration: (..):(..):(..)\\.(..)");
        Matcher durationMatcher = durationPattern.matcher(info);
        if (durationMatcher.find()) {
            totalSeconds = parseTimestamp(durationMatcher);
        }
        Pattern timePattern = Pattern.compile("time=(..):(..):(..)\\.(..)");
        Matcher timeMatcher = timePattern.matcher(info);
        if (timeMatcher.find()) {
            currentSeconds = parseTimestamp(timeMatcher);
        }
        if (totalSeconds != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The maximum comes from the retriever's duration, not from totalSeconds. With
                    // startOffset at its default 0, a 125000 ms video gives a maximum of 125, so a
                    // current value of 63 shows the bar about half full.
                    int diff = durationMillis - startOffset;
                    int dur = diff / 1000;
                    progress.setMax(dur);
                    progress.setProgress(currentSeconds);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //home button on action bar clicked
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the converter's events. onLog feeds the progress bar, onRunning closes the dialog,
     * and onComplete acts only on a result of 0.
     */
    private class CompressionCallback implements CommandRunner.Callback {
        @Override
        public void onComplete(int result) {
            // A non-zero result does nothing here; the dialog is closed by onRunning instead.
            if (result == 0) {
                // Success - Toast
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideoCompressActivity.this, getResources().getString(R.string.compression_sucess), Toast.LENGTH_SHORT).show();
                    }
                });
                if (VideoCompressActivity.this != null) {

                    // notifies os
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {     // KITKAT and above
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath)));
                        sendBroadcast(intent);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  // for devices running on platform less than KITKAT
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                    // Tell the media scanner about the new file so that it is
                    // immediately available to the user.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{outputPath}, new String[]{"video/*"},
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    progress.dismiss();
                                    VideoDetailActivity.activity.finish();
                                    VideoListActivity.activity.finish();
                                    Intent intent = new Intent(VideoCompressActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                }
                // The notification is posted with a fixed id, so each success replaces the
                // previous notification instead of adding a new one.
                notificationBuilder.setContentTitle("Video Compressor").setSmallIcon(R.mipmap.ic_launcher);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // setProgress(0, 0, false) shows the notification without a progress bar.
                        notificationBuilder.setContentText("Video Compressed Successfully").setProgress(0, 0, false);
                        notificationManager.notify(android.R.attr.id, notificationBuilder.build());
                    }
                }).start();
                // A success shows two toasts: the short one from string resources on the UI
                // thread, and this long one from the calling thread.
                Toast.makeText(VideoCompressActivity.this, "Video Compressed successfully", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLog(String progressInfoLine) {
            // Update the progress from the log line
            parseProgress(progressInfoLine);
        }

        @Override
        public void onRunning(boolean running) {
            // Close the dialog once the process is no longer running
            if (!running && VideoCompressActivity.this != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Any update here
                    }
                });
                // Reached after success and failure alike, so this is what closes the dialog after
                // a failed run. On success the scan listener dismisses it as well.
                progress.dismiss();
            }
        }
    }
}
