/*
 * Lets the user walk folders from the external storage root and pick one file. show() is the only
 * place the current folder changes: it lists that folder, sorts it, and fills files and the
 * adapter at matching indexes, so a tapped row's position indexes files directly. Tapping a folder
 * opens it, and the up button moves to a readable parent. Picking a file sets RESULT_OK with its
 * absolute path under EXTRA_PATH and finishes the activity.
 */
package com.cynovik.wangyi.education.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynovik.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a local file to send in the room chat: folders open, a file is handed back to the caller
 * as the result's "path" extra.
 */
public class FileBrowserActivity extends Activity {
    public static final String EXTRA_PATH = "path";
    /**
     * Set only by show(), which onCreate calls before any tap can arrive, so the up button never
     * reads null here.
     */
    private File current;
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvPath;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileBrowserActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser);
        tvPath = findViewById(R.id.file_browser_path);
        ListView list = findViewById(R.id.file_browser_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = files.get(position);
                if (f.isDirectory()) {
                    show(f);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, f.getAbsolutePath()));
                    finish();
                }
            }
        });
        findViewById(R.id.file_browser_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays put at the filesystem root, where getParentFile is null, and at a parent
                // that can't be read.
                if (current.getParentFile() != null && current.getParentFile().canRead()) {
                    show(current.getParentFile());
                }
            }
        });
        // The first folder shown is the external storage root.
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        current = dir;
        tvPath.setText(dir.getAbsolutePath());
        files.clear();
        // listFiles returns null if the folder can't be listed; the list is then shown empty
        // instead of failing.
        File[] children = dir.listFiles();
        if (children != null) {
            // File ordering compares path names, so folders and files are mixed, for example
            // "a.txt" before "b/".
            Arrays.sort(children);
            files.addAll(Arrays.asList(children));
        }
        adapter.clear();
        for (File f : files) {
            // A trailing slash marks folders, as in "Music/", since names alone don't show which
            // rows open.
            adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        adapter.notifyDataSetChanged();
    }
}
