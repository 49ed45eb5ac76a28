/*
 * Builds one list screen of media files and picks the source at start. Phone files are read from
 * two folders on the UI thread and shown through ActionAdapter. The card listing is fetched over
 * HTTP on a worker thread and then appended to a plain string adapter. That adapter is attached
 * before the fetch starts, so the list stays empty until the reply arrives.
 */
package com.belveza.yeeplane.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.adapter.ActionAdapter;
import com.belveza.yeeplane.persenter.ActionPresenter;
import com.belveza.yeeplane.utils.CMDSendUtil;
import com.drasatix.Const;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists media. Extra isLocal true: the phone's photos (Const.PHONE_SNAPSHOT_PATH) and videos
 * (Const.PHONE_RECORD_PATH). False: the files on the device's card, as GET /card lists them.
 */
public class FileMediaPickActivity extends Activity {
    private static final String TAG = "FileMediaPick";
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_media_pick);
        listView = findViewById(R.id.media_list);
        // An intent without the extra counts as true, so the phone's files are the default.
        if (getIntent().getBooleanExtra("isLocal", true)) {
            showPhoneFiles();
        } else {
            showCardFiles();
        }
    }

    private void showPhoneFiles() {
        ArrayList<File> files = new ArrayList<>();
        // Photos come before videos. Each folder is sorted by name on its own, and a missing
        // folder adds nothing.
        ActionPresenter.addFiles(files, Const.PHONE_SNAPSHOT_PATH);
        ActionPresenter.addFiles(files, Const.PHONE_RECORD_PATH);
        ActionAdapter adapter = new ActionAdapter(this);
        adapter.setFileArrayList(files);
        listView.setAdapter(adapter);
    }

    private void showCardFiles() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The host is the current Wi-Fi gateway, read once here, so the request goes to whichever
        // network the phone is on now.
        final String address = "http://" + CMDSendUtil.getDeviceHost(this) + ":" + Const.port + "/card";
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> names = new ArrayList<>();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each non-empty line of the reply is one entry, so blank lines, such as a
                        // trailing one, are dropped.
                        if (line.length() > 0) names.add(line);
                    }
                    reader.close();
                    conn.disconnect();
                } catch (IOException e) {
                    // No device answering: the list stays empty.
                    Log.w(TAG, "card list: " + e);
                }
                // The adapter is changed only on the UI thread. This also runs after a failure and
                // then adds nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addAll(names);
                    }
                });
            }
        }).start();
    }
}
