package com.android.abfw.ui.activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.abfw.adapter.FileAdapter;
import com.android.abfw.base.BaseActivity;
import com.android.abfw.interfacer.ReceiveMsg;
import com.android.abfw.ui.R;
import com.android.abfw.ui.RecordPlayActivity;
import com.android.abfw.util.AlbumUtils;
import com.android.abfw.util.RecordPlayList_New;
import com.android.abfw.widget.MyDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.OpenFileUtils;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen listing picture, video and voice attachments in three horizontal lists. Rows not yet
 * uploaded are removed locally; uploaded rows are deleted through the server, and the row to drop
 * is remembered in q_pos and q_type.
 */
public class ModifyQuestionFillActivity extends BaseActivity implements View.OnClickListener, MyDialog.Receive, ReceiveMsg {
    private RecyclerView pic_recyclerView;
    private FileAdapter pic_adapter;
    private RecyclerView video_recyclerView;
    private FileAdapter video_adapter;
    private RecyclerView voice_recyclerView;
    private FileAdapter voice_adapter;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set to 2 when the recording is discarded through delete_layout; ending a recording normally
     * leaves it unchanged, and both paths call stopRecord.
     */
    private int flag = 0;//判断按钮状态
    private List<Map<String, Object>> pic = new ArrayList<>();
    private List<Map<String, Object>> voice = new ArrayList<>();
    private List<Map<String, Object>> video = new ArrayList<>();
    private LinearLayout recording_layout, record_play_layout;
    private View view;
    private NestedScrollView scrollview;
    private RecordPlayList_New record;

    private AppCompatTextView time_text;
    private SeekBar seekBar;
    private AppCompatImageView play_image;
    private int recordTime;
    private String RECORD_MARK;

    /**
     * Position of the row an online delete targets, saved before the request because the reply
     * arrives later through the handler.
     */
    private int q_pos;
    /**
     * List the online delete targets: 1 pictures, 2 videos, 3 voice.
     */
    private int q_type;


    /**
     * Runs the stored procedure for this QID; the result is delivered to handler with code 9, so
     * q_pos and q_type must already be set by the caller.
     */
    private void DeleteOnlineFile(String QID){
        showLoading();
        Map<String,String> map = new HashMap<>();
        map.put("QID",QID);
        map.put("sqlType", "proc");
        map.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.DELETE_FILE");
        PubCommonServiceImpl pub = new PubCommonServiceImpl();
        pub.loadData(map,handler,9);
    }

