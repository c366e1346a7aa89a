/*
 * The screens past the start, each opened from the one that the program opens it from, on real
 * media, and MoverD's copy.
 */
package com.evvolin.video.audio.audiovideomixer;

import static com.evvolin.video.audio.audiovideomixer.StartAppTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.evvolin.video.audio.audiovideomixer.Activity.*;
import com.evvolin.video.audio.audiovideomixer.Utils.TimeUtils;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import mediastore.MediaStoreProvider;

/**
 * Each test builds its own activities on Robolectric. The state they share, the static Glob paths
 * and the saved-mixes folder, is reset in setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * This is the folder on external storage that SaveActivity lists and that a mix is written
     * into.
     */
    private final File appFolder = new File(TimeUtils.RootPath + TimeUtils.AppFolder);
    /**
     * Resource files are copied here, in the app's private files folder, so the code under test
     * has real paths to open.
     */
    private final File files = RuntimeEnvironment.getApplication().getFilesDir();

    @Before
    public void setUp() {
        // The provider is registered under the "media" authority so that MediaStore content URIs
        // resolve to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // With this executor, an AsyncTask's background work runs inside execute() itself, and
        // tests call idle() so the main looper runs whatever is posted back to it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The static paths are cleared so that one test's files cannot leak into the next.
        Glob.videopath = Glob.songpath = null;
        // Only the files directly inside the folder are deleted, then the empty folder itself.
        // mixWritesSongIntoVideo expects the folder not to exist, and savedMixesListAndOpen
        // expects it to be empty.
        for (File old : appFolder.exists() ? appFolder.listFiles() : new File[0]) old.delete();
        appFolder.delete();
    }

    /**
     * The leading slash looks the resource up from the root of the classpath. The path of the copy
     * is returned so the caller can hand it on.
     */
    private String copy(String resource, File file) throws Exception {
        new MoverD(getClass().getResourceAsStream("/" + resource), file.getPath()).moveIt();
        return file.getPath();
    }

    /**
     * A title marks a media row, which also gets a 4000 ms DURATION, while a null title is used
     * for the thumbnail row. The id returned is the last segment of the Uri the insert gives back.
     */
    private long insert(Uri table, ContentValues values, String data, String title) {
        values.put(MediaStore.MediaColumns.DATA, data);
        if (title != null) {
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.Video.Media.DURATION, 4000);
        }
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(table, values).getLastPathSegment());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * This runs the main-looper tasks that fall due within the next 100 ms.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The item click is made with a null view and the position as its id. The method returns the
     * next intent the activity started, or null if it started none.
     */
    private static Intent tap(Activity activity, int list, int position) {
        ((AdapterView<?>) activity.findViewById(list)).performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsStoreVideosAndOpensTrimmer() throws Exception {
        MyVideoDemoActivity grid = Robolectric.setupActivity(MyVideoDemoActivity.class);
        // This grid is built before any insert, so it must be empty.
        assertEquals(0, ((AdapterView<?>) grid.findViewById(R.id.ListView)).getCount());
        File thumb = new File(files, "thumb.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(thumb));
        // The first video's id is kept so the thumbnail row below can point at it through
        // VIDEO_ID.
        long first = insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues(), "a.mp4", "first");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Thumbnails.VIDEO_ID, first);
        insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values, thumb.getPath(), null);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues(), "b.mp4", "second");

        // A new grid is set up so the store is read again after the inserts.
        grid = Robolectric.setupActivity(MyVideoDemoActivity.class);
        AdapterView<?> cells = grid.findViewById(R.id.ListView);
        assertEquals(2, cells.getCount());
        View cell = cells.getAdapter().getView(0, null, cells);
        assertEquals("first", text(cell, R.id.txtTitle));
        // The DURATION of 4000 ms from insert is shown as 0:04.
        assertEquals("0:04", text(cell, R.id.txtTime));
        assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imgThumb)).getDrawable()).getBitmap());
        // Tapping the second cell must pass that video's DATA to the trimmer under "key".
        Intent trim = tap(grid, R.id.ListView, 1);
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals("b.mp4", trim.getStringExtra("key"));
        grid.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(grid));
        // Like back, fback must start MainActivity, and it must also finish the grid.
        grid.findViewById(R.id.fback).performClick();
        assertEquals(MainActivity.class.getName(), next(grid));
        assertTrue(grid.isFinishing());
    }

    private TrimmerActivity trim(int start, int end) throws Exception {
        // A real mp4 is copied in so that the trimmer can read the video's length and cut it.
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues(), copy("video.mp4", new File(files, "a.mp4")), "a");
        Intent open = tap(Robolectric.setupActivity(MyVideoDemoActivity.class), R.id.ListView, 0);
        // The trimmer is built from the intent the tap produced, so the "key" extra arrives as it
        // would in the app.
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, open).setup().get();
        ((SeekBar) trimmer.findViewById(R.id.seekStart)).setProgress(start);
        ((SeekBar) trimmer.findViewById(R.id.seekEnd)).setProgress(end);
        trimmer.findViewById(R.id.btnTrim).performClick();
        // This lets the posted onPostExecute run, which sets Glob.videopath and starts the player.
        idle();
        return trimmer;
    }

    @Test
    public void trimWritesChosenRangeAndOpensPlayer() throws Exception {
        TrimmerActivity trimmer = trim(1000, 3000);
        assertEquals("0:01 - 0:03", text(trimmer.getWindow().getDecorView(), R.id.txtRange));
        assertTrue(Glob.videopath.startsWith(trimmer.getCacheDir().getPath()));
        // The tolerance is 1000 ms because the start may move back to a sync sample and both ends
        // snap to sample edges, so a 1000 to 3000 range comes out at about 2000 ms.
        assertEquals(2000, TimeUtils.getVideoLength(Glob.videopath), 1000);
        assertEquals(PlayVideoActivity.class.getName(), next(trimmer));
    }

    @Test
    public void trimRefusesEndBeforeStart() throws Exception {
        TrimmerActivity trimmer = trim(3000, 1000);
        assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
        // A refused range must not write any Trim _ file into the cache.
        assertEquals(0, trimmer.getCacheDir().list((dir, name) -> name.startsWith("Trim _")).length);
        assertNull(Glob.videopath);
    }

    @Test
    public void playerPlaysPausesAndSeeks() throws Exception {
        Glob.videopath = copy("video.mp4", new File(files, "a.mp4"));
        // The controller is kept so the screen can be destroyed near the end of the test.
        ActivityController<PlayVideoActivity> screen = Robolectric.buildActivity(PlayVideoActivity.class).setup();
        PlayVideoActivity player = screen.get();
        VideoView video = player.findViewById(R.id.vvVideoView);
        // A duration is set by hand here.
        shadowOf(video).setDuration(4000);
        View play = player.findViewById(R.id.btnvideoPlay);
        SeekBar bar = player.findViewById(R.id.seekVideo);
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        idle();
        assertEquals(4000, bar.getMax());
        bar.setProgress(2500);
        // This is called directly because setProgress from code does not trigger the
        // touch-tracking callbacks.
        player.onStopTrackingTouch(bar);
        idle();
        assertEquals(2500, video.getCurrentPosition());
        assertEquals("0:02", text(player.getWindow().getDecorView(), R.id.txtDuration));
        play.performClick();
        assertFalse(video.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(play.getBackground()).getCreatedFromResId());
        screen.destroy();
        // After destroy, the new 5000 ms duration must not reach the bar, which shows that updates
        // stop once the screen is gone.
        shadowOf(video).setDuration(5000);
        idle();
        assertEquals(4000, bar.getMax());
    }

    @Test
    public void songChoiceSetsSongPath() throws Exception {
        // Two songs are stored, so the list shows their titles, and the tap below picks the second
        // one.
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new ContentValues(), "one.mp3", "one");
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new ContentValues(), "two.m4a", "two");
        Glob.videopath = copy("video.mp4", new File(files, "a.mp4"));
        PlayVideoActivity player = Robolectric.setupActivity(PlayVideoActivity.class);
        player.findViewById(R.id.btnaudio).performClick();
        // The same intent is used both to build the song list and to hand the result back to the
        // player.
        Intent choose = shadowOf(player).getNextStartedActivityForResult().intent;
        SongEditActivity songs = Robolectric.buildActivity(SongEditActivity.class, choose).setup().get();
        AdapterView<?> list = songs.findViewById(R.id.lstSong);
        assertEquals("one", text(list.getAdapter().getView(0, null, list), android.R.id.text1));
        tap(songs, R.id.lstSong, 1);
        assertEquals("two.m4a", Glob.songpath);
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        assertTrue(songs.isFinishing());
        // The player's field is read by reflection to see that it took the path from
        // Glob.songpath.
        shadowOf(player).receiveResult(choose, Activity.RESULT_OK, null);
        assertEquals("two.m4a", ReflectionHelpers.getField(player, "inputAudio"));
    }

    @Test
    public void timerTakesHoursFromOneHourOn() {
        // 3599999 ms is 0 h, 59 min and 59.999 s, shown as 59:59. One ms more reaches an hour and
        // switches to the h:mm:ss form.
        assertEquals("59:59", TimeUtils.milliSecondsToTimer(3599999));
        assertEquals("1:00:00", TimeUtils.milliSecondsToTimer(3600000));
    }

    /**
     * A mix must hold the video track first, with every sample of the input's first track, and a
     * sound track second. The durations are compared across multiplied timescales, so the sound
     * track is no longer in seconds than the video without any division.
     */
    private static void assertMix(String video, String output) throws Exception {
        List<Track> in = MovieCreator.build(video).getTracks();
        List<Track> out = MovieCreator.build(output).getTracks();
        assertEquals(2, out.size());
        assertEquals("vide", out.get(0).getHandler());
        assertEquals(in.get(0).getSamples().size(), out.get(0).getSamples().size());
        assertEquals("soun", out.get(1).getHandler());
        assertTrue(out.get(1).getDuration() * out.get(0).getTrackMetaData().getTimescale()
                <= out.get(0).getDuration() * out.get(1).getTrackMetaData().getTimescale());
    }

    @Test
    public void mixWritesSongIntoVideo() throws Exception {
        Glob.videopath = copy("video.mp4", new File(files, "a.mp4"));
        PlayVideoActivity player = Robolectric.setupActivity(PlayVideoActivity.class);
        player.findViewById(R.id.btnMix).performClick();
        // With no song chosen, only a Toast is shown and no folder is created.
        assertEquals("audio is not slected please select audio..", ShadowToast.getTextOfLatestToast());
        assertFalse(appFolder.exists());

        Glob.songpath = copy("song.mp3", new File(files, "one.mp3"));
        player.findViewById(R.id.btnMix).performClick();
        idle();
        String[] mixes = appFolder.list();
        assertEquals(1, mixes.length);
        // The single file written must carry the Mix _ prefix and the .mp4 ending.
        assertTrue(mixes[0].matches("Mix _.*\\.mp4"));
        String output = new File(appFolder, mixes[0]).getPath();
        assertMix(Glob.videopath, output);
        // The new mix must be handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output));
        assertEquals(SaveActivity.class.getName(), next(player));
    }

    @Test
    public void mixTakesM4aSong() throws Exception {
        String video = copy("video.mp4", new File(files, "a.mp4"));
        String output = appFolder + "/Mix _m4a.mp4";
        // Calling the mixer directly covers the branch for songs that are not mp3. The output
        // folder does not exist yet and is created by GetVideotoAddAudio.
        TimeUtils.GetVideotoAddAudio(video, copy("song.m4a", new File(files, "two.m4a")), output);
        assertMix(video, output);
    }

    @Test
    public void savedMixesListAndOpen() throws Exception {
        SaveActivity saved = Robolectric.setupActivity(SaveActivity.class);
        assertEquals(0, ((AdapterView<?>) saved.findViewById(R.id.lstfavouriteVideo)).getCount());
        appFolder.mkdirs();
        copy("video.mp4", new File(appFolder, "Mix _1.mp4"));
        String second = copy("video.mp4", new File(appFolder, "Mix _2.mp4"));
        // The text file must be left out, because only mp4 files are listed, and the sorted order
        // puts Mix _2.mp4 at position 1.
        new File(appFolder, "notes.txt").createNewFile();

        saved = Robolectric.setupActivity(SaveActivity.class);
        AdapterView<?> cells = saved.findViewById(R.id.lstfavouriteVideo);
        assertEquals(2, cells.getCount());
        assertEquals("Mix _2.mp4", text(cells.getAdapter().getView(1, null, cells), R.id.txtName));
        Intent view = tap(saved, R.id.lstfavouriteVideo, 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(second, view.getData().getPath());
        saved.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(saved));
        saved.findViewById(R.id.fback).performClick();
        assertEquals(MainActivity.class.getName(), next(saved));
    }

    @Test
    public void moverCopiesWholeStream() throws Exception {
        // The copy must match the resource byte for byte, so the whole stream is copied.
        assertArrayEquals(getClass().getResourceAsStream("/song.mp3").readAllBytes(),
                java.nio.file.Files.readAllBytes(new File(copy("song.mp3", new File(files, "c"))).toPath()));
    }
}
