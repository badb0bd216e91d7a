/*
 * Unpacks downloaded content zip archives into app storage. Both extractToPrivateMemory overloads
 * use the zip4j library and set a password when the archive is encrypted; the Context overload
 * first skips the work if the content folder already exists and otherwise clears the content
 * folder before extracting. extractToInternalMemory uses the standard java.util.zip stream
 * instead, checks that each entry stays inside the target folder, and reports success as a
 * boolean. getPrivateDirectory builds a path under the device data directory for the package.
 */
package com.excel.mlearn.features.offline_manager.content_security;

import android.content.Context;
import android.os.Environment;

import com.excel.mlearn.features.offline_manager.download_manager.DownloaderConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Contains constant's for content security
 */
public class ContentSecurityConstants {

    /**
     * Get private directory of the application
     */
    public static String getPrivateDirectory(Context context) {
        // The path is the data directory plus "/data/", the package name and "/mLearn/"; File
        // normalization drops the trailing slash, and the folder is not created here.
        File privateDir = new File(Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/mLearn/");
        return privateDir.getAbsolutePath();
    }

    /**
     * Extracting data after download to app's internal memory
     */
    public static void extractToPrivateMemory(String selectedFoldername, String unzipPath, Context context) {
        try {
            // Store Unzip folder in private memory
            String privateFolderPath = DownloaderConstants.getContentFolderPath(context);
            File contentFile = new File(privateFolderPath + "/" + selectedFoldername);
            // If the selected content folder is already present, extraction is skipped entirely
            // and nothing is deleted.
            if (contentFile.exists()) {
                return;
            }
            // Clears the whole content folder before unzipping, so it holds at most the item
            // extracted next; this runs only after the existence check above.
            DownloaderConstants.deleteFiles(privateFolderPath);//delete folder
            // The zip is read from the download folder as unzipPath plus ".zip" and unpacked into
            // a folder of the same name, while the existence check uses selectedFoldername, so the
            // skip only works when both name the same folder.
            String _zipFile = DownloaderConstants.DOWNLOADED_FOLDER_PATH + "/" + unzipPath + ".zip";
            String _location = privateFolderPath + "/" + unzipPath;
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(_zipFile);

            // If zip file is password protected then set the password
            if (zipFile.isEncrypted()) {
                // The password is set only for encrypted archives; plain archives extract without
                // it.
                zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
            }

            // Create the directory where we want to extract our the zip contents
            File privateFolder = new File(_location);
            privateFolder.mkdirs();

            //Now start extracting 
            zipFile.extractAll(privateFolder.getAbsolutePath());
            System.out.println("Zip extraction completed");
        } catch (Exception e) {
            // Any exception, such as a missing zip, is printed and swallowed, and the method
            // returns normally either way.
            e.printStackTrace();
        }
    }

    /**
     * Extracting internal storage to private memory
     *
     * @param zipFilePath
     * @param locationpath
     */
    public static boolean extractToPrivateMemory(String zipFilePath, String locationpath) {
        try {
            // Unlike the other overload it neither checks for an existing folder nor clears
            // anything; it returns true only if extractAll completes without throwing.
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(zipFilePath);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword("ENCRYPTED_ZIP_PASSWORD_PLACEHOLDER");
            }
            // Create the directory where we want to extract our the zip contents
            File privateFolder = new File(locationpath);
            privateFolder.mkdirs();
            //Now start extracting
            zipFile.extractAll(privateFolder.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Streams entries one at a time with java.util.zip and writes each under extractLocationPath,
     * returning true only when every entry is written without an exception.
     */
    public static boolean extractToInternalMemory(String zipFilePath, String extractLocationPath) {
        File zipFile = null;
        java.util.zip.ZipInputStream zin = null;
        boolean success = false;
        try {
            zipFile = new File(zipFilePath);
            zin = new java.util.zip.ZipInputStream(new FileInputStream(zipFile.getAbsolutePath()));
            java.util.zip.ZipEntry ze = null;
            // Canonical paths resolve ".." segments and symbolic links, so comparing them below
            // decides where an entry really lands.
            String baseCanonicalPath = new File(extractLocationPath).getCanonicalPath();
            while ((ze = zin.getNextEntry()) != null) {
                String entryName = ze.getName();
                // Backslash separators become forward slashes, so an entry named a\b.txt is
                // written as a/b.txt inside the target folder.
                entryName = entryName.replace("\\", "/");
                entryName = entryName.replace("\\\\", "\\");
                String entryPath = extractLocationPath + "/" + entryName;
                File entryFile = new File(entryPath);
                String entryCanonicalPath = entryFile.getCanonicalPath();
                // An entry such as ../x resolves outside the base, so the IOException ends the
                // whole extraction and the method returns false, leaving earlier files in place.
                // Appending File.separator stops a sibling such as /base2 from passing as a prefix
                // match of /base.
                if (!entryCanonicalPath.equals(baseCanonicalPath)
                        && !entryCanonicalPath.startsWith(baseCanonicalPath + File.separator)) {
                    throw new IOException("Zip entry is outside of the target folder: " + ze.getName());
                }
                // An existing file or empty folder at the path is removed first so it is
                // rewritten; delete returns false without throwing for a non-empty folder.
                if (entryFile.exists()) {
                    entryFile.delete();
                }
                if (ze.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    //Creating the intermediate folders if not exists
                    entryFile.getParentFile().mkdirs();
                    //Writing the contents to the file
                    FileOutputStream fileOutputStream = new FileOutputStream(entryPath);
                    // Each read copies up to 2048 bytes of the current entry and returns -1 at the
                    // end of that entry, not the end of the archive.
                    BufferedOutputStream fos = new BufferedOutputStream(fileOutputStream, 2048);
                    try {
                        byte[] data = new byte[2048];
                        int count = 0;
                        while ((count = zin.read(data, 0, 2048)) != -1) {
                            fos.write(data, 0, count);
                        }
                        fos.flush();
                    } finally {
                        // Closing in finally releases the output file even when a write fails.
                        fos.close();
                    }
                }
                // Moves the stream past the current entry so the next getNextEntry starts cleanly.
                zin.closeEntry();
            }

            zin.close();

            // Reached only after the loop ends normally, so any exception keeps the result false.
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                zipFile.exists();
            }
            if (zin != null) {
                try {
                    // Also runs on failure paths so the stream is released; closing it a second
                    // time after the normal close has no effect.
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
}
