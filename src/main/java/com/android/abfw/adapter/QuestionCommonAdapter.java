/*
 * Renders each dc_wjwt question into the question_item layout, using its type string to decide
 * which sub-views are visible: the title, the short field, the long field, the option list or the
 * record list. Saved values come from the shared answer_list, matched to the question by its ROW
 * and COL pair. Choice questions get a nested QuestionOptionAdapter filled from dc_wjwt_xx rows
 * that LitePal loads by option code. REFBUTTON types get a nested QuoteOptionAdapter of added
 * records. Taps inside those nested lists go to the three listener interfaces along with the
 * question's adapter position, so callers must set the listeners before such taps can happen.
 */
package com.android.abfw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;

import com.android.abfw.model.dc_wjwt;
import com.android.abfw.model.dc_wjwt_xx;
import com.android.abfw.ui.R;
import com.android.abfw.widget.MyAlphaInAni;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class QuestionCommonAdapter extends BaseQuickAdapter<dc_wjwt, BaseViewHolder> {
    /**
     * Used to load the preset icon in SetYuZhiFlag and handed to each nested QuoteOptionAdapter.
     */
    private Context context;
    /**
     * Kept by reference and scanned on every bind. Each map must hold ROW and COL as Integer
     * values, because convert casts both to int for every entry. A map may also carry answer,
     * answer_type, WEIGUI, YUZHI and WEIGUI_REMARK strings, or a nested answer_list of one added
     * record.
     */
    private List<Map<String, Object>> answer_list;
    //item点击监听
    private ChildItemClickListener onChildItemClickListener;
    /**
     * Must be set before any option of a choice question is tapped, because the option click
     * handler calls it directly.
     */
    public void setOnChildItemClickListener( ChildItemClickListener onChildItemClickListener )
    {
        this.onChildItemClickListener = onChildItemClickListener;
    }
    public interface ChildItemClickListener{
        /**
         * item is the tapped option record; parentPosition is the question's adapter position at
         * the time of the tap.
         */
        public void OnClick(dc_wjwt_xx item, int parentPosition);
    }
    //item点击监听
    private QuoteItemClickListener onQuoteItemClickListener;
    /**
     * Must be set before a record row of a REFBUTTON or REFBUTTON2 question is tapped, because the
     * row's label click calls it directly.
     */
    public void setOnQuoteItemClickListener( QuoteItemClickListener onQuoteItemClickListener )
    {
        this.onQuoteItemClickListener = onQuoteItemClickListener;
    }
    public interface QuoteItemClickListener{
        /**
         * map is the whole record entry taken from answer_list, including its nested answer_list.
         */
        public void OnClick(Map<String,Object> map, int parentPosition);
    }
    //item删除按钮
    private QuoteItemDeleteListener onQuoteItemDeleteListener;
    /**
     * Must be set before a delete button is tapped on a REFBUTTON question.
     */
    public void setOnQuoteItemDeleteListener( QuoteItemDeleteListener onQuoteItemDeleteListener )
    {
        this.onQuoteItemDeleteListener = onQuoteItemDeleteListener;
    }
    public interface QuoteItemDeleteListener{
        /**
         * Receives the same record map that QuoteItemClickListener would get for that row.
         */
        public void OnClick(Map<String,Object> map, int parentPosition);
    }
    /**
     * mData gives the questions in display order. answer_list is stored as passed, so later
     * changes to it appear on the next bind.
     */
    public QuestionCommonAdapter(Context context, List<dc_wjwt> mData, List<Map<String, Object>> answer_list) {
        super(R.layout.question_item, mData);
        this.context = context;
        this.answer_list = answer_list;
    }

    @Override
    protected void convert(BaseViewHolder helper, dc_wjwt item) {
        // ROW and COL together form the key matched against answer_list, both for the plain answer
        // and for REFBUTTON records.
        int mROW = item.getROW();
        int mCOL = item.getCOL();
        //大标题的值
        String mContent = item.getCONTENT() == null ? "" : item.getCONTENT();
        //显示的类型
        String mType = item.getType() == null ? "" : item.getType();
        //是否显示矩阵式需要填写的
        int mTJSHOW = item.getTJSHOW();
        //是否可以填写的
        int mEditFlag = item.getEdit_flag();
        //获取各个选项的父选项
        String mTI_TAG = item.getTI_TAG();
        //配置答案的代码
        String mOPTION_CODE = item.getOPTION_CODE();
        //答案默认为空
        String mAnswer = "";
        //为"0"时不显示该项
        String inv = item.getINV();

        // A non-empty WEIGUI shows notice_layout with WEIGUI_REMARK as its text. A YUZHI of "1"
        // puts the preset icon before the question text.
        String mWEIGUI = "";
        String mYUZHI = "";
        String mWEIGUI_REMARK = "";
        // The first entry with the same ROW and COL and an answer_type of "A" (a missing type
        // counts as "A") supplies all four values, and the break ignores later matches. For ROW 3,
        // COL 2, an entry of type "B" is skipped and the next "A" entry with ROW 3, COL 2 is used;
        // with none, every value stays "".
        for (int i = 0; i < answer_list.size(); i++) {
            int temp_ROW = (int)answer_list.get(i).get("ROW");
            int temp_COL = (int)answer_list.get(i).get("COL");
            String temp_answer_type = answer_list.get(i).get("answer_type") == null ? "A":(String)answer_list.get(i).get("answer_type");
            if (mROW == temp_ROW && mCOL == temp_COL) {
                if ("A".equals(temp_answer_type)) {//答案为普通的问答，不需要选择
                    mAnswer = answer_list.get(i).get("answer") == null ? "" : (String) answer_list.get(i).get("answer");
                    mWEIGUI = answer_list.get(i).get("WEIGUI") == null ? "" : (String) answer_list.get(i).get("WEIGUI");
                    mYUZHI = answer_list.get(i).get("YUZHI") == null ? "" : (String) answer_list.get(i).get("YUZHI");
                    mWEIGUI_REMARK = answer_list.get(i).get("WEIGUI_REMARK") == null ? "" : (String) answer_list.get(i).get("WEIGUI_REMARK");
                    break;
                }
            }
        }
        // mType was already defaulted to "", so an empty type marks a section header. Each branch
        // sets the visibility of every container because recycled view holders keep the previous
        // question's state.
        if (mType == null || "".equals(mType)){// 大标题
            helper.setGone(R.id.subject_layout, false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, true)
                    .setText(R.id.tvHeadTitle, mContent);
            // CLS "h" or "fh" centres the header; any other value, null included, aligns it left.
            if("h".equals(item.getCLS()) || "fh".equals(item.getCLS())) {
                ((AppCompatTextView) helper.getView(R.id.tvHeadTitle)).setGravity(Gravity.CENTER);
            }else{
                ((AppCompatTextView) helper.getView(R.id.tvHeadTitle)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            helper.setTextColor(R.id.tvHeadTitle, Color.parseColor("#666666"));
            helper.setTypeface(R.id.tvHeadTitle, Typeface.defaultFromStyle(Typeface.BOLD));
        }else if(("LABLE").equals(mType)){//显示标题
            helper.setGone(R.id.subject_layout, false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, true)
                    .setText(R.id.tvHeadTitle, mContent);
            //文字颜色
            if(mEditFlag != 0){
                helper.setTextColor(R.id.tvHeadTitle, Color.parseColor("#666666"));
            }else{
                helper.setTextColor(R.id.tvHeadTitle, Color.parseColor("#E3E3E3"));
            }
            helper.setTypeface(R.id.tvHeadTitle, Typeface.defaultFromStyle(Typeface.NORMAL));
        }else if(("INPUTH").equals(mType) || ("INPUTH2").equals(mType) || "0".equals(inv)) {//不显示
            helper.setGone(R.id.subject_layout, false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, false);
        }else if (("INPUT3").equals(mType) || ("INPUT5").equals(mType) || ("INPUT15").equals(mType) || ("INPUT20").equals(mType) || ("TEXT").equals(mType) //文本框显示的内容(可输入的)
                || ("DATE1").equals(mType) || ("DATE3").equals(mType) || ("DATE5").equals(mType) || ("DATE2").equals(mType) //基本信息时间类型
                || ("S_LSEL").equals(mType) || ("M_LSEL").equals(mType) || ("S_AREA_SEL").equals(mType) //单选多选弹出框式选择
                || ("TREE_6J_AREA").equals(mType) || ("TREE_6J_AREA2").equals(mType) || ("TREE_6J_AREA3").equals(mType) || ("TREE_6J_AREA4").equals(mType)|| ("TREE_6J_CODE").equals(mType)) { //文本框显示的内容(不可输入的)
            // Typed inputs, date types and pop-up pickers all use the single-line short_et. Its
            // click is registered as a child click, so the hosting listener decides how the value
            // is entered.
            helper.setGone(R.id.subject_layout, true)
                    .setGone(R.id.short_et,true)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.notice_layout, !"".equals(mWEIGUI))
                    .setText(R.id.notice_tv, mWEIGUI_REMARK)
                    .setText(R.id.subject_tv, mContent)
                    .setText(R.id.short_et, mAnswer)//答案
                    .addOnClickListener(R.id.short_et);
            // SetYuZhiFlag replaces the text with the icon and the content is then appended,
            // giving icon, space, content. The else branch resets plain text so a recycled view
            // loses an icon from an earlier row.
            if("1".equals(mYUZHI)){
                SetYuZhiFlag(helper.getView(R.id.subject_tv));
                ((AppCompatTextView) helper.getView(R.id.subject_tv)).append(" "+mContent);
            }else{
                helper.setText(R.id.subject_tv, mContent);
            }
        } else if (("M_SEL").equals(mType) || ("M_SEL3").equals(mType) || ("M_SEL5").equals(mType) || ("S_SEL").equals(mType)) {//按钮选择的
            // Button-style choices: the options are drawn in option_recyclerView and short_et is
            // hidden.
            helper.setGone(R.id.subject_layout, true)
                    .setGone(R.id.option_recyclerView, true)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.short_et, false)
                    .setGone(R.id.notice_layout, !"".equals(mWEIGUI))
                    .setText(R.id.notice_tv, mWEIGUI_REMARK)
                    .setText(R.id.subject_tv, mContent)
                    .addOnClickListener(R.id.option_recyclerView);
            if("1".equals(mYUZHI)){
                SetYuZhiFlag(helper.getView(R.id.subject_tv));
                ((AppCompatTextView) helper.getView(R.id.subject_tv)).append(" "+mContent);
            }else{
                helper.setText(R.id.subject_tv, mContent);
            }
            //配置答案的代码
            List<dc_wjwt_xx> choose_list = LitePal.where("CODE = ?", mOPTION_CODE).order("VALUE asc").find(dc_wjwt_xx.class);
            QuestionOptionAdapter questionOptionAdapter = null;
            // The first character picks the layout: "S_SEL" gives "S" and the single-choice item,
            // while "M_SEL", "M_SEL3" and "M_SEL5" give "M" and the multi-choice item. The same
            // letter is passed on to the option adapter.
            String question_type = mType.substring(0, 1);
            if ("S".equals(question_type)) {//单选的
                questionOptionAdapter = new QuestionOptionAdapter(R.layout.item_single_choose, choose_list,  mAnswer, question_type, mEditFlag);
            } else {
                questionOptionAdapter = new QuestionOptionAdapter(R.layout.item_more_choose, choose_list,  mAnswer, question_type, mEditFlag);
            }
            questionOptionAdapter.openLoadAnimation(new MyAlphaInAni());
            RecyclerView recyclerView = helper.getView(R.id.option_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // With nested scrolling off, the inner option list moves with the outer list instead
            // of scrolling by itself.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(questionOptionAdapter);

            // The anonymous listener needs a final reference to reach the option data.
            final QuestionOptionAdapter finalQuestionOptionAdapter = questionOptionAdapter;
            //子选项点击事件
            questionOptionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    // getAdapterPosition is read at tap time, so it gives the question's position
                    // when tapped, not when bound.
                    onChildItemClickListener.OnClick((dc_wjwt_xx) finalQuestionOptionAdapter.getData().get(position), helper.getAdapterPosition());
                }
            });
        } else if ("TEXTAREA".equals(mType) ) {//文本框显示的内容(可输入的)
            // Multi-line text goes in long_et. Its background is white when edit_flag is 0 and
            // orange otherwise.
            helper.setGone(R.id.subject_layout, true)
                    .setGone(R.id.short_et,false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, true)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.notice_layout, !"".equals(mWEIGUI))
                    .setText(R.id.notice_tv, mWEIGUI_REMARK)
                    .setText(R.id.subject_tv, mContent)
                    .setText(R.id.long_et, mAnswer)//答案
                    .addOnClickListener(R.id.long_et);
            if (mEditFlag == 0) {
                helper.setBackgroundRes(R.id.long_et,R.drawable.shape_long_tv_white);
            }else{
                helper.setBackgroundRes(R.id.long_et,R.drawable.shape_long_tv_orange);
            }
            helper.setGone(R.id.subject_layout, item.getTJSHOW() != 1);
            helper.setGone(R.id.subject_layout, !"".equals(mContent));//不显示空标题
        }  else if ( "M_AREA2_SEL".equals(mType) || ("M_AREA2_SEL2").equals(mType)|| ("M_AREA2_SEL3").equals(mType)|| "TREE_LXFX".equals(mType)) {//文本框显示的内容(不可输入的)
            // These area and tree pickers are laid out exactly like TEXTAREA, with the answer
            // shown in long_et and a child click on it.
            helper.setGone(R.id.subject_layout, true)
                    .setGone(R.id.short_et,false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, true)
                    .setGone(R.id.refbutton_layout, false)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.notice_layout, !"".equals(mWEIGUI))
                    .setText(R.id.notice_tv, mWEIGUI_REMARK)
                    .setText(R.id.subject_tv, mContent)
                    .setText(R.id.long_et, mAnswer)//答案
                    .addOnClickListener(R.id.long_et);
            if (mEditFlag == 0) {
                helper.setBackgroundRes(R.id.long_et,R.drawable.shape_long_tv_white);
            }else{
                helper.setBackgroundRes(R.id.long_et,R.drawable.shape_long_tv_orange);
            }
            helper.setGone(R.id.subject_layout, item.getTJSHOW() != 1);
            helper.setGone(R.id.subject_layout, !"".equals(mContent));//不显示空标题
        } else if("REFBUTTON".equals(mType)){//多项同类信息
            // The add button appears only when edit_flag is exactly 1, while the other branches
            // treat any non-zero flag as editable.
            helper.setGone(R.id.subject_layout, false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, true)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.add_layout, item.getEdit_flag() == 1 ? true : false);//可编辑显示出添加按钮
            helper.addOnClickListener(R.id.add_layout);
            // Each answer_list entry with this ROW and COL that carries a nested answer_list
            // becomes one row. Two such entries for ROW 5, COL 2 give two rows.
            List<Map<String, Object>> quote_list =  new ArrayList<>();//被引用的地方
            for (int i = 0; i < answer_list.size(); i++) {
                int temp_ROW = (int)answer_list.get(i).get("ROW");
                int temp_COL = (int)answer_list.get(i).get("COL");
                List<Map<String, Object>> temp_answer_list = (List<Map<String, Object>>) answer_list.get(i).get("answer_list");
                if (mROW == temp_ROW && mCOL == temp_COL && temp_answer_list != null)
                    quote_list.add(answer_list.get(i));
            }
            // A null field becomes "", which makes QuoteOptionAdapter label the rows "添加项1",
            // "添加项2", and so on.
            final QuoteOptionAdapter quoteOptionAdapter = new QuoteOptionAdapter(context, quote_list, item.getField() == null?"":item.getField());
            RecyclerView recyclerView = helper.getView(R.id.member_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setItemAnimator(new MyItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(quoteOptionAdapter);
            quoteOptionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Log.e("ddddddddddddddddd", "ddddddddddddddd" );
                    // A tap on the label opens the record and a tap on close_btn removes it. Both
                    // send the record map and the question's current position.
                    switch (view.getId()) {
                        case R.id.iv_text:
                            onQuoteItemClickListener.OnClick((Map<String, Object>) quoteOptionAdapter.getData().get(position), helper.getAdapterPosition());
                            break;
                        case R.id.close_btn://移除
                            onQuoteItemDeleteListener.OnClick((Map<String, Object>) quoteOptionAdapter.getData().get(position), helper.getAdapterPosition());
                            break;
                    }
                }
            });
        }else if("REFBUTTON2".equals(mType)){//多项同类信息
            // Read-only variant of REFBUTTON: no add button, delete buttons hidden through
            // setDelShow(false), and only label taps are forwarded.
            helper.setGone(R.id.subject_layout, false)
                    .setGone(R.id.option_recyclerView, false)
                    .setGone(R.id.long_et, false)
                    .setGone(R.id.refbutton_layout, true)
                    .setGone(R.id.tvHeadTitle, false)
                    .setGone(R.id.add_layout, false);//不显示添加按钮
            List<Map<String, Object>> quote_list =  new ArrayList<>();//被引用的地方
            for (int i = 0; i < answer_list.size(); i++) {
                int temp_ROW = (int)answer_list.get(i).get("ROW");
                int temp_COL = (int)answer_list.get(i).get("COL");
                List<Map<String, Object>> temp_answer_list = (List<Map<String, Object>>) answer_list.get(i).get("answer_list");
                if (mROW == temp_ROW && mCOL == temp_COL && temp_answer_list != null)
                    quote_list.add(answer_list.get(i));
            }
            // The field is passed without a null default; QuoteOptionAdapter's own null check
            // still gives the numbered labels.
            final QuoteOptionAdapter quoteOptionAdapter = new QuoteOptionAdapter(context, quote_list, item.getField());
            quoteOptionAdapter.setDelShow(false);
            RecyclerView recyclerView = helper.getView(R.id.member_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(quoteOptionAdapter);
            quoteOptionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Log.e("ddddddddddddddddd", "ddddddddddddddd" );
                    switch (view.getId()) {
                        case R.id.iv_text:
                            onQuoteItemClickListener.OnClick((Map<String, Object>) quoteOptionAdapter.getData().get(position), helper.getAdapterPosition());
                            break;
                    }
                }
            });
        }
        // Runs after every branch, even where these views are hidden, so a recycled holder always
        // gets colours for this question. Editable rows get dark text and an orange "必填" hint on
        // short_et.
        if(mEditFlag != 0){
            helper.setTextColor(R.id.subject_tv, Color.parseColor("#222222"));
            helper.setTextColor(R.id.short_et, Color.parseColor("#222222"));
            helper.setTextColor(R.id.long_et,Color.parseColor("#222222"));
            SpannableString ss = new SpannableString("必填");//定义hint的值
            ((AppCompatTextView) helper.getView(R.id.short_et)).setHint(ss); //设置Hint
            ((AppCompatTextView) helper.getView(R.id.short_et)).setHintTextColor(Color.parseColor("#D2691E"));

        }else{
            helper.setTextColor(R.id.subject_tv, Color.parseColor("#E3E3E3"));
            helper.setTextColor(R.id.short_et, Color.parseColor("#E3E3E3"));
            helper.setTextColor(R.id.long_et,Color.parseColor("#E3E3E3"));
            // The empty hint clears a "必填" left on a recycled short_et by an editable row.
            SpannableString ss = new SpannableString("");//定义hint的值
            ((AppCompatTextView) helper.getView(R.id.short_et)).setHint(ss); //设置Hint
        }
    }
    //设置预置项的小标记
    private void SetYuZhiFlag(View view) {
        // The icon is decoded again on each call. The ImageSpan covers all four placeholder
        // characters, so only the image shows. Any earlier text in the view is replaced, and the
        // caller appends the content afterwards.
        Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icons_question);
        ImageSpan span = new ImageSpan(context, mBitmap);//需要处理的图片
        SpannableString spannableString = new SpannableString("icon");//占位文字，由图标替换
        spannableString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((AppCompatTextView) view).setText(spannableString);
    }
}
