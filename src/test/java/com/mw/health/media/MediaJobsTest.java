/*
 * Runs the media flows under Robolectric: recording and compressing a review video, picking photos
 * from a MediaStore provider backed by an in-memory SQLite table, previewing and deleting picked
 * items, and taking and cropping an avatar. Store, photos and image supply the photo files and
 * their MediaStore rows, and FileRecorder makes the shadowed MediaRecorder leave a real file
 * behind. Screens are chained by hand: a click starts an intent, the test builds the next activity
 * from it, then replays that activity's result with receiveResult, so this order is what links
 * them. Uploads reach the backend stub and are checked by fetching their URLs, or in one test
 * through a delegate that records the paths.
 */
package com.mw.health.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.Ui;
import com.mw.health.camera.CameraDataManager;
import com.mw.health.camera.FileUploadManager;
import com.mw.health.camera.activity.CameraMainActivity;
import com.mw.health.mvc.activity.common.PreviewActivity;
import com.mw.health.mvc.activity.common.PreviewVideoActivity;
import com.mw.health.mvc.activity.record.SubmissionCommentsActivity;
import com.mw.health.mvc.activity.user.UserInfoActivity;
import com.mw.health.view.bottom.BottomDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The camera part's video and album picker, and the device's photos in MediaStore. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaJobsTest.FileRecorder.class)
public class MediaJobsTest extends Ui {
    /**
     * Bytes each recording writes; an uploaded video's contents are compared with them.
     */
    static final byte[] CLIP = "ftyp-mp4-clip".getBytes(StandardCharsets.UTF_8);

