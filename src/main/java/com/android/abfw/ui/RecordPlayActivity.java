/*
 * Plays one recorded audio file whose path comes from the intent, shows its position on a seek
 * bar, and lets the user add or delete time marks in whole seconds. Marks arrive as a
 * comma-separated string, are held in list, and modifymarks turns them back into a sorted string
 * in temp_marks. When the intent carries an id, each add or delete is sent to the server through
 * uploadmarks and reaches list only after handler sees a success code. Without an id, changes
 * apply to list at once. Leaving with back returns a changed mark string and the path as the
 * activity result.
 */
package com.android.abfw.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.abfw.adapter.MyItemAnimator;
import com.android.abfw.adapter.RecordMarkAdapter;
import com.android.abfw.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gaf.cus.client.pub.entity.PubData;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecordPlayActivity extends BaseActivity implements View.OnClickListener {
    private Button btnMore;
    private AppCompatTextView time_text;
    private LinearLayout play_stop_layout;
    private AppCompatImageView play_image;
    private LinearLayout play_mark_layout;
    private RecyclerView recyclerView;
    private RecordMarkAdapter recordMarkAdapter;
    private SeekBar seekBar;
    /**
     * Created eagerly, but onDestroy nulls it, so the background loop and timer task copy it into
     * a local before use.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Timer timer;
    /**
     * Volatile so the polling thread and the timer thread see the flag set by onDestroy and stop
     * touching the player.
     */
    private volatile boolean destroyed = false;
    private String path;
    private String marks;
    private String id;
    /**
     * Mark times in seconds, in the order they were added. The adapter shows this same list
     * instance.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * Allows only one mark upload at a time. It is cleared before an upload starts and set again
     * when the reply arrives or when a duplicate mark needs no upload.
     */
    private AtomicBoolean uploaddata = new AtomicBoolean(true);
    /**
     * Sorted comma-joined marks from the last modifymarks call. With an id this is the pending
     * value sent to the server and, on success, parsed back into list.
     */
    private String temp_marks;
    /**
     * Set once marks have changed locally or the server accepted a change. Only then do the back
     * paths hand temp_marks to the caller.
     */
    private boolean modify_flag = false;
    
    @Override
    public void initView() {
        btnMore = (Button) findViewById(R.id.btnMore);
        btnMore.setVisibility(View.INVISIBLE);
        AppCompatTextView title_tv = (AppCompatTextView) findViewById(R.id.toolbarTitle);
        title_tv.setText("录音播放");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        seekBar = (SeekBar) findViewById(R.id.bubbleseekbar);
        play_image = (AppCompatImageView) findViewById(R.id.play_image);
        time_text = (AppCompatTextView) findViewById(R.id.time_text);
        play_stop_layout = (LinearLayout) findViewById(R.id.play_stop_layout);
        play_mark_layout = (LinearLayout) findViewById(R.id.play_mark_layout);
        findViewById(R.id.btnBack).setOnClickListener(this);
        play_stop_layout.setOnClickListener(this);
        play_mark_layout.setOnClickListener(this);
        initAdapter();
    }
    
    @Override
    public void initData() {
        // Missing extras become empty strings, so later code compares against "" rather than null.
        path = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
        marks = getIntent().getStringExtra("marks") == null ? "" : getIntent().getStringExtra("marks");
        id = getIntent().getStringExtra("id") == null ? "" : getIntent().getStringExtra("id");
        Log.e("marks>>>>>>>>>>>>>", marks + "aaaaaaaa");
        Log.e("id>>>>>>>>>>>>>", id + "aaaaaaaa");
        Log.e("path>>>>>>>>>>>>>", path + "aaaaaaaa");
        if (marks != null && !"".equals(marks)) {
            // Each comma-separated piece must parse as an integer, or Integer.valueOf throws
            // NumberFormatException. For example, "5,12,30" fills list with 5, 12 and 30 seconds.
            String[] qdesc = marks.split(",");
            for (int i = 0; i < qdesc.length; i++) {
                list.add(Integer.valueOf(qdesc[i]));
            }
            // Relies on recordMarkAdapter already being built by initAdapter in initView.
            recordMarkAdapter.setNewData(list);
        }
        initMediaPlay();
    }
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only arg1 0, the reply to uploadmarks, is handled.
            switch (msg.arg1) {
                case 0:
                    dissmissLoading();
                    PubData pubData = (PubData) msg.obj;
                    // Code "01" counts as success. list is then rebuilt from the temp_marks that
                    // was uploaded. Empty pieces are skipped, so an upload of "" (every mark
                    // deleted) leaves list empty.
                    if (pubData != null && pubData.getCode().equals("01")) {
                        uploaddata.set(true);
                        modify_flag = true;
                        String[] qdesc = temp_marks.split(",");
                        list.clear();
                        for (int i = 0; i < qdesc.length; i++) {
                            if (qdesc[i] != null && !"".equals(qdesc[i])) {
                                list.add(Integer.valueOf(qdesc[i]));
                            }
                        }
                        recordMarkAdapter.setNewData(list);
                    } else {
                        //服务器异常
                        uploaddata.set(true);
                        // On failure, temp_marks is rebuilt from the unchanged list, so the
                        // rejected change is not returned to the caller on exit.
                        modifymarks(list);
                        toastShort("网络异常，标记失败！");
                    }
                    break;
            }
        }
    };
    
    // 初始化适配器
    private void initAdapter() {
        recordMarkAdapter = new RecordMarkAdapter(RecordPlayActivity.this, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new MyItemAnimator());
        recyclerView.setAdapter(recordMarkAdapter);
        recordMarkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.delete_image:
                        if (id == null || "".equals(id)) {
                            modify_flag = true;
                            // Without an id, the mark is removed from list at once. When none
                            // remain, temp_marks is set to "" directly, which matches what
                            // modifymarks yields for an empty list.
                            list.remove(position);
                            if (list.size() == 0) {
                                temp_marks = "";
                            } else {
                                modifymarks(list);
                            }
                            recordMarkAdapter.notifyDataSetChanged();
                        } else {
                            // With an id, a copy loses the item, so list stays as it was until the
                            // server confirms the change in handler.
                            List<Integer> integers = new ArrayList<>();
                            integers.addAll(list);
                            integers.remove(position);
                            if (integers.size() == 0) {
                                temp_marks = "";
                                uploadmarks();
                            } else {
                                modifymarks(integers);
                                uploadmarks();
                            }
                        }
                        break;
                    case R.id.item_time_text:
                    case R.id.name_text:
                        // Marks are seconds, while the player and seek bar use milliseconds. A
                        // mark of 12 seeks to 12000. A mark of 0 is ignored.
                        int data = recordMarkAdapter.getData().get(position);
                        if (data > 0) {
                            mediaPlayer.seekTo(data * 1000);
                            seekBar.setProgress(data * 1000);
                        }
                        break;
                }
            }
        });
    }
    
    
    private void initMediaPlay() {
        // Rebuilds the player if onDestroy has released it. reset returns an existing player to
        // the idle state that setDataSource requires.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        try {
            // Any failure here, including an empty path, is reported and the player stays
            // unprepared.
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so the file is ready to play or has failed by the time the
            // catch block runs.
            mediaPlayer.prepare();// 进行缓冲
        } catch (Exception e) {
            Log.e("RecordPlayActivity", "prepare failed: " + e);
            toastShort("录音文件无法播放！");
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts playback, shows the stop icon, and sizes the seek bar to the duration in
                // milliseconds. A new thread then keeps copying the player position into the seek
                // bar until destroyed is set.
                mediaPlayer.start();//开始播放
                play_image.setImageResource(R.drawable.icons_stop);
                int duration = mediaPlayer.getDuration();// 获取音乐总时长
                seekBar.setMax(duration);// 设置进度条的最大进度为数据的时长
                new Thread() {
                    @Override
                    public void run() {
                        while (!destroyed && seekBar.getProgress() <= seekBar.getMax()) {
                            // Local copy, because onDestroy may set the field to null while this
                            // loop runs. IllegalStateException from a released player is ignored.
                            MediaPlayer player = mediaPlayer;
                            if (player != null) {
                                try {
                                    final int current = player.getCurrentPosition();
                                    seekBar.setProgress(current);// 设置SeekBar的当前进度
                                } catch (IllegalStateException e) {
                                }
                            }
                        }
                    }
                }.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_image.setImageResource(R.drawable.icons_play);
            }
        });
        
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, whether it comes from the user, the polling
                // thread or the timer, so the label always shows the bar position.
                time_text.setText(ShowTime(seekBar.getProgress()));
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Moves playback to the dragged position in milliseconds, then restarts the
                // one-second position timer.
                mediaPlayer.seekTo(progress);// 设置当前播放的位置
                getProgress();
            }
        });
        
    }
    
    
    /*
     * 更新进度条
     */
    private void getProgress() {
        // 计时器，每秒执行一次
        if (timer != null) {
            // Cancels any earlier timer so repeated seeks never leave two timers updating the bar.
            timer.cancel();
        }
        timer = new Timer();// 设置定时器
        // Runs at once and then every 1000 ms. The task reads the player into a local and returns
        // once destroyed is set or the player is gone.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MediaPlayer player = mediaPlayer;
                if (destroyed || player == null) {
                    return;
                }
                try {
                    // 歌曲当前进度
                    int position = player.getCurrentPosition();
                    // 设置当前的seekbar
                    seekBar.setProgress(position);
                } catch (IllegalStateException e) {
                }
            }
        }, 0, 1000);
    }
    
    /**
     * 显示时长
     */
    public String ShowTime(int time) {
        // Takes milliseconds. For 3725000: second becomes 3725, hour holds 62 total minutes,
        // second becomes 5, minute becomes 2 and hour becomes 1, giving "01:02:05".
        int hour, minute, second;
        second = time / 1000;
        hour = second / 60;
        second = second % 60;
        minute = hour % 60;
        hour = hour / 60;
        return String.format("%02d:%02d:%02d",
                             hour, minute, second);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // The caller receives the sorted mark string and the path only if something
                // changed. Otherwise no result is set before finishing.
                if(modify_flag){
                    Intent intent = new Intent();
                    intent.putExtra("marks",temp_marks);
                    intent.putExtra("path",path);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.play_stop_layout:
                // Toggles between pause and start and swaps the icon to match.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();// 暂停播放
                    play_image.setImageResource(R.drawable.icons_play);
                } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();// 开始播放
                    play_image.setImageResource(R.drawable.icons_stop);
                }
                break;
            case R.id.play_mark_layout:
                //有id时上传到服务器，否则只在本地添加标记
                 if (mediaPlayer.isPlaying() && id != null && !"".equals(id)) {
                     // A second tap while an upload is pending does nothing. The new mark is the
                     // current bar position in whole seconds, so 12900 ms becomes 12.
                     if(uploaddata.get()){
                         uploaddata.set(false);
                     Integer current = seekBar.getProgress() / 1000;
                     if (list == null || list.size() == 0) {
                         List<Integer> integers = new ArrayList<>();
                         integers.add(current);
                         modifymarks(integers);
                         uploadmarks();
                     } else {
                         boolean flag = true;
                         for (int i = 0; i < list.size(); i++) {
                             if (list.get(i).equals(current)) {
                                 flag = false;
                                 break;
                             }
                         }
                         // A duplicate second is not uploaded and reopens the gate at once. A new
                         // second is added to a copy, sorted into temp_marks and uploaded.
                         if (flag) {
                             List<Integer> integers = new ArrayList<>();
                             integers.addAll(list);
                             integers.add(current);
                             modifymarks(integers);
                             uploadmarks();
                         } else {
                             uploaddata.set(true);
                         }
                     }
                 }
                     // The id branch always returns here, so the local-only code below runs only
                     // when there is no id or playback is stopped.
                     return;
                 }
                 // Marks can be added only while playing. Local marks go straight into list in tap
                 // order, while temp_marks stays sorted.
                 if (mediaPlayer.isPlaying()) {
                     Integer current = seekBar.getProgress() / 1000;
                     if (list == null || list.size() == 0) {
                         modify_flag = true;
                         list.add(current);
                         modifymarks(list);
                         recordMarkAdapter.setNewData(list);
                     } else {
                         boolean flag = true;
                         for (int i = 0; i < list.size(); i++) {
                             if (list.get(i).equals(current)) {
                                 flag = false;
                                 break;
                             }
                         }
                         if (flag) {
                             modify_flag = true;
                             list.add(current);
                             modifymarks(list);
                             recordMarkAdapter.notifyDataSetChanged();
                         }
                     }
                 }
                 break;
        }
    }
    
    // 进行排序拼接
    private void modifymarks(List<Integer> integers) {
        // Sorts a copy, so the given list keeps its order. For example, [30, 5, 12] gives
        // "5,12,30", and an empty list gives "".
        Integer[] temp = new Integer[integers.size()];
        integers.toArray(temp);
        Arrays.sort(temp);
        temp_marks = "";
        for (int j = 0; j < temp.length; j++) {
            if (j == 0) {
                temp_marks = temp_marks + temp[0];
            } else {
                temp_marks = temp_marks + "," + temp[j];
            }
        }
    }
    
    
    // 上传标记数据
    private void uploadmarks() {
        // Sends the record id and the sorted marks to a server procedure. The reply comes back to
        // handler, which hides the loading view and reopens uploaddata.
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("QID", id);
        param.put("QDESC_INFO", temp_marks);
        param.put("sqlType", "proc");
        param.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.UPDATE_FILEINFO");
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        pubCommonService.loadData(param, handler, 0);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the player is released, so the polling thread and the timer stop reading from
        // it.
        destroyed = true;
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field lets the background readers see that the player is gone and lets
            // initMediaPlay create a new one.
            mediaPlayer = null;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Same result handling as the toolbar back button, so both ways out return changed
            // marks.
            if(modify_flag){
                Intent intent = new Intent();
                intent.putExtra("marks",temp_marks);
                intent.putExtra("path",path);
                setResult(RESULT_OK, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void clearData() {
    
    }
    
    @Override
    public int intiLayout() {
        return R.layout.recordplay;
    }
}
