/*
 * Shows a list of Arrange steps as recycled ImageViews. Each is drawn from its picAddress and
 * highlighted when its position equals the stored selection.
 */
package com.belveza.yeeplane.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belveza.yeeplane.entity.Arrange;

import java.util.List;

/**
 * The queued steps as a grid of their pictures (picAddress: a resource id in decimal). The step
 * given to setSeclection is shown on an orange ground.
 */
public class ArrangeAdapter extends BaseAdapter {
    public static final int SELECTED_COLOR = 0xFFFF9800;

    private List<Arrange> list;
    private Context context;
    /**
     * -1 marks nothing selected, since no position can equal it.
     */
    private int selection = -1;

    public ArrangeAdapter(List<Arrange> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only records the position. The grid shows the change after notifyDataSetChanged.
     */
    public void setSeclection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 36 dp in pixels, for example 72 at density 2.0.
            int size = (int) (36 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // picAddress must be a decimal integer, or parseInt throws. For example "123" loads
        // resource 123.
        imageView.setImageResource(Integer.parseInt(list.get(i).getPicAddress()));
        // Set on every bind, because a recycled view may still carry an earlier item's highlight.
        imageView.setBackgroundColor(i == selection ? SELECTED_COLOR : Color.TRANSPARENT);
        return imageView;
    }
}
