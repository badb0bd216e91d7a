/*
 * Manages test media files on external storage, with one folder per test named from testCode and
 * inlineName, plus helpers for decoding images. The instance field imageDirectory links the calls.
 * The directory-creating methods and the three-argument getTestMediaFile point it at a folder.
 * deleteTestMediaFolder and testMediaFolderExists set it back to null, so a later one-argument
 * getTestMediaFile falls back to the shared downloads root. The lookup, delete and existence
 * methods return null, do nothing or report false when external storage isn't mounted.
 */
package com.excel.mlearn.test_custom_views.customviews;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.io.IOException;

/**
 * Files live under the external storage root plus "/Learnhub/Downloads". imageDirectory is cached
 * on the instance, so getTestMediaFile(String) puts files wherever a method last set it.
 */
public class TestPlayerExternalStorage {

    private static String  SARAS_DOWNLAODES = "Downloads";
    private File imageDirectory;
    private static TestPlayerExternalStorage instance;
    private Context context;
    /**
     * Request code passed to requestPermissions; the activity's permission result callback
     * receives it back.
     */
    private static final int REQUEST = 112;
    /**
     * Appended to the external storage root string, giving <root>/Learnhub/Downloads.
     */
    public static String SARAS_FILE_PATHS = "/Learnhub" + File.separator + SARAS_DOWNLAODES;

    /**
     * Folder name pattern: testCode "T1" with inlineName "q3" gives "T1_q3". TEST_IMG passes a
     * file name through unchanged.
     */
    private static final String TEST_IMG_DIR = "%s_%s";
    private static final String TEST_IMG = "%s";

    /**
     * An instance built directly has its own imageDirectory, separate from the one
     * getStorageInstance shares.
     */
    public TestPlayerExternalStorage(Context context){
        this.context = context;
    }

    /**
     * Each call hands the instance the caller's context, so a permission request goes to the
     * activity that asks now and not to one that may be destroyed.
     */
    public static TestPlayerExternalStorage getStorageInstance(Context c){
        if(instance == null)
            instance = new TestPlayerExternalStorage(c);
        instance.context = c;

        return instance;
    }

    //Creates the directory for storing images of the object images
    public void createTestMediaDir(String testCode,String inlineName){

        String rootPath = Environment.getExternalStorageDirectory().toString();
        File nDir = new File(rootPath + SARAS_FILE_PATHS);

        // mkdirs results are not checked; a folder that can't be created surfaces later when
        // createNewFile throws.
        if(!nDir.isDirectory())
            nDir.mkdirs();

        //create directory for testCode and inlineName
        imageDirectory = new File(nDir, String.format(TEST_IMG_DIR,testCode,inlineName));
        if(!imageDirectory.isDirectory())
            imageDirectory.mkdirs();

    }

