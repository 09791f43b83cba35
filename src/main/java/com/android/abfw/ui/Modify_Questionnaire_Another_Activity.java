package com.android.abfw.ui;

import com.android.abfw.ui.activity.ModifyOtherQuestionFillActivity;

/**
 * 查看/修改一份已上报的辅调（INVESTIGATOR_TYPE 不为 1）问卷：与 ModifyOtherQuestionFillActivity 相同
 * （同样的 WJ_ID、DC_ID、UPDATE_FLAG、CHECK_RES、from_type、ID_NO 等参数），供审核、问题问卷和问题清单列表打开。
 */
public class Modify_Questionnaire_Another_Activity extends ModifyOtherQuestionFillActivity {
}
