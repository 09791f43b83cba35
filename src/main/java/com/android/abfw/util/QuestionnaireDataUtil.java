/*
 * Flattens questionnaire answers and their attached media into lists of HashMaps that the caller
 * supplies and that are filled in place. Answers come either from local dc_answer and user_file
 * objects or from maps parsed from an online response. Each "A" answer becomes one map. "B"
 * answers are grouped by parent ROW, COL and CUR_ID into one parent map, whose "answer_list" holds
 * one child map per record. The file methods then send "A" files to separate photo, voice and
 * video lists. They append each "B" file to the parent map whose CUR_ID and tag id match, so an
 * answer method must fill the answer list before the matching file method runs.
 */
package com.android.abfw.util;

import com.android.abfw.model.dc_answer;
import com.android.abfw.model.user_file;
import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static methods. Every result is written into lists passed by the caller, and
 * nothing is returned.
 */
public class QuestionnaireDataUtil {

	/**
	 * 类说明：编辑问卷答案数据处理类
	 */
		/**
		 * 说明：从本地获取答案列表数据
		 * @param dc_id
		 * @param wj_id
		 * @param answers
		 * @param list
		 */
		public static void InitLocAnswerData(String dc_id,String wj_id,List<dc_answer> answers,List<Map<String, Object>> list){
			//存放原始数据
			for(int i=0;i<answers.size();i++){
			// Only "A" and "B" answer types are handled; a record with any other type, or a null
			// type, is skipped without trace.
			String answer_type=answers.get(i).getANSWER_TYPE();
			if("A".equals(answer_type)){
				//获取行列
				Map<String, Object> map=new HashMap<String, Object>();
				// The source field is QROW, but it is stored under "ROW", the key the grouping
				// loop below compares against.
				int ROW=answers.get(i).getQROW();
				int COL=answers.get(i).getCOL();
				String answer=answers.get(i).getANSWER();
				String ti_tag=answers.get(i).getTI_TAG();
				map.put("ROW", ROW);
				map.put("COL", COL);
				map.put("answer",answer);
				map.put("TI_TAG",ti_tag);
				map.put("DC_ID",dc_id);
				map.put("answer_type","A");
				// "A" maps are appended in input order and carry no CUR_ID key.
				list.add(map);
			}else if("B".equals(answer_type)){
				int ROW=answers.get(i).getQROW();
				int COL=answers.get(i).getCOL();
				int CHILD_ROW=answers.get(i).getCHILD_ROW();
				int CHILD_COL=answers.get(i).getCHILD_COL();
				String ti_tag=answers.get(i).getTI_TAG();
				//问题编号
				String tag_id=answers.get(i).getTAG_ID();
				//课程编号
				String cur_ID=answers.get(i).getCUR_ID();
				String answer=answers.get(i).getANSWER();
				String child_answer=answers.get(i).getCHILD_ANSWER();
				String child_ti_tag=answers.get(i).getCHILD_TI_TAG();
				String child_wj_id=answers.get(i).getCHILD_WJ_ID();
				// Linear search over the output list for a parent already built for this row,
				// column and course, so grouping costs O(n²) for n records.
				boolean isExist=false;
				for(int j=0;j<list.size();j++){
					//问卷中是否存在这列数据
					int temp_ROW=(int)list.get(j).get("ROW");
					int temp_COL=(int)list.get(j).get("COL");
					String temp_CUR_ID=(String)list.get(j).get("CUR_ID");
					// "A" entries never match because their CUR_ID is absent, so temp_CUR_ID is
					// null and equals returns false. Example: records (1,2,"c1",child 0,0) and
					// (1,2,"c1",child 0,1) give one parent with two children, while a third record
					// (1,2,"c2") starts a new parent.
					if(temp_ROW==ROW&&temp_COL==COL&&cur_ID.equals(temp_CUR_ID)){
						//存储子行列数据集合
						List<Map<String, Object>> chirdren_list=(List<Map<String, Object>>)list.get(j).get("answer_list");
						Map<String, Object> chirdren_map=new HashMap<String, Object>();
						chirdren_map.put("ROW",CHILD_ROW);
						chirdren_map.put("COL", CHILD_COL);
						chirdren_map.put("WJ_ID", child_wj_id);
						chirdren_map.put("TI_TAG", child_ti_tag);
						chirdren_map.put("answer", child_answer);
						chirdren_list.add(chirdren_map);
						// The break keeps a record from joining more than one parent, even if
						// duplicates somehow exist.
						list.get(j).put("answer_list", chirdren_list);
						isExist=true;
						break;
					}
				}
				// First record for this parent key: build the parent with a one-element child
				// list, so later records for the same key find it in the loop above.
				if(!isExist){
					Map<String, Object> map=new HashMap<String, Object>();
					//存储子行列数据集合
					List<Map<String, Object>> chirdren_list=new ArrayList<Map<String,Object>>();
					Map<String, Object> chirdren_map=new HashMap<String, Object>();
					chirdren_map.put("ROW",CHILD_ROW);
					chirdren_map.put("COL", CHILD_COL);
					chirdren_map.put("WJ_ID", child_wj_id);
					chirdren_map.put("TI_TAG", child_ti_tag);
					chirdren_map.put("answer", child_answer);
					chirdren_list.add(chirdren_map);
					map.put("ROW", ROW);
					map.put("COL", COL);
					// The parent's own answer is empty because the actual values live in the child
					// maps.
					map.put("answer","");
					map.put("WJ_ID", wj_id);
					map.put("DC_ID", dc_id);
					map.put("TI_TAG",ti_tag);
					map.put("CUR_ID",cur_ID);
					// The key here is upper-case "TAG_ID", which InitLocFileData reads back at its
					// matrix lookup; the online methods use lower-case "tag_id" instead.
					map.put("TAG_ID",tag_id);
					map.put("answer_type", "B");
					map.put("answer_list",chirdren_list);
					list.add(map);
				}
				
			}
			}
		}
	

