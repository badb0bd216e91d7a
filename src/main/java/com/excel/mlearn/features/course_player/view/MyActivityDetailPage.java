/*
 * Hosts a NodeFragment for the node objects passed in the intent, along with flags saying whether
 * the page was opened from the resource player, the dashboard or a push notification. When the
 * offline feature is enabled, it also listens for connectivity changes. In that case the fragment
 * loads only once storage permission is granted, either directly or through
 * onRequestPermissionsResult; otherwise it loads at once. The fragment reports toolbar actions
 * through clickListener, and back presses go to the fragment instead of closing the activity.
 * Network changes are handed to OfflineManagerConstant.
 */
package com.excel.mlearn.features.course_player.view;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.core.base.BaseAppCompactActivity;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.NodeIntenObject;
import com.excel.mlearn.features.course_usage_report.CourseUsageReportActivity;
import com.excel.mlearn.features.network_manager.NetworkChangeInterface;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.web_service.BroadcastInterface;

import java.util.ArrayList;

/**
 * Hosts the node fragment for the selected activity.
 */

public class MyActivityDetailPage extends BaseAppCompactActivity implements BroadcastInterface, NetworkChangeInterface {

    private static final int REQUEST_DEFAULT_FILE_PICKER = 7;
    /**
     * Both permissions are always requested together, so a single system prompt covers reading and
     * writing.
     */
    private static final String[] EXTERNAL_STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code that onRequestPermissionsResult matches to recognise replies to these requests.
     */
    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 200;
    ArrayList<NodeIntenObject> nodeIntenObjects;
    CustomToolBar toolBar;
    /**
     * Created on first use by showAlert and kept afterwards, so the explanation dialog is built at
     * most once per activity.
     */
    AlertDialog permissionRequestDilog = null;
    private Toolbar toolbar;
    private Boolean isFromResourcePlayer;
    private Boolean isFromDashboard;
    private Boolean isFromPushNotification;

    /*Network handling*/
    private NetworkChangeReceiver networkChangeReceiver;
    //Listener to handle the custom toolbar click event
    NodeFragment.ToolbarClickListener clickListener = new NodeFragment.ToolbarClickListener() {
        // When isReturnIntent is set, it starts the intent and closes this page. Otherwise
        // isFinish alone closes the page, and when neither is set the intent is started on top of
        // this page. For example, (false, true) just finishes.
        @Override
        public void onToolbarItemClick(Intent returnIntent, boolean isReturnIntent, boolean isFinish) {
            if (isReturnIntent) {
                startActivity(returnIntent);
                finish();
            } else {
                if (isFinish) {
                    finish();
                } else {
                    startActivity(returnIntent);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that every view created afterwards uses
        // it.
        Constants.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Constants.initCrashlytics(this);
        Constants.applyLanguage(MyActivityDetailPage.this);
        setContentView(R.layout.v2_my_activity_details_page);
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            networkChangeReceiver = new NetworkChangeReceiver(this);
            // The filter matches both the app-specific action, prefixed with the bundle id, and
            // the system connectivity action.
            IntentFilter connectivityChangeIntentFilter = new IntentFilter(Constants.getBundelId(this) + "android.net.conn.CONNECTIVITY_CHANGE");
            connectivityChangeIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            Constants.registerAppReceiver(this, networkChangeReceiver, connectivityChangeIntentFilter);
        }
        initUIElements();
        // The launch intent must carry extras with the NodeObjects list. These values are read
        // before any path reaches loadFragment, which passes all four on.
        nodeIntenObjects = getIntent().getExtras().getParcelableArrayList("NodeObjects");
        isFromResourcePlayer = getIntent().getBooleanExtra("isFromResourcePlayer", false);
        isFromDashboard = getIntent().getBooleanExtra("isFromDashboard", false);
        isFromPushNotification = getIntent().getBooleanExtra("IsFromPushNotification", false);

        // Storage permission is only required when offline mode is enabled.
        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isOfflineEnabled) {
            checkPermission();
        } else {
            loadFragment();
        }
    }

    private void loadFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        NodeFragment nodeFragment = NodeFragment.newInstance(nodeIntenObjects, isFromResourcePlayer, isFromDashboard, isFromPushNotification);
        fragmentTransaction.replace(R.id.myActivityDetailsLayout, nodeFragment);
        fragmentTransaction.commit();
        // commit only schedules the transaction, so the listener is set on the fragment before the
        // transaction runs.
        nodeFragment.setToolbarItemClickListener(clickListener);
    }

