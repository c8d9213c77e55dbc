/*
 * Mutable pair of a loaded ad's data object and the View that renders it.
 */
package com.tb.mob.bean;

import android.view.View;

/**
 * 已加载的广告数据及其视图
 */
public class NativeView {
    public Object data;
    public View view;
}
