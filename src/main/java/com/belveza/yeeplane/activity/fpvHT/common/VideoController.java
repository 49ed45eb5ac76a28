package com.belveza.yeeplane.activity.fpvHT.common;
public class VideoController {
    public static boolean recording;
}
