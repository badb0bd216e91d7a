/*
 * Packs every regular file under a source folder into one zip archive at a destination path, both
 * fixed at construction. zipIt clears fileList, then generateFileList walks the tree recursively
 * and stores each file's path relative to the source folder, using generateZipEntry to strip the
 * folder prefix. zipIt then rebuilds full paths from those relative names to read each file and
 * write it as one entry. fileList is shared state that is refilled on every zipIt call.
 */
package com.excel.mlearn.features.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFile {

    List<String> fileList;
    private String sourceFolder;
    private String destinationFile;

    ZipFile(String dbPath, String zipFileName) {
        sourceFolder = dbPath;
        destinationFile = zipFileName;
        fileList = new ArrayList<>();
    }

    public static void main(String[] args) {
        ZipFile appZip = new ZipFile("/data/data/com.excelmCorp", "/data/data/com.excelmCorp/ExcelDbPath/" + System.currentTimeMillis() + ".zip");
        appZip.zipIt();
    }

    /**
     * Zip it
     *
     * @return zip file path of zip file created, or null when the archive could not be written.
     */
    public String zipIt() {
        String sourceFolder = this.sourceFolder;
        // Clearing first means a second call on the same instance does not add each file twice.
        fileList.clear();
        generateFileList(new File(sourceFolder));

        byte[] buffer = new byte[1024];

        try (FileOutputStream fos = new FileOutputStream(destinationFile);
             ZipOutputStream zos = new ZipOutputStream(fos)) {

            System.out.println("Output to Zip : " + destinationFile);
            System.out.println("File List = " + fileList);

            for (String file : this.fileList) {
                System.out.println("File Added : " + file);
                // Entry names are the source folder plus the relative path, so the archive keeps
                // the full folder prefix rather than the relative name alone.
                ZipEntry ze = new ZipEntry(sourceFolder + File.separator + file);
                zos.putNextEntry(ze);
                try (FileInputStream in = new FileInputStream(sourceFolder + File.separator + file)) {

                    int len;
                    // Each file is copied in chunks of up to 1024 bytes through the shared buffer;
                    // a read returning 0 or -1 ends the copy.
                    while ((len = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }

                    in.close();
                }
                zos.closeEntry();
            }

            zos.close();

            System.out.println("Folder successfully compressed");

        } catch (IOException ex) {
            ex.printStackTrace();
            // Any I/O failure, including one on a single file partway through, returns null, and
            // whatever was already written stays at destinationFile.
            return null;
        }
        return destinationFile;
    }

    /**
     * Traverse a directory and get all files, and add the file into fileList
     *
     * @param dbPath file or directory
     */

    public void generateFileList(File dbPath) {
        //add file only
        if (dbPath.isFile()) {
            fileList.add(generateZipEntry(dbPath.toString()));
        }

        //check subdirectories
        if (dbPath.isDirectory()) {
            // list() returns null when the directory cannot be read, and that directory is then
            // skipped without an error.
            String[] fileNames = dbPath.list();
            if (fileNames == null) {
                return;
            }
            for (String fileName : fileNames) {
                generateFileList(new File(dbPath, fileName));
            }
        }
    }

    /**
     * Format the file path for zip
     *
     * @param file file path
     * @return Formatted file path
     */
    private String generateZipEntry(String file) {
        // Drops the folder prefix and the separator after it: with sourceFolder "/a/b" and file
        // "/a/b/c/d.db", the result is "c/d.db"; file must start with sourceFolder.
        return file.substring(sourceFolder.length() + 1, file.length());
    }
}
