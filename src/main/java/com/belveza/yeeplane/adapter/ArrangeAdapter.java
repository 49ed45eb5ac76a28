package com.belveza.yeeplane.adapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.belveza.yeeplane.entity.Arrange;
import java.util.List;
public class ArrangeAdapter extends BaseAdapter {
    public ArrangeAdapter(List<Arrange> list, Context context) { }
    public void setSeclection(int position) { }
    public int getCount() { return 0; }
    public Object getItem(int i) { return null; }
    public long getItemId(int i) { return i; }
    public View getView(int i, View v, ViewGroup p) { return v; }
}