		/**
		 * 说明：本地获取本文件列表数据
		 * @param dc_id
		 * @param wj_id
		 * @param answers
		 * @param list1
		 * @param list2
		 * @param list3
		 * @param answer
		 */
		public static void InitLocFileData(String dc_id,String wj_id,List<user_file> answers,List<Map<String, Object>> list1,List<Map<String, Object>> list2,List<Map<String, Object>> list3,List<Map<String, Object>> answer){
			// Classifies local file records by FROM_TYPE: "A" files go to flat per-media lists,
			// and "B" files attach to a matrix parent already present in answer.
			for(int i=0;i<answers.size();i++){
			String from_type=answers.get(i).getFROM_TYPE();
			if("A".equals(from_type)){
				//一般文件
				String filetype=answers.get(i).getSTATE();
				if("png".equals(filetype)){
					Map<String, Object> map=new HashMap<String, Object>();
					String path=answers.get(i).getPICTURENAME();
					String wjid=answers.get(i).getWJ_ID();
					String tiTag=answers.get(i).getTI_TAG();
					map.put("path",path);
					map.put("WJ_ID",wjid);
					map.put("TI_TAG",tiTag);
					// Note the parameter order: list1 takes images, list3 takes videos and list2
					// takes audio.
					list1.add(map);
				}else if("3gp".equals(filetype)||"mp4".equals(filetype)){
					//视频
					Map<String, Object> map=new HashMap<String, Object>();
					String path=answers.get(i).getPICTURENAME();
					String wjid=answers.get(i).getWJ_ID();
					String tiTag=answers.get(i).getTI_TAG();
					map.put("path",path);
					map.put("WJ_ID",wjid);
					map.put("TI_TAG",tiTag);
					list3.add(map);
				}else if("amr".equals(filetype)||"mp3".equals(filetype)){
					//音频
					Map<String, Object> map=new HashMap<String, Object>();
					String path=answers.get(i).getPICTURENAME();
					String wjid=answers.get(i).getWJ_ID();
					String tiTag=answers.get(i).getTI_TAG();
					// Audio entries also keep TIME under the lower-case key "time", which image
					// and video entries lack.
					String time=answers.get(i).getTIME();
					map.put("path",path);
					map.put("WJ_ID",wjid);
					map.put("TI_TAG",tiTag);
					map.put("time",time);
					list2.add(map);
				}
			}else if("B".equals(from_type)){
				//矩阵文件
				String cur_id=answers.get(i).getCUR_ID();
				String filestate=answers.get(i).getSTATE();
				String tag_id=answers.get(i).getTAG_ID();
				for(int j=0;j<answer.size();j++){
					String temp_cur_id=(String)answer.get(j).get("CUR_ID");
					String temp_tag_id=(String)answer.get(j).get("TAG_ID");
					// Only maps built by InitLocAnswerData's "B" branch carry both CUR_ID and
					// TAG_ID, so "A" entries in answer are passed over.
					if(cur_id.equals(temp_cur_id)&&tag_id.equals(temp_tag_id)){
						if("png".equals(filestate)){
							//将这条数据添加进列表
							Map<String, Object> map=new HashMap<String, Object>();
							String path=answers.get(i).getPICTURENAME();
							map.put("path",path);
							// The matched parent must already hold a "pic_list" (likewise
							// "video_list" or "voice_list" below), because this method appends to
							// it and never creates it.
							List<Map<String, Object>> pic_list=(List<Map<String, Object>>)answer.get(j).get("pic_list");
							pic_list.add(map);
							answer.get(j).put("pic_list",pic_list);
							// Stops at the first matching parent, so a file is attached at most
							// once.
							break;
						}else if("3gp".equals(filestate)||"mp4".equals(filestate)){
							Map<String, Object> map=new HashMap<String, Object>();
							String path=answers.get(i).getPICTURENAME();
							map.put("path",path);
							List<Map<String, Object>> video_list=(List<Map<String, Object>>)answer.get(j).get("video_list");
							video_list.add(map);
							answer.get(j).put("video_list",video_list);
							break;
						}else if("amr".equals(filestate)||"mp3".equals(filestate)){
							Map<String, Object> map=new HashMap<String, Object>();
							String path=answers.get(i).getPICTURENAME();
							map.put("path",path);
							List<Map<String, Object>> voice_list=(List<Map<String, Object>>)answer.get(j).get("voice_list");
							voice_list.add(map);
							answer.get(j).put("voice_list",voice_list);
							break;
						}
					}
				}
			}
			}
		}
		
