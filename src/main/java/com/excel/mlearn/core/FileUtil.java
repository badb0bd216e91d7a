package com.excel.mlearn.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Utility to read files from the assets folder
 */
public class FileUtil {

    /**
     * Reads the text of a single file from the assets
     * folder and returns its value
     *
     * @param assetManager Asset Manager
     * @param filePath     Name of the file to read from the assets
     * @return Text read from the file
     */
    public static String readFileFromAssets(AssetManager assetManager, String filePath) {

        // readLine strips line terminators and none are added back, so a file holding "a\nb" comes
        // back as "ab".
        StringBuilder stringBuilder = new StringBuilder();

        BufferedReader in = null;

        try {

            in = new BufferedReader(new InputStreamReader(assetManager.open(filePath)));

            String line = in.readLine();

            while (line != null) {

                stringBuilder.append(line);

                line = in.readLine();
            }

        } catch (IOException e) {

            throw new RuntimeException("Unable to read asset: " + filePath, e);

        } finally {

            // in stays null when opening the asset fails, so close is attempted only on a reader
            // that was opened.
            if (in != null) {

                try {

                    in.close();

                } catch (IOException ex) {

                }
            }

        }

        // An IOException, including one for a missing file, is rethrown as an unchecked exception.
        return stringBuilder.toString();
    }

    /**
     * Reads the text of a single file from the assets
     * folder and returns its value
     *
     * @param context  Context of the current activity
     * @param filePath Name of the file to read from the assets
     * @return Text read from the file
     */
    public static String readFileFromAssets(Context context, String filePath) {

        return readFileFromAssets(context.getAssets(), filePath);
    }
}
