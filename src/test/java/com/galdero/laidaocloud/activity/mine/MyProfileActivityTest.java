/*
 * Exercises the profile screen reached from the Mine tab: avatar from album and camera, a picked
 * image the provider cannot find, gender, age and four text fields, then checks the Mine card. No
 * other activity runs, so the test answers each started activity by hand with receiveResult. A
 * second test calls DialogUtil.showDateDialog directly to see the day value its callback gets.
 */
package com.galdero.laidaocloud.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.MainActivity;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.hyphenate.util.PathUtil;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

public class MyProfileActivityTest extends MineTestCase {
    /**
     * Writes a blank 40 by 40 bitmap as JPEG at quality 90 and closes the stream it is given.
     */
    private static void jpeg(OutputStream out) throws Exception {
        try (OutputStream o = out) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** Takes a picture (camera) or picks one (album) for the avatar and waits for the new icon. */
    private static void changeAvatar(MyProfileActivity profile, boolean camera) throws Exception {
        // The icon before the change; the wait below ends once the user info holds a different
        // one.
        String before = UserUtil.getUserInfo().getIcon();
        click(profile, R.id.btn_change_head);
        chooseBottom(profile, camera ? R.id.btn_bottom_first : R.id.btn_bottom_second);
        IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        Intent data = null;
        if (camera) {
            // Camera path: the picture is written under the image directory with the file name
            // that ends the output Uri the screen passed.
            Uri output = started.intent.getParcelableExtra("output");
            jpeg(new FileOutputStream(new File(PathUtil.getInstance().getImagePath(), output.getLastPathSegment())));
        } else {
            // Album path: the picked file goes back as the result's data Uri.
            File picked = new File(profile.getCacheDir(), "picked.jpg");
            jpeg(new FileOutputStream(picked));
            data = new Intent().setData(Uri.fromFile(picked));
        }
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, data);
        waitFor(() -> !before.equals(UserUtil.getUserInfo().getIcon()));
        // Pins the request code each path uses: 59 for the camera, 58 for the album.
        assertEquals(camera ? 59 : 58, started.requestCode);
    }

    @Test
    public void myProfileChangesAvatarGenderAgeAndTextsAndTheCardShowsThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String me = "13800000063";
        MainActivity main = openMine(me).get();
        MyProfileActivity profile = open(main, R.id.btn_my_profile, MyProfileActivity.class);
        assertEquals(me, text(profile, R.id.tv_phone));

        changeAvatar(profile, false);
        changeAvatar(profile, true);
        // a picked item that the gallery's provider no longer has: the no-image toast, and the cursor closed
        click(profile, R.id.btn_change_head);
        chooseBottom(profile, R.id.btn_bottom_second);
        Uri gone = Uri.parse("content://com.example.gallery/images/77");
        RoboCursor empty = new RoboCursor();
        // A cursor with the DATA column but no rows gives the vanished item.
        empty.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        shadowOf(profile.getContentResolver()).setCursor(gone, empty);
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals(profile.getString(R.string.no_such_image), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.getCloseWasCalled());

        click(profile, R.id.btn_change_gender);
        // Item 1 of the gender list is the one that makes the profile show 女.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog)).performItemClick(1);
        waitFor(() -> "女".equals(text(profile, R.id.tv_sex)));

        click(profile, R.id.btn_change_age);
        // Thirty rows back on the year wheel yields the age 30 the wait expects.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.picker_year), -30);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        waitFor(() -> "30".equals(text(profile, R.id.tv_age)));

        // Each row holds the entry to tap, the new text and the profile field that must then show
        // it.
        Object[][] edits = {{R.id.btn_change_remark, "吴主任", R.id.tv_name}, {R.id.btn_change_company, "新贸易公司", R.id.tv_company},
                {R.id.btn_change_duty, "主管", R.id.tv_duty}, {R.id.btn_change_phone, "13800000062", R.id.tv_phone}};
        for (Object[] edit : edits) {
            ChangeProfileActivity change = open(profile, (int) edit[0], ChangeProfileActivity.class);
            type(change, R.id.ed_change_profile, (String) edit[1]);
            click(change, R.id.btn_right);
            waitFor(change::isFinishing);
            // The finished editor's result is handed back to the profile by hand.
            shadowOf(profile).receiveResult(change.getIntent(), Activity.RESULT_OK, null);
            waitFor(() -> edit[1].equals(text(profile, (int) edit[2])));
        }

        click(profile, R.id.iv_back);
        // Leaving the profile is reported to the main screen the same way, after which the card
        // shows the new name.
        shadowOf(main).receiveResult(profile.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "吴主任".equals(text(main, R.id.tv_my_name)));
        // Company and duty share one line, joined by two spaces.
        assertEquals("新贸易公司  主管", text(main, R.id.tv_my_company));
    }

    @Test
    public void datePickerGivesTheDayOfTheMonthAndZeroWhenTheDayIsNotMoved() {
        MyProfileActivity screen = open(openMine(ME).get(), R.id.btn_my_profile, MyProfileActivity.class);
        // A one-element array lets the lambda store a copy of the picked date.
        int[][] picked = new int[1][];
        int[] params = {2020, 2030, 4, 1, 4};
        DialogUtil.showDateDialog(screen, "", params, date -> picked[0] = date.clone());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // With the day wheel untouched, index 2 of the date is 0.
        assertEquals(0, picked[0][2]);

        DialogUtil.showDateDialog(screen, "", params, date -> picked[0] = date.clone());
        // Four rows back on the day wheel makes it report 1.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.picker_day), -4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(1, picked[0][2]);
    }
}
