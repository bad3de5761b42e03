/*
 * Tests the album under the "my" tab: its two-page list of pictures and videos, the picture
 * viewer, the video player, edit mode, and the folder scan that fills the hw_album table. setUp
 * starts a fresh process, clears both row types from the table and deletes both folders, so each
 * test makes its own files with picture and clip and, where a screen reads the table, stores them
 * with saveAlbumFileInfoToDB. Screens are built from the intents the previous one started, results
 * are handed back by hand, and idle moves the main looper on so posted work settles. Small helpers
 * walk the view tree for visible texts and cells.
 */
package com.galnovik.fivesmart.modules.my.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.ViewTarget;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.audio.HWMediaMuxer;
import com.galnovik.fivesmart.db.HWDBHelper;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.db.dao.bean.HWAlbumItem;
import com.galnovik.fivesmart.manager.db.HWDBManager;
import com.galnovik.fivesmart.modules.guide.HWNavigationActivity;
import com.galnovik.fivesmart.modules.guide.HWWelcomeActivity;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.my.album.bean.AlbumFileInfo;
import com.galnovik.fivesmart.modules.my.album.utils.ComparatorAlbum;
import com.galnovik.fivesmart.utils.HWBitmapUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HWMyAlbumActivityTest {

    private Application app;
    /**
     * Reads and clears the hw_album table; type 0 rows are pictures, type 1 videos.
     */
    private HWAlbumDao dao;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        // Glide allows setTagId once per process and throws IllegalArgumentException on a later
        // call, which is ignored because the tag may already be set.
        try {
            // as HWBaseApplication.startInit does before any screen loads pictures
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (IllegalArgumentException alreadySet) {
        }
        app = RuntimeEnvironment.getApplication();
        dao = new HWAlbumDao(app);
        // Both row types are cleared and both folders deleted, so every test starts from an empty
        // album.
        dao.clearAlbumDao(0);
        dao.clearAlbumDao(1);
        HWFileUtil.deleteFile(HWFileUtil.getImageSavePath(app));
        HWFileUtil.deleteFile(HWFileUtil.getVideoPath(app));
    }

    /**
     * Advances the main looper's clock by 500 ms and runs what falls due, letting posted work and
     * short delays settle after each action.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * month is 1-based here and 0-based in GregorianCalendar, hence month - 1; at(1, 3, 20) is the
     * third day of the first month at 20:00 local time in the fixed year.
     */
    static long at(int month, int day, int hour) {
        return new GregorianCalendar(2026, month - 1, day, hour, 0).getTimeInMillis();
    }

    /** A snapshot as the live view leaves it: a jpg in the album's picture folder. */
    static File picture(String name, long time) {
        File file = new File(HWFileUtil.getImageSavePath(RuntimeEnvironment.getApplication()), name + ".jpg");
        assertTrue(HWBitmapUtil.saveBitmapFile(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), file.getPath()));
        // Set after the save, because writing the file resets it; the album's date and time labels
        // in these tests follow this time.
        file.setLastModified(time);
        return file;
    }

    /**
     * A clip recorded through the app's own muxer, 3 s of 320x240 video. Robolectric's media classes do
     * not parse files: what a device would read from it is told to its retriever and player.
     */
    static File clip(String name, long time) {
        File file = new File(HWFileUtil.getVideoPath(RuntimeEnvironment.getApplication()), name + ".mp4");
        HWMediaMuxer muxer = new HWMediaMuxer();
        muxer.setRecordPath(file.getPath());
        // Open gets the 320x240 size and two short header arrays, and must return true before
        // frames are written.
        assertTrue(muxer.Open(320, 240, new byte[]{0, 0, 0, 1, 0x67}, new byte[]{0, 0, 0, 1, 0x68}, -1, -1, false, 0, null));
        muxer.SetVideoIdr(true);
        for (int i = 0; i < 3; i++) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Offset 0, size 8, presentation time i seconds in microseconds, so frames land at 0,
            // 1 and 2 s; only the first is a sync frame.
            info.set(0, 8, i * 1000000L, i == 0 ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0);
            muxer.onVideoTrack(ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x65, 1, 2, 3}), info);
        }
        muxer.Close();
        // Set after Close for the same reason as in picture.
        file.setLastModified(time);
        // The 00:03 labels asserted later match the 3000 ms duration given to the retriever here.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // The shadow player gets the same 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    /**
     * Depth-first in child order; a view that is not visible hides its whole subtree, and a match
     * is cast to TextView, so id must belong to a TextView.
     */
    static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view.getId() == id) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The view of one album page: 0 pictures, 1 videos. */
    static View page(Activity album, int page) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:" + pager id + ":" +
        // position; a page not yet created has no fragment and the call throws.
        return album.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.album_viewpager + ":" + page).getView();
    }

    /** The cells shown on one album page, newest first. */
    static List<View> cells(Activity album, int page) {
        List<View> out = new ArrayList<>();
        collect(page(album, page), out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A cell is collected without searching inside it, so each cell counts once, in tree
        // order.
        if (view.getId() == R.id.hw_my_album_recyclerview_list_item_rel) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Built without an intent; idle lets the list pages settle before tests read them.
     */
    static Activity openAlbum() {
        Activity album = Robolectric.buildActivity(HWMyAlbumActivity.class).setup().get();
        idle();
        return album;
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing, then confirms it and lets the result
        // settle.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        idle();
    }

    static Uri sharedStream(Activity activity, String type) {
        // Expects the very next started activity to be a chooser wrapping ACTION_SEND of the given
        // type, and returns its stream Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static List<String> paths(List<HWAlbumItem> rows) {
        List<String> out = new ArrayList<>();
        for (HWAlbumItem row : rows) {
            out.add(row.getPath());
        }
        return out;
    }

    @Test
    public void albumFromTheMyTabShowsSavedPicturesAndVideosByDateNewestFirst() throws Exception {
        // Four files exist before any scan: pictures on the second and third day, and a clip on
        // the third day between them.
        picture("a", at(1, 2, 9));
        picture("b", at(1, 3, 8));
        picture("c", at(1, 3, 20));
        clip("d", at(1, 3, 12));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first launch goes through the welcome screen's privacy dialog; accepting it is
        // followed by the table filling, which the loop below waits for.
        Activity welcome = Robolectric.buildActivity(HWWelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_privacy_dialog_yes_btn).performClick();
        // Polls up to 50 times 50 ms apart, about 2.5 s, until video rows exist, ending early once
        // they do.
        for (int i = 0; i < 50 && dao.queryAlbumIList(1).isEmpty(); i++) {
            Thread.sleep(50);
        }
        idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HWNavigationActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(HWNavigationActivity.class, next).setup().get();
        ((ViewPager) guide.findViewById(R.id.hw_navigation_viewpager)).setCurrentItem(2);
        // The go button is tapped after the guide is moved to its page 2.
        guide.findViewById(R.id.hw_navigation_go_btn_rel).performClick();
        Activity index = Robolectric.buildActivity(HWIndexActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        idle();
        index.findViewById(R.id.index_my_rbtn).performClick();
        idle();
        index.findViewById(R.id.my_fragment_my_album).performClick();
        next = shadowOf(index).getNextStartedActivity();
        assertEquals(HWMyAlbumActivity.class.getName(), next.getComponent().getClassName());
        Activity album = Robolectric.buildActivity(HWMyAlbumActivity.class, next).setup().get();
        idle();

        View pictures = page(album, 0);
        // Date groups are newest first, the third day before the second.
        assertEquals(List.of("2026-01-03", "2026-01-02"), texts(pictures, R.id.album_list_text_date));
        // Times run group by group: c and b of the third day, newest first, then a of the second
        // day.
        assertEquals(List.of("20:00:00", "08:00:00", "09:00:00"), texts(pictures, R.id.album_date));

        album.findViewById(R.id.video_btn).performClick();
        idle();
        // The video button turns the pager to page 1.
        assertEquals(1, ((ViewPager) album.findViewById(R.id.album_viewpager)).getCurrentItem());
        View videos = page(album, 1);
        assertEquals(List.of("2026-01-03"), texts(videos, R.id.album_list_text_date));
        assertEquals(List.of("12:00:00"), texts(videos, R.id.album_date));
        // 00:03 is the clip's 3000 ms in minutes and seconds.
        assertEquals(List.of("00:03"), texts(videos, R.id.video_time));
    }

    @Test
    public void pictureViewerSwipesZoomsSharesAndDeletes() throws Exception {
        // Rows go into the table directly, with no scan, for the album to list.
        for (File file : List.of(picture("a", at(1, 2, 9)), picture("b", at(1, 3, 8)), picture("c", at(1, 3, 20)))) {
            HWFileUtil.saveAlbumFileInfoToDB(0, file.getPath());
        }
        Activity album = openAlbum();
        // Cells are newest first (c, b, a), so index 1 is b and the viewer opens at 2/3.
        cells(album, 0).get(1).performClick();
        ShadowActivity.IntentForResult open = shadowOf(album).getNextStartedActivityForResult();
        Activity viewer = Robolectric.buildActivity(HWMyAlbumShowPicActivity.class, open.intent).setup().get();
        idle();
        TextView title = viewer.findViewById(R.id.title_text);
        assertEquals("2/3", title.getText().toString());

        // swipe to the next (older) picture
        ViewPager pager = viewer.findViewById(R.id.pager);
        // A drag from x 280 to 80 in five 40-pixel steps over 60 ms flings left to the next, older
        // picture, a.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 200, 0));
        for (int k = 1; k <= 5; k++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 280 - k * 40, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 80, 200, 0));
        idle();
        assertEquals("3/3", title.getText().toString());

        // double tap zooms the picture on screen (the rightmost page) to 1.75 times
        ImageView shown = null;
        for (int k = 0; k < pager.getChildCount(); k++) {
            // The comparison uses the parent of the image found so far, which is the page child
            // holding it.
            if (shown == null || pager.getChildAt(k).getLeft() > ((View) shown.getParent()).getLeft()) {
                shown = pager.getChildAt(k).findViewById(R.id.hw_image_detail_image);
            }
        }
        // Polls up to 60 times 50 ms for the load to finish; width 64 is the picture's 64x48
        // bitmap.
        for (int k = 0; k < 60 && (shown.getDrawable() == null || shown.getDrawable().getIntrinsicWidth() != 64); k++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(64, shown.getDrawable().getIntrinsicWidth()); // the picture, not the load-failed mark
        // The scale fitted to the view before zooming, the base the zoomed scale is compared
        // against.
        float fitted = scale(shown);
        t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart, each 50 ms long, at the same point form a double tap.
        for (long at : new long[]{t, t + 150}) {
            shown.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 160, 235, 0));
            shown.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 160, 235, 0));
        }
        // Six rounds of 50 ms sleep and idle let the zoom animation finish.
        for (int k = 0; k < 6; k++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(fitted * 1.75f, scale(shown), 0.01f);

        viewer.findViewById(R.id.hw_my_album_show_pic_share).performClick();
        // The share sends the picture on screen, a.jpg at position 3.
        Uri uri = sharedStream(viewer, "image/*");
        assertEquals("com.mastercam.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Album/Image/a.jpg"));

        viewer.findViewById(R.id.hw_my_album_detail_show_pic_del_btn).performClick();
        confirm();
        assertFalse(new File(HWFileUtil.getImageSavePath(app), "a.jpg").exists());
        assertEquals(2, dao.queryAlbumIList(0).size());
        // After the last picture is deleted the viewer shows the new last one, 2 of 2.
        assertEquals("2/2", title.getText().toString());

        viewer.findViewById(R.id.title_left_image).performClick();
        assertTrue(viewer.isFinishing());
        // The back button finishes the viewer with code 123, handed to the album with the viewer's
        // result intent; the album then lists two cells.
        assertEquals(123, shadowOf(viewer).getResultCode());
        shadowOf(album).receiveResult(open.intent, 123, shadowOf(viewer).getResultIntent());
        idle();
        assertEquals(2, cells(album, 0).size());
    }

    @Test
    public void videoPlayerPlaysSeeksSnapsSharesAndDeletes() throws Exception {
        File clip = clip("d", at(1, 3, 12));
        HWFileUtil.saveAlbumFileInfoToDB(1, clip.getPath());
        Activity album = openAlbum();
        album.findViewById(R.id.video_btn).performClick();
        idle();
        cells(album, 1).get(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(album).getNextStartedActivityForResult();
        // The controller is kept so the player can be torn down before its result reaches the
        // album.
        ActivityController<HWMyAlbumPlayVideoActivity> controller = Robolectric.buildActivity(HWMyAlbumPlayVideoActivity.class, open.intent).setup();
        Activity player = controller.get();

        // Robolectric has no render thread: give the TextureView its texture as the system would
        TextureView texture = player.findViewById(R.id.play_video_texture_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        // TextureView keeps its texture in the private mSurface field; setting it by reflection
        // lets the view report the texture the listener is told about.
        ReflectionHelpers.setField(texture, "mSurface", surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
        idle();
        TextView time = player.findViewById(R.id.play_video_time_txt);
        // The looper clock moves on 1.2 s, past the first second of playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // the player's progress timer ticks once a second on its own thread
        for (int k = 0; k < 30 && !time.getText().toString().equals("00:01/00:03"); k++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:01/00:03", time.getText().toString());

        // a tap two thirds along the seek bar moves playback to 00:02
        SeekBar seek = player.findViewById(R.id.seek_bar);
        long t = SystemClock.uptimeMillis();
        // With a 3 s clip, two thirds of the bar is 2000 ms, shown as 00:02.
        float x = seek.getWidth() * 2 / 3f;
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f, 0));
        assertEquals("00:02/00:03", time.getText().toString());

        // A snapshot of the current frame is saved as one picture row whose file exists.
        player.findViewById(R.id.play_video_take_photo_img).performClick();
        assertEquals("Picture saved to the album", ShadowToast.getTextOfLatestToast());
        List<HWAlbumItem> snaps = dao.queryAlbumIList(0);
        assertEquals(1, snaps.size());
        assertTrue(new File(snaps.get(0).getPath()).exists());

        player.findViewById(R.id.play_video_share_img).performClick();
        Uri uri = sharedStream(player, "video/*");
        assertEquals("com.mastercam.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Album/Video/d.mp4"));

        // Deleting removes the file and the row and finishes the player with code 221.
        player.findViewById(R.id.play_video_delete_img).performClick();
        confirm();
        assertFalse(clip.exists());
        assertTrue(dao.queryAlbumIList(1).isEmpty());
        assertTrue(player.isFinishing());
        assertEquals(221, shadowOf(player).getResultCode());
        controller.pause().stop().destroy();
        shadowOf(album).receiveResult(open.intent, 221, shadowOf(player).getResultIntent());
        idle();
        View videos = page(album, 1);
        assertEquals(List.of("No videos yet"), texts(videos, R.id.my_album_null_video_text));
        assertTrue(cells(album, 1).isEmpty());
        // The video page now shows only its empty text, while the picture page keeps the snapshot
        // taken above.
        assertEquals(1, cells(album, 0).size());
    }

    @Test
    public void editModeSelectsSelectsAllSharesAndDeletes() throws Exception {
        File a = picture("a", at(1, 2, 9)), b = picture("b", at(1, 3, 8)), c = picture("c", at(1, 3, 20));
        for (File file : List.of(a, b, c)) {
            HWFileUtil.saveAlbumFileInfoToDB(0, file.getPath());
        }
        Activity album = openAlbum();
        TextView title = album.findViewById(R.id.title_text);
        Button selectAll = album.findViewById(R.id.title_right_button);
        // The title's right image enters edit mode: the bottom bar shows and the title counts
        // selected of all, 0/3.
        album.findViewById(R.id.title_right_image).performClick();
        idle();
        assertEquals(View.VISIBLE, album.findViewById(R.id.hw_my_album_activity_bottom).getVisibility());
        assertEquals("0/3", title.getText().toString());

        // The first cell is c, the newest.
        cells(album, 0).get(0).performClick();
        idle();
        assertEquals("1/3", title.getText().toString());
        selectAll.performClick();
        idle();
        assertEquals("3/3", title.getText().toString());
        // With all selected, the same button now offers to deselect.
        assertEquals("Deselect all", selectAll.getText().toString());

        album.findViewById(R.id.hw_my_album_show_pic_share).performClick();
        // The next started activity is the chooser; its wrapped intent shares several streams at
        // once.
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<String> shared = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            shared.add(uri.getLastPathSegment());
        }
        // Shared in list order, newest first.
        assertEquals(List.of("c.jpg", "b.jpg", "a.jpg"), shared);

        selectAll.performClick();
        idle();
        assertEquals("0/3", title.getText().toString());
        // the Select button of the first date group (2026-01-03) picks its two pictures
        View pictures = page(album, 0);
        // findViewById returns the first match in tree order, the top group's button.
        pictures.findViewById(R.id.hw_my_album_choice_btn).performClick();
        idle();
        assertEquals("2/3", title.getText().toString());
        album.findViewById(R.id.hw_my_album_show_pic_del).performClick();
        // The confirmation names the count of selected pictures.
        assertEquals("Delete 2 pictures?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_message_txt)).getText().toString());
        confirm();
        assertTrue(a.exists());
        assertFalse(b.exists() || c.exists());
        assertEquals(List.of(a.getPath()), paths(dao.queryAlbumIList(0)));
        assertEquals(1, cells(album, 0).size());
        // After the delete, edit mode ends: the bottom bar hides and the title reverts to Album.
        assertEquals(View.GONE, album.findViewById(R.id.hw_my_album_activity_bottom).getVisibility());
        assertEquals("Album", title.getText().toString());
    }

    @Test
    public void scanIndexesTheFoldersNewestFirstAndTheAlbumDropsVanishedFiles() throws Exception {
        // ComparatorAlbum sorts by time, also when stamps are further apart than an int holds
        List<AlbumFileInfo> infos = new ArrayList<>();
        // 5_000_000_000 minus 0 exceeds Integer.MAX_VALUE (2_147_483_647), so these stamps check
        // ordering where an int difference would overflow; ascending order puts 0 first, and the
        // two equal stamps compare as 0.
        for (long stamp : new long[]{5_000_000_000L, 0L, 5_000_000_000L}) {
            AlbumFileInfo info = new AlbumFileInfo();
            info.setTime_stamp(stamp);
            infos.add(info);
        }
        Collections.sort(infos, new ComparatorAlbum());
        assertEquals(0L, infos.get(0).getTime_stamp());
        assertEquals(0, new ComparatorAlbum().compare(infos.get(1), infos.get(2)));

        // x and z fall on the same day an hour apart, y two months before them.
        File x = picture("x", at(3, 1, 10)), y = picture("y", at(1, 5, 10)), z = picture("z", at(3, 1, 9));
        File good = clip("good", at(2, 1, 8));
        File broken = new File(HWFileUtil.getVideoPath(app), "broken.mp4");
        assertTrue(broken.createNewFile()); // no readable duration: kept out of the album
        // Each scan reads one folder by type: 0 pictures, 1 videos.
        HWFileUtil.albumFileDetailStorageBD(0);
        HWFileUtil.albumFileDetailStorageBD(1);
        HWFileUtil.albumFileDetailStorageBD(0); // a second scan replaces, it does not add
        List<HWAlbumItem> rows = dao.queryAlbumIList(0);
        // Newest first: x at 10:00, z at 09:00, then the older y.
        assertEquals(List.of(x.getPath(), z.getPath(), y.getPath()), paths(rows));
        // Date and time are stored separately in the row, the date as year-month-day and the time
        // as hours:minutes:seconds.
        assertEquals("2026-03-01 10:00:00", rows.get(0).getDate() + " " + rows.get(0).getTime());
        assertEquals("2026-01-05", rows.get(2).getDate());
        List<HWAlbumItem> clips = dao.queryAlbumIList(1);
        assertEquals(List.of(good.getPath()), paths(clips));
        // The clip's 3000 ms metadata gives 00:03; broken.mp4 has no metadata and gets no row.
        assertEquals("00:03", clips.get(0).getTimeLeng());

        // a picture removed outside the app leaves the album and the table when the album opens
        assertTrue(y.delete());
        // Opening the album drops y, whose file is gone, from both the page and the table.
        Activity album = openAlbum();
        View pictures = page(album, 0);
        assertEquals(List.of("2026-03-01"), texts(pictures, R.id.album_list_text_date));
        assertEquals(List.of(x.getPath(), z.getPath()), paths(dao.queryAlbumIList(0)));
    }

    @Test
    public void olderPlayerThatNothingStartsOpensAClip() {
        File clip = clip("e", at(1, 3, 12));
        // The screen reads the extras vedioPath and vedioName, spelled as they stand.
        Intent intent = new Intent(app, HWMyAlbumPlayActivity.class)
                .putExtra("vedioPath", clip.getPath()).putExtra("vedioName", "2026-01-03  12:00:00");
        Activity player = Robolectric.buildActivity(HWMyAlbumPlayActivity.class, intent).setup().get();
        idle();
        assertEquals("2026-01-03  12:00:00", ((TextView) player.findViewById(R.id.hw_album_play_vedio_name)).getText().toString());
        // Position 0 of the 3000 ms clip, before playback moves.
        assertEquals("00:00/00:03", ((TextView) player.findViewById(R.id.custom_videoview_time)).getText().toString());
    }

    @Test
    public void unreadableClipClosesThePlayer() throws Exception {
        File clip = clip("bad", at(1, 3, 12));
        // The shadow player throws this IOException when given this path as its source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(clip.getPath()), new IOException("unreadable"));
        Intent intent = new Intent(app, HWMyAlbumPlayVideoActivity.class).putExtra("vedioPath", clip.getPath());
        ActivityController<HWMyAlbumPlayVideoActivity> controller = Robolectric.buildActivity(HWMyAlbumPlayVideoActivity.class, intent).setup();
        Activity player = controller.get();
        TextureView texture = player.findViewById(R.id.play_video_texture_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        ReflectionHelpers.setField(texture, "mSurface", surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
        idle();
        // The player reports the error and finishes itself.
        assertEquals("media file error", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void deletingTheFirstPictureThenSharingSendsTheNextOne() throws Exception {
        for (File file : List.of(picture("a", at(1, 2, 9)), picture("b", at(1, 3, 8)), picture("c", at(1, 3, 20)))) {
            HWFileUtil.saveAlbumFileInfoToDB(0, file.getPath());
        }
        Activity album = openAlbum();
        // Cell 0 is c, the newest, so the viewer opens at 1/3.
        cells(album, 0).get(0).performClick();
        Activity viewer = Robolectric.buildActivity(HWMyAlbumShowPicActivity.class, shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        idle();
        TextView title = viewer.findViewById(R.id.title_text);
        assertEquals("1/3", title.getText().toString());
        viewer.findViewById(R.id.hw_my_album_detail_show_pic_del_btn).performClick();
        confirm();
        // After c is deleted, position 1 holds b, so the share below must send b rather than the
        // deleted file.
        assertEquals("1/2", title.getText().toString());
        viewer.findViewById(R.id.hw_my_album_show_pic_share).performClick();
        String shared = sharedStream(viewer, "image/*").getPath();
        assertTrue(shared, shared.endsWith("/Album/Image/b.jpg"));
    }

    @Test
    public void upgradeFromVersion1KeepsAndAddsPictures() throws Exception {
        // The open helper is closed and both static singletons reset by reflection, so the next
        // DAO opens the database file anew.
        HWDBHelper.getInstance(app).close();
        ReflectionHelpers.setStaticField(HWDBManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(HWDBHelper.class, "mdbHelper", null);
        File path = app.getDatabasePath("5_smart.db");
        path.delete();
        path.getParentFile().mkdirs();
        // The file is built by hand with the CREATE_TABLE_SQL_1_0_0 layout, one picture row and
        // user version 1.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL(HWAlbumItem.CREATE_TABLE_SQL_1_0_0);
        old.execSQL("insert into hw_album (path, type) values ('/old.jpg', 0)");
        old.setVersion(1);
        old.close();
        // Opening through the DAO upgrades the version 1 file; the old row is kept and a new one
        // can be inserted beside it.
        HWAlbumDao upgraded = new HWAlbumDao(app);
        HWAlbumItem item = new HWAlbumItem();
        item.setPath("/new.jpg");
        upgraded.insert(item);
        // Both rows are listed, the new path before the old.
        assertEquals(List.of("/new.jpg", "/old.jpg"), paths(upgraded.queryAlbumIList(0)));
    }

    /**
     * Reads MSCALE_X of the image matrix, the horizontal scale applied to the drawable.
     */
    static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