		/**
		 * 在线数据处理
		 * @param dc_id
		 * @param wj_id
		 * @param answer_list
		 * @param answer
		 * void
		 */
		public static void InitOnlineAnswerData(String dc_id,String wj_id,List<Map<String, Object>> answer_list,List<Map<String, Object>> answer){//answer_list是原始数据
			// Logs the raw record count at error level, purely for tracing.
			Log.e("原始数据长度》》》》》》》》",answer_list.size()+"");
			for(int i=0;i<answer_list.size();i++){
				// A missing answer_type becomes "", so the record matches neither branch and is
				// skipped.
				String type=answer_list.get(i).get("answer_type")==null?"":(String)answer_list.get(i).get("answer_type");
				if("A".equals(type)){
					//存储A数据
					Map<String, Object> map=new HashMap<String, Object>();
					String answer_value=answer_list.get(i).get("answer")==null?"":(String)answer_list.get(i).get("answer");
					String ti_tag=answer_list.get(i).get("TI_TAG")==null?"":(String)answer_list.get(i).get("TI_TAG");
					// Numeric fields must arrive as Double, and intValue truncates, so 3.0 gives
					// 3. A missing key or another numeric type throws instead of being defaulted.
					int row=((Double)answer_list.get(i).get("QROW")).intValue();
					int col=((Double)answer_list.get(i).get("COL")).intValue();
					String child_wj_id=answer_list.get(i).get("CHILD_WJ_ID")==null?"":(String)answer_list.get(i).get("CHILD_WJ_ID");
					map.put("answer",answer_value);
					map.put("TI_TAG",ti_tag);
					map.put("ROW",row);
					map.put("COL", col);
					map.put("DC_ID", dc_id);
					// "A" rows keep CHILD_WJ_ID and DC_ID alongside the answer, unlike the local
					// "A" maps.
					map.put("CHILD_WJ_ID", child_wj_id);
					map.put("answer_type","A");
					answer.add(map);
				}else if("B".equals(type)){
					//存储B数据
					int row=((Double)answer_list.get(i).get("QROW")).intValue();
					int col=((Double)answer_list.get(i).get("COL")).intValue();
					// Child coordinates follow the same Double-to-int rule as the parent ones, so
					// every "B" record needs all four numeric keys.
					int CHILD_ROW=((Double)answer_list.get(i).get("CHILD_ROW")).intValue();
					int CHILD_COL=((Double)answer_list.get(i).get("CHILD_COL")).intValue();
					String TI_TAG=answer_list.get(i).get("TI_TAG")==null?"":(String)answer_list.get(i).get("TI_TAG");
					String TAG_ID=answer_list.get(i).get("TAG_ID")==null?"":(String)answer_list.get(i).get("TAG_ID");
					// Nulls are replaced by "", so the CUR_ID.equals call below always has a
					// receiver; a record without CUR_ID groups with other records that lack it.
					String CUR_ID=answer_list.get(i).get("CUR_ID")==null?"":(String)answer_list.get(i).get("CUR_ID");
					String CHILD_ANSWER=answer_list.get(i).get("CHILD_ANSWER")==null?"":(String)answer_list.get(i).get("CHILD_ANSWER");
					String CHILD_TI_TAG=answer_list.get(i).get("CHILD_TI_TAG")==null?"":(String)answer_list.get(i).get("CHILD_TI_TAG");
					String CHILD_WJ_ID=answer_list.get(i).get("CHILD_WJ_ID")==null?"":(String)answer_list.get(i).get("CHILD_WJ_ID");
					boolean isExist=false;
					for(int j=0;j<answer.size();j++){
						//问卷中是否存在这列数据
						int temp_ROW=(int)answer.get(j).get("ROW");
						int temp_COL=(int)answer.get(j).get("COL");
						String temp_CUR_ID=(String)answer.get(j).get("CUR_ID");
						// Same grouping rule as the local method. "A" maps have no CUR_ID, so they
						// never match, and a "B" record joins the first parent with equal ROW, COL
						// and CUR_ID.
						if(temp_ROW==row&&temp_COL==col&&CUR_ID.equals(temp_CUR_ID)){
							//存储子行列数据集合
							List<Map<String, Object>> chirdren_list=(List<Map<String, Object>>)answer.get(j).get("answer_list");
							Map<String, Object> chirdren_map=new HashMap<String, Object>();
							chirdren_map.put("ROW",CHILD_ROW);
							chirdren_map.put("COL", CHILD_COL);
							chirdren_map.put("WJ_ID", CHILD_WJ_ID);
							chirdren_map.put("TI_TAG", CHILD_TI_TAG);
							chirdren_map.put("answer", CHILD_ANSWER);
							// Unlike the local version, each child copies the parent's CUR_ID.
							chirdren_map.put("CUR_ID", temp_CUR_ID);
							chirdren_list.add(chirdren_map);
							answer.get(j).put("answer_list", chirdren_list);
							isExist=true;
							break;
						}
					}
					if(!isExist){
						Map<String, Object> map=new HashMap<String, Object>();
						//存储子行列数据集合
						List<Map<String, Object>> chirdren_list=new ArrayList<Map<String,Object>>();
						Map<String, Object> chirdren_map=new HashMap<String, Object>();
						chirdren_map.put("ROW",CHILD_ROW);
						chirdren_map.put("COL", CHILD_COL);
						chirdren_map.put("WJ_ID", CHILD_WJ_ID);
						chirdren_map.put("TI_TAG", CHILD_TI_TAG);
						chirdren_map.put("answer", CHILD_ANSWER);
						chirdren_map.put("CUR_ID", CUR_ID);
						chirdren_list.add(chirdren_map);
						map.put("ROW", row);
						map.put("COL", col);
						// The parent answer stays empty, and the child maps in "answer_list" carry
						// the values.
						map.put("answer","");
						map.put("WJ_ID", wj_id);
						map.put("DC_ID", dc_id);
						map.put("TI_TAG",TI_TAG);
						map.put("CUR_ID",CUR_ID);
						System.out.println("CUR_ID>>>>>>>>>>>"+CUR_ID);
						// Stored as lower-case "tag_id", the key InitOnlineFileData reads when
						// attaching matrix files.
						map.put("tag_id",TAG_ID);
						map.put("answer_type", "B");
						map.put("answer_list",chirdren_list);
						answer.add(map);
					}
				}
			}
		}
		