    @Before
    public void grantPermissions() {
        // Granted before each test so the camera, microphone and storage permission checks in the
        // screens pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Reads a URL to the end, to compare uploaded bytes with their source.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Writes a blank 120x90 RGB image in the format named by the extension, e.g. "c.gif" writes a
     * gif; creates the folder first and returns the absolute path.
     */
    static String image(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), name.substring(name.lastIndexOf('.') + 1), f);
        return f.getAbsolutePath();
    }

    /** The device's MediaStore images table. */
    public static class Store extends ContentProvider {
        /**
         * Created in onCreate and kept for the provider's lifetime.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives a database held in memory, not in a file.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images(_id integer primary key, _data text, mime_type text, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the images table exists, so each uri is answered from it whatever its path.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the uri with the new row's id appended.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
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

    /** Puts DCIM/a.jpg, DCIM/x.png, WeiXin/w.jpg, DCIM/b.jpg and a gif into MediaStore, newest first; returns their paths. */
    static List<String> photos() throws Exception {
        // Registers Store under the media authority that MediaStore's uris use, so the resolver's
        // inserts below reach it.
        Robolectric.setupContentProvider(Store.class, "media");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File wx = new File(Environment.getExternalStorageDirectory(), "Pictures/WeiXin");
        // The order fixes the indexes tests use: 0 a.jpg, 1 x.png, 2 w.jpg, 3 b.jpg, 4 c.gif.
        List<String> paths = Arrays.asList(image(dcim, "a.jpg"), image(dcim, "x.png"), image(wx, "w.jpg"), image(dcim, "b.jpg"), image(dcim, "c.gif"));
        String[] types = {"image/jpeg", "image/png", "image/jpeg", "image/jpeg", "image/gif"};
        for (int i = 0; i < paths.size(); i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, paths.get(i));
            v.put(MediaStore.Images.Media.MIME_TYPE, types[i]);
            // date_modified counts down 100, 99, ..., 96, so the first path is newest.
            v.put(MediaStore.Images.Media.DATE_MODIFIED, 100 - i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        return paths;
    }

    /** The device recorder: it writes a small clip to its output file. */
    @Implements(MediaRecorder.class)
    public static class FileRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            // CLIP is written to the output path before the shadow's own start, so the screen
            // finds a file when recording stops.
            try {
                Files.write(new File(getOutputPath()).toPath(), CLIP);
            } catch (java.io.IOException e) {
                // start declares no checked exception, so an IOException is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            super.start();
        }
    }

    /**
     * Builds the camera screen and passes the preview view's holder to surfaceCreated directly, so
     * the screen receives its surface callback.
     */
    static CameraMainActivity camera(Intent intent) {
        CameraMainActivity a = Robolectric.buildActivity(CameraMainActivity.class, intent).setup().get();
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.surface_view)).getHolder());
        return a;
    }

    /** Starts a recording, lets ms pass and stops it. */
    static void record(CameraMainActivity a, long ms) {
        // One button starts and stops; idleFor advances the main looper's clock by ms in between
        // so timers tied to the recording run.
        a.findViewById(R.id.main_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        a.findViewById(R.id.main_button).performClick();
    }

    /**
     * Opens the review screen with the extras it reads; the controller is returned so tests can
     * pause and resume it around the camera screen.
     */
    static ActivityController<SubmissionCommentsActivity> review() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmissionCommentsActivity.class)
                .putExtra("parent_id", "d01").putExtra("moudle_id", "002").putExtra("comment_name", "王建国");
        return Robolectric.buildActivity(SubmissionCommentsActivity.class, intent).setup();
    }

    @Test
    public void aReviewVideoIsRecordedCompressedUploadedAndDeletedFromItsPreview() throws Exception {
        signUp("13900000051");
        ActivityController<SubmissionCommentsActivity> c = review();
        SubmissionCommentsActivity s = c.get();
        RecyclerView media = s.findViewById(R.id.rv_comment_upload);
        BaseQuickAdapter<?, ?> grid = (BaseQuickAdapter<?, ?>) media.getAdapter();
        // The item click is repeated until it starts an activity; peek leaves the intent queued
        // for the read below.
        assertTrue(until(() -> {
            grid.getOnItemClickListener().onItemClick(grid, media, 1);
            return shadowOf(s).peekNextStartedActivity() != null;
        }));
        // Paused while the camera screen is in front and resumed after it finishes, after which
        // the review list holds the captured video.
        c.pause();
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals(CameraMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isVideo", false));
        CameraMainActivity a = camera(open);
        // 2500 ms shows as 00:02, in whole seconds.
        record(a, 2500);
        assertEquals("00:02", ((TextView) a.findViewById(R.id.recorded_time)).getText().toString());
        // The raw recording's path is kept to check it is removed after compression.
        String recorded = CameraDataManager.getInstance().getVideo().path;
        // Another click finishes the camera screen; the kept video becomes the file with the
        // _cprs.mp4 suffix and the raw file is gone.
        a.findViewById(R.id.main_button).performClick();
        assertTrue(until(a::isFinishing));
        assertTrue(new File(CameraDataManager.getInstance().getVideo().path).getName().endsWith("_cprs.mp4"));
        assertTrue(!new File(recorded).exists());
        c.resume();
        // The list now has the video first, type 2, plus one other item, and the video's URL
        // serves exactly CLIP.
        assertEquals(2, grid.getItemCount());
        com.mw.health.mvc.bean.MediaBean video = (com.mw.health.mvc.bean.MediaBean) grid.getItem(0);
        assertEquals(2, video.getType());
        assertTrue(video.getUrl(), video.getUrl().startsWith("https://www.health-app.example/video/"));
        assertTrue(Arrays.equals(CLIP, fetch(video.getUrl())));

        // Clicking the video opens the player for a result with its local path.
        grid.getOnItemClickListener().onItemClick(grid, media, 0);
        Intent play = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(video.getPath(), play.getStringExtra("video_file"));
        PreviewVideoActivity v = Robolectric.buildActivity(PreviewVideoActivity.class, play).setup().get();
        // Delete finishes the player; replaying its result swaps the video for an item of type 3
        // while the count stays 2.
        v.findViewById(R.id.ll_delete).performClick();
        assertTrue(v.isFinishing());
        shadowOf(s).receiveResult(play, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        assertEquals(2, grid.getItemCount());
        assertEquals(3, ((com.mw.health.mvc.bean.MediaBean) grid.getItem(0)).getType());
    }

    @Test
    public void aReviewPhotoPickedFromTheAlbumIsDeletedInItsPreview() throws Exception {
        List<String> p = photos();
        signUp("13900000052");
        ActivityController<SubmissionCommentsActivity> c = review();
        SubmissionCommentsActivity s = c.get();
        RecyclerView media = s.findViewById(R.id.rv_comment_upload);
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) media.getAdapter();
        assertTrue(until(() -> {
            list.getOnItemClickListener().onItemClick(list, media, 0);
            return shadowOf(s).peekNextStartedActivity() != null;
        }));
        c.pause();
        // The started intent is built into the camera screen without the surface callback, since
        // only the album is used.
        CameraMainActivity a = Robolectric.buildActivity(CameraMainActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.item_dcim).performClick();
        GridView grid = a.findViewById(R.id.picture_picker_layout);
        // Three thumbnails, DCIM's a.jpg, x.png and b.jpg; the gif is not listed.
        assertTrue(until(() -> grid.getAdapter().getCount() == 3));
        // Marks the first two, a.jpg and x.png, newest first.
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.rl_mark).performClick();
        }
        a.findViewById(R.id.btn_picked_complete).performClick();
        assertTrue(until(a::isFinishing));
        c.resume();
        // The list grows by the two picked photos.
        assertEquals(2 + 2, list.getItemCount());

        // Position 1 is x.png, so the preview opens on 2 / 2 with the set-as-main option.
        list.getOnItemClickListener().onItemClick(list, media, 1);
        Intent open = shadowOf(s).getNextStartedActivityForResult().intent;
        PreviewActivity v = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        TextView num = v.findViewById(R.id.tv_pic_num);
        assertEquals("2 / 2", num.getText().toString());
        assertTrue(v.findViewById(R.id.tv_set_main_pic).isShown());
        // Deleting it leaves 1 / 1 with the remaining photo marked main; going back returns x.png
        // in delete_list.
        v.findViewById(R.id.ll_preview_delete).performClick();
        assertEquals("1 / 1", num.getText().toString());
        assertTrue(v.findViewById(R.id.tv_mark_main_pic).isShown());
        v.findViewById(R.id.ll_preview_back).performClick();
        assertEquals(Arrays.asList(p.get(1)), shadowOf(v).getResultIntent().getStringArrayListExtra("delete_list"));
        // Replaying that result removes x.png from the list and leaves a.jpg first.
        shadowOf(s).receiveResult(open, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        assertEquals(1 + 2, list.getItemCount());
        assertEquals(p.get(0), ((com.mw.health.mvc.bean.MediaBean) list.getItem(0)).getPath());
    }

    /**
     * Opens a deletable preview on first_show, passing the first image as the current main one.
     */
    static PreviewActivity preview(String first, String... images) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("deletable", true)
                .putExtra("images", new ArrayList<>(Arrays.asList(images))).putExtra("first_show", first).putExtra("main_image", images[0]);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewAnswersOnlyAChangeAndClosesWhenTheLastPhotoGoes() {
        // Going back with nothing changed answers RESULT_CANCELED.
        PreviewActivity same = preview("/p/2.jpg", "/p/1.jpg", "/p/2.jpg");
        same.findViewById(R.id.ll_preview_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
        PreviewActivity main = preview("/p/2.jpg", "/p/1.jpg", "/p/2.jpg");
        // Making the shown photo main answers RESULT_OK with it as main_image.
        main.findViewById(R.id.tv_set_main_pic).performClick();
        main.findViewById(R.id.ll_preview_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals("/p/2.jpg", shadowOf(main).getResultIntent().getStringExtra("main_image"));
        PreviewActivity last = preview("/p/1.jpg", "/p/1.jpg");
        // Deleting the only photo closes the preview at once, reporting it deleted and no main
        // image.
        last.findViewById(R.id.ll_preview_delete).performClick();
        assertTrue(last.isFinishing());
        assertEquals(Arrays.asList("/p/1.jpg"), shadowOf(last).getResultIntent().getStringArrayListExtra("delete_list"));
        assertEquals(null, shadowOf(last).getResultIntent().getStringExtra("main_image"));
    }

    @Test
    public void anAvatarTakenAndCroppedIsUploadedToTheProfile() throws Exception {
        signUp("13900000053");
        // External storage is marked mounted, as the capture and crop files live under it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Waits until getQiNiuToken is non-empty, fetched from the backend after the screen opens.
        assertTrue(until(() -> !info.getQiNiuToken().isEmpty()));
        info.findViewById(R.id.ll_user_header).performClick();
        // The header row opens a BottomDialog; its first row starts image capture for a result.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof BottomDialog));
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        rows.getChildAt(0).performClick();
        assertTrue(until(() -> shadowOf(info).peekNextStartedActivityForResult() != null));
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The captured photo is written where the screen reads it: tempImage under external
        // storage, named after the output uri's last segment.
        image(new File(Environment.getExternalStorageDirectory(), "tempImage"), out.getLastPathSegment());
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        // The capture result starts the crop action on the same uri, with the cropped file's path
        // in fileurl.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(out, crop.getData());
        String cropped = crop.getStringExtra("fileurl");
        image(new File(cropped).getParentFile(), new File(cropped).getName());
        // After the crop result the upload ends later, so the profile is polled until its head
        // portrait is an uploaded image URL, a failed request counting as not yet.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        String[] head = new String[1];
        assertTrue(until(() -> {
            try {
                head[0] = post("/user/usercomm/getUser.do", new JSONObject(), token).getJSONObject("datas").optString("headPortrait");
            } catch (Exception e) {
                return false;
            }
            return head[0].startsWith("https://www.health-app.example/img/");
        }));
        // The uploaded bytes must equal the cropped file.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(cropped).toPath()), fetch(head[0])));
    }

    @Test
    public void aRecordingUnderOneSecondIsRefusedAndTheNextOneKept() {
        // Video mode with max set to 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraMainActivity.class).putExtra("max", 1).putExtra("isVideo", true);
        CameraMainActivity a = camera(intent);
        // 600 ms is under one second: the toast refuses it, no video is kept and the cache folder
        // is empty, a null listFiles counting as empty.
        record(a, 600);
        assertEquals("录制的视频应在1秒以上", ShadowToast.getTextOfLatestToast());
        assertEquals(null, CameraDataManager.getInstance().getVideo());
        File[] left = new File(CameraDataManager.getInstance().getCacheBase()).listFiles();
        assertEquals(0, left == null ? 0 : left.length);
        // Three seconds pass before the next try; 1200 ms is long enough and its file exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record(a, 1200);
        assertTrue(new File(CameraDataManager.getInstance().getVideo().path).exists());
    }

    @Test
    public void albumPicksUpToMaxAcrossFoldersLeavingOutExcludedAndUploadsThem() throws Exception {
        List<String> p = photos();
        List<String> sent = new ArrayList<>();
        // The delegate records each path in order and answers success at once with a numbered URL.
        FileUploadManager.getInstance().setUploadDelegate((id, path, video, callback) -> {
            sent.add(path);
            callback.onUploadSuccess(id, "https://cdn.example/" + sent.size());
        });
        // Photo mode, at most 2, b.jpg excluded, so DCIM lists a.jpg and x.png and WeiXin lists
        // w.jpg.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraMainActivity.class).putExtra("max", 2)
                .putExtra("isVideo", false).putExtra("exclude", new ArrayList<>(Arrays.asList(p.get(3))));
        CameraMainActivity a = Robolectric.buildActivity(CameraMainActivity.class, intent).setup().get();
        a.findViewById(R.id.item_dcim).performClick();
        GridView grid = a.findViewById(R.id.picture_picker_layout);
        ListView dirs = a.findViewById(R.id.list_dir);
        // Polled until both the thumbnails and the two folder rows have loaded.
        assertTrue(until(() -> grid.getAdapter().getCount() == 2 && dirs.getAdapter().getCount() == 2));
        String[] rows = new String[2];
        for (int i = 0; i < 2; i++) {
            rows[i] = ((TextView) dirs.getAdapter().getView(i, null, dirs).findViewById(R.id.dir_info)).getText().toString();
        }
        assertEquals(Arrays.asList("DCIM · 2", "WeiXin · 1"), Arrays.asList(rows));
        TextView counter = a.findViewById(R.id.tv_select_count);
        // Marking both DCIM photos reaches the limit, counter 2/2.
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.rl_mark).performClick();
        }
        assertEquals("2/2", counter.getText().toString());
        // The title opens the folder list, and row 1 switches to WeiXin.
        a.findViewById(R.id.title_layout).performClick();
        dirs.performItemClick(null, 1, 1);
        assertEquals("WeiXin", ((TextView) a.findViewById(R.id.dcim_title)).getText().toString());
        assertTrue(until(() -> grid.getAdapter().getCount() == 1));
        // A third mark is refused with the limit toast and the counter stays 2/2.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rl_mark).performClick();
        assertEquals("最多只能选2张图片哦", ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", counter.getText().toString());
        a.findViewById(R.id.btn_picked_complete).performClick();
        assertTrue(until(a::isFinishing));
        // Completing uploads the two marked photos in order, a.jpg then x.png.
        assertEquals(p.subList(0, 2), sent);
    }

    @Test
    public void aFolderChosenBeforeTheFirstThumbnailsArriveShowsOnlyItsOwn() throws Exception {
        photos();
        CameraMainActivity a = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        a.findViewById(R.id.item_dcim).performClick();
        ListView dirs = a.findViewById(R.id.list_dir);
        // Polls the folder list up to 500 times 10 ms for both rows, so WeiXin may be chosen
        // before DCIM's thumbnails arrive.
        for (int i = 0; i < 500 && dirs.getAdapter().getCount() < 2; i++) Thread.sleep(10);
        dirs.performItemClick(null, 1, 1);
        GridView grid = a.findViewById(R.id.picture_picker_layout);
        // After settle the grid holds only WeiXin's one photo; late DCIM thumbnails must not
        // replace it.
        settle();
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void inVideoModeAPhotoCheckedInItsPreviewBecomesTheOneVideo() throws Exception {
        List<String> p = photos();
        CameraMainActivity a = Robolectric.buildActivity(CameraMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraMainActivity.class).putExtra("isVideo", true)).setup().get();
        a.findViewById(R.id.item_dcim).performClick();
        GridView grid = a.findViewById(R.id.picture_picker_layout);
        assertTrue(until(() -> grid.getAdapter().getCount() == 3));
        // The first thumbnail opens its preview; checking its head box makes a.jpg the video and
        // leaves no photos picked.
        grid.performItemClick(null, 0, 0);
        a.findViewById(R.id.picked_head_check).performClick();
        assertEquals(p.get(0), CameraDataManager.getInstance().getVideo().path);
        assertEquals(0, CameraDataManager.getInstance().getPhotosCount());
    }

    @Test
    public void albumScreenShowsAllThePhotosAndCloses() throws Exception {
        // The album screen lists the four non-gif photos newest first, and the left title button
        // closes it.
        List<String> p = photos();
        com.mw.health.mvc.activity.photo.AlbumActivity album = Robolectric.buildActivity(com.mw.health.mvc.activity.photo.AlbumActivity.class).setup().get();
        BaseQuickAdapter<?, ?> grid = (BaseQuickAdapter<?, ?>) ((RecyclerView) album.findViewById(R.id.rv_album_list_all)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (Object photo : grid.getData()) {
            shown.add(((com.mw.health.mvc.bean.album.Photo) photo).path);
        }
        assertEquals(p.subList(0, 4), shown);
        album.findViewById(R.id.title_left).performClick();
        assertTrue(album.isFinishing());
    }
}
