/*
 * Tests the create content screen opened from the dashboard's share tile. fill types a name and
 * summary and picks Document from the attach dialog. It then writes a zero-filled file of the
 * given size to the app's files directory and returns its path as the FilePicker result. upload
 * taps upload and returns the answer dialog's text once its OK shows. The tests check an upload
 * that the knowledge booster search then lists and serves, refusals of a taken name and of a file
 * over the size limit that logIn sets, and the audio recorder with storage mounted and unmounted.
 */
package com.excel.mlearn.features.course_player.boosters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view.CustomContentCreateActivity;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.file_browser.FilePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create content from the dashboard's tile, attach a file and upload it; refusals of a taken name and a too large file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CreateContentTest {

    @After
    public void restoreSettings() throws Exception {
        Boosters.restoreSettings();
    }

    /** The create content screen with name, summary and a file of size bytes attached through the file picker. */
    static CustomContentCreateActivity fill(CustomContentCreateActivity create, String name, String fileName, int size) throws Exception {
        // A null screen means starting from login; passing an existing screen refills it after a
        // refusal without logging in again.
        if (create == null) create = Boosters.tap(Boosters.logIn(), R.id.dashboard_share, CustomContentCreateActivity.class);
        ((EditText) create.findViewById(R.id.resource_name_edit_text)).setText(name);
        ((EditText) create.findViewById(R.id.summary_edit_text)).setText("What to check before a site visit.");
        create.findViewById(R.id.createContentImageView).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        String document = create.getString(R.string.Document);
        // The attach choices appear in a dialog, so the Document row is located by its text once
        // it has been laid out.
        AppDriver.waitUntil("the choices", () -> Boosters.row(options.getWindow().getDecorView(), document) != null);
        Boosters.row(options.getWindow().getDecorView(), document).performClick();
        // Choosing Document starts FilePicker for a result, and the test plays the picker's part
        // by sending RESULT_OK with file_path.
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(FilePicker.class.getName(), picker.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the size matters, and a new byte array is all zeros.
            out.write(new byte[size]);
        }
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("file_path", file.getPath()));
        // Seeing the file's name on screen confirms the picker result was handled.
        Boosters.waitFor(create, fileName);
        return create;
    }

    static String upload(CustomContentCreateActivity create) {
        create.findViewById(R.id.upload_button).performClick();
        // The answer dialog is recognised by its OK text, so both a success and a refusal end the
        // wait.
        AppDriver.waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.describe(ShadowDialog.getLatestDialog()).contains(create.getString(R.string.ok)));
        return AppDriver.describe(ShadowDialog.getLatestDialog());
    }

    @Test
    public void uploadsAFileThatTheKnowledgeBoosterThenLists() throws Exception {
        CustomContentCreateActivity create = fill(null, "Site Visit Checklist", "site-visit.pdf", 2000);
        String answer = upload(create);
        assertTrue(answer, answer.contains(create.getString(R.string.successfully_uploaded_text)));
        // Searching the server by name confirms the upload reached it, and the link ending in the
        // file name ties it to this file.
        assertNotNull(Boosters.booster("Site Visit Checklist"));
        assertTrue(Boosters.booster("Site Visit Checklist").getString("link").endsWith("/site-visit.pdf"));
        // Pressing OK after a success finishes the create screen.
        Boosters.row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), create.getString(R.string.ok)).performClick();
        assertTrue(create.isFinishing());

        // the tile lists it under recent uploads, and opens the file as it was uploaded
        DashboardTiles tiles = Boosters.logIn();
        RecyclerView uploads = tiles.findViewById(R.id.dashboard_horizontal_recycler_view);
        AppDriver.waitUntil("the recent upload", () -> Boosters.row(uploads, "Site Visit Checklist") != null);
        Boosters.row(uploads, "Site Visit Checklist").performClick();
        // The recent-upload row starts an activity with an assetUrl extra, and reading that URL
        // back must give exactly the 2000 bytes written.
        assertEquals(2000, new URL(AppDriver.nextStartedActivity().getStringExtra("assetUrl")).openStream().readAllBytes().length);
    }

    @Test
    public void refusesATakenNameAndATooLargeFile() throws Exception {
        CustomContentCreateActivity create = fill(null, "fire safety basics", "fire.pdf", 100);
        String answer = upload(create);
        // A booster with this name already exists on the server, so the upload is refused with the
        // taken-name message.
        assertTrue(answer, answer.contains(create.getString(R.string.kr_name_already_exists_text)));

        // Dismisses the refusal, then refills the same screen with a new name and a larger file.
        Boosters.row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), create.getString(R.string.ok)).performClick();
        // 1536 × 1024 = 1,572,864 bytes, one and a half times 1024 × 1024, above the
        // maxFileSize_others of 1 that logIn sets.
        create = fill(create, "Large Drawing", "large.pdf", 1536 * 1024);
        answer = upload(create);
        assertTrue(answer, answer.contains(create.getString(R.string.fileSizeLimit, 1)));
        // The oversized file must not appear in the booster search.
        assertNull(Boosters.booster("Large Drawing"));
    }

    /** Opens the audio recorder's pop-up from the create content screen, as a tap on Audio does. */
    private static Dialog openRecorder(CustomContentCreateActivity create) {
        create.findViewById(R.id.createContentImageView).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        String audio = create.getString(R.string.Audio);
        AppDriver.waitUntil("the choices", () -> Boosters.row(options.getWindow().getDecorView(), audio) != null);
        Boosters.row(options.getWindow().getDecorView(), audio).performClick();
        // No system dialog answers the request here, so the permission is granted on the shadow
        // and the result is delivered by hand; the recorder pop-up then shows.
        shadowOf(create).grantPermissions(Manifest.permission.CAMERA);
        create.onRequestPermissionsResult(CustomContentCreateActivity.MY_PERMISSIONS_REQUEST_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recordsAudioAndAttachesIt() throws Exception {
        // Mounted external storage gives the recorder a file to write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CustomContentCreateActivity create = Boosters.tap(Boosters.logIn(), R.id.dashboard_share, CustomContentCreateActivity.class);
        Dialog recorder = openRecorder(create);
        // The first tap starts recording, and the second stops it, attaching an .m4a file and
        // closing the pop-up.
        recorder.findViewById(R.id.captureAudioButton).performClick();
        recorder.findViewById(R.id.captureAudioButton).performClick();
        AppDriver.waitUntil("the recording attached", () -> AppDriver.describe(create).contains(".m4a"));
        assertFalse(recorder.isShowing());
    }

    @Test
    public void aRecordingThatCannotStartLeavesTheButtonAtRecord() throws Exception {
        // without external storage there is no file to record into
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        CustomContentCreateActivity create = Boosters.tap(Boosters.logIn(), R.id.dashboard_share, CustomContentCreateActivity.class);
        Button record = openRecorder(create).findViewById(R.id.captureAudioButton);
        record.performClick();
        // When recording cannot start, the button must keep its record label.
        assertEquals(create.getString(R.string.record), record.getText().toString());
    }
}
