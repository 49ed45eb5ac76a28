package com.belveza.yeeplane.adapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.io.File;
import java.util.ArrayList;
public class ActionAdapter extends BaseAdapter {
    public ActionAdapter(Context context) { }
    public void setFileArrayList(ArrayList<File> files) { }
    public int getCount() { return 0; }
    public Object getItem(int i) { return null; }
    public long getItemId(int i) { return i; }
    public View getView(int i, View v, ViewGroup p) { return v; }
}
