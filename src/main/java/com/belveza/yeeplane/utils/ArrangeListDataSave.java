package com.belveza.yeeplane.utils;
import android.content.Context;
import com.belveza.yeeplane.entity.Arrange;
import java.util.ArrayList;
import java.util.List;
public class ArrangeListDataSave {
    public ArrangeListDataSave(Context context, String name) { }
    public void setDataList(String key, List<Arrange> list) { }
    public List<Arrange> getDataList(String key) { return new ArrayList<>(); }
}
