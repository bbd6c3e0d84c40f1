package com.quarero.videocompressor.videoformatconverter;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Converts videos with the ffmpeg executable that the app bundles as its asset "ffmpeg".
 */
public class VideoConverter extends CommandRunner {
    private final File ffmpeg;

    /**
     * Copies the bundled ffmpeg into the app's files dir and marks it executable, unless an earlier
     * copy got that far.
     */
    public VideoConverter(Context context) throws IOException {
        ffmpeg = new File(context.getFilesDir(), "ffmpeg");
        if (!ffmpeg.canExecute()) {
            InputStream in = context.getAssets().open("ffmpeg");
            OutputStream out = new FileOutputStream(ffmpeg);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            ffmpeg.setExecutable(true);
        }
    }

    /**
     * Runs ffmpeg on the calling thread. The bitrate is in kbit/s. With "copy" the streams are
     * copied as they are and the size, fps and bitrate are not applied, since ffmpeg cannot scale
     * a copied stream.
     */
    public void convert(File input, String width, String height, String fps, String codec,
                        String bitrate, File output, CommandRunner.Callback callback) {
        ArrayList<String> command = new ArrayList<String>(
                Arrays.asList(ffmpeg.getPath(), "-y", "-i", input.getPath()));
        if (codec.equalsIgnoreCase("copy")) {
            command.addAll(Arrays.asList("-c", "copy"));
        } else {
            command.addAll(Arrays.asList("-s", width + "x" + height, "-r", fps,
                    "-c:v", codec, "-b:v", bitrate + "k"));
        }
        command.add(output.getPath());
        run(command, callback);
    }
}
