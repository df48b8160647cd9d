/*
 * A lazily made shared instance runs the ffmpeg executable as a child process on a new thread for
 * each call. execute lets only one command run at a time, using the running flag under the
 * instance lock. Its worker collects all printed lines and posts each to the main thread. It
 * clears the flag and then posts the outcome. A callback sees onStart on the caller's thread, then
 * onProgress per line, then onSuccess or onFailure, then onFinish. loadBinary follows the same
 * thread-and-post pattern but ignores the output and does not use the flag.
 */
package com.torvovex.rotatevideo.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvovex.rotatevideo.ffmpeg.exceptions.FfmpegCommandException;
import com.torvovex.rotatevideo.ffmpeg.exceptions.FfmpegLoadException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg executable with the caller's arguments off the main thread, one command at a
 * time, and reports each printed line and the outcome on the main thread.
 */
public class FfmpegManager {

    /**
     * Started by bare name, leaving the lookup of the executable to ProcessBuilder.
     */
    private static final String BINARY = "ffmpeg";
    private static FfmpegManager instance;

    /**
     * Bound to the main looper at construction, so results reach the main thread whichever thread
     * created the instance.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this object's monitor: set in the synchronized execute, cleared by the worker
     * inside a synchronized block.
     */
    private boolean running;

    private FfmpegManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and make two instances.
     */
    public static synchronized FfmpegManager getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegManager();
        }
        return instance;
    }

    /**
     * Checks that the executable runs ({@code ffmpeg -version}); onFailure when it does not.
     */
    public void loadBinary(final FfmpegListener listener) throws FfmpegLoadException {
        // Runs on the caller's thread before the check starts.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null sink discards the version text; only exit status 0 counts as working, and
                // a process that could not start gives -1.
                final boolean works = runToEnd(Arrays.asList(BINARY, "-version"), null) == 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (works) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }

    public synchronized void execute(String[] args, final FfmpegCallback callback) throws FfmpegCommandException {
        // The check and the set below run under one lock, so two racing calls cannot both start a
        // command.
        if (running) {
            throw new FfmpegCommandException("An ffmpeg command is already running");
        }
        running = true;
        final List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(args));
        // Called on the caller's thread before the worker exists, so onStart always precedes any
        // onProgress.
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Appended only by the worker. The main thread reads it in the final post, which
                // the handler runs after every append.
                final StringBuilder output = new StringBuilder();
                final int status = runToEnd(command, new LineSink() {
                    @Override
                    public void onLine(final String line) {
                        output.append(line).append('\n');
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(line);
                            }
                        });
                    }
                });
                // Cleared before the outcome is posted, so onSuccess, onFailure or onFinish may
                // start the next command without the exception.
                synchronized (FfmpegManager.this) {
                    running = false;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // -1 (could not start, or interrupted) lands here as a failure too, as
                        // does any nonzero exit.
                        if (status == 0) {
                            callback.onSuccess(output.toString());
                        } else {
                            callback.onFailure(output.toString());
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Receives each printed line on the worker thread.
     */
    interface LineSink {
        void onLine(String line);
    }

    /** Runs the command to its end; its exit status, or -1 when it could not be started. */
    private int runToEnd(List<String> command, LineSink sink) {
        Process process = null;
        try {
            // ffmpeg writes its log to standard error; merging it into standard output lets the
            // one reader below drain everything, so the process does not stall on a full pipe.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Closing standard input means any read from it by the process sees end of input
            // instead of waiting for a reply.
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // readLine also splits on a bare carriage return, so progress updates that ffmpeg
            // rewrites in place arrive as separate lines.
            while ((line = reader.readLine()) != null) {
                if (sink != null) {
                    sink.onLine(line);
                }
            }
            // Reached only after the output ends, so the exit status is the last step.
            return process.waitFor();
        } catch (IOException e) {
            if (sink != null) {
                // The error text is passed on as a line so it appears in the output handed to
                // onFailure.
                sink.onLine(e.getMessage());
            }
            return -1;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
            return -1;
        } finally {
            if (process != null) {
                process.destroy(); // closes its streams; stops it if a read failed part way
            }
        }
    }
}
