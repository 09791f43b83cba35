package com.android.abfw.ui.activity;

/**
 * 辅助调查的问卷填报（AssistActivity、PoorFamilyListActivity 打开，参数 WJ_ID、DC_ID、GROUP_ID、ID_NO）：
 * 与 QuestionFillActivity 相同，新建的调查记录存为辅助调查（Investigator_type "2"）。
 */
public class OtherQuestionFillActivity extends QuestionFillActivity {
    {
        Investigator_type = "2";
    }
}
