/*
 * Shows attachment thumbnails in file_item rows, picking the picture by the file extension of each
 * map's path: images load through Glide, while video and audio files get fixed icons. Taps on the
 * photo and the delete icon are routed as child clicks to the adapter's child-click listener. The
 * delete icon's visibility depends on from_type and CHECK_RES, which the setters must supply
 * before rows bind to take effect.
 */
package com.android.abfw.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.abfw.ui.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class FileAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context;
    private String from_type;
    private String CHECK_RES;
    public FileAdapter(Context context, List<Map<String, Object>> list) {
        super(R.layout.file_item, list);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> map) {


        final String path = map.get("path") == null ? "" : (String) map.get("path");
        // Takes the text after the last dot and compares it case-sensitively, so "a/b.JPG" gives
        // "JPG" and matches no branch; a path without a dot yields the whole path.
        final String TYPE = path.substring(path.lastIndexOf(".") + 1);
        final String IS_UPLOAD = map.get("IS_UPLOAD") == null ? "" : (String) map.get("IS_UPLOAD");

        if ("png".equals(TYPE) || "jpg".equals(TYPE) || "jpeg".equals(TYPE)) {
            Glide.with(mContext).load(map.get("path")).centerCrop().into((ImageView) helper.getView(R.id.iv_photo));
        } else if ("3gp".equals(TYPE) || "mp4".equals(TYPE)) {
            helper.setImageResource(R.id.iv_photo, R.drawable.icons_video);
        } else if ("amr".equals(TYPE) || "mp3".equals(TYPE)) {
            helper.setImageResource(R.id.iv_photo, R.drawable.icons_voice);
        }


        helper.addOnClickListener(R.id.iv_photo);
        helper.addOnClickListener(R.id.iv_delete);
        // Both fields start null, which falls through to the last branch and shows the delete
        // icon.
        if ("3".equals(from_type)) {
            //从审核问卷跳转过来 不允许删除图片
            helper.setGone(R.id.iv_delete,false);
        }else{
            if("1".equals(CHECK_RES)){
                //问卷审核通过 不允许删除
                helper.setGone(R.id.iv_delete,false);
            }else{
                //问卷审核未通过  允许删除
                helper.setGone(R.id.iv_delete,true);
            }
        }
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public void setCHECK_RES(String CHECK_RES) {
        this.CHECK_RES = CHECK_RES;
    }
}