    private void checkPermission() {

        int internalPermissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int externalPermissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // If reading is not granted, it either shows the explanation dialog, when the system says
        // a rationale is due, or requests both permissions. The return holds back loading until
        // the user answers.
        if (externalPermissionCheck != PackageManager.PERMISSION_GRANTED || internalPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MyActivityDetailPage.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showAlert();
            } else {
                ActivityCompat.requestPermissions(MyActivityDetailPage.this,
                        EXTERNAL_STORAGE_PERMISSIONS,
                        MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
            }
            return;
        }
        // With reading granted, writing is checked next, and the fragment loads only when writing
        // is granted too.
        externalPermissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (externalPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            internalPermissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (internalPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MyActivityDetailPage.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    showAlert();
                } else {
                    ActivityCompat.requestPermissions(MyActivityDetailPage.this,
                            EXTERNAL_STORAGE_PERMISSIONS,
                            MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                }
            }
        } else {
            //Loading the courses
            loadFragment();
        }
    }

    //Reapply the selected language
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so a language changed on another screen takes effect here.
        Constants.applyLanguage(MyActivityDetailPage.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                boolean readAndWritePermissionsGranted = true;
                // Permissions and results are walked side by side. A denial with no rationale due
                // still leaves the flag true, so the fragment loads. A denial with a rationale
                // shows the dialog and stops the loop. Empty arrays also leave the flag true. For
                // example, results [DENIED, GRANTED] with a rationale due for the first give
                // false: the dialog appears, and the page is finished only if the dialog is not
                // showing.
                for (int i = 0; i < permissions.length; i++) {
                    String per = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                            readAndWritePermissionsGranted = true;
                        } else {
                            readAndWritePermissionsGranted = false;
                            showAlert();
                            break;
                        }
                    }
                }
                if (readAndWritePermissionsGranted) {
                    //Loading the courses
                    loadFragment();
                } else if (!permissionRequestDilog.isShowing()) {
                    finish();
                }
            }

        }
    }

    private void showAlert() {
        // Once the dialog has been built, later calls neither rebuild it nor show it again.
        if (permissionRequestDilog == null) {
            permissionRequestDilog = new AlertDialog.Builder(MyActivityDetailPage.this).create();
            permissionRequestDilog.setTitle(getString(R.string.alert_header));
            permissionRequestDilog.setMessage(getString(R.string.externalStoragePermission));
            // Refusing closes the page, since the fragment is never loaded on this path.
            permissionRequestDilog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.dont_allow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dailog, int which) {
                    dailog.dismiss();
                    finish();
                }
            });

            // Allowing asks the system again, and the answer comes back to
            // onRequestPermissionsResult.
            permissionRequestDilog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.allow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(MyActivityDetailPage.this,
                            EXTERNAL_STORAGE_PERMISSIONS,
                            MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                }
            });
            permissionRequestDilog.show();
        }
    }

    /*
     * On back pressed event in fragmen level.*/
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving this page is left to the fragment.
        NodeFragment fragment = (NodeFragment) getFragmentManager().findFragmentById(R.id.myActivityDetailsLayout);
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }

    private void initUIElements() {
        setSupportActionBar(toolbar);
    }

    //Initializing the tool bar.
    private void initToolBar() {


        // Builds the custom toolbar: a back button on the left, bookmarks and usage report on the
        // right only when their features are enabled, and the title text.
        toolBar = new CustomToolBar(this, toolbar, R.layout.custom_toolbar);

        toolBar.remove(CustomToolBar.ToolBarSections.LEFT_SECTION_2);

        toolBar.setImage(CustomToolBar.ToolBarSections.LEFT_SECTION_1, R.drawable.ic_back);
        toolBar.setClickListeners(CustomToolBar.ToolBarSections.LEFT_SECTION_1, leftSection1_clickListener);

        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isBookmarksEnabled) {

            toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, R.drawable.ic_bookmark);
            toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_2, rightSection2_clickListener);
        } else {

            toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_2);
        }

        if (ApplicationSettings.getInstance(this).applicationFeaturesObj.isUsageReportEnabled) {


            toolBar.setImage(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, R.drawable.ic_v2_usage_report);
            toolBar.setClickListeners(CustomToolBar.ToolBarSections.RIGHT_SECTION_1, usageReportClickListener);
        } else {

            toolBar.remove(CustomToolBar.ToolBarSections.RIGHT_SECTION_1);
        }

        toolBar.show(CustomToolBar.ToolBarSections.TITLE);

        toolBar.setHeaderText(getResources().getString(R.string.my_activity_toolbar_text));
    }

    //Click listeners for the custom tool bar's sections

    /*LeftSection 1 - Back navigation*/
    View.OnClickListener leftSection1_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Goes through onBackPressed so the toolbar back button behaves like the hardware back
            // key and is handed to the fragment.
            onBackPressed();
        }
    };

    /*RightSection 2 - Bookmarks*/
    View.OnClickListener rightSection2_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // When offline, only the no-network message is shown and no screen is opened.
            if (Constants.isNetworkAvailable(MyActivityDetailPage.this)) {
                // The node object comes from the fragment currently in the container, so the
                // bookmarks opened match what that fragment is showing.
                NodeIntenObject intentObj = ((NodeFragment) getFragmentManager().findFragmentById(R.id.myActivityDetailsLayout)).getNodeIntenObject();
                Intent bookmarkIntent = new Intent(getBaseContext(), BookmarkActivity.class);
                bookmarkIntent.putExtra("nodeIntenObject", intentObj);
                startActivity(bookmarkIntent);
            } else {
                Constants.showNoNetworkAvailableMessage(MyActivityDetailPage.this);
            }
        }
    };

    View.OnClickListener usageReportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (Constants.isNetworkAvailable(MyActivityDetailPage.this)) {
                Intent usageReportIntent = new Intent(MyActivityDetailPage.this, CourseUsageReportActivity.class);
                // The whole node list is passed under nodeIntenObject, whereas bookmarks receive
                // the single object taken from the fragment.
                usageReportIntent.putExtra("nodeIntenObject", nodeIntenObjects);
                startActivity(usageReportIntent);
            } else {

                Constants.showNoNetworkAvailableMessage(MyActivityDetailPage.this);
            }
        }
    };


    /*Destroying the receiver*/
    @Override
    protected void onDestroy() {
        // The receiver exists only when offline mode is enabled. Any exception from unregistering
        // is printed so that super.onDestroy still runs.
        try {
            if (networkChangeReceiver != null) {

                unregisterReceiver(networkChangeReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkChanged(boolean isNetworkAvailable, int networkType) {
        // Passes the new availability and network type, along with this screen's content root and
        // ONLINE as its mode.
        OfflineManagerConstant.navigateBetweenOfflineOnline(isNetworkAvailable, this,
                getWindow().getDecorView().findViewById(android.R.id.content),
                networkType, OfflineManagerConstant.NETWORK_MODE.ONLINE);
    }

    @Override
    public void onBroadcastReceived(Intent in) {

        String datatag = in.getExtras().getString("parcelType", "");
        if (in.getExtras().getString(datatag, "").equals("serviceError")) {

        } else {
            switch (datatag) {
            }
        }
    }
}
