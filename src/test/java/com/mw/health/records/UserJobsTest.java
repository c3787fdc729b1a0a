/*
 * Checks the user's own screens against the stub backend: profile fields edited on
 * UserInfoActivity must reach getUser, feedback with one camera photo must be held by the backend,
 * and the about screen must report the current version. start grants camera permissions and signs
 * up a fresh user before each test. Child screens that return results get their results handed
 * back by hand through receiveResult, and checks on loaded or saved data go through until.
 */
package com.mw.health.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.mvc.activity.set.AboutUsActivity;
import com.mw.health.mvc.activity.user.EditTextActivity;
import com.mw.health.mvc.activity.user.FeedbackActivity;
import com.mw.health.mvc.activity.user.UserInfoActivity;
import com.mw.health.mvp.model.bean.UserInfo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's own data: profile edits, feedback with photos, the about screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rec.JpegCamera.class)
public class UserJobsTest extends Rec {
    UserInfo user;

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        user = signUp("13900000003");
    }

    /**
     * Clicks every row of the latest bottom dialog whose text equals row. The rows are the
     * children of the first child of the sheet, and no match means no click.
     */
    static void choose(String row) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((BottomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (row.contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void nicknameSexBirthDateAndCityAreSavedWithTheBackend() throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.ll_nickname).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        EditTextActivity editor = Robolectric.buildActivity(EditTextActivity.class, edit).setup().get();
        // The nickname editor opens filled with the current nickname.
        assertEquals(user.getNickName(), ((TextView) editor.findViewById(R.id.et_text)).getText().toString());
        ((TextView) editor.findViewById(R.id.et_text)).setText("小王");
        editor.findViewById(R.id.title_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor's own result intent is handed back to the profile screen.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        info.findViewById(R.id.ll_sex).performClick();
        // The backend is expected to store this choice as sex "1".
        choose("女");
        info.findViewById(R.id.ll_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field reads 1990-05-01.
        picker.updateDate(1990, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView birth = info.findViewById(R.id.tv_edit_birth);
        assertTrue(until(() -> "1990-05-01".contentEquals(birth.getText())));
        info.findViewById(R.id.ll_address).performClick();
        Intent city = shadowOf(info).getNextStartedActivityForResult().intent;
        // The city screen's answer is faked; only get_city is shown on screen, and get_city_id
        // must reach the backend as cityId.
        shadowOf(info).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("get_city", "杭州市")
                .putExtra("get_pro", "330000").putExtra("get_city_id", "330100"));

        assertEquals("女", ((TextView) info.findViewById(R.id.tv_edit_sex)).getText().toString());
        assertEquals("杭州市", ((TextView) info.findViewById(R.id.tv_edit_address)).getText().toString());
        assertTrue(until(() -> {
            // A failed profile call counts as not saved yet instead of failing the check.
            try {
                JSONObject p = profile(user);
                return p.getString("nickName").equals("小王") && p.getString("sex").equals("1")
                        && p.getString("birthDate").equals("1990-05-01") && p.getString("cityId").equals("330100");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void feedbackWithAPhotoIsStored() throws Exception {
        ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity f = c.get();
        ((TextView) f.findViewById(R.id.et_feedback)).setText("列表加载有点慢,希望改进。");
        RecyclerView grid = f.findViewById(R.id.tv_submit_pic);
        // Taps the first grid cell until it starts a screen, in case the grid is not ready on the
        // first tap.
        until(() -> {
            tap(grid, 0);
            return shadowOf(f).peekNextStartedActivity() != null;
        });
        c.pause();
        assertTrue(ReviewJobsTest.shootAndUpload(f, 1));
        c.resume();
        // One photo brings the grid to 2 items.
        assertEquals(2, grid.getAdapter().getItemCount());
        f.findViewById(R.id.tv_submit_feedback).performClick();
        assertTrue(until(f::isFinishing));
        assertEquals("意见反馈成功,谢谢您", ShadowToast.getTextOfLatestToast());
        String held = held("feedback").get(0).toString();
        // The held feedback must carry the text and an iconPath from the backend's image host.
        assertTrue(held, held.contains("列表加载有点慢") && held.contains("\"iconPath\":\"https://www.health-app.example/img/"));
    }

    @Test
    public void aboutSaysTheAppIsUpToDate() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView latest = about.findViewById(R.id.tv_app_version_lasted);
        // The text is set only after loading, so it is checked through until.
        assertTrue(until(() -> "已经是最新版本".contentEquals(latest.getText())));
    }
}
