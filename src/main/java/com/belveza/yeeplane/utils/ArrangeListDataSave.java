/*
 * Pairs a write that relies on Arrange.toString producing JSON with a read that parses that JSON
 * back into new Arrange objects. Both use caller-chosen keys in one private preferences file.
 */
package com.belveza.yeeplane.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belveza.yeeplane.entity.Arrange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores lists of arrangement steps in the SharedPreferences file {@code name}, one JSON array
 * of {actionName, picAddress} per key.
 */
public class ArrangeListDataSave {
    private SharedPreferences preferences;

    public ArrangeListDataSave(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores the list as a JSON array text (each Arrange prints as its JSON object). */
    public void setDataList(String key, List<Arrange> list) {
        // List.toString joins the elements as "[a, b]", so two steps store as "[{...}, {...}]",
        // which JSONArray reads back. apply() saves in the background without blocking.
        preferences.edit().putString(key, list.toString()).apply();
    }

    /**
     * The steps stored under key, in order; empty when none are. Its toString() is "[]" when
     * empty, otherwise a JSON array text (see Arrange.toString()).
     */
    public List<Arrange> getDataList(String key) {
        List<Arrange> list = new ArrayList<>();
        String text = preferences.getString(key, null);
        if (text == null) {
            return list;
        }
        // Malformed text, or a step missing a field, ends the loop but keeps the steps already
        // read. If the third step lacks picAddress, the first two are returned.
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Arrange arrange = new Arrange();
                arrange.setActionName(object.getString("actionName"));
                arrange.setPicAddress(object.getString("picAddress"));
                list.add(arrange);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
