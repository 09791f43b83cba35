/*
 * Splits a local file into byte-range chunks and uploads them one request at a time to a remote
 * service. saveToList asks cutFileUploadNum for the start offset of each chunk and queues one
 * Picture per offset, flagging only the final one as last. Each cutFileUploaddetail overload reads
 * one chunk at a given offset, Base64-encodes it into a JSON request and hands it to upAttachment.
 * upAttachment sends the request on a new thread and posts the reply to the Handler stored by
 * getInstance, so getInstance must run first; mActivity, also set there, is used to record
 * exceptions.
 */
package com.android.abfw.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.abfw.entity.Picture;
import com.gaf.cus.client.pub.service.PubCommonServiceImpl;
import com.gaf.cus.client.pub.util.ExceptionUtil;
import com.gaf.cus.client.pub.util.FileAccessI;
import com.gaf.cus.client.pub.util.JsonTool;
import com.gaf.cus.client.pub.util.Log;
import com.gaf.cus.client.pub.util.MD5;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class CommonUpLoadDocUtil {


	/**
	 * Shared by every upload thread; it is set only by getInstance and must be non-null before
	 * upAttachment runs.
	 */
	private static Handler mHandler;
	/**
	 * The what code of every posted reply; getInstance always sets it to UP_LOAD_PIC.
	 */
	private static int msgWhat;

	/** 上传图片Msg */
	public final static int UP_LOAD_PIC = 66;
	
	public static Activity mActivity;
	private CommonUpLoadDocUtil(){};
	/**
	 * Overwrites the static handler and activity on each call, so the most recent caller receives
	 * all later replies, including those of uploads started earlier; the returned object is the
	 * same single instance every time.
	 */
	public static CommonUpLoadDocUtil getInstance(Handler handler,Activity activity){
		mHandler=handler;
		mActivity=activity;
		msgWhat=UP_LOAD_PIC;
		return Holder.instance;
	}
	/**
	 * 缓存图片信息
	 * @param list
	 * @param datMap
	 */
	public static void saveToList(List<Picture> list,
								  Map<String, Object> datMap,String filename,String extension,String type,String size){
		// Absent keys become empty strings, except FROM_TYPE, which defaults to "A"; present
		// values must be Strings or the cast throws.
		String path_cut = "";
		if(datMap.get("path")==null){
			path_cut = "";
		}else{
			path_cut = (String) datMap.get("path");
		}

		String WJ_ID = "";
		if(datMap.get("WJ_ID")==null){
			WJ_ID = "";
		}else{
			WJ_ID = (String) datMap.get("WJ_ID");
		}

		String TI_TAG = "";
		if(datMap.get("TI_TAG")==null){
			TI_TAG = "";
		}else{
			TI_TAG = (String) datMap.get("TI_TAG");
		}
		String TAG_ID = "";
		if(datMap.get("TAG_ID")==null){
			TAG_ID = "";
		}else{
			TAG_ID = (String) datMap.get("TAG_ID");
		}

		String CUR_ID = "";
		if(datMap.get("CUR_ID")==null){
			CUR_ID = "";
		}else{
			CUR_ID = (String) datMap.get("CUR_ID");
		}

		String FROM_TYPE = "";
		if(datMap.get("FROM_TYPE")==null){
			FROM_TYPE = "A";
		}else{
			FROM_TYPE = (String) datMap.get("FROM_TYPE");
		}

		// Null when the file cannot be read, in which case nothing is added to list.
		long[] start=CommonUpLoadDocUtil.cutFileUploadNum(path_cut);
		//缓存多次上传的图片信息
		if (start != null && start.length > 0) {
			int each = start.length;
			for (int i = 0; i < each; i++) {
				Picture picture=new Picture();
				// Only the entry for the final offset is marked last, so three offsets give Islast
				// 0, 0, 1; every entry starts in state 0 and carries the same path, name, type,
				// extension and size.
				if(i==each-1){
					picture.setWJ_ID(WJ_ID);
					picture.setFROM_TYPE(FROM_TYPE);
					picture.setTI_TAG(TI_TAG);
					picture.setCUR_ID(CUR_ID);
					picture.setTAG_ID(TAG_ID);

					picture.setPicturePath(path_cut);
					picture.setState("0");
					picture.setType(type);
					picture.setExt(extension);
					picture.setStartPos(start[i]);
					picture.setIslast("1");
					picture.setSize(size);
					if("3gp".equals(extension)){
						picture.setPicturename(filename);
					}else{
						picture.setPicturename(filename);
					}
				}else{
					picture.setWJ_ID(WJ_ID);
					picture.setFROM_TYPE(FROM_TYPE);
					picture.setTI_TAG(TI_TAG);
					picture.setCUR_ID(CUR_ID);
					picture.setTAG_ID(TAG_ID);

					picture.setPicturePath(path_cut);
					picture.setState("0");
					picture.setType(type);
					picture.setExt(extension);
					picture.setStartPos(start[i]);
					picture.setIslast("0");
					picture.setSize(size);
					if("3gp".equals(extension)){
						picture.setPicturename(filename);
					}else{
						picture.setPicturename(filename);
					}
				}
				list.add(picture);
			}
		}
	}
	/**
	 * Finds each chunk's start offset by reading the file forward with one getContent call per
	 * chunk, advancing by the length actually read.
	 */
	private static long[] cutFileUploadNum(String path_cut) {
		long[] start = null;
		try{
			FileAccessI fai_cut = new FileAccessI(path_cut, 0L);
			Long startPos_cut = Long.valueOf(0);
			Long fileSize_cut = fai_cut.getFileLength();
			// One slot per 100 KB chunk, a partial last chunk included (an empty file keeps one).
			// For example, 250000 bytes gives 3 slots and 204800 bytes gives 2.
			int num = (int) ((fileSize_cut - 1) / (1024 * 100)) + 1;
			start=new long[num];
			int k=0;
			long startPos_cutSuc=startPos_cut;
			// For an empty file the loop never runs and the single slot stays at offset 0.
			while (startPos_cutSuc < fileSize_cut) {
				start[k]=startPos_cutSuc;
				startPos_cutSuc+=fai_cut
						.getContent(startPos_cutSuc).length;
				k++;
			}
		}catch(Exception e){
			Log.e("cutFileUploadNum", String.valueOf(e));
			start = null;
		}
		return start;
	}

	/**
	 * Reads the chunk at startPos_cut and sends it with the Q-prefixed fields to a stored
	 * procedure; nothing is sent, and no reply is posted, when the offset is at or beyond the end
	 * of the file.
	 */
	public static void cutFileUploaddetail(String extension,String path_cut,String WJ_ID,String FROM_TYPE,String TI_TAG,String CUR_ID,String TAG_ID,String filename,String QUPINFO_ID,int pos,long startPos_cut,String islast,String TIMES){
		try {
			FileAccessI fai_cut = new FileAccessI(path_cut, 0L);
			Long fileSize_cut = fai_cut.getFileLength();
			if (startPos_cut < fileSize_cut) {
				// Calendar.MONTH is zero-based, so an upload in March yields a path segment of 2.
				Calendar cal = Calendar.getInstance(Locale.CHINA);
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				FileAccessI.Detail d = null;
				long saveVedioLength = 0;
				// islast picks the reader: 0 uses getContent, anything else uses getContent_last.
				if("0".equals(islast)){
					d = fai_cut.getContent(startPos_cut);
					saveVedioLength = d.length;
				} else {
					d = fai_cut.getContent_last(startPos_cut);
					saveVedioLength = d.length;
				}

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("FileName", filename);
				params.put("VEDIO", new String(Base64.encodeBase64(d.b)));
				params.put("start", startPos_cut);
				params.put("ext", extension);
				// The request's islast comes from where the chunk ends, not from the islast
				// argument; for example a 250000-byte file with a 45200-byte chunk read at 204800
				// reaches 250000, so it is marked last and carries the whole file's MD5.
				if(startPos_cut+saveVedioLength>=fileSize_cut){
					params.put("islast", "1");
					System.out.println("1  "+islast);
					params.put("MD5Str", MD5.getFileMD5String(new File(path_cut)));
				} else {
					params.put("islast", "0");
					System.out.println("0  "+islast);
					params.put("MD5Str", null);
				}
				params.put("TIMES", TIMES);
				params.put("OPTTYPE", "A");
				params.put("path", "/images/attachment/"+year+"/"+month+"/"+day);
				params.put("QUPINFO_ID", QUPINFO_ID);
				params.put("QWJ_ID", WJ_ID);
				params.put("QFROM_TYPE", FROM_TYPE);
				params.put("QTI_TAG", TI_TAG);
				params.put("QCUR_ID", CUR_ID);
				params.put("QTAG_ID", TAG_ID);
				System.out.println("QUPINFO_ID>>>>>>>"+QUPINFO_ID);
				System.out.println("QWJ_ID>>>>>>>"+WJ_ID);
				System.out.println("QFROM_TYPE>>>>>>>"+FROM_TYPE);
				System.out.println("QTI_TAG>>>>>>>"+TI_TAG);
				System.out.println("QCUR_ID>>>>>>>"+CUR_ID);
				System.out.println("QTAG_ID>>>>>>>"+TAG_ID);
				params.put("sqlType", "proc");
				params.put("sqlKey", "ANDROID_CUSTOM_VERSION_CLIENT.INSERT_WJ_FILE_NEW");
				String json = JsonTool.maptojson(params);
				upAttachment(json,pos);
				// The log copy drops the Base64 payload; the map was already serialized, so the
				// sent request is unaffected.
				params.remove("VEDIO");
				Log.e("附件报文》》》", JsonTool.maptojson(params));

			}
		} catch (Exception e) {
			// Failures are recorded through mActivity rather than rethrown; an exception before
			// upAttachment means no reply message is posted for this chunk.
			new ExceptionUtil(mActivity).saveException(e);
		}
	}

	/**
	 * Same chunk logic as the overload above, but without the Q-prefixed fields and sent as plain
	 * SQL under a different key.
	 */
	public static void cutFileUploaddetail(String extension,String path_cut,String filename,String QUPINFO_ID,int pos,long startPos_cut,String islast,String TIMES){
		try {
			FileAccessI fai_cut = new FileAccessI(path_cut, 0L);
			Long fileSize_cut = fai_cut.getFileLength();
			if (startPos_cut < fileSize_cut) {
				Calendar cal = Calendar.getInstance(Locale.CHINA);
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				FileAccessI.Detail d = null;
				long saveVedioLength = 0;
				if("0".equals(islast)){
					d = fai_cut.getContent(startPos_cut);
					saveVedioLength = d.length;
				} else {
					d = fai_cut.getContent_last(startPos_cut);
					saveVedioLength = d.length;
				}

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("FileName", filename);
				params.put("VEDIO", new String(Base64.encodeBase64(d.b)));
				params.put("start", startPos_cut);
				params.put("ext", extension);
				if(startPos_cut+saveVedioLength>=fileSize_cut){
					params.put("islast", "1");
					System.out.println("1  "+islast);
					params.put("MD5Str", MD5.getFileMD5String(new File(path_cut)));
				} else {
					params.put("islast", "0");
					System.out.println("0  "+islast);
					params.put("MD5Str", null);
				}
				params.put("TIMES", TIMES);
				params.put("OPTTYPE", "A");
				params.put("path", "/images/attachment/"+year+"/"+month+"/"+day);
				params.put("QUPINFO_ID", QUPINFO_ID);
				params.put("sqlType", "sql");
				params.put("sqlKey", "sql_upload_picorvideo_client_new");
				String json = JsonTool.maptojson(params);
				upAttachment(json,pos);

			}
		} catch (Exception e) {
			new ExceptionUtil(mActivity).saveException(e);
		}
	}
	/**
	 * Each call starts its own thread, so replies for several chunks can arrive in any order; arg1
	 * carries pos so the handler can match a reply to its chunk, and obj holds the service's
	 * result string.
	 */
	private static void upAttachment(final String xml,final int pos){
		new Thread() {
			public void run() {
				PubCommonServiceImpl processflow = new PubCommonServiceImpl();
				String result = processflow.updateInfoAttachment_MD5(xml);
				Message msg = mHandler.obtainMessage();
				msg.obj = result;
				msg.what = msgWhat;
				msg.arg1 =pos;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Creates the single instance when Holder is first loaded, which happens on the first
	 * getInstance call.
	 */
	private static class Holder{
		private static CommonUpLoadDocUtil instance
				=new CommonUpLoadDocUtil();
	}
}