		/**
		 * Same transformation as InitOnlineAnswerData for input where no survey id is given:
		 * identical grouping and Double handling, but no DC_ID is written on "A" or "B" maps.
		 */
		public static void InitDailyAnswerData(String wj_id,List<Map<String, Object>> answer_list,List<Map<String, Object>> answer){//answer_list是原始数据
			Log.e("原始数据长度》》》》》》》》",answer_list.size()+"");
			for(int i=0;i<answer_list.size();i++){
				String type=answer_list.get(i).get("answer_type")==null?"":(String)answer_list.get(i).get("answer_type");
				if("A".equals(type)){
					//存储A数据
					Map<String, Object> map=new HashMap<String, Object>();
					String answer_value=answer_list.get(i).get("answer")==null?"":(String)answer_list.get(i).get("answer");
					String ti_tag=answer_list.get(i).get("TI_TAG")==null?"":(String)answer_list.get(i).get("TI_TAG");
					int row=((Double)answer_list.get(i).get("QROW")).intValue();
					int col=((Double)answer_list.get(i).get("COL")).intValue();
					String child_wj_id=answer_list.get(i).get("CHILD_WJ_ID")==null?"":(String)answer_list.get(i).get("CHILD_WJ_ID");
					map.put("answer",answer_value);
					map.put("TI_TAG",ti_tag);
					map.put("ROW",row);
					map.put("COL", col);
					map.put("CHILD_WJ_ID", child_wj_id);
					map.put("answer_type","A");
					// Output order follows input order for "A" records, and "B" parents appear
					// where their first child was met.
					answer.add(map);
				}else if("B".equals(type)){
					//存储B数据
					int row=((Double)answer_list.get(i).get("QROW")).intValue();
					int col=((Double)answer_list.get(i).get("COL")).intValue();
					int CHILD_ROW=((Double)answer_list.get(i).get("CHILD_ROW")).intValue();
					int CHILD_COL=((Double)answer_list.get(i).get("CHILD_COL")).intValue();
					String TI_TAG=answer_list.get(i).get("TI_TAG")==null?"":(String)answer_list.get(i).get("TI_TAG");
					String TAG_ID=answer_list.get(i).get("TAG_ID")==null?"":(String)answer_list.get(i).get("TAG_ID");
					String CUR_ID=answer_list.get(i).get("CUR_ID")==null?"":(String)answer_list.get(i).get("CUR_ID");
					String CHILD_ANSWER=answer_list.get(i).get("CHILD_ANSWER")==null?"":(String)answer_list.get(i).get("CHILD_ANSWER");
					String CHILD_TI_TAG=answer_list.get(i).get("CHILD_TI_TAG")==null?"":(String)answer_list.get(i).get("CHILD_TI_TAG");
					String CHILD_WJ_ID=answer_list.get(i).get("CHILD_WJ_ID")==null?"":(String)answer_list.get(i).get("CHILD_WJ_ID");
					boolean isExist=false;
					for(int j=0;j<answer.size();j++){
						//问卷中是否存在这列数据
						int temp_ROW=(int)answer.get(j).get("ROW");
						int temp_COL=(int)answer.get(j).get("COL");
						String temp_CUR_ID=(String)answer.get(j).get("CUR_ID");
						// Grouping key is parent ROW, COL and CUR_ID; "A" entries lack CUR_ID and
						// so never match.
						if(temp_ROW==row&&temp_COL==col&&CUR_ID.equals(temp_CUR_ID)){
							//存储子行列数据集合
							List<Map<String, Object>> chirdren_list=(List<Map<String, Object>>)answer.get(j).get("answer_list");
							Map<String, Object> chirdren_map=new HashMap<String, Object>();
							chirdren_map.put("ROW",CHILD_ROW);
							chirdren_map.put("COL", CHILD_COL);
							chirdren_map.put("WJ_ID", CHILD_WJ_ID);
							chirdren_map.put("TI_TAG", CHILD_TI_TAG);
							chirdren_map.put("answer", CHILD_ANSWER);
							chirdren_map.put("CUR_ID", temp_CUR_ID);
							chirdren_list.add(chirdren_map);
							answer.get(j).put("answer_list", chirdren_list);
							isExist=true;
							break;
						}
					}
					if(!isExist){
						Map<String, Object> map=new HashMap<String, Object>();
						//存储子行列数据集合
						List<Map<String, Object>> chirdren_list=new ArrayList<Map<String,Object>>();
						Map<String, Object> chirdren_map=new HashMap<String, Object>();
						chirdren_map.put("ROW",CHILD_ROW);
						chirdren_map.put("COL", CHILD_COL);
						chirdren_map.put("WJ_ID", CHILD_WJ_ID);
						chirdren_map.put("TI_TAG", CHILD_TI_TAG);
						chirdren_map.put("answer", CHILD_ANSWER);
						chirdren_map.put("CUR_ID", CUR_ID);
						chirdren_list.add(chirdren_map);
						map.put("ROW", row);
						map.put("COL", col);
						map.put("answer","");
						map.put("WJ_ID", wj_id);
						map.put("TI_TAG",TI_TAG);
						map.put("CUR_ID",CUR_ID);
						System.out.println("CUR_ID>>>>>>>>>>>"+CUR_ID);
						// Lower-case "tag_id", so output from this method can also be matched by
						// InitOnlineFileData.
						map.put("tag_id",TAG_ID);
						map.put("answer_type", "B");
						map.put("answer_list",chirdren_list);
						answer.add(map);
					}
				}
			}
		}
		
