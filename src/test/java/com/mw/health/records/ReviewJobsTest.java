/*
 * Covers the review form end to end: it rates, labels and fills in text, adds photos and a voucher
 * through CameraMainActivity, submits, and then checks the backend and the success screen.
 * shootAndUpload takes over whatever screen the caller just started; callers pause their own
 * controller before it and resume after, mirroring leaving and returning to the form. The
 * JpegCamera shadow makes each shot produce bytes, and start grants the permissions the camera
 * flow asks for. The last test drives the camera screen alone, with a fake upload delegate, to
 * check the shot limit and retry.
 */
package com.mw.health.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.camera.CameraDataManager;
import com.mw.health.camera.activity.CameraMainActivity;
import com.mw.health.mvc.activity.record.RecordDetailWebActivity;
import com.mw.health.mvc.activity.record.SubmissionCommentsActivity;
import com.mw.health.mvc.activity.submit.CommentSuccessActivity;
import com.mw.health.stub.server.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Writing a review: stars, labels, text, photos and a voucher through the camera part, then the success screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rec.JpegCamera.class)
public class ReviewJobsTest extends Rec {
    /**
     * Permissions are granted before each test, so no runtime prompt blocks the camera screen.
     */
    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Takes n photos in the camera screen the caller opened and uploads them; true when the screen closed. */
    static boolean shootAndUpload(Activity caller, int n) {
        // Consumes the caller's next started activity, so it must be called right after the tap
        // that opens the camera.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CameraMainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CameraMainActivity> cam = Robolectric.buildActivity(CameraMainActivity.class, intent).setup();
        CameraMainActivity a = cam.get();
        // The preview surface is reported created by hand, since nothing else calls surfaceCreated
        // here.
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.surface_view)).getHolder());
        ViewGroup thumbs = a.findViewById(R.id.select_result_layout);
        for (int i = 1; i <= n; i++) {
            a.findViewById(R.id.main_button).performClick();
            int shot = i;
            // Each shot must add one thumbnail and hide the mask before the next click. For
            // example, after the second click there must be 2 thumbnails.
            assertTrue(until(() -> thumbs.getChildCount() == shot && !a.findViewById(R.id.layout_mask).isShown()));
        }
        a.findViewById(R.id.btn_upload).performClick();
        boolean closed = until(a::isFinishing);
        // The camera screen is torn down whether or not it closed, before the caller resumes.
        cam.pause().stop().destroy();
        return closed;
    }

    /**
     * The form reads the parent id, the module kind as moudle_id, and a display name from its
     * extras.
     */
    static ActivityController<SubmissionCommentsActivity> openReview(String parent, String kind, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmissionCommentsActivity.class)
                .putExtra("parent_id", parent).putExtra("moudle_id", kind).putExtra("comment_name", name);
        return Robolectric.buildActivity(SubmissionCommentsActivity.class, intent).setup();
    }

    /** Rates overall (waiting for the labels to come) and every part with the given star. */
    static void rate(SubmissionCommentsActivity s, int star) {
        // star runs from 1 to 5 and indexes these ids as star - 1; any other value throws.
        int[] top = {R.id.iv_count_star_1, R.id.iv_count_star_2, R.id.iv_count_star_3, R.id.iv_count_star_4, R.id.iv_count_star_5};
        RecyclerView labels = s.findViewById(R.id.rv_comment_level);
        // Clicks the overall star on every check, so the click repeats until the label list is
        // shown.
        assertTrue(until(() -> {
            s.findViewById(top[star - 1]).performClick();
            return labels.isShown();
        }));
        int[] parts = {R.id.iv_score_star_1, R.id.iv_score_star_2, R.id.iv_score_star_3, R.id.iv_score_star_4, R.id.iv_score_star_5};
        ViewGroup rows = s.findViewById(R.id.ll_score);
        // Clicks the same star in every part-score row under ll_score, whatever their number.
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(parts[star - 1]).performClick();
        }
    }

    @Test
    public void reviewWithPhotosAndVoucherIsSubmittedAndOpensFromTheSuccessScreen() throws Exception {
        signUp("13900000001");
        // Parent d01 of kind "002", the same subject MyRecordsTest reviews.
        ActivityController<SubmissionCommentsActivity> c = openReview("d01", "002", "王建国");
        SubmissionCommentsActivity s = c.get();
        rate(s, 5);
        RecyclerView labels = s.findViewById(R.id.rv_comment_level);
        tap(labels, 0);
        String text = "医生很耐心,讲得清楚,复诊也方便,值得推荐给家人朋友。";
        ((TextView) s.findViewById(R.id.et_comment_text)).setText(text);

        RecyclerView media = s.findViewById(R.id.rv_comment_upload);
        // Media cell 0 opens the camera for review photos. The form's controller is paused around
        // the camera as if the user had left it.
        tap(media, 0);
        c.pause();
        assertTrue(shootAndUpload(s, 2));
        c.resume();
        // Two photos taken bring the media grid's item count to 4.
        assertEquals(2 + 2, media.getAdapter().getItemCount());
        // The voucher button opens the camera again; one shot is taken for the voucher.
        s.findViewById(R.id.iv_add_comfric).performClick();
        c.pause();
        assertTrue(shootAndUpload(s, 1));
        c.resume();
        assertTrue(s.findViewById(R.id.rv_confirm_upload).isShown());

        // title_right submits the form.
        s.findViewById(R.id.title_right).performClick();
        assertTrue(until(s::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        Intent success = shadowOf(s).getNextStartedActivity();
        assertEquals(CommentSuccessActivity.class.getName(), success.getComponent().getClassName());

        CommentSuccessActivity done = Robolectric.buildActivity(CommentSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.tv_see_comment).performClick();
        Intent detail = shadowOf(done).getNextStartedActivity();
        assertEquals(RecordDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        String id = detail.getStringExtra("comment_id");
        // Moderation is turned on before reading the list, so the submitted review is expected in
        // the status "1" list.
        BackendServer.moderate(true);
        // The token comes from the stored user rather than from signUp's result.
        JSONArray mine = post("/app/comment/myList.do", new JSONObject().put("page", "1").put("pageList", "10")
                .put("paramMap", new JSONObject().put("status", "1")), com.mw.health.util.SharePreferenceUtils.getInstance().getUser().getToken())
                .getJSONArray("datas");
        assertEquals(1, mine.length());
        assertEquals(id, mine.getJSONObject(0).getString("id"));
        // Only the 2 review photos are listed as images; the voucher shot is not among them.
        assertEquals(2, mine.getJSONObject(0).getJSONArray("imageList").length());
    }

    @Test
    public void reviewIsRefusedUntilRatedWithPhotoVoucherAndEnoughText() throws Exception {
        // Each test signs up its own number, so reviews from other tests don't show in its lists.
        signUp("13900000004");
        ActivityController<SubmissionCommentsActivity> c = openReview("d01", "002", "王建国");
        SubmissionCommentsActivity s = c.get();
        ((TextView) s.findViewById(R.id.et_comment_text)).setText("太短了");
        // Toasts after each submit, in the order the form checks: rating, photo, voucher, then
        // text length.
        String[] said = new String[4];
        s.findViewById(R.id.title_right).performClick();
        said[0] = ShadowToast.getTextOfLatestToast();
        // Three stars satisfy the rating check; the next submit is refused for the missing photo.
        rate(s, 3);
        s.findViewById(R.id.title_right).performClick();
        said[1] = ShadowToast.getTextOfLatestToast();
        tap(s.findViewById(R.id.rv_comment_upload), 0);
        c.pause();
        assertTrue(shootAndUpload(s, 1));
        c.resume();
        s.findViewById(R.id.title_right).performClick();
        said[2] = ShadowToast.getTextOfLatestToast();
        s.findViewById(R.id.iv_add_comfric).performClick();
        c.pause();
        assertTrue(shootAndUpload(s, 1));
        c.resume();
        // With rating, photo and voucher in place, the 3-character text fails the 15 to 1000
        // character rule.
        s.findViewById(R.id.title_right).performClick();
        said[3] = ShadowToast.getTextOfLatestToast();
        assertEquals(java.util.Arrays.asList("请先完善评分", "请选择评论图片", "请先添加凭证", "评论内容不能小于15字,不能多于1000字"),
                java.util.Arrays.asList(said));
        // No refused submit may start a screen or close the form.
        assertTrue(shadowOf(s).peekNextStartedActivity() == null && !s.isFinishing());
        ((TextView) s.findViewById(R.id.et_comment_text)).setText(new String(new char[1000]).replace('\0', '好'));
        s.findViewById(R.id.title_right).performClick();
        assertTrue(until(s::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraStopsAtMaxAndARetrySendsOnlyWhatFailed() {
        java.util.List<String> sent = new java.util.ArrayList<>();
        // Fake uploads: call 2 fails and every other call succeeds with a URL numbered by the call
        // count, so the retry (call 3) gets the URL ending in 3.
        com.mw.health.camera.FileUploadManager.getInstance().setUploadDelegate((id, path, video, callback) -> {
            sent.add(path);
            if (sent.size() == 2) {
                callback.onUploadFailed(id, "network");
            } else {
                callback.onUploadSuccess(id, "https://cdn.example/" + sent.size());
            }
        });
        // max 2 limits the screen to two photos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraMainActivity.class).putExtra("max", 2).putExtra("isVideo", false);
        CameraMainActivity a = Robolectric.buildActivity(CameraMainActivity.class, intent).setup().get();
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.surface_view)).getHolder());
        ViewGroup thumbs = a.findViewById(R.id.select_result_layout);
        for (int i = 1; i <= 2; i++) {
            a.findViewById(R.id.main_button).performClick();
            int shot = i;
            assertTrue(until(() -> thumbs.getChildCount() == shot && !a.findViewById(R.id.layout_mask).isShown()));
        }
        // After the second shot, the shutter button must be disabled.
        assertTrue(!a.findViewById(R.id.main_button).isEnabled());
        a.findViewById(R.id.btn_upload).performClick();
        // The failed second upload must raise an alert and keep the screen open.
        assertTrue(until(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(2, sent.size());
        assertTrue(!a.isFinishing());
        // The positive button retries. The assertions that follow show that only the failed path
        // is sent again and that both photos then hold a URL.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(a::isFinishing));
        assertEquals(java.util.Arrays.asList(sent.get(0), sent.get(1), sent.get(1)), sent);
        assertEquals(2, CameraDataManager.getInstance().getPhotos().stream().filter(p -> p.url != null).count());
    }
}
