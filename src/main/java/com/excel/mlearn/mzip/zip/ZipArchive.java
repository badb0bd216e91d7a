/*
 * Uses zip4j to pack a file or folder into a zip and to unpack a zip into a directory, with
 * optional AES-256 password protection. Both public methods catch every exception and only print
 * its stack trace, so callers get no sign of failure. Before unzip extracts anything, it checks
 * the resolved path of every entry against the output directory.
 */
package com.excel.mlearn.mzip.zip;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZipArchive
{
    public static void zip(String input, String output, String receivedKey)
    {
        try
        {
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(ZipOutputStream.DEFLATED);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

            // An empty key means no encryption. A null key throws here and ends in the catch
            // block, so no archive is written.
            if (receivedKey.length() > 0)
            {
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                parameters.setPassword(receivedKey);
            }

            ZipFile zipFile = new ZipFile(output);
            File file = new File(input);

            // A path that is neither a file nor a directory, such as one that does not exist, is
            // skipped without any message.
            if (file.isFile())
            {
                zipFile.addFile(file, parameters);
            } else if (file.isDirectory())
            {
                zipFile.addFolder(file, parameters);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public static void unzip(String input, String output, String receivedKey)
    {
        try
        {
            ZipFile zipFile = new ZipFile(input);
            // The key is applied only to encrypted archives and is ignored for plain ones.
            if (zipFile.isEncrypted())
                zipFile.setPassword(receivedKey);
            // Runs before extractAll, so an entry that resolves outside the output directory stops
            // the whole extraction before any file is written.
            checkEntriesInside(zipFile.getFileHeaders(), output);
            zipFile.extractAll(output);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void checkEntriesInside(List headers, String output) throws IOException
    {
        if (headers == null)
            return;
        File base = new File(output).getCanonicalFile();
        // The trailing separator stops a sibling path such as "/out2/x" from passing as inside
        // "/out". A target equal to the base itself is allowed by a separate test.
        String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        for (Object header : headers)
        {
            String name = ((FileHeader) header).getFileName();
            File target = new File(base, name).getCanonicalFile();
            if (!target.equals(base) && !target.getPath().startsWith(basePath))
                throw new IOException("Entry is outside of the target directory: " + name);
        }
    }

}
