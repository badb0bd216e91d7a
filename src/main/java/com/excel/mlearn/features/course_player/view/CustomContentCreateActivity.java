/*
 * Lets the user attach one file (a camera photo or video, a recorded audio clip, or a picked
 * document), enter a resource name and summary, and upload it through three chained web service
 * calls. Capture and pick results arrive in onActivityResult or audioCaptureComplete, which store
 * the absolute path in caputreContentPath and show it in the preview row. The upload button
 * validates the form and file size, then posts an existence check. Each response comes back
 * through the broadcast receiver registered under className and is routed by its parcelType in
 * onBroadcastReceived: a free name triggers the file upload, and a successful file upload triggers
 * the record upload. captureMode and caputreContentPath are shared state across these steps, and
 * the receiver must be registered in onCreate before any request goes out.
 */
package com.excel.mlearn.features.course_player.view;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.adaptors.CustomCreateContentOptionGridAdapter;
import com.excel.mlearn.features.file_browser.FilePicker;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.ProfileDataService;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles share with implementation of Capture Audio,Video,Image and File
 */
public class CustomContentCreateActivity extends BaseAppCompactActivity implements BroadcastInterface, CaptureAudio.audioCaptureCompleteListener {

    /**
     * Request code shared by every permission request in this class, so onRequestPermissionsResult
     * handles all of them in one branch whatever permission set was asked for.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Request code for the in-app FilePicker fallback; its result carries the chosen path as a
     * plain string in the "file_path" extra.
     */
    public static final int REQUEST_SELECT_DOCUMENT = 300;
    /**
     * Constant for capturing image file.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Constant for capturing video file.
     */
    static final int REQUEST_VIDEO_CAPTURE = 2;
    /**
     * Request code for the system ACTION_GET_CONTENT picker; its result is a content Uri that
     * onActivityResult turns into a file path and checks against the accepted extensions.
     */
    static final int REQUEST_DEFAULT_FILE_PICKER = 7;
    /**
     * Permission holder to perform media/file capture.
     */
    private static final String[] VIDEO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Dialog built by open(); onBackPressed dismisses it if it is showing. showPop builds its own
     * local Dialog and does not set this field.
     */
    Dialog dialog = null;
    /**
     * MediaStore entry created just before the camera is launched; the camera writes the photo
     * there, and the REQUEST_IMAGE_CAPTURE result reads the bitmap back from it, so it must stay
     * set until that result arrives.
     */
    Uri imageUri;
    /**
     * For Permission purpose
     */
    AlertDialog permissionRequestDilog = null;
    /**
     * Built in onCreate from the class name plus the bundle id; it is both the broadcast action
     * the receiver listens for and the target name given to every data service, which is how
     * responses find their way back here.
     */
    private String className;
    /**
     * Receives the service responses and forwards them to onBroadcastReceived; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Icon showing the type of the attached content
     */
    private ImageView horizontal_image_view;
    /**
     * Shows the file name of the attachment; it is set by setContentType.
     */
    private TextView attachedFileNameText;
    /**
     * Starts INVISIBLE and is shown by setContentType once a file is attached; it is hidden again
     * after a successful upload.
     */
    private ConstraintLayout contentPreviewLayout;
    /**
     * Tapping this image opens the option grid built by showPop.
     */
    private ImageView createContentImageView;
    /**
     * Set to this activity in onCreate before any other setup reads it.
     */
    private Context context;
    private Button cancel_button;
    private Button upload_button;
    private EditText summaryEditText;
    private EditText resourceNameEditText;
    /**
     * Absolute path of the attached file; it stays null until a capture or pick succeeds.
     * Validation, the size check, preview, the upload body and the FileSize field all read it.
     */
    private String caputreContentPath;
    /**
     * The recorder in use, if any; onPause stops it while recording, and audioCaptureComplete
     * clears it.
     */
    private CaptureAudio captureAudioObj;
    private CustomToolBar customToolBar;
    private Toolbar toolbar;
    private TextView AttachmentTextView, resourceNameTextView, summaryTextView, uploadKnowledTextView, resourceDocumentTextView;
    /**
     * Tag for the record-upload request, returned as parcelType; it works as a switch label
     * because it is a final field set to a constant string.
     */
    private final String UPLOAD_KR_CONTENT = "uploadKRContent";
    /**
     * Tag for the name-existence request, returned as parcelType and matched in
     * onBroadcastReceived in the same way.
     */
    private final String CHECK_KR_EXISTS = "checkIfKRExists";

