/*
 * Lets the user pick files of one kind from a fixed folder on external storage and hands their
 * absolute paths back to the caller. The first entry of the TYPE list sets the screen title,
 * whether thumbnails are shown and whether a tapped row opens, while the whole list filters which
 * files appear. initData asks for read permission if needed, and readDirectory runs either right
 * away or from onRequestPermissionsResult, filling TAdapter with LocalData rows. Checkbox taps
 * store the choice on each row, and the select button returns the chosen paths under LISTDATA with
 * RESULT_OK.
 */
package com.android.abfw.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.abfw.base.CommonActivity;
import com.android.abfw.bean.LocalData;
import com.android.abfw.util.ListUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gaf.cus.client.pub.util.OpenFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalFileActivity extends CommonActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    TAdapter tAdapter;
    /**
     * Extensions from the TYPE extra, without dots; index 0 drives title, adapter and open
     * behaviour, and the whole list drives filtering.
     */
    private ArrayList<String> type;

    private Button btn_next;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static final int REQUEST_CODE_READ_EXTERNAL_STORAGE = 1;
    private TextView empty;
    private TextView title_text;
    /**
     * Folder listed at startup, one level only; subfolders appear as rows but are not descended
     * into.
     */
    private static final String dicPath = Environment.getExternalStorageDirectory().toString() + "/dckh/file/";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_file;
    }

    @Override
    protected void initView() {

        findViewById(R.id.btn_back).setOnClickListener(this);
        title_text= (TextView) findViewById(R.id.title_text);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setOnClickListener(this);
        // Initial label; setChooseText replaces it with the chosen count after the first checkbox
        // tap.
        btn_next.setText("选择");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        empty = (TextView) findViewById(R.id.empty);

    }

    @Override
    protected void initData() {
        type = getIntent().getStringArrayListExtra("TYPE");
        initRecyclerview();

        // The folder is read here only when permission is already held; otherwise the read happens
        // when the request result arrives.
        if (ContextCompat.checkSelfPermission(this, PERMISSION_READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            readDirectory(dicPath);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION_READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }
    }


    @Override
    protected void clearData() {

    }

    private void initRecyclerview() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created with no data, so the list starts empty until readDirectory supplies rows.
        tAdapter = new TAdapter(type.get(0), null);
        recyclerView.setAdapter(tAdapter);
        // Binding is needed so getViewByPosition in the child click handler can find the row's
        // checkbox.
        tAdapter.bindToRecyclerView(recyclerView);
        tAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                File file = ((LocalData) tAdapter.getData().get(position)).getFile();
                // Only audio and video types open a tapped row; for png or jpeg the click does
                // nothing.
                switch (type.get(0)) {
                    case "mp3":
                    case "amr":
                        OpenFileUtils.openFile(LocalFileActivity.this, file);
                        break;
                    case "3gp":
                    case "mp4":
                        OpenFileUtils.openFile(LocalFileActivity.this, file);
                        break;
                }
            }
        });

        tAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // By the time this runs the checkbox has already toggled itself, so its current
                // state is the user's new choice, copied into the row's LocalData so it survives
                // rebinding.
                CheckBox ck = (CheckBox) adapter.getViewByPosition(position, R.id.ck);
                tAdapter.setChoose(position, ck.isChecked());
                // The count is recomputed from all rows, e.g. two ticked boxes give a label ending
                // in (2).
                setChooseText(tAdapter.getChooseUriList().size());
            }
        });
    }

    private void setChooseText(int size) {
        btn_next.setText("已选择(" + size + ")");
    }

    private void readDirectory(String targetRoot) {

        File selectedFile = getTargetDic(targetRoot);
        String t_type = type.get(0);
        // The title follows the first type: png or jpeg means pictures, amr or mp3 audio, anything
        // else video.
        if ("png".equals(t_type) || "jpeg".equals(t_type)) {
            title_text.setText("历史图片");
        }else if ("amr".equals(t_type) || "mp3".equals(t_type)) {
            title_text.setText("历史音频");
        }else {
            title_text.setText("历史视频");
        }

        try {
            File[] directoryList = selectedFile == null ? null : selectedFile.listFiles();

            // A missing folder, a path that is a plain file, or an empty folder all end here with
            // the empty view shown.
            if (directoryList == null || directoryList.length == 0) {
                empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }

            recyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            List<File> searchResults = new ArrayList<File>();
            ListUtils.ConditionChecker<File> cc = null;
            if (type != null && type.size() > 0) {
                final List<String> showOnlyExtensions = new ArrayList<String>(type);
                cc = new ListUtils.ConditionChecker<File>() {
                    @Override
                    public boolean check(File element) {
                        // && binds tighter than ||, so a directory always passes while a file must
                        // have a listed extension and be non-empty; e.g. with TYPE [mp3], a 0-byte
                        // song.MP3 is dropped and a subfolder is kept.
                        return element.isDirectory() || showOnlyExtensions.contains(getFileExtension(element.getName()))
                                && element.length() > (long) 0;
                    }
                };
            }
            ListUtils.copyListWithCondition(directoryList, searchResults, cc);
            List<LocalData> list = new ArrayList<>();

            if (searchResults.size() > 0) {
                for (int i = 0; i < searchResults.size(); i++) {
                    // Every row starts unchosen.
                    list.add(new LocalData(false, searchResults.get(i)));
                }
                tAdapter.setNewData(list);
            } else {
                empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playAudio(File file) {

        Intent intent = new Intent(
                "android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("oneshot", 0);

        intent.putExtra("configchange", 0);

        Uri uri = Uri.fromFile(file);

        intent.setDataAndType(uri, "audio/*");

        startActivity(intent);
    }

    public void playVideo(File file) {

        Intent intent = new Intent(
                "android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("oneshot", 0);

        intent.putExtra("configchange", 0);

        Uri uri = Uri.fromFile(file);

        intent.setDataAndType(uri, "video/*");
        startActivity(intent);
    }

    /**
     * Returns the folder only if the path is non-empty, exists and is a directory; otherwise null,
     * which readDirectory treats as an empty folder.
     */
    private File getTargetDic(String targetRoot) {
        if (!TextUtils.isEmpty(targetRoot)) {
            File selectedFile = new File(targetRoot);

            if (!selectedFile.exists() || !selectedFile.isDirectory()) {

                return null;
            }
            return selectedFile;
        }
        return null;
    }

    /*Just extension type, without "."(point)*/
    public String getFileExtension(String name) {
        // The last dot wins, so clip.final.MP4 gives mp4; a name without a dot gives an empty
        // string.
        int point = name.lastIndexOf(".");
        if (point == -1) {
            return "";
        } else {
            return name.substring(point + 1, name.length()).toLowerCase(Locale.getDefault());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                // Paths of ticked rows in list order; nothing is returned to the caller until at
                // least one is ticked.
                ArrayList<String> listData = tAdapter.getChooseUriList();
                if (listData.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("LISTDATA", listData);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    showToast("请选择附件");
                }


                break;
        }
    }

    private class TAdapter extends BaseQuickAdapter<LocalData, BaseViewHolder> {

        /**
         * Copy of the first TYPE entry, deciding whether the thumbnail view is shown.
         */
        private String type;
        private SimpleDateFormat formatter;

        {
            formatter = new SimpleDateFormat("yyyy年MM月dd日");
        }

        TAdapter(String t_type, List<LocalData> data) {
            super(R.layout.item_t, data);
            type = t_type;
        }

        @Override
        protected void convert(BaseViewHolder helper, LocalData item) {
            boolean choose = item.isChoose();
            String date = formatter.format(new Date(item.getFile().lastModified()));
            ImageView imageView = helper.getView(R.id.ivP);
            // Every row's file is handed to Glide as a bitmap source, even when the thumbnail view
            // is hidden for non-image types.
            Glide.with(imageView.getContext())
                    .load(item.getFile().getAbsolutePath())
                    .asBitmap()
                    .into(imageView);
            helper.setText(R.id.tv_name, item.getFile().getName() + "")
                    .setChecked(R.id.ck, choose)
                    .setText(R.id.tv_date, date)
                    .setGone(R.id.ivP, ("png".equals(type) || "jpeg".equals(type)))
                    .addOnClickListener(R.id.ck);
        }

        void setChoose(int pos, boolean b) {
            ((LocalData) getData().get(pos)).setChoose(b);
            // Rebinds only the changed row so its checkbox reflects the stored choice.
            notifyItemChanged(pos);
        }

        public ArrayList<String> getChooseUriList() {
            ArrayList<String> listData = new ArrayList<>();
            List<LocalData> mDatas = getData();
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).isChoose()) {
                    listData.add(mDatas.get(i).getFile().getAbsolutePath());
                }
            }
            return listData;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            // The folder is read again whatever grantResults holds, as long as the request code
            // matches.
            readDirectory(dicPath);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
