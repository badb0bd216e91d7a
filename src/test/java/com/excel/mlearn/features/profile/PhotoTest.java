/*
 * Tests the profile photo screen reached from the dashboard's profile image. openPhoto mounts
 * external storage and grants camera and storage permissions in Robolectric, logs in, and skips
 * started activities until the photo screen's intent appears. The upload test passes the camera
 * result and then the crop result to onActivityResult by hand, saves, and checks the toast and the
 * server's profilePicPath. It then reopens the screen to see a 320-pixel-wide image come back. The
 * removal test first uploads a file straight to the server, so there is a photo to remove.
 */
package com.excel.mlearn.features.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.profile.view.ProfilePhotoEditActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change or remove the profile photo from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * Storage state and permissions are set before the screen opens.
     */
    static ProfilePhotoEditActivity openPhoto(JSONObject user) throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DashboardTiles dashboard = AppDriver.open(AppDriver.logIn(user.getString("userName"), user.getString("password")));
        dashboard.findViewById(R.id.profileImage).performClick();
        Intent next = AppDriver.nextStartedActivity();
        while (!next.getComponent().getClassName().equals(ProfilePhotoEditActivity.class.getName())) next = AppDriver.nextStartedActivity();
        return AppDriver.open(next);
    }

    /**
     * Reads profilePicPath from the server's GetUserDetails reply through ProfileEditTest.details.
     */
    static String picture(JSONObject user) throws Exception {
        return ProfileEditTest.details(user).getString("profilePicPath");
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        ProfilePhotoEditActivity photo = openPhoto(user);
        photo.findViewById(R.id.imageViewCamera).performClick();
        ShadowActivity screen = shadowOf(photo);
        // Intents started for a result without an action are skipped until the camera's capture
        // intent is reached.
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        while (camera.intent.getAction() == null) camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result Intent carries no data.
        photo.onActivityResult(1, Activity.RESULT_OK, new Intent()); // the camera's answer (CHOICE_AVATAR_FROM_CAMERA_CROP)
        AppDriver.waitUntil("the crop", () -> true);
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        while (crop.intent.getAction() == null) crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Its 320-pixel width is what later tells the uploaded crop apart from any other image on
        // the screen.
        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // The crop result with request code 3 carries the bitmap in the "data" extra.
        photo.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", cropped)); // the crop's answer
        AppDriver.waitUntil("the cropped photo", () -> true);
        photo.findViewById(R.id.rightImage2).performClick();
        // The screen finishes once the save has completed.
        AppDriver.waitUntil("the upload", photo::isFinishing);
        assertEquals(photo.getString(R.string.photoUploadedSuccess), ShadowToast.getTextOfLatestToast());
        // For userID 42 the path must start with "ProfilePics/42/"; the assertion message shows
        // the actual path.
        assertTrue(picture(user), picture(user).startsWith("ProfilePics/" + user.getString("userID") + "/"));

        // the photo screen shows the new photo back from the server (the 320x320 crop)
        ImageView shown = openPhoto(user).findViewById(R.id.imageViewProfile);
        AppDriver.waitUntil("the new photo", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso hands its results over 200 ms apart
            return shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 320;
        });
    }

    @Test
    public void thePhotoCanBeRemoved() throws Exception {
        JSONObject user = AccountSteps.newUser("Secret@123");
        // A one-byte FileUpload gives the new user a stored picture before the screen opens.
        AppDriver.post("iSarasMobile", "FileUpload", AccountSteps.json("appCode", AccountSteps.APP, "FileName", "me.png",
                "FileSize", 1, "Buffer", new org.json.JSONArray().put(1), "UserID", user.getString("userID")));
        ProfilePhotoEditActivity photo = openPhoto(user);
        photo.findViewById(R.id.imageViewChoosePhoto).performClick();
        // The remove choice sits in the chooser dialog that the choose-photo button opened.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutRemovePhoto).performClick();
        // The same rightImage2 button saves both an upload and a removal.
        photo.findViewById(R.id.rightImage2).performClick();
        AppDriver.waitUntil("the removal", photo::isFinishing);
        assertEquals(photo.getString(R.string.photoRemovedSuccess), ShadowToast.getTextOfLatestToast());
        // Once the photo is removed, the server reports an empty path.
        assertEquals("", picture(user));
    }
}