    /**
     * Last media type the user asked for; it is kept so that once permissions are granted,
     * onRequestPermissionsResult can resume that capture.
     */
    private FILE_TYPE captureMode;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Closes the screen without uploading; no entered text or attached file is kept.
     */
    private View.OnClickListener calcelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomContentCreateActivity.this.finish();
        }
    };
    /**
     * First of the three upload steps: only the name is checked on the server here, and the file
     * itself goes out later from onBroadcastReceived.
     */
    private View.OnClickListener uploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops at the first invalid field; isValidContent has already shown the toast.
            if (!CustomContentCreateActivity.this.isValidContent())
                return;
            // Returns a message when the file is over its limit and null otherwise.
            String fileMaxSizeMsg = checkIfFileMaxSize();
            if (fileMaxSizeMsg != null) {
                ProfileConstants.myLearnDialogWithMessage(context, fileMaxSizeMsg, getString(R.string.info), context.getString(R.string.ok), null, null, null);
            } else {
                if (Constants.isNetworkAvailable(context)) {
                    // This progress dialog stays up across all three requests and is dismissed in
                    // onBroadcastReceived on an error or on the final response.
                    ApplicationDialogManager.show(CustomContentCreateActivity.this, getString(R.string.uploadingKnowledBooster));
                    String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                    String resourceName = resourceNameEditText.getText().toString().trim();
                    // The existence check needs only the app code and the trimmed name.
                    JSONObject requestObject = new JSONObject();
                    try {
                        requestObject.put("appCode", appCode);
                        requestObject.put("resourceName", resourceName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The CHECK_KR_EXISTS tag comes back as parcelType, so the reply lands in the
                    // matching case of onBroadcastReceived.
                    CommonDataService service = new CommonDataService(CustomContentCreateActivity.this.context, className, CHECK_KR_EXISTS, null);
                    service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_CHECK_KNOWLEDGE_BOOSTER_EXISTS, requestObject);
                } else {
                    Constants.showNoNetworkAvailableMessage(context);
                }

            }
        }
    };
    /**
     * Opens the attachment in an outside player. Only video and audio are handled; any other
     * document type does nothing.
     */
    private View.OnClickListener previewContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guards the Uri.parse calls below when nothing is attached yet.
            if (caputreContentPath == null) {
                Toast.makeText(CustomContentCreateActivity.this, "Please capture a content to preview", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
            // getDocumentType picks the type from the path; types without a case here fall through
            // without any message.
            switch (Constants.getDocumentType(caputreContentPath)) {
                case VIDEO:
                    // Uses a wildcard video MIME type so that any installed player can claim the
                    // intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(caputreContentPath));
                    intent.setDataAndType(Uri.parse(caputreContentPath), "video/*");
                    startActivity(intent);
                    break;
                case AUDIO:
                    Intent intentAudio = new Intent();
                    intentAudio.setAction(android.content.Intent.ACTION_VIEW);
                    intentAudio.setDataAndType(Uri.parse(caputreContentPath), "audio/*");
                    startActivity(intentAudio);
                    break;
            }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(CustomContentCreateActivity.this, "No app found to open this content", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Opens the capture and pick option grid.
     */
    private View.OnClickListener createContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPop();
        }
    };
    /**
     * Maps grid positions to actions: 0 is the camera photo, 1 is the document picker, 2 is audio
     * recording and 3 is video capture. showPop supplies its labels in the order camera, document,
     * audio.
     */
    private CustomCreateContentOptionGridAdapter.ClickListener popUpClickListener = new CustomCreateContentOptionGridAdapter.ClickListener() {
        @Override
        public void onItemClick(int position) {
            if (position == 0) {
                captureImage();
            } else if (position == 3) {
                captureVideo();
            } else if (position == 1) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    String[] mimetypes = {"image/jpeg", "image/jpg", "image/png", "audio/*", "text/plain", "application/x-excel",
                            "text/html", "application/pdf", "application/x-mspowerpoint", "application/msword", "video/mp4",
                            "application/vnd.ms-excel", "application/vnd.ms-powerpoint",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    };
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    // Falls back to the in-app FilePicker when no activity resolves the intent,
                    // and again in the catches below when launching throws.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, REQUEST_DEFAULT_FILE_PICKER);
                    } else {
                        Intent intent1 = new Intent(context, FilePicker.class);
                        startActivityForResult(intent1, REQUEST_SELECT_DOCUMENT);
                    }
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(context, FilePicker.class);
                    startActivityForResult(intent, REQUEST_SELECT_DOCUMENT);
                } catch (Exception e) {
                    Intent intent = new Intent(context, FilePicker.class);
                    startActivityForResult(intent, REQUEST_SELECT_DOCUMENT);
                }

            } else if (position == 2) {
                captureAudio();
            }
        }
    };

    /**
     * Sets up the theme, language, analytics, layout, broadcast receiver, permissions, views and
     * toolbar, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it affects the window being created.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // Crash reporting is initialised before the layout is inflated, so failures during the
        // rest of the setup can be reported.
        Constants.initCrashlytics(this);
        Constants.applyLanguage(this);
        // Kept in a field for fireBaseLogEvent after a successful upload.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.share_learing);
        this.context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Unique per bundle id, so that responses for this screen are not mixed with those of
        // other receivers.
        className = this.getClass().getName() + "-" + Constants.getBundelId(context);
        // The receiver calls back into this activity through the BroadcastInterface methods.
        receiver = new CommonBroadcastReceiver(CustomContentCreateActivity.this);
        // register receiver
        Constants.registerAppReceiver(this, receiver, new IntentFilter(className));
        // Asks for the capture and storage permissions up front; captureMode is still null, so a
        // grant here does not start any capture.
        checkPermission();
        initUIElements();
        initToolBar();
    }

    /**
     * Stops an in-progress recording when the screen loses focus, so the recorder does not keep
     * capturing in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (captureAudioObj != null && captureAudioObj.getAudioCaptureStatus()) {
            captureAudioObj.stopRecording();
        }
    }

    /**
     * Initializes the ui elements
     */
    private void initUIElements() {
        resourceNameTextView = (TextView) findViewById(R.id.resource_name_text);
        summaryTextView = (TextView) findViewById(R.id.summary_text_view);
        AttachmentTextView = (TextView) findViewById(R.id.attachment_text_view);
        uploadKnowledTextView = (TextView) findViewById(R.id.upload_knowledge_text);
        resourceNameEditText = (EditText) findViewById(R.id.resource_name_edit_text);
        summaryEditText = (EditText) findViewById(R.id.summary_edit_text);
        upload_button = findViewById(R.id.upload_button);
        // Themed selector built from the primary and secondary-selected colour attributes.
        upload_button.setBackground(Drawables.getThemeSelector(context, R.attr.primary_color, R.attr.secondary_selected));
        upload_button.setOnClickListener(uploadListener);
        cancel_button = findViewById(R.id.cancel_button);
        ((GradientDrawable) cancel_button.getBackground()).setStroke(1, Drawables.getThemeColor(context, R.attr.primary_color));
        cancel_button.setOnClickListener(calcelClickListener);
        createContentImageView = findViewById(R.id.createContentImageView);
        // White normally and light grey when pressed, to give feedback on the tap target.
        createContentImageView.setBackground(Drawables.getColorDrawableSelector(this.getResources().getColor(R.color.white),
                this.getResources().getColor(R.color.light_grey_color)));
        createContentImageView.setOnClickListener(createContentListener);
        contentPreviewLayout = findViewById(R.id.contentPreview);
        // INVISIBLE rather than GONE, so the space is kept and the layout does not shift when a
        // file is attached.
        contentPreviewLayout.setVisibility(View.INVISIBLE);
        resourceNameEditText = (EditText) findViewById(R.id.resource_name_edit_text);
        summaryEditText = (EditText) findViewById(R.id.summary_edit_text);
        attachedFileNameText = findViewById(R.id.attached_file_name);
        horizontal_image_view = findViewById(R.id.horizontal_image_view);

    }

    /**
     * Checks the name, then the summary, then the attachment; the first failure shows a toast and
     * returns false. Lengths are measured after trimming, against limits from the app settings.
     * Example: with a name limit of 50, a 51-character trimmed name fails, while "  Intro  "
     * counts as 5 characters.
     */
    private boolean isValidContent() {
        int resourceNameCharecterLimit = ApplicationSettings.getInstance(context).knowledBoosterFeatureObj.resourceNameCharecterLimit;
        int resourceSummaryCharecterLimit = ApplicationSettings.getInstance(context).knowledBoosterFeatureObj.resourceSummaryCharecterLimit;
        if (resourceNameEditText.getText().toString().trim().length() == 0) {
            Toast.makeText(context, context.getString(R.string.enterResourceName), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (resourceNameEditText.getText().toString().trim().length() > resourceNameCharecterLimit) {
            Toast.makeText(context, context.getString(R.string.resourceNameCharLimit, resourceNameCharecterLimit), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (summaryEditText.getText().toString().trim().length() == 0) {
            Toast.makeText(context, getString(R.string.enterSummary), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (summaryEditText.getText().toString().trim().length() > resourceSummaryCharecterLimit) {
            Toast.makeText(context, getString(R.string.descriptionCharLimit, resourceSummaryCharecterLimit), Toast.LENGTH_SHORT).show();
            return false;
        }
        // A null or empty path means nothing was captured or picked.
        if (caputreContentPath == null || caputreContentPath.length() == 0) {
            Toast.makeText(context, getString(R.string.selectUploadFile), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns a localised limit message when the file is too large, or null when it fits. The size
     * is bytes / 1024 / 1024 in MB and is compared with integer MB limits using a strict "greater
     * than". Example: 31,457,280 bytes gives 30.0 MB, which fails a video limit of 25 but passes a
     * limit of 30.
     */
    private String checkIfFileMaxSize() {

        int resourceMaxFileSize_video = ApplicationSettings.getInstance(context).knowledBoosterFeatureObj.maxFileSize_video;
        int resourceMaxFileSize_others = ApplicationSettings.getInstance(context).knowledBoosterFeatureObj.maxFileSize_others;
        // File.length() is 0 for a path that does not exist, so such a path passes this check.
        File file = new File(caputreContentPath);
        float fileSizeInMb = (file.length() / 1024F) / 1024F;
        // For  video
        if (Constants.getDocumentType(caputreContentPath) == Constants.DOC_TYPE.VIDEO) {
            if (fileSizeInMb > resourceMaxFileSize_video)
                return getString(R.string.fileSizeLimit, resourceMaxFileSize_video);
        }
        // For audio, image pdf, doc etc...
        else if (fileSizeInMb > resourceMaxFileSize_others)
            return getString(R.string.fileSizeLimit, resourceMaxFileSize_others);

        return null;
    }

    /**
     * Logs a "create_content" analytics event with the user, date, resource name and document
     * type; it is called only after the record upload reports success.
     */
    private void fireBaseLogEvent(String resourceName) {
        Constants.DOC_TYPE docType = Constants.getDocumentType(caputreContentPath);
        User user = User.getActiveUser(this);
        Bundle bundle = new Bundle();
        bundle.putString("user_name", user.getUserName());
        bundle.putString("date", Constants.getDate());
        bundle.putString("resource_name", resourceName);
        // Concatenating with "" gives the enum constant's name, or "null" when the type cannot be
        // found.
        bundle.putString("resource_type", docType + "");
        mFirebaseAnalytics.logEvent("create_content", bundle);
    }

    /**
     * Builds the option grid: two columns showing the camera, document and audio labels in
     * positions 0 to 2, which popUpClickListener maps to actions. The inflated view is shown in an
     * untitled plain Dialog, which is also handed to the adapter.
     */
    private void showPop() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.v2_create_content_pop_up, null);
        builder.setView(view);
        ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.p_camera));
        data.add(getString(R.string.Document));
        data.add(getString(R.string.Audio));
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CustomCreateContentOptionGridAdapter adapter = new CustomCreateContentOptionGridAdapter(context, data, dialog);
        adapter.setClickListener(popUpClickListener);
        RecyclerView listView = view.findViewById(R.id.create_content_pop_up_list);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new GridLayoutManager(context, 2));

        listView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Initialize custom toolbar
     */
    private void initToolBar() {
        // Keeps only the back button in the first left slot and the title, and removes the other
        // toolbar sections.
        customToolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);
        customToolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        customToolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        customToolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        customToolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);
        customToolBar.show(CustomToolBar.ToolBarSections.TITLE);
        customToolBar.setHeaderText(getResources().getString(R.string.createContent_toolbar_text));
    }

    /**
     * Alternative way to capture
     */
    private void open() {
        // Row-to-action mapping in this dialog: the gallery row starts video capture, the camera
        // row starts audio recording and the remove-photo row starts image capture.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo_dialog_box);
        RelativeLayout rlMain = dialog.findViewById(R.id.relativeLayoutMain);
        TextView textViewChoosePhoto = dialog.findViewById(R.id.textViewChoosePhoto);
        LinearLayout llGallery = dialog.findViewById(R.id.linearLayoutGallery);
        ImageView imageViewGallery = dialog.findViewById(R.id.imageViewGallery);
        TextView textViewGallery = dialog.findViewById(R.id.textViewGallery);
        llGallery.setOnClickListener(captureVideoListener);
        LinearLayout llCamera = dialog.findViewById(R.id.linearLayoutCamera);
        ImageView imageViewCamera = dialog.findViewById(R.id.imageViewCamera);
        TextView textViewCamera = dialog.findViewById(R.id.textViewCamera);
        llCamera.setOnClickListener(captureAudioListener);
        LinearLayout llRemovePhoto = dialog.findViewById(R.id.linearLayoutRemovePhoto);
        ImageView imageViewRemovePhoto = dialog.findViewById(R.id.imageViewRemovePhoto);
        TextView textViewRemovePhoto = dialog.findViewById(R.id.textViewRemovePhoto);
        llRemovePhoto.setOnClickListener(captureImageListener);
        dialog.show();
    }


    /**
     * On destroy of the  activity Cleaning is done.
     */
    @Override
    protected void onDestroy() {
        // Unregisters the response receiver; any exception is printed and swallowed so that
        // teardown still finishes.
        super.onDestroy();
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the open() dialog if it is showing, then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        CustomContentCreateActivity.this.finish();
    }


    /**
     * Calls the video capture option of the mobile and capture a video.
     */
    private void captureVideo() {
        // captureMode is set before the permission check, so that a grant arriving later in
        // onRequestPermissionsResult resumes video capture.
        captureMode = FILE_TYPE.video;
        // When camera permission is already held, capture starts at once; otherwise it starts from
        // the permission callback.
        if (context.getPackageManager().checkPermission(Manifest.permission.CAMERA, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            captureResource(captureMode);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showAlert();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
     * Calls the image capture option of the mobile and capture a image.
     */
    private void captureImage() {
        // Same flow as captureVideo, but it resumes as an image capture.
        captureMode = FILE_TYPE.image;
        if (context.getPackageManager().checkPermission(Manifest.permission.CAMERA, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            captureResource(captureMode);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showAlert();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
     * Calls the audio capture option of the mobile and capture a audio.
     */
    private void captureAudio() {
        // There is no granted branch here: recording always starts from onRequestPermissionsResult
        // after the request, or after the alert's allow button asks again.
        captureMode = FILE_TYPE.audio;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            showAlert();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
     * Check for permission to capture media
     * <p>
     * If the user needs to explain why the app needs this permission. display with alert.
     * <p>
     * Otherwise, requests the permission.
     */
    private void checkPermission() {
        // Runs four independent checks for camera, read storage, write storage and audio. Each
        // missing permission either shows the alert or requests the whole VIDEO_PERMISSIONS set,
        // so more than one request can be made in a single call.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showAlert();
            } else {
                ActivityCompat.requestPermissions(this, VIDEO_PERMISSIONS, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }

        // Read-storage check; same pattern as the camera block above.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showAlert();
            } else {
                ActivityCompat.requestPermissions(this, VIDEO_PERMISSIONS, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }

        // Write-storage check; its rationale test reads the read-storage permission.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showAlert();
            } else {
                ActivityCompat.requestPermissions(this, VIDEO_PERMISSIONS, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }

        // Audio check; same pattern as the camera block.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                showAlert();
            } else {
                ActivityCompat.requestPermissions(this, VIDEO_PERMISSIONS, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    /**
     * Show permission alert
     */

    private void showAlert() {
        // The alert is built and shown only while the field is null; because the field is never
        // reset, later calls do nothing, even after the alert has been dismissed.
        if (permissionRequestDilog == null) {
            permissionRequestDilog = new AlertDialog.Builder(this).create();
            permissionRequestDilog.setTitle(getResources().getString(R.string.alert_header));
            permissionRequestDilog.setMessage(getResources().getString(R.string.access_camera_text));

            permissionRequestDilog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.dont_allow), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Refusing closes the whole screen, since capture cannot go ahead without the
                    // permissions.
                    CustomContentCreateActivity.this.finish();
                }
            });

            permissionRequestDilog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.allow), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Allowing asks for the full permission set again, and the answer arrives in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(CustomContentCreateActivity.this, VIDEO_PERMISSIONS, MY_PERMISSIONS_REQUEST_CAMERA);
                }
            });
            permissionRequestDilog.show();
        }
    }

    /**
     * Re-applies the selected language when the activity resumes
     */
    @Override
    protected void onResume() {
        // Reapplies the language each time the screen comes back, for example after returning from
        // the camera or a picker.
        super.onResume();
        Constants.applyLanguage(this);
    }


    /**
     * Captures the media based on mode user has selected
     *
     * @param mode : Indicates what type of media to be captured either VIDEO/AUDIO/IMAGE
     */

    private void captureResource(FILE_TYPE mode) {
        // Starts the capture that matches the mode. Video and image hand off to the system camera,
        // and their results come back in onActivityResult; audio uses the in-app CaptureAudio
        // pop-up.
        switch (mode) {
            case video:
                // If no camera app resolves the intent, nothing is launched and no message is
                // shown.
                Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                int maxVideoRecDur = ApplicationSettings.getInstance(context).knowledBoosterFeatureObj.maxVideoRecordingTimeLimit;
                if (videoIntent.resolveActivity(getPackageManager()) != null) {
                    // Output target is a new path from getFilePath, which is null when external
                    // storage is not mounted.
                    videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, getFilePath(FILE_TYPE.video, getApplicationContext()));
                    // The duration limit is passed in seconds straight from the settings.
                    videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxVideoRecDur);
                    startActivityForResult(videoIntent, REQUEST_VIDEO_CAPTURE);
                }
                break;
            case audio:
                int maxAudioRecDur = ApplicationSettings.getInstance(context).knowledBoosterFeatureObj.maxAudioRecordingTimeLimit;
                String path = getFilePath(FILE_TYPE.audio, context);
                // CaptureAudio is given the limit in milliseconds, so a setting of 120 seconds
                // becomes 120000.
                captureAudioObj = new CaptureAudio(path, context, maxAudioRecDur * 1000);
                // Registers this activity so that audioCaptureComplete is called once recording
                // ends.
                captureAudioObj.audioCaptureCompleteListenerObj = this;
                captureAudioObj.showAudioPopUp();

                break;
            case image:
                Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                // Inserts an empty MediaStore image entry first, so the camera has a content Uri
                // to write into and the result can be read back from imageUri.
                imageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                if (imageIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(imageIntent, REQUEST_IMAGE_CAPTURE);
                }
                break;
        }
    }

    /**
     * It is callback when audio capture is complete.
     *
     * @param path : Audio file path
     */

    @Override
    public void audioCaptureComplete(String path) {
        // Shows the preview for the recorded file and stores its path; the recorder reference is
        // cleared so onPause has nothing left to stop.
        setContentType(path);
        caputreContentPath = path;
        captureAudioObj = null;

    }

    /**
     * Callback which is invoked after permission request.
     *
     * @param requestCode  :Request Code
     * @param permissions  :Permission
     * @param grantResults :results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Handles every request made with MY_PERMISSIONS_REQUEST_CAMERA. A denial for which a
        // rationale should be shown brings up the alert and blocks the capture. A denial without a
        // rationale does not block it: with results [GRANTED, DENIED] and no rationale, completed
        // stays true and captureResource still runs.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            boolean completed = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    showAlert();
                    completed = false;
                    break;
                }
            }
            if (completed) {
                // captureMode is null when the request came from checkPermission in onCreate, so
                // no capture starts in that case.
                if (captureMode != null) {
                    captureResource(captureMode);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Image path: reads the photo from imageUri, saves it again as a new MediaStore image with
        // getImageUri, then resolves that entry's file path from its DATA column.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Constants.applyLanguage(this);
            try {
                final Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), imageUri);
                Uri uri = getImageUri(getApplicationContext(), bitmap);
                File file = new File(getRealPathFromURI(uri));
                caputreContentPath = file.getAbsolutePath();
                setContentType(caputreContentPath);
            } catch (Exception e) {
                // Any failure reading, saving or resolving the image is reported with a short
                // toast and logged.
                Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                Log.d("ss", "Failed to load", e);
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            // The camera's returned Uri is copied into a new file under the app folder.
            saveFile(FILE_TYPE.video, data);

        } else if (requestCode == REQUEST_SELECT_DOCUMENT && resultCode == RESULT_OK) {
            // The in-app picker returns a ready file path, which is used without the extension
            // check applied below.
            caputreContentPath = data.getStringExtra("file_path");
            setContentType(caputreContentPath);


        } else if (requestCode == REQUEST_DEFAULT_FILE_PICKER && resultCode == RESULT_OK) {

            try {
                Uri uri = data.getData();
                // A null or empty path, a missing file or an unlisted extension all lead to the
                // same "not supported" dialog.
                String path = Constants.getPathFromUri(context, uri);
                if (path != null && !path.isEmpty()) {
                    File file = new File(path);
                    System.out.println("file path : " + path);
                    // Rejects paths that resolve but have no file behind them.
                    if (!file.exists()) {
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.file_type_not_supported_text), getResources().getString(R.string.info), context.getString(R.string.ok), null, null, null);
                        return;
                    }

                    // getExtension returns the extension without its dot, so a dot is added before
                    // comparing; for "Report.PDF" the code compares ".PDF" case-insensitively
                    // against each accepted entry, such as ".pdf".
                    String ext = FilenameUtils.getExtension(file.getAbsolutePath());
                    boolean supported = false;
                    for (int i = 0; i < Constants.acceptedFileExtensionsForKnowledgeBooster.length; i++) {
                        if (Constants.acceptedFileExtensionsForKnowledgeBooster[i].equalsIgnoreCase("." + ext)) {
                            supported = true;
                            break;
                        }
                    }
                    if (supported) {
                        caputreContentPath = path;
                        setContentType(caputreContentPath);
                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.file_type_not_supported_text), getResources().getString(R.string.info), context.getString(R.string.ok), null, null, null);
                        return;
                    }
                } else {
                    ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.file_type_not_supported_text), getResources().getString(R.string.info), context.getString(R.string.ok), null, null, null);
                    return;
                }

            } catch (Exception e) {
                ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.file_type_not_supported_text), getResources().getString(R.string.info), context.getString(R.string.ok), null, null, null);
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores the bitmap as a new MediaStore image titled "Title" and returns the content Uri of
     * that entry, parsed from the string that insertImage returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(
                inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Queries the Uri for all columns and returns the DATA column of its first row; the cursor is
     * closed in finally even when reading throws.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null,
                null, null);
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return cursor.getString(idx);
        } finally {
            cursor.close();
        }
    }

    /**
     * Copies the captured media into the app folder on external storage.
     *
     * @param mediaType :Indicates what type of media has been captured.
     * @param data      :Data indicating uri of a media
     */
    public void saveFile(FILE_TYPE mediaType, Intent data) {
        try {
            // Opened read-only through the content resolver, so both file and content Uris work as
            // the source.
            FileInputStream in = this.getContentResolver().openAssetFileDescriptor(data.getData(), "r").createInputStream();
            caputreContentPath = getFilePath(mediaType, getApplicationContext());
            File file = new File(caputreContentPath);
            setContentType(caputreContentPath);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB blocks until read returns -1 at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the name of the attached file and an icon for its type.
     *
     * @param filePath :Path of the attached file
     */
    private void setContentType(final String filePath) {
        contentPreviewLayout.setVisibility(View.VISIBLE);
        File file = new File(filePath);
        String name = file.getName();
        attachedFileNameText.setText(name);
        Constants.DOC_TYPE type = Constants.getDocumentType(filePath);
        if (type == Constants.DOC_TYPE.VIDEO) {
            horizontal_image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_video));
        } else if (type == Constants.DOC_TYPE.AUDIO) {
            horizontal_image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_audio));
        } else if (type == Constants.DOC_TYPE.IMAGE) {
            horizontal_image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_image));
        } else if (type == Constants.DOC_TYPE.WORD_DOC) {
            horizontal_image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_word_doc));
        } else if (type == Constants.DOC_TYPE.PDF) {
            horizontal_image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_pdf));
        } else if (type == Constants.DOC_TYPE.WORD_EXCEL) {
            horizontal_image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_excel_doc));
        } else if (type == Constants.DOC_TYPE.WORD_PPT) {
            horizontal_image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_ppt_doc));
        } else if (type == Constants.DOC_TYPE.HTML) {
            horizontal_image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_html));
        } else if (type == Constants.DOC_TYPE.TEXT) {
            horizontal_image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_default));
        } else {
            horizontal_image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_v2_default));
        }
    }

    /**
     * Builds a new file path in the app folder on external storage for the given media type.
     *
     * @param mediaType : Type of media file
     * @param context   : Reference object
     * @return Returns file path, or null when external storage is not mounted
     */
    public String getFilePath(FILE_TYPE mediaType, Context context) {
        File mediaFile = null;
        String mediaFileName = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mediaFolder = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name));
            boolean mediaFolderExists = mediaFolder.exists();
            switch (mediaType) {
                case video:
                    mediaFileName = "media" + System.currentTimeMillis() + ".mp4";
                    break;
                case audio:
                    mediaFileName = "media" + System.currentTimeMillis() + ".m4a";
                    break;
                case image:
                    mediaFileName = "media" + System.currentTimeMillis() + ".jpg";
                    break;
            }
            if (mediaFolderExists) {
                mediaFile = new File(mediaFolder, mediaFileName);
            } else {
                mediaFolder.mkdir();
                mediaFile = new File(mediaFolder, mediaFileName);
            }
        }
        if (mediaFile != null) {
            return mediaFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * local left section first option click listener
     */
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CustomContentCreateActivity.this.finish();
        }
    };


    /**
     * Used by the gallery row of the open() dialog.
     */
    private View.OnClickListener captureVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomContentCreateActivity.this.captureVideo();
        }
    };

    /**
     * Used by the remove-photo row of the open() dialog.
     */
    private View.OnClickListener captureImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomContentCreateActivity.this.captureImage();
        }
    };

    /**
     * Used by the camera row of the open() dialog.
     */
    private View.OnClickListener captureAudioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            captureAudio();
        }
    };

    /**
     * Indicate the media to be captured.
     */
    public enum FILE_TYPE {
        /**
         * Selects the capture flow in captureResource and the file extension in getFilePath.
         */
        audio, video, image
    }

    /**
     * Builds the record-upload body from the active user, the trimmed summary, the asset folder
     * and file names and paths returned by the file upload, and the local file size in bytes.
     * Optional fields are sent as empty strings. A missing Asset* key throws JSONException to the
     * caller.
     */
    private JSONObject getKRUploadRequestObject(JSONObject uploadFileResponse) throws JSONException {
        JSONObject requestObject = new JSONObject();
        User user = User.getActiveUser(this);
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        String loggedInUserId = user.getLMSUserId(appCode);
        requestObject.put("userID", loggedInUserId);
        requestObject.put("appCode", appCode);
        requestObject.put("userType", user.getUserType());
        requestObject.put("Author", user.getUserName());
        requestObject.put("Author", user.getUserName());
        requestObject.put("ParentID", "");
        requestObject.put("AssetDescription", summaryEditText.getText().toString().trim());
        requestObject.put("AssetNameFolder", uploadFileResponse.getString("AssetNameFolder"));
        requestObject.put("AssetPathFolder", uploadFileResponse.getString("AssetPathFolder"));
        requestObject.put("AssetNameFile", uploadFileResponse.getString("AssetNameFile"));
        requestObject.put("AssetPathFile", uploadFileResponse.getString("AssetPathFile"));
        requestObject.put("FileSize", new File(caputreContentPath).length());
        requestObject.put("IsCntrbDoc_KRDCreated", "");
        requestObject.put("LanguageID", "");
        requestObject.put("ExpiryDate", "");
        return requestObject;
    }

    /**
     * Handles the responses of the web service calls started by this screen.
     *
     * @param parcelable -holds the response data
     */
    @Override
    public void onBroadcastReceived(Intent parcelable) {

        JSONObject responseJsonObject = null;
        if (null == parcelable) {
            return;
        }
        // A missing parcelType makes the switch throw on null, which falls into the catch below.
        String parcelType = "";
        // Any parsing failure, including a missing statusCode or Asset* field, ends in the catch
        // below, which prints the stack trace, hides the progress dialog and shows an error.
        try {
            Bundle parcelBundle = parcelable.getExtras();
            parcelType = parcelBundle.getString("parcelType");
            String jsonResponse = "";
            switch (parcelType) {
                // Reply to the file upload started in the CHECK_KR_EXISTS case; the tag matches
                // the one given to ProfileDataService there.
                case "knowledgeFileUpload": {
                    jsonResponse = parcelBundle.getString(parcelType);
                    responseJsonObject = new JSONObject(jsonResponse);
                    // The comparison ignores case, so "f005" also counts as a successful file
                    // upload.
                    if ("F005".equalsIgnoreCase(responseJsonObject.getString("statusCode"))) {
                        JSONObject requestObject = getKRUploadRequestObject(responseJsonObject);
                        JSONObject request = new JSONObject();
                        try {
                            request.put("request", requestObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The UPLOAD_KR_CONTENT tag routes the final reply to its own case below;
                        // the progress dialog stays up meanwhile.
                        CommonDataService service = new CommonDataService(CustomContentCreateActivity.this.context, className, UPLOAD_KR_CONTENT, null);
                        service.volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_UPLOAD_KNOWLEDGE_BOOSTER, requestObject);
                    } else {
                        ApplicationDialogManager.dismiss();
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.error_uploading_kr_text), context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                    }
                    break;
                }
                case CHECK_KR_EXISTS: {
                    jsonResponse = parcelBundle.getString(parcelType);
                    responseJsonObject = new JSONObject(jsonResponse);
                    // Matched case-insensitively, so the server's "S001" passes; a missing
                    // resourceExists is read as false.
                    if ("s001".equalsIgnoreCase(responseJsonObject.getString("statusCode"))) {
                        boolean resourceExists = responseJsonObject.optBoolean("resourceExists", false);
                        if (resourceExists) {
                            ApplicationDialogManager.dismiss();
                            // A taken name stops the flow here, before any file data is sent.
                            ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.kr_name_already_exists_text), "Information", context.getString(R.string.ok), null, null, null);
                        } else {
                            User user = User.getActiveUser(this);
                            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                            // JSON text for the upload call. Only the user id, app code and
                            // resource name are filled in here, and the upper-case tokens stay as
                            // literal text. JSONObject.quote escapes the name, so He said "hi"
                            // becomes "He said \"hi\"".
                            String fileContent = "{" +
                                    "  \"FileName\": \"FILE_NAME_PLACEHOLDER\"," +
                                    "  \"Caption\": null," +
                                    "  \"FileSize\": FILE_SIZE," +
                                    "  \"Buffer\": [" +
                                    "FILE_CONTENT" +
                                    "]," +
                                    "  \"ChunkSize\": FILE_LENGTH," +
                                    "  \"Offset\": FILE_OFFSET," +
                                    "  \"RepositoryPath\": null," +
                                    "  \"Code\": \"FILE_CODE\"," +
                                    "  \"LMSUserID\": \"" + user.getLMSUserId(appCode) + "\"," +
                                    "\"appCode\":\"" + appCode + "\"," +
                                    "   \"ResourceName\":" + JSONObject.quote(resourceNameEditText.getText().toString().trim()) +
                                    "}";
                            // The "knowledgeFileUpload" tag sends this upload's reply back to the
                            // first case of this switch.
                            ProfileDataService service = new ProfileDataService(getApplication(), className, "knowledgeFileUpload");

                            service.uploadKRDocument(CoursePlayerConstants.SERVICE_UPLOAD_KR_DOCUMENT_LMS, caputreContentPath, null, user.getUserId(), fileContent);
                        }
                    } else {
                        ApplicationDialogManager.dismiss();
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.error_uploading_kr_text), context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                    }
                    break;
                }
                case UPLOAD_KR_CONTENT: {
                    // Dismissed first, since this is the last response whatever its status.
                    ApplicationDialogManager.dismiss();
                    jsonResponse = parcelBundle.getString(parcelType);
                    responseJsonObject = new JSONObject(jsonResponse);
                    System.out.println("Response for KR upload--" + responseJsonObject.toString());
                    // On success, the event is logged, the text fields are cleared and the preview
                    // is hidden; the OK button of the confirmation dialog then closes the screen.
                    // caputreContentPath keeps its value.
                    if ("S001".equalsIgnoreCase(responseJsonObject.getString("statusCode"))) {
                        fireBaseLogEvent(resourceNameEditText.getText().toString().trim());
                        resourceNameEditText.setText("");
                        summaryEditText.setText("");
                        contentPreviewLayout.setVisibility(View.INVISIBLE);
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.successfully_uploaded_text) + getResources().getString(R.string.kr_avail_after_approved_text), getResources().getString(R.string.info), context.getString(R.string.ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        CustomContentCreateActivity.this.finish();
                                    }
                                }, null, null);
                    } else if ("E006".equalsIgnoreCase(responseJsonObject.getString("statusCode"))) {
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.kr_name_already_exists_text), getResources().getString(R.string.info), context.getString(R.string.ok), null, null, null);

                    } else {
                        ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.error_uploading_kr_text), context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
                    }
                    break;
                }
                // Other parcel types are ignored and the progress dialog is left as it is.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationDialogManager.dismiss();
            ProfileConstants.myLearnDialogWithMessage(context, getResources().getString(R.string.error_uploading_kr_text), context.getString(R.string.info), context.getString(R.string.ok), null, null, null);
        }

    }
}
