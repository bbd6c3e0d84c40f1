package com.quarero.videocompressor.videoformatconverter;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Runs a command on the calling thread and reports its progress to a Callback.
 */
public class CommandRunner {
    public interface Callback {
        /**
         * True when the process starts, false once it has ended or could not be started.
         */
        void onRunning(boolean running);

        /**
         * Each line that the process prints on stderr.
         */
        void onLog(String line);

        /**
         * The exit code, or -1 when the process could not be started or followed to its end.
         */
        void onComplete(int result);
    }

    /**
     * The running process, kept so that it can be stopped.
     */
    public Process process;

    public void run(List<String> command, Callback callback) {
        int result = -1;
        try {
            process = new ProcessBuilder(command).start();
            callback.onRunning(true);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            // readLine also splits at the carriage returns that end ffmpeg's progress lines
            while ((line = reader.readLine()) != null) {
                callback.onLog(line);
            }
            result = process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e("CommandRunner", "Command failed", e);
        }
        callback.onRunning(false);
        callback.onComplete(result);
    }
}
