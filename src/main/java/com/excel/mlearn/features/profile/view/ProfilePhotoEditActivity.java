/*
 * Lets the signed-in user replace or remove their profile photo and send the change to the server.
 * The current photo loads in onCreate. A dialog then offers gallery, camera or removal, each
 * camera or gallery path passing runtime permission checks first. A camera shot or gallery pick is
 * first passed to the system crop screen. The cropped image is saved to a local file whose path is
 * held in cropedSaveImagePath, and a tick appears in the toolbar. Tapping the tick uploads that
 * file, or sends a removal request when the path is empty. Service replies arrive as broadcasts in
 * onBroadcastReceived: an upload reply triggers a user-details fetch, and that reply saves the
 * details and closes the screen.
 */
package com.excel.mlearn.features.profile.view;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.ProfileDataService;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.test_custom_views.customviews.TestPlayerExternalStorage;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the BroadcastInterface callback for the CommonBroadcastReceiver it
 * registers, so service results are handled on this instance.
 */
public class ProfilePhotoEditActivity extends AppCompatActivity implements BroadcastInterface {


    /**
     * Request code 3 is used both for the camera-plus-storage permission request and for the crop
     * screen's result, so onRequestPermissionsResult and onActivityResult each give it a different
     * meaning.
     */
    private static final int CHOICE_AVATAR_FROM_CAMERA = 3;
    /**
     * Permission request code for the storage check that follows a granted camera permission; on
     * grant it opens the camera.
     */
    private static final int CHOICE_AVATAR_FROM_CAMERA_GALLARY = 4;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Request code 1 is used for the camera capture, whose result is sent on to the crop screen
     * rather than used directly.
     */
    private static final int CHOICE_AVATAR_FROM_CAMERA_CROP = 1;
    /**
     * Used both as the gallery permission request code and as the gallery picker's result code.
     */
    private static final int CHOICE_AVATAR_FROM_GALLERY = 2;
    private String cameraFileName = "";
    Dialog dialog = null;
    String externalStorageDirectory = "";
    /**
     * Target file of the current camera capture; the camera result carries no path, so the capture
     * branch of onActivityResult reads the file back from here to crop it.
     */
    private File filename;
    private ImageView imageViewCamera;
    private ConstraintLayout linearLayoutBottom;
    private ImageView imageViewChoosePhoto;
    private ImageView imageViewProfile;

    private Toolbar toolbar;
    CustomToolBar toolBar;

    User user;

    private String className = "";
    private BroadcastReceiver receiver;
    /**
     * Full URL of the current photo, set in onCreate and cleared only by removal; while it is
     * empty the dialog hides the remove option.
     */
    private String imagePath = "";
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private String userProfilePicPath;


    /**
     * Local file of the last cropped image waiting for upload; empty means the tick sends a
     * removal request instead of an upload.
     */
    private String cropedSaveImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, because a theme set after the window is
        // created has no effect on it.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_profile_photo_edit);
        // Lifts StrictMode thread checks, so blocking disk or network work done on the main thread
        // is not reported or penalised.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The same string is the action the receiver filters on and the name handed to each data
        // service below, which is how service results reach onBroadcastReceived.
        className = this.getClass().getName() + Constants.getBundelId(this);
        receiver = new CommonBroadcastReceiver(this);
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolBar();
        imageViewProfile = (ImageView) findViewById(R.id.imageViewProfile);
        linearLayoutBottom = (ConstraintLayout) findViewById(R.id.linearLayoutBottom);
        imageViewCamera = (ImageView) findViewById(R.id.imageViewCamera);
        imageViewChoosePhoto = (ImageView) findViewById(R.id.imageViewChoosePhoto);
        imageViewChoosePhoto.setOnClickListener(openChoosePhotoOnclick);
        imageViewCamera.setOnClickListener(openCameraOnclick);