    //return the Test media File
    public File getTestMediaFile(String testCode,String inlineName, String imgFileName){

        // Returns null if storage is not mounted or the file cannot be created. createNewFile
        // leaves an existing file untouched, so an existing file is returned as is. testCode and
        // inlineName set imageDirectory on every call.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

            createTestMediaDir(testCode,inlineName);

            String fileFullName = String.format(TEST_IMG,imgFileName); //name of file
            File newFile = new File(imageDirectory,fileFullName);

            try {
                // An IOException here, such as a missing parent folder, makes the method return
                // null.
                newFile.createNewFile();

            } catch (IOException e) {
                newFile = null;
                return newFile;
            }
            return newFile;

        }
        return null;
    }


    //return the test media File in the downloads directory, requesting storage permissions if needed
    public File getTestMediaFile(String fileName){

        // Unlike the three-argument overload, this keeps whatever folder imageDirectory already
        // points to and falls back to the downloads root only when it is null.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

            if(imageDirectory == null){
                createTestMediaDir();
            }

            String fileFullName = String.format(TEST_IMG,fileName); //name of file
            File newFile = new File(imageDirectory,fileFullName);

            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                    String[] PERMISSIONS = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };


                    // When a permission is missing, the request is sent and the File is returned
                    // without being created, so the caller can get a path that doesn't exist yet.
                    // In that case context must be an Activity because of the cast.
                    if (!hasPermissions(context, PERMISSIONS)) {
                        ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST );
                    } else {
                        newFile.createNewFile();
                    }
                }
                else {
                    newFile.createNewFile();
                }

            } catch (IOException e) {
                newFile = null;
                return newFile;
            }
            return newFile;

        }
        return null;
    }
    /**
     * Reports true below Android M, or when context or permissions is null; otherwise it reports
     * false as soon as one permission isn't granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
    }
    return true;
}

    //Creates the directory for storing images of the object images
    public void createTestMediaDir(){

        String rootPath = Environment.getExternalStorageDirectory().toString();
        File nDir = new File(rootPath + SARAS_FILE_PATHS);

        if(!nDir.isDirectory())
            nDir.mkdirs();

        // Points imageDirectory at the shared root instead of a per-test subfolder.
        imageDirectory = nDir;
        if(!imageDirectory.isDirectory())
            imageDirectory.mkdirs();

    }
    //delete all the files for a particular test
    public void deleteTestMediaFolder(String testCode,String inlineName){

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

            // Deletion and the existence check both look under the Learnhub path.
            String nFilePath = Environment.getExternalStorageDirectory().toString() + SARAS_FILE_PATHS;

            File nDir = new File(nFilePath);
            if(nDir.isDirectory()){
                imageDirectory = new File(nDir,String.format(TEST_IMG_DIR,testCode,inlineName));

                if(imageDirectory.isDirectory()){
                    // Only direct children are deleted. File.delete fails on a non-empty
                    // subfolder, and then the folder's own delete fails too, leaving it in place;
                    // no result is checked.
                    String[] children = imageDirectory.list();

                    for(int i=0; i<children.length; i++) {
                        new File(imageDirectory, children[i]).delete();
                    }
                    imageDirectory.delete();

                }
            }

        }
        // Reset whether or not storage was mounted, so the next one-argument getTestMediaFile
        // falls back to the root.
        imageDirectory = null;

    }

    public boolean testMediaFolderExists(String testCode, String inlineName){

        boolean isMediaPresent = false;

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

            String nFilePath = Environment.getExternalStorageDirectory().toString()+ SARAS_FILE_PATHS;

            File nDir = new File(nFilePath);
            if(nDir.isDirectory()){
                // imageDirectory is borrowed for the check and cleared afterwards, so this call
                // leaves no folder selected.
                imageDirectory = new File(nDir, String.format(TEST_IMG_DIR,testCode,inlineName));
                if(imageDirectory.isDirectory()){
                    isMediaPresent = true;
                }
            }
        }
        imageDirectory = null;
        return isMediaPresent;
    }

    /**
     * Goes through getTestMediaFile, which creates an empty file when none exists. Decoding an
     * empty file yields null, so a missing image returns null but leaves an empty file behind.
     */
    public Bitmap readTestImage(int height, String testCode, String inlineName, String objImgName){

        Bitmap imgBitmap = null;
        File imgFile = getTestMediaFile(testCode, inlineName, objImgName);

        if(imgFile != null && imgFile.isFile())
        {

            BitmapFactory.Options options = new BitmapFactory.Options();

            // Full decode in 32-bit ARGB with no sampling, so large images load at full size.
            options.inPreferredConfig= Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds= false;
            options.inScreenDensity = 240;

            imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

        }

        return imgBitmap;
    }

    /**
     * Returns null when the path doesn't exist, isn't a regular file, or can't be decoded.
     */
    public Bitmap readTestImage(String path){

        Bitmap imgBitmap = null;
        File imgFile = new File(path);

        if(imgFile.exists()) {

            if (imgFile != null && imgFile.isFile()) {

                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = false;
                options.inScreenDensity = 240;

                imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

            }
            return imgBitmap;
        }
        return null;
    }

    /**
     * options must already carry outWidth and outHeight, as from a bounds-only decode. For 4000 by
     * 3000 with a 500 by 500 request: 2000 and 1500 both exceed 500, so the factor becomes 2. Then
     * 1000 and 750 exceed 500, so it becomes 4. Then 500 doesn't exceed 500, so 4 is returned and
     * the image decodes to 1000 by 750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            while ((halfWidth / inSampleSize) > reqWidth
                    && (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;

    }

}
