/*
 * Holds one step's two strings and serializes them in toString. ArrangeListDataSave relies on this
 * when it stores a whole list through List.toString.
 */
package com.belveza.yeeplane.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of an arrangement: the action's name (as ArrangeActionActivity.arrangeAction knows it)
 * and its picture, a resource id in decimal.
 */
public class Arrange {
    private String actionName;
    private String picAddress;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getPicAddress() {
        return picAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    /**
     * The step as JSON, {"actionName":..,"picAddress":..}, so that a List of steps prints as a
     * JSON array.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("actionName", actionName);
            object.put("picAddress", picAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
