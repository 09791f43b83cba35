/*
 * Base activity that sets up the layout, immersive status bar and loading dialog for subclasses,
 * and runs a one-at-a-time file upload. commitDocumentData stores the picture list, upload helper
 * and project id in fields, fills the list on a background thread and sends entry 0. mRootHandler
 * then handles each result. On success it updates a percentage dialog and sends the next entry. On
 * an error code it retries or gives up. After the last index it empties the list and calls
 * clearData. Subclasses supply the layout id, view and data setup, and clearData.
 */
package com.android.abfw.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.abfw.entity.Picture;
import com.android.abfw.ui.R;
import com.android.abfw.util.CommonUpLoadDocUtil;
import com.android.abfw.widget.CustomDialog;
import com.android.abfw.widget.CustomProgressDialog;
import com.gaf.cus.client.pub.util.CommUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class BaseSecondActivity extends AppCompatActivity {

       /**
        * Created in onCreate, so showLoading and dissmissLoading do nothing if called before it
        * exists.
        */
       private CustomProgressDialog  loadingBar;
       /**
        * Upload progress dialog, created on the first showProgressDialog call and reused, so each
        * new message replaces the previous text.
        */
       private CustomDialog mCustomDialog;
       /**
        * Same list object the caller passed to commitDocumentData, read by index in mRootHandler.
        */
       private List<Picture> message;
       /**
        * Counts consecutive "99" results; any success resets it, and the third in a row ends the
        * upload.
        */
       protected int failueNum=0;
       /**
        * Counts retries after "04" results; it resets only when the last part of a file succeeds,
        * so each file gets at most three retries.
        */
       protected int Num=0;
       private CommonUpLoadDocUtil  mMyLoadPicUtil;
       private String  mProjectid;


    /**
     * Static, so one Toast is shared by every instance of this class and its subclasses.
     */
    private static Toast toast;//防止重复弹出toast
    /**
     * Built with the no-argument constructor while the activity is constructed, so handleMessage
     * runs on that thread's looper.
     */
    protected Handler mRootHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what 66 is handled; obj holds a result code string and arg1 the index of the
            // entry the result belongs to.
            if(msg.what == 66){
                String reTag=(String) msg.obj;
                int  pos=msg.arg1;
                Log.e("图片长度---",message.size()+"");
                if("99".equals(reTag) || "04".equals(reTag)){
                    //有错误回传 关闭ProgressDialog 重新上传文件
                    if("04".equals(reTag)){
                        // Retry re-sends the first entry whose state is still "0", at most three
                        // times; once Num reaches 3, the upload is abandoned.
                        if(Num<3){
                            Num++;
                            for (int i = 0; i <message.size() ; i++) {
                                if("0".equals(message.get(i).getState())){
                                    //继续上传剩下的文件
                                    mMyLoadPicUtil.cutFileUploaddetail(message.get(i).getExt(),message.get(i).getPicturePath(),message.get(i).getPicturename(),mProjectid,i,message.get(i).getStartPos(),message.get(i).getIslast(),message.get(i).getSize());
                                    // Only one entry is sent per result; the next is sent when its
                                    // own result arrives.
                                    break;
                                }
                            }
                        }else{
                            //上传失败！需要删除掉部分已经上传的图片
                            dissProgressDialog();
                            Map<String,Object> mSendData = new HashMap<>();
                            mSendData.put("delete","delete");
                            toastShort("上传附件失败！");
                        }
                    }else{

                        // This branch sends nothing itself; the third consecutive "99" closes the
                        // dialog and reports failure.
                        failueNum++;
                        if(failueNum>2){
                            dissProgressDialog();
                            Map<String,Object> mSendData = new HashMap<>();
                            mSendData.put("delete","delete");
                            toastShort("上传附件失败");
                        }
                    }
                }
             else {
                    if(message!=null && message.size()!=0){
                        // Integer division of entries handled so far: pos 1 with 4 entries gives
                        // (1 + 1) * 100 / 4 = 50%.
                        showProgressDialog("已上传" + (pos + 1) * 100 / message.size() + "%");
                    }
                    failueNum=0;
                    //此处需要用所有图片得互相比较
                    if("1".equals(message.get(pos).getIslast())){
                        Num=0;
                        for (int i = 0; i <message.size() ; i++) {
                            if(message.get(i).getPicturename().equals(message.get(pos).getPicturename())){
                                message.get(i).setState("1");
                            }
                        }
                    }
                    int  mesgsize=message.size();
                    Log.e("messgesize>>>>>>>",""+message.size());
                    Log.e("pos>>>>>>>>>>>>>>",""+pos);
                    // After the final index the list is emptied and clearData resets subclass
                    // state; otherwise entry pos + 1 is sent, so uploads stay strictly in order.
                    if(pos==mesgsize-1){
                        dissProgressDialog();
                        BaseSecondActivity.this.toastShort("附件上报成功！");
                        if(message.size()>0)
                        message.clear();
                        clearData();
                        for (int i = 0;  i< message.size(); i++) {
                            //检查是否全部上传成功
                            if("1".equals(message.get(pos).getState()) && "1".equals(message.get(pos).getIslast())){
                                CommUtil.delete(new File(message.get(pos).getPicturePath()));
                            }
                        }

                    }else{
                        //继续上传剩下的文件
                        mMyLoadPicUtil.cutFileUploaddetail(message.get(pos+1).getExt(),message.get(pos+1).getPicturePath(),message.get(pos+1).getPicturename(),mProjectid,pos+1,message.get(pos+1).getStartPos(),message.get(pos+1).getIslast(),message.get(pos+1).getSize());

                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before transToolbar because ImmersionBar looks up R.id.topBar in it,
        // and loadingBar exists before initView and initData so they can call showLoading.
        setContentView(intiLayout());
        transToolbar(true);
        loadingBar = CustomProgressDialog.createDialog(this);
        initView();
        initData();

    }

    /**
     * 默认使用沉浸式状态栏，如果不需要，传false
     *
     * @param isImmersive
     */
    protected void transToolbar(boolean isImmersive) {
        if (isImmersive) {
            ImmersionBar.with(this)
                    .titleBar(R.id.topBar)
                    .navigationBarColor(R.color.white)
                    .keyboardEnable(true)
                    .init();
        }
    }



    public abstract void initView();

    public abstract void initData();

    public abstract int intiLayout();

    protected void showLoading(){
        if(loadingBar != null)
            loadingBar.show();
    }

    protected void dissmissLoading(){
        if (loadingBar != null && loadingBar.isShowing())
            loadingBar.dismiss();
    }


    /**
     * The cast is unchecked: a wrong target type fails with ClassCastException where the result is
     * assigned, not here.
     */
    protected <T extends View> T bindViewId(int id) {
        return (T) findViewById(id);
    }

    /**
     * Once the shared Toast exists, only its text changes, so the duration from its first creation
     * stays for later calls of either toast method.
     */
    public void toastLong(String info) {
        if (toast == null) {
            toast = Toast.makeText(this, info, Toast.LENGTH_LONG);
        } else {
            toast.setText(info);
        }
        toast.show();
    }

    public void toastShort(String info) {
        if (toast == null) {
            toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
        } else {
            toast.setText(info);
        }
        toast.show();
    }

    /**
     * 重写onRestoreInstanceState，捕获恢复状态时的异常
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception while restoring state is printed and swallowed, so the activity keeps
        // starting with whatever was restored before it.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            System.out.println("Exce------------>>>>>>>>>>>>>>>" + e.getMessage());
        }
    }
    /**
     * Called after the last entry uploads successfully, once the shared list has been cleared.
     */
    protected abstract void clearData();
    protected void showProgressDialog(String message) {
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(this);
        }
        mCustomDialog.setMessage(message);
        mCustomDialog.show();

    }

    protected void dissProgressDialog() {
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
    }

    /**
     * Fields are assigned before validation, so handler messages see the new list even if this
     * returns early. Each map gives the file path under "path" and a time under "time"; an empty
     * list does nothing.
     */
    protected void commitDocumentData(CommonUpLoadDocUtil myLoadPicUtil, List<Map<String,Object>> mPicListFromLocal,String projectid,List<Picture> list) {
        message=list;
        mMyLoadPicUtil=myLoadPicUtil;
        mProjectid=projectid;
        //将文件写到临时文件夹中并将文件地址存入到相方list中
        if(mMyLoadPicUtil==null || mPicListFromLocal==null ||TextUtils.isEmpty(projectid)){
            this.toastShort("参数错误,图片上传错误!");
            return;
        }
        Log.e("图片路径大小---->",""+mPicListFromLocal.size());
        if(mPicListFromLocal.size() > 0){
            showProgressDialog("上传附件中，请稍候...");
            // Building the list and the first request run off the main thread; each later request
            // is sent from mRootHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i <mPicListFromLocal.size() ; i++) {
                        String fileName=mPicListFromLocal.get(i).get("path") == null?"":(String)mPicListFromLocal.get(i).get("path");
                        // The extension is the text after the last dot, lowercased: "a/b.JPG"
                        // gives "jpg". A path with no dot yields the whole path, and a missing
                        // path yields an empty string.
                        String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
                        String picUploadDate = mPicListFromLocal.get(i).get("time") == null ? "" : (String) mPicListFromLocal.get(i).get("time");
                        // Only the generated name gets the png extension; no image conversion
                        // happens here.
                        if ("jpeg".equals(ext) || "jpg".equals(ext)) {
                            ext = "png";
                        }
                           // Each entry gets a random UUID name and state "0", which the handler
                           // treats as not yet uploaded.
                           mMyLoadPicUtil.saveToList(list, mPicListFromLocal.get(i), UUID.randomUUID() + "." + ext, ext, "0", picUploadDate);
                    }
                    //开始上传第一个文件
                    mMyLoadPicUtil.cutFileUploaddetail(list.get(0).getExt(),list.get(0).getPicturePath(),list.get(0).getPicturename(),projectid,0,list.get(0).getStartPos(),list.get(0).getIslast(),list.get(0).getSize());
               }
           }).start();
       }

    }
}
