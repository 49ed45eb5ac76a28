package com.belveza.yeeplane.persenter;
import com.belveza.yeeplane.persenter.inter.ActionView;
public class ActionPresenter {
    public ActionPresenter(ActionView view) { }
    public void loadVideos() { }
    public void dettach() { }
}
