package com.belveza.yeeplane.activity.fpvHT.util;
public class AviEncoder { }
