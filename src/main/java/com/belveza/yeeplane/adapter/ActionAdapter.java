/*
 * Binds a list of media files to recycled item_media rows. Each row gets the file name. Pictures
 * are loaded by ImageLoader, while other files get a fixed placeholder.
 */
package com.belveza.yeeplane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belveza.yeeplane.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * List adapter over media files: the file's name, and for a picture its thumbnail through the
 * ImageLoader that UFOApp configures (videos show a plain placeholder).
 */
public class ActionAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<File> files = new ArrayList<>();

    public ActionAdapter(Context context) {
        this.context = context;
    }

    public void setFileArrayList(ArrayList<File> files) {
        // Keeps the caller's list itself and notifies no one. Set it before attaching the adapter,
        // as FileMediaPickActivity does, or call notifyDataSetChanged afterwards.
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
        }
        File file = files.get(i);
        ImageView thumb = convertView.findViewById(R.id.media_thumb);
        ((TextView) convertView.findViewById(R.id.media_name)).setText(file.getName());
        // Case is ignored, so "A.JPG" gets a thumbnail, but names ending ".jpeg" or ".png" get the
        // placeholder.
        if (file.getName().toLowerCase().endsWith(".jpg")) {
            ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), thumb);
        } else {
            // A recycled row may still have a load pending from an earlier picture. Cancelling it
            // stops that load from replacing the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(thumb);
            thumb.setImageResource(R.drawable.media_video_thumb);
        }
        return convertView;
    }
}