        externalStorageDirectory = Environment.getExternalStorageDirectory().toString();
        //  get User Details
        user = User.getActiveUser(getApplicationContext());
        // A relative path from the user record gets the download host prefixed; a value already
        // containing "http" is loaded as it stands, and an empty one shows the placeholder.
        imagePath = CoursePlayerConstants.stringToURL(user.getProfilePicPath());
        Log.d("", user.getUserId());
        if (Constants.isNetworkAvailable(ProfilePhotoEditActivity.this)) {
            if (imagePath.length() != 0) {
                if (!imagePath.contains("http"))
                    imagePath = Constants.ISARAS_IMAGE_DOWNLOAD_PATH + imagePath;
                Picasso.with(this).load(imagePath)
                        .placeholder(getResources().getDrawable(R.drawable.ic_userplaceholder))
                        .into(imageViewProfile);
            } else {
                imageViewProfile.setBackgroundResource(R.drawable.ic_userplaceholder);
            }
        } else {
            // Offline, no picture is loaded, yet imagePath stays set, so the remove option is
            // still offered.
            Constants.showNoNetworkAvailableMessage(ProfilePhotoEditActivity.this);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.applyLanguage(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Camera permission gate. On Android 6.0 and later, a missing camera permission triggers a
     * request for camera and storage together under code 3. Below 6.0, permissions are granted at
     * install, so the camera opens at once.
     */
    private void checkCameraPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        CHOICE_AVATAR_FROM_CAMERA);
            } else {
                choiceAvatarFromCamera();
            }
        } else {
            choiceAvatarFromCamera();
        }
    }

    /**
     * Same gate for the gallery: storage permission is requested under code 2, and the picker
     * opens directly when it is already held or the platform is older than 6.0.
     */
    private void checkGalleryPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        CHOICE_AVATAR_FROM_GALLERY);
            } else {
                choiceAvatarFromGallery();
            }
        } else {
            choiceAvatarFromGallery();
        }
    }


    /**
     * Second step of the camera path: despite the name, it ends by opening the camera, once
     * storage read permission is held or has been requested under code 4.
     */
    private void checkGalleryCameraPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        CHOICE_AVATAR_FROM_CAMERA_GALLARY);
            } else {
                choiceAvatarFromCamera();
            }
        } else {
            choiceAvatarFromCamera();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first result is checked; a denial or an empty array, which the system
            // returns when the request is interrupted, does nothing, and the user can tap again.
            case CHOICE_AVATAR_FROM_GALLERY: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choiceAvatarFromGallery();
                }
            }
            break;

            // The camera path asks twice. CHOICE_AVATAR_FROM_CAMERA (camera plus storage) leads on
            // to a separate storage check under CHOICE_AVATAR_FROM_CAMERA_GALLARY, and only then is
            // the camera opened. Only
            // grantResults[0], the camera result, is tested here.
            case CHOICE_AVATAR_FROM_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkGalleryCameraPermission();
                }
            }
            break;
            // Reached only after the camera permission was granted under code 3, so a storage
            // grant here is all that remains before the camera opens.
            case CHOICE_AVATAR_FROM_CAMERA_GALLARY: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choiceAvatarFromCamera();
                }
            }
            break;
            default:

                break;
        }
    }

    /**
     * Listener for the profile photo tap, which opens the choice dialog; the dialog's own row
     * listeners follow.
     */
    private View.OnClickListener openChoosePhotoOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            open();
        }
    };

    private View.OnClickListener openCameraOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            checkCameraPermission();

        }
    };

    /**
     * Both dialog row listeners dismiss the field dialog, which open() reassigns each time, so
     * they always close the dialog currently shown.
     */
    private View.OnClickListener openGalleryOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkGalleryPermission();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };


    private View.OnClickListener openCameraOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            checkCameraPermission();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Removal is only local until the tick is tapped. It shows the placeholder and clears both
     * paths, so saveImageToAPI takes its removal branch.
     */
    private View.OnClickListener removePhotoOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            toolBar.show(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
            toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_tick);
            toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, saveImageToAPI);

            imageViewProfile.setImageResource(R.drawable.ic_userplaceholder);
            // Clearing imagePath also drops any pending, not yet uploaded image, so the tick sends
            // the removal.
            imagePath = "";
            cropedSaveImagePath = "";
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };


    /**
     * Builds a fresh dialog on every call and stores it in the field dialog for the row listeners
     * to dismiss.
     */
    private void open() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo_dialog_box);

        RelativeLayout relativeLayoutMain = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutMain);
        TextView textViewChoosePhoto = (TextView) dialog.findViewById(R.id.textViewChoosePhoto);

        LinearLayout linearLayoutGallery = (LinearLayout) dialog.findViewById(R.id.linearLayoutGallery);
        ImageView imageViewGallery = (ImageView) dialog.findViewById(R.id.imageViewGallery);
        TextView textViewGallery = (TextView) dialog.findViewById(R.id.textViewGallery);
        textViewGallery.setText(getResources().getString(R.string.p_gallery));
        linearLayoutGallery.setOnClickListener(openGalleryOnClick);

        LinearLayout linearLayoutCamera = (LinearLayout) dialog.findViewById(R.id.linearLayoutCamera);
        ImageView imageViewCamera = (ImageView) dialog.findViewById(R.id.imageViewCamera);
        TextView textViewCamera = (TextView) dialog.findViewById(R.id.textViewCamera);
        linearLayoutCamera.setOnClickListener(openCameraOnClick);

        LinearLayout linearLayoutRemovePhoto = (LinearLayout) dialog.findViewById(R.id.linearLayoutRemovePhoto);
        ImageView imageViewRemovePhoto = (ImageView) dialog.findViewById(R.id.imageViewRemovePhoto);
        TextView textViewRemovePhoto = (TextView) dialog.findViewById(R.id.textViewRemovePhoto);
        // With no current photo, for example after a removal in this session, there is nothing to
        // remove, so that row is hidden.
        if (imagePath.length() == 0) {
            linearLayoutRemovePhoto.setVisibility(View.GONE);
        }
        linearLayoutRemovePhoto.setOnClickListener(removePhotoOnClick);
        dialog.show();


    }

    public void choiceAvatarFromCamera() {
        // Names the capture file from the user id plus the current time in milliseconds, e.g. user
        // "u7" at 1700000000000 gives "u71700000000000.png", so repeated shots never reuse a name.
        filename = TestPlayerExternalStorage.getStorageInstance(this).getTestMediaFile(user.getUserId() + String.valueOf(System.currentTimeMillis()) + ".png");
        getCameraIntent(filename);
    }


    /**
     * Starts the camera app so it writes full-size output to file, with the result arriving under
     * request code 1.
     */
    private void getCameraIntent(File file) {

        try {
            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below Android 7.0 a plain file URI is passed. From 7.0 on, handing a file URI to
            // another app throws FileUriExposedException, so a FileProvider content URI with read
            // and write grants is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                pictureIntent.putExtra("return-data", true);
            } else {

                // When no camera app resolves, the intent goes out without an output URI; any
                // exception from starting it is caught and only printed.
                if (pictureIntent.resolveActivity(getPackageManager()) != null) {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

                    Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


                }

            }
            startActivityForResult(pictureIntent, CHOICE_AVATAR_FROM_CAMERA_CROP);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes a FileProvider URI for file and grants read and write on it to every activity that can
     * handle pictureIntent, returning that URI.
     */
    private Uri getUriForFile(File file, Intent pictureIntent) {
        Uri picUri = FileProvider.getUriForFile(this,
                "com.excel.mlearn.provider",
                file);
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(pictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, picUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return picUri;
    }

    /**
     * Opens the system content picker limited to openable images; the result arrives under code 2.
     */
    public void choiceAvatarFromGallery() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, CHOICE_AVATAR_FROM_GALLERY);

    }

    /**
     * Sends file to the system crop action for a square 320 by 320 result, with the outcome
     * arriving under code 3.
     */
    private void getCropIntent(File file) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // Same split as the camera intent: a file URI below 7.0, and a FileProvider URI on 7.0 and
        // later. The later branch also names the same file as the output, so the crop can write
        // back over it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cropIntent.setDataAndType(
                    Uri.fromFile(file),
                    "image/*");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri fileUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider",
                    file);
            System.out.println("Photo editiiiiii Before-" + fileUri.getPath());
            grantUriPermission("com.android.camera", fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.setDataAndType(fileUri, "image/*");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 320);
        cropIntent.putExtra("outputY", 320);
        // Asks for the cropped bitmap in the "data" extra, which the crop result branch checks
        // before falling back to the result URI.
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, CHOICE_AVATAR_FROM_CAMERA);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        try {
            // Any result other than RESULT_OK, such as a cancel, is ignored, and the screen and
            // pending path stay as they were.
            if (resultCode == RESULT_OK) {

                // Crop result. Whichever way the image arrives, it ends up as a new timestamped
                // PNG file whose path becomes cropedSaveImagePath. Only then is the tick shown,
                // wired to saveImageToAPI.
                if (requestCode == CHOICE_AVATAR_FROM_CAMERA) {
                    try {
                        // A bitmap in the "data" extra is used directly. Otherwise the image is
                        // copied from the result URI instead.
                        Bundle extras = intent.getExtras();
                        if (extras != null && extras.getParcelable("data") != null) {
                            Bitmap photo = extras.getParcelable("data");
                            String selectedImagePath = TestPlayerExternalStorage.getStorageInstance(this).getTestMediaFile(String.valueOf(System.currentTimeMillis()) + ".png").getAbsolutePath();
                            Log.i("TAG", "new selectedImagePath before file " + selectedImagePath);
                            File file = new File(selectedImagePath);
                            try {
                                file.createNewFile();
                                FileOutputStream fos = new FileOutputStream(file);
                                // PNG is lossless, so Bitmap.compress ignores the quality value 95
                                // here.
                                photo.compress(Bitmap.CompressFormat.PNG, 95, fos);
                                fos.close();

                            } catch (IOException e) {

                                Toast.makeText(this, "Sorry, Camera Crashed-Please Report as Crash A.", Toast.LENGTH_LONG).show();
                                // Rethrown after the toast so the inner catch below skips showing
                                // the tick and no half-written file is offered for upload.
                                throw e;
                            }
                            Log.i("TAG", "After File Created  " + selectedImagePath);
                            cropedSaveImagePath = selectedImagePath;

                            // Reads the saved file back through decodeFile so any EXIF rotation is
                            // applied before display.
                            Bitmap bitmap = decodeFile(selectedImagePath);
                            imageViewProfile.setImageBitmap(bitmap);
                        } else {
                            String selectedImagePath = null;
                            FileOutputStream out = null;
                            InputStream in = null;

                            try {
                                Uri uri = intent.getData();
                                imageViewProfile.setImageURI(uri);
                                selectedImagePath = TestPlayerExternalStorage.getStorageInstance(this).getTestMediaFile(String.valueOf(System.currentTimeMillis()) + ".png").getAbsolutePath();
                                File file = new File(selectedImagePath);
                                in = getContentResolver().openInputStream(uri);
                                out = new FileOutputStream(file);
                                int c;
                                byte[] buf = new byte[1024];
                                // Copies in 1024-byte chunks until read returns no more data; the
                                // finally block closes both streams even when the copy fails.
                                while ((c = in.read(buf)) > 0) {
                                    out.write(buf, 0, c);
                                }
                                cropedSaveImagePath = file.getAbsolutePath();

                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e;
                            } finally {
                                if (in != null) {
                                    in.close();
                                }
                                if (out != null) {
                                    out.close();
                                }
                            }

                        }

                        toolBar.show(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
                        toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_tick);
                        toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, saveImageToAPI);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == CHOICE_AVATAR_FROM_CAMERA_CROP) {
                    // The camera wrote to filename, so that file goes straight to cropping; an
                    // exception while starting the crop is caught by the outer handler and shown
                    // as the permission toast.
                    getCropIntent(filename);
                } else if (requestCode == CHOICE_AVATAR_FROM_GALLERY) {
                    // The picked image is resolved to a real file path, copied under its own name
                    // into the app's media storage, and the copy is then cropped.
                    String selectedImagePath = getImagePath(intent.getData());
                    try {
                        String filename = new File(selectedImagePath).getName();

                        File filename1 = TestPlayerExternalStorage.getStorageInstance(this).getTestMediaFile(filename);
                        copyFile(new File(selectedImagePath), filename1);
                        // The crop target is rebuilt from externalStorageDirectory and
                        // SARAS_FILE_PATHS. It finds the copy only when that path matches the file
                        // getTestMediaFile returned.
                        String path = TestPlayerExternalStorage.SARAS_FILE_PATHS + File.separator + filename;

                        getCropIntent(new File(externalStorageDirectory, path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        } catch (Exception e) {
            // Any exception that escapes the branches above, not only a permission problem, ends
            // here with this message.
            Toast.makeText(getApplicationContext(), " myLearn does not have permission to access gallery", Toast.LENGTH_SHORT).show();
        }


        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Decodes the file at full resolution (inSampleSize 1) and turns it upright from its EXIF
     * orientation; it returns null for a null path or any failure.
     */
    public static Bitmap decodeFile(String path) {//you can provide file path here
        if (path == null) {
            return null;
        }

        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            Bitmap bm = BitmapFactory.decodeFile(path, opts);

            ExifInterface ei = new ExifInterface(path);
            int rotation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e("ExifInteface .........", "rotation =" + rotation);
            Log.e("orientation", "" + rotation);
            Matrix m = new Matrix();
            // Only pure 90, 180 and 270 degree orientations are turned; others, such as mirrored
            // ones, come back unrotated. A 90 or 270 turn swaps the sides, e.g. a 400x300 bitmap
            // comes back 300x400.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                m.postRotate(180);
                Log.e("in orientation", "" + rotation);
                return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                m.postRotate(90);
                Log.e("in orientation", "" + rotation);
                return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                m.postRotate(270);
                Log.e("in orientation", "" + rotation);
                return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            }
            return bm;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks up the DATA column, the file path, for contentUri in MediaStore and returns the first
     * row's value.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * A missing source makes this return quietly with dst untouched; otherwise dst is created if
     * needed and overwritten from the start with src's bytes.
     */
    private void copyFile(File src, File dst) throws IOException {
        if (src.exists()) {
            if (!dst.exists()) {
                dst.createNewFile();
            }
        } else {
            return;
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Tries the intent's data URI as a file path first, then falls back to the "data" extra
     * bitmap; the JPEG compress into the stream does not change what is returned.
     */
    public static Bitmap getBitmapFromData(Intent intent) {
        Bitmap bitmap = null;
        Uri data = intent.getData();
        if (data != null) {
            bitmap = BitmapFactory.decodeFile(data.getPath());
        }
        if (bitmap == null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                bitmap = (Bitmap) extras.get("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }
        }
        return bitmap;
    }

    /**
     * Decodes the bitmap straight from a read-only descriptor of uri and closes the descriptor
     * before returning.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Two lookups turn a picker URI into a file path. First, the text after the last colon of the
     * picked row's first column is taken as a MediaStore id, e.g. "image:42" gives "42", and a
     * value with no colon is used whole. Then the DATA path of the external image with that _ID is
     * read.
     */
    public String getImagePath(Uri uri) {

        Cursor cursor = getContentResolver().query(uri, null, null,
                null, null);
        String document_id;
        try {
            cursor.moveToFirst();
            document_id = cursor.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        } finally {
            cursor.close();
        }

        cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        String path;
        try {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }

        return path;
    }


    /**
     * The right-hand tick section starts hidden. It is shown only once there is a change to send,
     * and removed again after the server replies.
     */
    private void initToolBar() {
        toolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_2, R.drawable.menu);
        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        toolBar.setHeaderText(getResources().getString(R.string.edit_profile_profilephoto_page_toolbar_header_text));
    }

    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };


    @Override
    public void onBackPressed() {
        // Closes at once, dropping any photo that was picked but not yet uploaded.
        finish();
    }

    private Uri uriSaveImage = null;


    /**
     * Compresses image with the given format and quality and returns the bytes as Base64 text with
     * DEFAULT flags, which adds line breaks.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // The parcelType extra selects the branch, and the payload sits under an extra whose
            // key is that same type. A missing type makes the string switch throw, which the outer
            // catch swallows.
            String parcelType = intent.getExtras().getString("parcelType");
            String response = "";
            String profilePicPath = "";
            String statusCode = "";
            switch (parcelType) {

                case "profile_db_get_user_profile_pic_path":

                    String filePath = intent.getExtras().getString(parcelType);
                    File imageFile = new File(filePath);
                    if (imageFile.exists()) {
                        imageViewProfile.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                    } else {
                        imageViewProfile.setImageResource(R.drawable.ic_userplaceholder);
                    }

                    break;

                // The upload reply itself is not read. Its arrival only triggers a fresh
                // user-details fetch, whose answer comes back as profileGetCurrentUserDetails.
                case "FileUpload":

                    JSONObject profileObject = new JSONObject();
                    profileObject.put("userID", user.getUserId());
                    profileObject.put("appCode", ApplicationSettings.getInstance(this).applicationDetailsObj.appCode);

                    JSONObject messageJsonObject = new JSONObject();

                    try {
                        messageJsonObject.put("request", profileObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new CommonDataService(getApplicationContext(), className, "profileGetCurrentUserDetails", messageJsonObject).volleyFetchData(RESPONSE_TYPE.JSON_OBJECT,
                            Request.Method.POST, ProfileConstants.SERVICE_GET_USER_DETAILS, profileObject);
                    break;
                case "profileGetCurrentUserDetails":
                    try {
                        response = intent.getExtras().getString(parcelType, "");
                        JSONObject result = new JSONObject(response);
                        statusCode = result.getString("statusCode");
                        // Only status "S001" stores the new details and picks up profilePicPath.
                        // Any other status leaves it empty, so the removal message is shown and
                        // the screen still closes.
                        if (statusCode.equals("S001")) {
                            JSONObject userDetails = new JSONObject(result.getString("userDetails"));
                            profilePicPath = userDetails.getString("profilePicPath");
                            ProfileConstants.saveUserDetails(userDetails, this);
                        }
                        ApplicationDialogManager.dismiss();
                        toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
                        // A non-empty path after the refresh is taken as a successful upload,
                        // which is also logged to analytics; an empty one means the photo is gone.
                        if (profilePicPath.length() != 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.photoUploadedSuccess), Toast.LENGTH_LONG).show();
                            fireBaseLogEvent();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.photoRemovedSuccess), Toast.LENGTH_LONG).show();

                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns bitmap as JPEG bytes at quality 70.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    /**
     * Tick handler. It needs the network. A pending cropped file is sent as a file upload with
     * appCode, userName and userID. Otherwise, a request with an empty FileName and zero sizes is
     * sent to the same upload service. Both are tagged "FileUpload" so the reply lands in that
     * broadcast case.
     */
    private View.OnClickListener saveImageToAPI = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {

                if (Constants.isNetworkAvailable(ProfilePhotoEditActivity.this)) {


                if (cropedSaveImagePath.length() != 0) {
                    String filePath = cropedSaveImagePath;

                    ApplicationDialogManager.show(ProfilePhotoEditActivity.this, "Profile photo is uploading...");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("appCode", ApplicationSettings.getInstance(ProfilePhotoEditActivity.this).applicationDetailsObj.appCode);
                    params.put("userName", user.getUserName());
                    params.put("userID", user.getUserId());


                    System.out.println("asdf asdf asdf asdf asd" + cropedSaveImagePath);

                    new ProfileDataService(getApplication(), className, "FileUpload").uploadImage(ProfileConstants.SERVICE_FILE_UPLOAD, filePath, params, user.getUserId());

                    // Cleared once the upload is handed to the service.
                    cropedSaveImagePath = "";

                } else {

                    // an empty file name tells the service to remove the current photo
                    ApplicationDialogManager.show(ProfilePhotoEditActivity.this, "Profile photo is removing...");
                    JSONObject profileObject = new JSONObject();

                    profileObject.put("appCode", ApplicationSettings.getInstance(ProfilePhotoEditActivity.this).applicationDetailsObj.appCode);

                    profileObject.put("FileName", "");

                    profileObject.put("Caption", JSONObject.NULL);
                    profileObject.put("FileSize", 0);
                    profileObject.put("ChunkSize", 0);
                    profileObject.put("Offset", 0);
                    profileObject.put("RepositoryPath", JSONObject.NULL);
                    profileObject.put("Code", "");
                    profileObject.put("OrganizationID", 0);
                    profileObject.put("UserID", user.getUserId());
                    // Sent as a copy made by reparsing the JSON text of profileObject.
                    JSONObject messageObject = new JSONObject(profileObject.toString());
                    messageObject.toString();
                    new ProfileDataService(getApplication(), className, "FileUpload").volleyFetchData(RESPONSE_TYPE.JSON_OBJECT,
                            Request.Method.POST, ProfileConstants.SERVICE_FILE_UPLOAD, messageObject, null);


                }
                } else {
                    Constants.showNoNetworkAvailableMessage(ProfilePhotoEditActivity.this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reached only after a successful upload reply. It records a "profile_pic_edit" event with the
     * user's name and the current date from Constants.getDate().
     */
    private void fireBaseLogEvent() {
        User user = User.getActiveUser(this);
        Bundle params = new Bundle();
        params.putString("user_name", user.getUserName());
        params.putString("date", Constants.getDate());

        mFirebaseAnalytics.logEvent("profile_pic_edit", params);
    }
}