    private void initFileAdapter() {
        pic_adapter = new FileAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so vertical gestures go to the outer NestedScrollView while the
        // list itself scrolls sideways.
        pic_recyclerView.setNestedScrollingEnabled(false);
        pic_recyclerView.setAdapter(pic_adapter);

        pic_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // Missing values become empty strings so the equals checks below never see
                        // null; only "1" in IS_UPLOAD counts as uploaded.
                        final String is_upload = pic_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) pic_adapter.getData().get(position).get("IS_UPLOAD");
                        final String QID = pic_adapter.getData().get(position).get("ID") == null ? "" : (String) pic_adapter.getData().get(position).get("ID");
                        final String path = pic_adapter.getData().get(position).get("path") == null ? "" : (String) pic_adapter.getData().get(position).get("path");
                        MyDialog myDialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        myDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String txt, int flag, Map<String, Object> map) {
                                // Only flag 0 deletes; any other dialog result leaves the row in
                                // place.
                                if (flag == 0) {
                                    // A local-only row leaves the adapter at once. Its entry in
                                    // pic is matched by path, and only the first match is removed
                                    // because return ends the callback.
                                    if(!"1".equals(is_upload)){
                                        pic_adapter.remove(position);
                                        for (int i = 0; i < pic.size(); i++) {
                                            if (path.equals(pic.get(i).get("path"))) {
                                                pic.remove(i);
                                                return;
                                            }
                                        }
                                    }else{
                                        // An uploaded row stays in the list until the server reply
                                        // for code 9 is handled, using this saved position and
                                        // type.
                                        q_pos = position;
                                        q_type = 1;
                                        DeleteOnlineFile(QID);
                                    }
                                }
                            }
                        });
                        myDialog.show();
                        break;
                    case R.id.iv_photo:
                        // Every picture path is passed, not only the tapped one, so the viewer
                        // opens at position and can page through the rest.
                        ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
                        for (int i = 0; i < pic_adapter.getData().size(); i++) {
                            AlbumFile albumFile = new AlbumFile();
                            albumFile.setPath((String) pic_adapter.getData().get(i).get("path")); // 原图的路径。
                            mAlbumFiles.add(albumFile);
                        }
                        AlbumUtils.photoClick(view.getContext(), mAlbumFiles, position);
                        break;
                    default:
                        break;
                }
            }
        });

        video_adapter = new FileAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        video_recyclerView.setLayoutManager(layoutManager1);
        video_recyclerView.setNestedScrollingEnabled(false);
        video_recyclerView.setAdapter(video_adapter);
        video_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:

                        final String is_upload = video_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) video_adapter.getData().get(position).get("IS_UPLOAD");
                        final String QID = video_adapter.getData().get(position).get("ID") == null ? "" : (String) video_adapter.getData().get(position).get("ID");
                        final String path = video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");

                        MyDialog myDialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        myDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String txt, int flag, Map<String, Object> map) {
                                if (flag == 0) {
                                    // Same rule as for pictures: local-only rows go at once, and
                                    // the first video entry with the same path is removed.
                                    if(!"1".equals(is_upload)){
                                        video_adapter.remove(position);
                                        for (int i = 0; i < video.size(); i++) {
                                            if (path.equals(video.get(i).get("path"))) {
                                                video.remove(i);
                                                return;
                                            }
                                        }
                                    }else{
                                        // Type 2 marks the pending online delete as a video.
                                        q_pos = position;
                                        q_type = 2;
                                        DeleteOnlineFile(QID);
                                    }
                                }

                            }
                        });
                        myDialog.show();
                        break;
                    case R.id.iv_photo:
                        String video_path = video_adapter.getData().get(position).get("path") == null ? "" : (String) video_adapter.getData().get(position).get("path");
                        String video_is_upload = video_adapter.getData().get(position).get("IS_UPLOAD")==null?"":(String)video_adapter.getData().get(position).get("IS_UPLOAD");
                        File file = new File(video_path);
                        if(!file.exists()&&!"1".equals(video_is_upload)){

                        }else if (!"1".equals(video_is_upload)) { //没插入数据库，没上传

                            if (!OpenFileUtils.openFile(ModifyQuestionFillActivity.this, file)) {
                                toastShort("请检查是否安装打开文件的工具！ ");
                            }
                        } else {//插入数据库并上传
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("oneshot", 0);
                            intent.putExtra("configchange", 0);
                            // For uploaded rows the stored path is passed as the URI as it stands.
                            Uri uri = Uri.parse(video_path) ;
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        voice_adapter = new FileAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recyclerView.setLayoutManager(layoutManager2);
        voice_recyclerView.setNestedScrollingEnabled(false);
        voice_recyclerView.setAdapter(voice_adapter);
        voice_adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        final String is_upload = voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
                        final String QID = voice_adapter.getData().get(position).get("ID") == null ? "" : (String) voice_adapter.getData().get(position).get("ID");
                        final String path = voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");
                        MyDialog myDialog = new MyDialog(ModifyQuestionFillActivity.this, R.style.Theme_dialog, "删除提示", "您确定删除该附件吗？", "确定", "取消", null);
                        myDialog.setCallfuc(new MyDialog.Receive() {
                            @Override
                            public void recClick(String txt, int flag, Map<String, Object> map) {
                                if (flag == 0) {
                                    // Same rule as for pictures, applied to voice and the voice
                                    // list.
                                    if(!"1".equals(is_upload)){
                                        voice_adapter.remove(position);
                                        for (int i = 0; i < voice.size(); i++) {
                                            if (path.equals(voice.get(i).get("path"))) {
                                                voice.remove(i);
                                                return;
                                            }
                                        }
                                    }else{
                                        // Type 3 marks the pending online delete as a voice
                                        // recording.
                                        q_pos = position;
                                        q_type = 3;
                                        DeleteOnlineFile(QID);
                                    }
                                }
                            }
                        });
                        myDialog.show();
                        break;
                    case R.id.iv_photo:
                        // 本地文件存在或已上传时才播放
                        String path_ = voice_adapter.getData().get(position).get("path") == null ? "" : (String) voice_adapter.getData().get(position).get("path");
                        String is_upload_ = voice_adapter.getData().get(position).get("IS_UPLOAD") == null ? "" : (String) voice_adapter.getData().get(position).get("IS_UPLOAD");
                        File file_ = new File(path_);
                        // In both branches a second playback is refused while the play panel is
                        // visible, so only one recording uses mediaPlayer at a time.
                        if (file_.exists()) {
                            if (record_play_layout.getVisibility() == View.VISIBLE) {
                                toastShort("请先结束当前播放！");
                            } else {
                                initVoicePlayLayout(voice_adapter.getData().get(position));
                            }
                        } else {
                            if ("1".equals(is_upload_)) {
                                if (record_play_layout.getVisibility() == View.VISIBLE) {
                                    toastShort("请先结束当前播放！");
                                } else {
                                    initVoicePlayLayout(voice_adapter.getData().get(position));
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void initVoiceLayout() {
        // Posted rather than run at once so the scroll happens after this method has made the
        // recording panel visible.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });

        recording_layout.setVisibility(View.VISIBLE);

        time_text = (AppCompatTextView) findViewById(R.id.time_text);
        LinearLayout mark_layout = (LinearLayout) findViewById(R.id.mark_layout);
        LinearLayout end_layout = (LinearLayout) findViewById(R.id.end_layout);
        LinearLayout delete_layout = (LinearLayout) findViewById(R.id.delete_layout);

        // The clock text restarts at zero for every new recording.
        time_text.setText("00:00:00");

        mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks build up as a comma-separated list of recordTime values; marking at 5 and
                // then 12 gives "5,12".
                if (RECORD_MARK == null || "".equals(RECORD_MARK)) {
                    RECORD_MARK = String.valueOf(recordTime);
                } else {
                    RECORD_MARK = RECORD_MARK + "," + recordTime;
                }
                toastLong("已标记");
            }
        });


        //结束录制
        end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record.stopRecord(ModifyQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this stop as a discard, unlike end_layout, which stops without changing
                // flag.
                flag = 2;
                record.stopRecord(ModifyQuestionFillActivity.this);
                recording_layout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows the play panel for one voice row and prepares mediaPlayer from its path. The row's
     * time value is only forwarded to RecordPlayActivity.
     */
    public void initVoicePlayLayout(final Map<String, Object> map) {
        // Missing map values become empty strings before they are used or put into the intent.
        final String path = (String) (map.get("path") == null ? "" : map.get("path"));
        final String marks = (String) (map.get("time") == null ? "" : map.get("time"));
        final String id = (String)(map.get("ID")==null?"":map.get("ID"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });

        record_play_layout.setVisibility(View.VISIBLE);
        AppCompatTextView play_time_text = (AppCompatTextView) findViewById(R.id.play_time_text);
        LinearLayout play_mark_layout = (LinearLayout) findViewById(R.id.play_mark_layout);
        LinearLayout play_stop_layout = (LinearLayout) findViewById(R.id.play_stop_layout);
        LinearLayout play_end_layout = (LinearLayout) findViewById(R.id.play_end_layout);
        LinearLayout play_more_layout = (LinearLayout) findViewById(R.id.play_more_layout);

        // The play clock restarts at zero each time the panel opens.
        play_time_text.setText("00:00:00");
        play_mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        play_stop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles pause and resume; the icon shows the action the next tap will
                // take.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play_image.setImageResource(R.drawable.icons_play);
                } else {
                    mediaPlayer.start();
                    play_image.setImageResource(R.drawable.icons_stop);
                }
            }
        });

        play_end_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending playback releases the player and clears the field, so the next call to
                // this method must build a new one.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });

        play_more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("marks", marks);
                intent.putExtra("id",id);
                intent.setClass(ModifyQuestionFillActivity.this, RecordPlayActivity.class);
                // Request code 15 identifies the return from RecordPlayActivity, which receives
                // the path, marks and id. The local player is released before that screen takes
                // over.
                startActivityForResult(intent, 15);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                record_play_layout.setVisibility(View.GONE);
            }
        });

        // Recreated here because the end and more buttons set the field to null after release.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Reset returns the player to the idle state, which setDataSource requires.
        mediaPlayer.reset();
        // Errors from an unreadable path or a failed prepare are swallowed; the panel stays
        // visible either way.
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                play_image.setImageResource(R.drawable.icons_stop);
                // The duration is in milliseconds, so seek bar progress and max share the same
                // unit as getCurrentPosition and seekTo.
                final int number = mp.getDuration();
                seekBar.setMax(number);
                new Thread() {    //定义子程序
                    @Override
                    public void run() {
                        // The background thread copies the playback position into the seek bar
                        // while the player is playing.
                        while (seekBar.getProgress() <= seekBar.getMax()) {
                            if (mp != null)
                                if (mp.isPlaying()) {
                                    int currentPosition = mp.getCurrentPosition();
                                    seekBar.setProgress(currentPosition);
                                    //这一步骤是实现让进度条和MP3播放匹配作用
                                }
                        }
                    }
                }.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the icon is reset on completion; the player is kept until end or more is
                // tapped.
                play_image.setImageResource(R.drawable.icons_play);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for the background updates alike, so the clock always
                // matches the bar.
                play_time_text.setText(ShowTime(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Progress is already in milliseconds, so it is passed to seekTo unchanged.
                mediaPlayer.seekTo(progress);
                getProgress();
            }

        });

    }


}
