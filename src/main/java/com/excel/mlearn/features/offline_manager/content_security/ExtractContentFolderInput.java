/*
 * Request fields for one ExtractContentFolder run; the index, download status and sibling flag are
 * echoed unchanged in its output.
 */
package com.excel.mlearn.features.offline_manager.content_security;

import android.content.Context;
import android.os.Handler;

/**
 * Extract folder input
 */
public class ExtractContentFolderInput {
    public String sourceFile;
    public int selectedIndex;
    public String assetPath;
    public Context context;
    public Handler unzipHandler;
    public int isDownloaded;
    public boolean isForContentSiblings = false;
}
