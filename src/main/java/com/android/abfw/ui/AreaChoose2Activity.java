/*
 * back_flag is put on the intent before super.onCreate runs, so it is already there for whatever
 * the inherited setup reads.
 */
package com.android.abfw.ui;

import android.os.Bundle;

/**
 * 数据同步的区域选择：与 AreaChoose3Activity 相同（服务端区划，parent_code 起，返回 area_code、area_name），
 * 但每一级都显示“选择”，可以选定整个上级区域进行同步。
 */
public class AreaChoose2Activity extends AreaChoose3Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("back_flag", true);
        super.onCreate(savedInstanceState);
    }
}
