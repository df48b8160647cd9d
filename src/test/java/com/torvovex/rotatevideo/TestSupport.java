/*
 * Collects what the tests need from the host and from Robolectric: ffmpeg and ffprobe run as child
 * processes through run, which fails the test on a nonzero exit code, and waitUntil drives the
 * main looper while background work finishes. playersReadDurations makes shadow media players
 * report the length ffprobe reads, and player builds a shadow player with a chosen video size.
 * MediaStoreProvider keeps its rows in a static list shared by every instance; install clears and
 * refills it before registering the provider, uriOf and insert give out row positions as ids, and
 * query filters those rows by uri path, id and _data.
 */
package com.torvovex.rotatevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part in tests: input files made with ffmpeg, ffprobe, the media store, media players. */
public final class TestSupport {

    /** Runs ffmpeg -y with the given inputs and options, writing {@code out}. */
    public static File ffmpeg(File out, String... args) throws Exception {
        // Creating parent folders lets callers write into subfolders such as Compress_Video/c.mp4.
        out.getParentFile().mkdirs();
        // -y overwrites an existing file, so a test can regenerate the same name; -v error keeps
        // the captured output short for the assertion message in run.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        // The output path goes last, after every input and option passed in args.
        cmd.add(out.getAbsolutePath());
        run(cmd);
        return out;
    }

    /** ffprobe's values of {@code entries} (e.g. "stream=width,height"), one csv line per stream. */
    public static String probe(File file, String select, String entries) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        // With no stream selector every stream is reported, one line each, e.g. "video\naudio".
        if (select != null) {
            cmd.addAll(Arrays.asList("-select_streams", select));
        }
        // csv=p=0 prints bare values, so "stream=width,height" yields e.g. "320,240".
        cmd.addAll(Arrays.asList("-show_entries", entries, "-of", "csv=p=0", file.getAbsolutePath()));
        return run(cmd).trim();
    }

    public static String run(List<String> cmd) throws Exception {
        // Merging stderr into stdout puts ffmpeg's error text into the captured output, and
        // reading all of it before waitFor keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A nonzero exit fails the test with the command and its output as the message.
        assertEquals(cmd + ": " + out, 0, p.waitFor());
        return out;
    }

    /** Idles the main looper until {@code done} holds: work off the main thread comes back through it. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 1200 rounds of 50 ms sleeps allow about a minute before the test fails.
        for (int i = 0; i < 1200; i++) {
            // Idling before each check runs callbacks that background threads have posted to the
            // main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Media players learn each file's duration as ffprobe reads it. */
    public static void playersReadDurations() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            try {
                // ffprobe prints seconds, e.g. "3.000000", which becomes 3000 ms below.
                double seconds = Double.parseDouble(probe(new File(path), null, "format=duration"));
                // The second argument is the preparation delay; 0 lets prepare complete at once.
                return new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0);
            } catch (Exception e) {
                return new ShadowMediaPlayer.MediaInfo(0, 0);
            }
        });
    }

    /** A prepared player of that video size, to hand to a VideoView's prepared listener. */
    public static MediaPlayer player(int width, int height) {
        MediaPlayer player = new MediaPlayer();
        // Writing the shadow's size fields makes the player report this video size to whoever
        // reads it.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", width);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", height);
        return player;
    }

    /** The media store: rows of files, answered for the "media" authority. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so rows persist between tests until install clears them; a row's list position
         * is its id.
         */
        static final List<ContentValues> ROWS = new ArrayList<>();

        /** Registers the provider with a row for each file; a video unless it ends in .mp3 or .wav. */
        public static void install(File... files) {
            // Clearing first keeps earlier tests' rows from shifting the ids uriOf hands out.
            ROWS.clear();
            for (File file : files) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", file.getName());
                // The title drops the last extension: "tone.mp3" becomes "tone".
                row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
                // The match is on the whole name and case-sensitive, so "TONE.MP3" is stored as
                // video.
                row.put("mime_type", file.getName().matches(".*\\.(mp3|wav)") ? "audio/mpeg" : "video/mp4");
                ROWS.add(row);
            }
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }

        /** The uri a picker answers for the file's row. */
        public static Uri uriOf(File file) {
            for (int i = 0; i < ROWS.size(); i++) {
                if (ROWS.get(i).getAsString("_data").equals(file.getAbsolutePath())) {
                    return Uri.parse("content://media/external/audio/media/" + i);
                }
            }
            throw new IllegalArgumentException(file.toString());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            String last = uri.getLastPathSegment();
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.size(); i++) {
                ContentValues row = ROWS.get(i);
                // A path naming neither /video/ nor /audio/ accepts every row; otherwise the row's
                // mime type must start with the named kind.
                boolean kind = !path.contains("/video/") && !path.contains("/audio/")
                        || row.getAsString("mime_type").startsWith(path.contains("/video/") ? "video" : "audio");
                // A numeric last segment selects the row at that position; any other ending
                // selects all rows.
                boolean id = !last.matches("\\d+") || Integer.parseInt(last) == i;
                // Any selection is answered by comparing _data with args[0]; the selection text
                // itself is not parsed.
                boolean data = selection == null || row.getAsString("_data").equals(args[0]);
                if (kind && id && data) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // Values follow the caller's projection order; a column the row lacks
                        // comes back null.
                        values[c] = row.get(projection[c]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ROWS.add(values);
            // The new row's id is its position, e.g. with two rows installed the insert returns
            // the uri ending in /2.
            return Uri.withAppendedPath(uri, String.valueOf(ROWS.size() - 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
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
}
