package com.excel.mlearn.features.offline_manager.content_security;

/**
 * Output after extracting the file
 */
public class ExtractContentFolderOutput {

    public String assetPath;
    public int selectedIndex;
    public boolean isExtractionSuccess;
    public int isDownloaded;
    //It is for sibling content
    public boolean isForContentSiblings = false;
    /**
     * Set only when the free-space check fails. isExtractionSuccess is then false.
     */
    public boolean isLowMemory = false;
}
