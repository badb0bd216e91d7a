/*
 * Lists one directory of external storage at a time in a ListView, with the path as the title.
 * entries and the adapter's rows are filled together in the same order, so a tapped position picks
 * the matching File.
 */
package com.excel.mlearn.features.file_browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Simple file browser over external storage. Tapping a folder opens it ("..", the first row below
 * the storage root, goes up); tapping a file finishes with RESULT_OK and the file's absolute path
 * in the extra "file_path". Back cancels.
 */
public class FilePicker extends Activity {

    public static final String EXTRA_FILE_PATH = "file_path";
    private static final String PARENT = "..";

    private final File root = Environment.getExternalStorageDirectory();
    private final ArrayList<File> entries = new ArrayList<File>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    showDirectory(file);
                } else {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
        setContentView(listView);
        // Set before anything is shown, so leaving by Back returns RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        showDirectory(root);
    }

    private void showDirectory(File dir) {
        setTitle(dir.getAbsolutePath());
        entries.clear();
        adapter.clear();
        // The parent row appears only below the storage root and only when a parent exists; it
        // holds the real parent File, so tapping it takes the directory branch.
        if (!dir.equals(root) && dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add(PARENT);
        }
        // listFiles gives null for an unreadable directory, which then shows only the parent row.
        File[] files = dir.listFiles();
        if (files != null) {
            // File order is by path name; hidden files are skipped and folders get a trailing
            // slash to tell them apart.
            Arrays.sort(files);
            for (File file : files) {
                if (!file.isHidden()) {
                    entries.add(file);
                    adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
