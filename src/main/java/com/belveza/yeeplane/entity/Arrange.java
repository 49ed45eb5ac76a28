package com.belveza.yeeplane.entity;
public class Arrange {
    private String actionName;
    private String picAddress;
    public String getActionName() { return actionName; }
    public void setActionName(String actionName) { this.actionName = actionName; }
    public String getPicAddress() { return picAddress; }
    public void setPicAddress(String picAddress) { this.picAddress = picAddress; }
}