		/**
		 * 在线文件处理
		 * @param dc_id
		 * @param wj_id
		 * @param file
		 * @param photoData
		 * @param voiceData
		 * @param videoData
		 * @param answer
		 * void
		 */
		public static void InitOnlineFileData(String dc_id,String wj_id,List<Map<String, Object>> file,List<Map<String, Object>> photoData,List<Map<String, Object>> voiceData,List<Map<String, Object>> videoData,List<Map<String, Object>> answer){
			for(int i=0;i<file.size();i++){
				// Missing FROM_TYPE becomes "", which fits neither branch, so such files are
				// ignored.
				String fromtype=file.get(i).get("FROM_TYPE")==null?"":(String)file.get(i).get("FROM_TYPE");
				if("A".equals(fromtype)){
					// FILE_TYPE holds the extension; anything other than png, 3gp, mp4, amr or mp3
					// is dropped.
					String filetype=file.get(i).get("FILE_TYPE")==null?"":(String)file.get(i).get("FILE_TYPE");
					if("png".equals(filetype)){
						//普通图片
						Map<String, Object> map=new HashMap<String, Object>();
						String path=file.get(i).get("PATH")==null?"":(String)file.get(i).get("PATH");
						//拼接服务器地址
						path=Config.FILE_URL+path;
						String wjid=file.get(i).get("WJ_ID")==null?"":(String)file.get(i).get("WJ_ID");
						String tiTag=file.get(i).get("TI_TAG")==null?"":(String)file.get(i).get("TI_TAG");
						map.put("path",path);
						map.put("WJ_ID",wjid);
						map.put("TI_TAG",tiTag);
						// Every entry built from server data is marked IS_UPLOAD "1" and keeps the
						// server ID, which tells it apart from entries built locally.
						map.put("IS_UPLOAD","1");
						map.put("ID", file.get(i).get("ID")==null?"":(String)file.get(i).get("ID"));
						photoData.add(map);
					}else if("3gp".equals(filetype)||"mp4".equals(filetype)){
						//视频
						Map<String, Object> map=new HashMap<String, Object>();
						String path=file.get(i).get("PATH")==null?"":(String)file.get(i).get("PATH");
						//拼接服务器地址
						path=Config.FILE_URL+path;
						String wjid=file.get(i).get("WJ_ID")==null?"":(String)file.get(i).get("WJ_ID");
						String tiTag=file.get(i).get("TI_TAG")==null?"":(String)file.get(i).get("TI_TAG");
						map.put("path",path);
						map.put("WJ_ID",wjid);
						map.put("TI_TAG",tiTag);
						map.put("IS_UPLOAD","1");
						map.put("ID", file.get(i).get("ID")==null?"":(String)file.get(i).get("ID"));
						videoData.add(map);
					}else if("amr".equals(filetype)||"mp3".equals(filetype)){
						//音频
						Map<String, Object> map=new HashMap<String, Object>();
						String path=file.get(i).get("PATH")==null?"":(String)file.get(i).get("PATH");
						//拼接服务器地址
						path=Config.FILE_URL+path;
						String wjid=file.get(i).get("WJ_ID")==null?"":(String)file.get(i).get("WJ_ID");
						String tiTag=file.get(i).get("TI_TAG")==null?"":(String)file.get(i).get("TI_TAG");
						// The server's TIMES field is stored under "time", the same key the local
						// audio entries use.
						String time=file.get(i).get("TIMES")==null?"":(String)file.get(i).get("TIMES");
						map.put("path",path);
						map.put("WJ_ID",wjid);
						map.put("TI_TAG",tiTag);
						map.put("time",time);
						map.put("IS_UPLOAD","1");
						map.put("ID", file.get(i).get("ID")==null?"":(String)file.get(i).get("ID"));
						voiceData.add(map);
					}
				}else if("B".equals(fromtype)){
					String curId=file.get(i).get("CUR_ID")==null?"":(String)file.get(i).get("CUR_ID");
					String filetype=file.get(i).get("FILE_TYPE")==null?"":(String)file.get(i).get("FILE_TYPE");
					String tagid=file.get(i).get("TAG_ID")==null?"":(String)file.get(i).get("TAG_ID");
					System.out.println("cur_id"+curId);
					System.out.println("tag_id"+tagid);
					for(int j=0;j<answer.size();j++){
						String temp_cur_id=(String)answer.get(j).get("CUR_ID");
						// Reads lower-case "tag_id", as written by InitOnlineAnswerData and
						// InitDailyAnswerData; maps from InitLocAnswerData hold "TAG_ID" and will
						// not match here.
						String temp_tag_id=(String)answer.get(j).get("tag_id");
						System.out.println("tempcur_id》》》》》》》"+temp_cur_id);
						System.out.println("temptag_id》》》》》》》"+temp_tag_id);
						// A file whose CUR_ID and TAG_ID are both absent has "" for both, and
						// would match only a parent whose values are also "".
						if(curId.equals(temp_cur_id)&&tagid.equals(temp_tag_id)){
							if("png".equals(filetype)){
								//图片
								Map<String, Object> map=new HashMap<String, Object>();
								String path=file.get(i).get("PATH")==null?"":(String)file.get(i).get("PATH");
								//拼接服务器地址
								path=Config.FILE_URL+path;
								map.put("path",path);
								map.put("IS_UPLOAD","1");
								map.put("ID", file.get(i).get("ID")==null?"":(String)file.get(i).get("ID"));
								List<Map<String, Object>> pic_list=(List<Map<String, Object>>)answer.get(j).get("pic_list");
								// The media list is created on first use, so parents from the
								// online answer methods need no pre-built lists.
								if(pic_list==null){
									pic_list=new ArrayList<Map<String,Object>>();
								}
								pic_list.add(map);
								answer.get(j).put("pic_list",pic_list);
								// The break attaches the file to the first matching parent only.
								break;
							}else if("3gp".equals(filetype)||"mp4".equals(filetype)){
								//视频
								Map<String, Object> map=new HashMap<String, Object>();
								String path=file.get(i).get("PATH")==null?"":(String)file.get(i).get("PATH");
								//拼接服务器地址
								path=Config.FILE_URL+path;
								map.put("path",path);
								map.put("IS_UPLOAD","1");
								map.put("ID", file.get(i).get("ID")==null?"":(String)file.get(i).get("ID"));
								List<Map<String, Object>> video_list=(List<Map<String, Object>>)answer.get(j).get("video_list");
								if(video_list==null){
									video_list=new ArrayList<Map<String,Object>>();
								}
								video_list.add(map);
								answer.get(j).put("video_list",video_list);
								break;
							}else if("amr".equals(filetype)||"mp3".equals(filetype)){
								//音频
								Map<String, Object> map=new HashMap<String, Object>();
								String path=file.get(i).get("PATH")==null?"":(String)file.get(i).get("PATH");
								//拼接服务器地址
								path=Config.FILE_URL+path;
								map.put("path",path);
								// Matrix audio keeps its duration under "TIMES", unlike the "time"
								// key of flat audio entries, so readers must use the key that fits
								// the entry's origin.
								map.put("TIMES", file.get(i).get("TIMES")==null?"":(String)file.get(i).get("TIMES"));
								map.put("IS_UPLOAD","1");
								map.put("ID", file.get(i).get("ID")==null?"":(String)file.get(i).get("ID"));
								List<Map<String, Object>> voice_list=(List<Map<String, Object>>)answer.get(j).get("voice_list");
								if(voice_list==null){
									voice_list=new ArrayList<Map<String,Object>>();
								}
								// The new or existing list is put back so that a list created just
								// above becomes reachable from the parent map.
								voice_list.add(map);
								answer.get(j).put("voice_list",voice_list);
								break;
							}
				}
			}
			}
			}
		}
}
