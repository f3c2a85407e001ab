/*
 * Static helpers for a client that gets JSON text back from a server: a mobile-number check, toast
 * display, MD5 hex hashing, and a set of parsers that turn response strings into model objects.
 * Each parser wraps the text into a JSONObject, usually descends into a "result" array or object,
 * copies string fields into fresh model instances through setters, and returns the container it
 * built. No state is shared between methods; each call builds new objects. A JSONException
 * anywhere is caught and printed, so the caller gets whatever was built before the failure instead
 * of an exception. An empty or half-filled result can therefore mean malformed input.
 */
package com.rentezo.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.model.AdModle;
import com.rentezo.model.ChartModel;
import com.rentezo.model.City;
import com.rentezo.model.Comment;
import com.rentezo.model.CommunityIndexInfo;
import com.rentezo.model.Department;
import com.rentezo.model.DepartmentType;
import com.rentezo.model.Disease;
import com.rentezo.model.DiseaseType;
import com.rentezo.model.Doctormodle;
import com.rentezo.model.FreedDoctorModle;
import com.rentezo.model.Mine;
import com.rentezo.model.Point;
import com.rentezo.model.TargetInfo;
import com.rentezo.model.TargetList;
import com.rentezo.model.TopTopic;
import com.rentezo.model.Topic;
import com.rentezo.model.Topiclist;
import com.rentezo.model.UpdataInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parseutil {

	/**
	 * Returns false for null or empty text. Otherwise the whole string must match, which means
	 * exactly 11 characters: 1, then 3, 5, 7 or 8, then nine digits. A string of 13 followed by
	 * nine digits passes, while one starting with 12 or ending in a space fails.
	 */
	public static boolean isMobileNO(String mobiles) {

		String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}

	}
	
	//显示Toast
		public static void showToast(Context context, String toastStr) {
			// A null context makes the call silently do nothing.
			if (context != null) {
				Toast.makeText(context, toastStr, 50).show();
			}
		}
		//显示Toast
		public static void showToastLong(Context context, String toastStr) {
			// Same null guard as showToast, but with the framework's long duration constant.
			if (context != null) {
				Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
			}
		}
		/**
		 * 将字符串转成MD5值
		 * 
		 */
		public static String md5(String string) {
			byte[] hash;

			// Hashes the UTF-8 bytes of the input. Both checked exceptions are wrapped in
			// RuntimeException, so md5 declares none. A null argument throws NullPointerException
			// at getBytes.
			try {
				hash = MessageDigest.getInstance("MD5").digest(
						string.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException("Huh, MD5 should be supported?", e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Huh, UTF-8 should be supported?", e);
			}

			// MD5 yields 16 bytes, so the builder is sized for 32 hex characters.
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Masking with 0xFF maps the signed byte to 0-255. Values below 16 would print as
				// one hex digit, so a zero is prepended: byte 10 becomes "0a" and byte -1 becomes
				// "ff". This keeps the output at a fixed 32 lowercase characters.
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		}
		/**
		 * 解析Ad
		 * @param data
		 * @return
		 */
		public static List<AdModle> ParseAd(String data){
			List<AdModle> adModles = new ArrayList<AdModle>();
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
				// getJSONArray throws if result is missing or is not an array, which returns the
				// still-empty list.
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				for(int i = 0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					AdModle adModle = new AdModle();
					// Each ad needs all six keys. A missing key makes getString throw, which drops
					// that ad and every later one. Note that the adBody key feeds setAdbody.
					adModle.setAdType(object.getString("adType"));
					adModle.setAdTitle(object.getString("adTitle"));
					adModle.setAdId(object.getString("adId"));
					adModle.setUrl(object.getString("url"));
					adModle.setImgUrl(object.getString("imgUrl"));
					adModle.setAdbody(object.getString("adBody"));
					adModles.add(adModle);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adModles;
		}
		/**
		 * 解析topicitem
		 * @param content
		 * @return
		 */
		public static Topiclist ParseTopiclist(String content){
			// Reads a single topic from the result object rather than an array. On failure the
			// returned Topiclist keeps only the fields set before the bad key.
			Topiclist topicitem = new Topiclist();
			try {
				JSONObject jsonarray = NBSJSONObjectInstrumentation.init(content);
				JSONObject json = jsonarray.getJSONObject("result");
				topicitem.setHasPraise(json.getString("hasPraise"));
				topicitem.setRecordId(json.getString("recordId"));
				topicitem.setHeadImg(json.getString("headImg"));
				topicitem.setUserId(json.getString("userId"));
				topicitem.setUserName(json.getString("userName"));
				topicitem.setNickName(json.getString("nickName"));
				topicitem.setTitle(json.getString("title"));
				topicitem.setContent(json.getString("content"));
				topicitem.setDateTime(json.getString("dateTime"));
				topicitem.setCommentNum(json.getString("commentNum"));
				topicitem.setPraiseNum(json.getString("praiseNum"));
				
				// imageList must be present, even if empty. If it is absent, setImageLists is
				// never called and the topic keeps whatever image list it had by default.
				ArrayList<ImageList> imageLists = new ArrayList<ImageList>();
				JSONArray jsonArray = json.getJSONArray("imageList");
				for(int j = 0;j<jsonArray.length();j++){
					ImageList imagelist = new ImageList();
					JSONObject imagelistobject = jsonArray.getJSONObject(j);
					imagelist.setImageid(imagelistobject.getString("imageid"));
					imagelist.setImageUrl(imagelistobject.getString("imageUrl"));
					imagelist.setThumbnailUrl(imagelistobject.getString("thumbnailUrl"));
					imageLists.add(imagelist);
				}
				topicitem.setImageLists(imageLists);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return topicitem;
		}
	     /**
	     * 解析diseaseList
	     * @param content
	     * @return
	     */
		public static List<Disease> ParseDisease(String content){
			List<Disease> diseases = new ArrayList<Disease>();
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				// Each result item supplies diseaseId and diseaseName, kept in server order.
				for(int i = 0;i<jsonArray.length();i++){
					Disease disease = new Disease();
					JSONObject json = jsonArray.getJSONObject(i);
					disease.setDiseaseId(json.getString("diseaseId"));
					disease.setDiseaseName(json.getString("diseaseName"));
					diseases.add(disease);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return diseases;
		}
		/**
		 * 解析diseaseType
		 * @param content
		 * @return
		 */
		public static List<DiseaseType> ParseDiseaseType(String content){
			List<DiseaseType> diseaseTypes = new ArrayList<DiseaseType>();
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				// Each top-level entry is a master group with its own diseaseList. The inner list
				// is built fresh per group and attached before the group is added, so a failure
				// inside it leaves that whole group out.
				for(int i = 0;i<jsonArray.length();i++){
					DiseaseType diseaseType = new DiseaseType();
					JSONObject json = jsonArray.getJSONObject(i);
					diseaseType.setMasterId(json.getString("masterId"));
					diseaseType.setMasterName(json.getString("masterName"));
					List<Disease> diseases = new ArrayList<Disease>();
					JSONArray jsonarray = json.getJSONArray("diseaseList");
					for(int j = 0;j<jsonarray.length();j++){
						Disease disease = new Disease();
						JSONObject obj = jsonarray.getJSONObject(j);
						disease.setDiseaseId(obj.getString("diseaseId"));
						disease.setDiseaseName(obj.getString("diseaseName"));
						diseases.add(disease);
					}
					diseaseType.setDiseases(diseases);
					diseaseTypes.add(diseaseType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return diseaseTypes;
		}
		/**
		 * 解析Mine
		 * @param content
		 * @return
		 */
		public static Mine ParseMine(String content){
			Mine mine = new Mine();
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
				JSONObject json = jsonObject.getJSONObject("result");
				// Scalar profile fields are read first. If diseaseList is missing, the profile
				// comes back filled but setDiseaseList is never called.
				mine.setUserName(json.getString("userName"));
				mine.setHeadImg(json.getString("headImg"));
				mine.setNickName(json.getString("nickName"));
				mine.setIdCard(json.getString("idCard"));
				mine.setBirthday(json.getString("birthday"));
				mine.setGender(json.getString("gender"));
				mine.setEmail(json.getString("email"));
				mine.setMobile(json.getString("mobile"));
				mine.setEmergencyPerson(json.getString("emergencyPerson"));
				mine.setRelation(json.getString("relation"));
				mine.setEmergencyTel(json.getString("emergencyTel"));
				// Items here use the keys deseaseid and deseasename, not the diseaseId/diseaseName
				// keys read by ParseDisease. The two parsers cannot share item code unchanged.
				JSONArray jsonArray = json.getJSONArray("diseaseList");
				ArrayList<Disease> diseases = new ArrayList<Disease>();
				for(int i = 0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					Disease disease = new Disease();
					disease.setDiseaseId(object.getString("deseaseid"));
					disease.setDiseaseName(object.getString("deseasename"));
					diseases.add(disease);
				}
				mine.setDiseaseList(diseases);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mine;
		}
		/**
		 * 解析City
		 * @param data
		 * @return
		 */
		public static List<City> ParseCity(String data){
			List<City> citys = new ArrayList<City>();
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				for(int i = 0;i<jsonArray.length();i++){
					City city = new City();
					JSONObject json = jsonArray.getJSONObject(i);
					// datacode and dataname are copied as strings, and the order of the server
					// array is kept.
					city.setDatacode(json.getString("datacode"));
					city.setDataname(json.getString("dataname"));
					citys.add(city);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return citys;
		}
//解析上传图片路径
		public static List<ImageFile> ParseUpload(String content) {
			JSONObject jsonObject;
			JSONArray jsonarray;
			List<ImageFile> imageFiles = new ArrayList<ImageFile>();
			try {
				jsonObject = NBSJSONObjectInstrumentation.init(content);
				jsonarray = jsonObject.getJSONArray("result");
				// Each result entry pairs an uploaded file's fileid with its fileurl, giving one
				// ImageFile per entry.
				for (int i = 0; i < jsonarray.length(); i++) {
					ImageFile file = new ImageFile();
					JSONObject json = jsonarray.getJSONObject(i);
					file.setFileid(json.getString("fileid"));
					file.setFileurl(json.getString("fileurl"));
					imageFiles.add(file);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return imageFiles;
		}
		/**
		 * 解析comment实体
		 * @param content
		 * @return
		 */
		public static ArrayList<Comment> ParseComment(String content){
			ArrayList<Comment> comment = new ArrayList<Comment>();
			Comment comm;
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
				JSONArray jsonarray = jsonObject.getJSONArray("result");
				for(int i = 0;i<jsonarray.length();i++){        
					 // A new Comment per iteration is required; reusing one object would add the
					 // same instance to the list repeatedly, each overwritten by the last item.
					 comm = new Comment();
				     //实例化JSOn数据
		             JSONObject json = jsonarray.getJSONObject(i);
		             comm.setRecordId(json.getString("recordId"));     
		             comm.setHeadImg(json.getString("headImg"));
		             comm.setUserId(json.getString("userId"));
		             comm.setUserName(json.getString("userName"));
		             comm.setNickName(json.getString("nickName"));
		             comm.setCommentfloor(json.getString("commentfloor"));
		             comm.setDateTime(json.getString("dateTime"));
		             comm.setContent(json.getString("content"));
		             // parentId and replyto are kept as raw text; no threading of replies is built
		             // here.
		             comm.setParentId(json.getString("parentId"));
		             comm.setReplyto(json.getString("replyto"));
		             comment.add(comm);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return comment;
		}
		/**
		 * 解析Doctormodle实体
		 * @param content
		 * @return
		 */
		public static List<Doctormodle> parsedoctorjson(String content)
		{
			Doctormodle doctormodle;
			List<Doctormodle> doc_list=new ArrayList<Doctormodle>();		
			try {
				
				// This is the only parser that checks for null content. Null yields an empty list
				// without any parsing.
				if(content!=null){
					JSONObject json=NBSJSONObjectInstrumentation.init(content);
					JSONArray jsonarray=json.getJSONArray("result");
					for(int i=0;i<jsonarray.length();i++){
						doctormodle=new Doctormodle();
						JSONObject data=jsonarray.getJSONObject(i);
						// Doctor id, name and avatar come from the userId, userName and headImg
						// keys.
						doctormodle.setId(data.getString("userId"));
						doctormodle.setName(data.getString("userName"));
						doctormodle.setHeadurl(data.getString("headImg"));
						doc_list.add(doctormodle);
						}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return doc_list;
		}
		/**
		 * 解析FreedDoctorModle实体
		 * @param content
		 * @return
		 */
		public static List<FreedDoctorModle> parsefreedoctor(String content){
			List<FreedDoctorModle> data = new ArrayList<FreedDoctorModle>();
			FreedDoctorModle doctorModle;
			try {
				org.json.JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				for(int i = 0;i<jsonArray.length();i++){
					doctorModle = new FreedDoctorModle();
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					// The id key is doctorID with capital ID. Price, discount, star count and
					// state are all kept as strings with no numeric conversion.
					doctorModle.setDoctorId(jsonitem.getString("doctorID"));
					doctorModle.setDoctorName(jsonitem.getString("doctorName"));
					doctorModle.setDoctorPosition(jsonitem.getString("doctorPosition"));
					doctorModle.setHeadImg(jsonitem.getString("headImg"));
					doctorModle.setDoctorInfo(jsonitem.getString("doctorInfo"));
					doctorModle.setPrice(jsonitem.getString("price"));
					doctorModle.setDiscountPrice(jsonitem.getString("discountPrice"));
					doctorModle.setStarNum(jsonitem.getString("starNum"));
					doctorModle.setBadgeImg(jsonitem.getString("badgeImg"));
					doctorModle.setSkillInfo(jsonitem.getString("skillInfo"));
					doctorModle.setDoctorState(jsonitem.getString("doctorState"));
					data.add(doctorModle);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
		/**
		 * 解析Toptopic实体
		 * @param content
		 * @return
		 */
		public static TopTopic ParseTopTopic(String content){
			TopTopic topTopic = new TopTopic();
			Topiclist topicitem;
			ArrayList<Topiclist> topiclists = new ArrayList<Topiclist>();
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
				// status and message are set before result is read, so they survive even if a
				// topic item fails.
				topTopic.setStatus(jsonObject.getString("status"));
				topTopic.setMessage(jsonObject.getString("message"));
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				for(int i = 0;i<jsonArray.length();i++){
					JSONObject json = jsonArray.getJSONObject(i);
					topicitem = new Topiclist();
					// Each item is parsed field for field like ParseTopiclist's single result,
					// including its imageList.
					topicitem.setHasPraise(json.getString("hasPraise"));
					topicitem.setRecordId(json.getString("recordId"));
					topicitem.setHeadImg(json.getString("headImg"));
					topicitem.setUserId(json.getString("userId"));
					topicitem.setUserName(json.getString("userName"));
					topicitem.setNickName(json.getString("nickName"));
					topicitem.setTitle(json.getString("title"));
					topicitem.setContent(json.getString("content"));
					topicitem.setDateTime(json.getString("dateTime"));
					topicitem.setCommentNum(json.getString("commentNum"));
					topicitem.setPraiseNum(json.getString("praiseNum"));
					
					ArrayList<ImageList> imageLists = new ArrayList<ImageList>();
					JSONArray jsonArray2 = json.getJSONArray("imageList");
					for(int j = 0;j<jsonArray2.length();j++){
						ImageList imagelist = new ImageList();
						JSONObject imagelistobject = jsonArray2.getJSONObject(j);
						imagelist.setImageid(imagelistobject.getString("imageid"));
						imagelist.setImageUrl(imagelistobject.getString("imageUrl"));
						imagelist.setThumbnailUrl(imagelistobject.getString("thumbnailUrl"));
						imageLists.add(imagelist);
					}
					topicitem.setImageLists(imageLists);
					topiclists.add(topicitem);
				}
				// The list is attached only after every item parsed. Any JSONException skips this
				// call, so the TopTopic gets no topic list from this parse.
				topTopic.setTopiclist(topiclists);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Logs the topic list's string form under the tag "log".
			Log.d("log", topTopic.getTopiclist().toString());
			return topTopic;
		}
		/**
		 * 解析 CommunityIndexInfo
		 * @param content
		 * @return
		 */
		public static CommunityIndexInfo ParseCommunityindexinfo(String content){
			CommunityIndexInfo info = new CommunityIndexInfo();
			Topic topic;
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
				// Envelope status and message come from the top level; community details come from
				// the nested result object.
				info.setStatus(jsonObject.getString("status"));
				info.setMessage(jsonObject.getString("message"));
				JSONObject json = jsonObject.getJSONObject("result");
				info.setCommunityId(json.getString("communityId"));
				info.setCommunityName(json.getString("communityName"));
				info.setCommunityImg(json.getString("communityImg"));
				info.setMemberNum(json.getString("memberNum"));
				info.setTopicNum(json.getString("topicNum"));
				info.setJoined(json.getString("joined"));
				info.setSignedToday(json.getString("signedToday"));
				// topList entries carry only topicId and topicTitle. If topList is missing,
				// setTopList is never called.
				JSONArray jsonArray = json.getJSONArray("topList");
				ArrayList<Topic> topics = new ArrayList<Topic>();
				for(int i = 0;i<jsonArray.length();i++){
					topic = new Topic();
					JSONObject object = jsonArray.getJSONObject(i);
					topic.setTopicId(object.getString("topicId"));
					topic.setTopicTitle(object.getString("topicTitle"));
					topics.add(topic);
				}
				info.setTopList(topics);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}
		/**
		 * 解析DepartmentType
		 * @param content
		 * @return
		 */
		public static List<DepartmentType> ParseDepartmentType(String content){
			List<DepartmentType> departmentTypes = new ArrayList<DepartmentType>();
			List<Department> departments;
			Department department;
			try {
				JSONObject jsonobject = NBSJSONObjectInstrumentation.init(content);
				JSONArray jsonArray = jsonobject.getJSONArray("result");
				for(int i = 0;i<jsonArray.length();i++){
					DepartmentType type = new DepartmentType();
					JSONObject object = jsonArray.getJSONObject(i);
					// Server keys masterId/masterName map to the type's id/name, and
					// adminisId/adminisName map to each department's id/name.
					type.setId(object.getString("masterId"));
					type.setName(object.getString("masterName"));
					// A fresh department list per type keeps groups from sharing entries.
					departments = new ArrayList<Department>();
					JSONArray arr = object.getJSONArray("departmentList");
					for(int j = 0;j<arr.length();j++){
						department = new Department();
						JSONObject obj = arr.getJSONObject(j);
						department.setId(obj.getString("adminisId"));
						department.setName(obj.getString("adminisName"));
						departments.add(department);
					}
					type.setDepartments(departments);
					departmentTypes.add(type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return departmentTypes;
		}
		
		/**
		 * 解析版本更新
		 * @param content
		 * @return
		 */
		public static UpdataInfo ParseUpdate(String content){
			UpdataInfo updataInfo = new UpdataInfo();
			try {
				// version and downloadUrl are read from the top level, not from a result wrapper.
				JSONObject jsonobject = NBSJSONObjectInstrumentation.init(content);
				updataInfo.setVersion(jsonobject.getString("version"));
				updataInfo.setUrl(jsonobject.getString("downloadUrl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return updataInfo;
		}
		/**
		 * 解析数据结果判断
		 * @param content
		 * @return
		 */
		public static boolean parserResult(String content){
			// Returns true only when status is the text "1". Any other value, a missing status or
			// unparsable content gives false.
			boolean bRet = false;
			try {
				JSONObject j = NBSJSONObjectInstrumentation.init(content);
				if(j.getString("status").equals("1")){
							bRet = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bRet;
		}
		/**
		 * 解析Doctor查看指标
		 * @param content
		 * @return
		 */
		public static com.rentezo.model.TargetList ParseTargetinfos(String content) {
			
			// Fills three parallel lists in which index i holds group i's name, its code and its
			// list of targets.
			com.rentezo.model.TargetList targetList=new com.rentezo.model.TargetList();
			com.rentezo.model.TargetInfo info;
			try {
				JSONObject json = NBSJSONObjectInstrumentation.init(content);
				JSONArray jsonArray = json.getJSONArray("result");
				List<String> lists=new ArrayList<String>();
				List<String> lists_code = new ArrayList<String>();
				List<List<com.rentezo.model.TargetInfo>> list_ex=new ArrayList<List<com.rentezo.model.TargetInfo>>();
				// The setters run only after this loop completes. Any JSONException therefore
				// leaves targetList with none of the three lists, rather than a mismatched partial
				// set.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobject = jsonArray.getJSONObject(i);
					//parentname
					lists.add(jsonobject.getString("parentname"));
					//parentcode
					lists_code.add(jsonobject.getString("parentcode"));
					List<com.rentezo.model.TargetInfo> infos=new ArrayList<com.rentezo.model.TargetInfo>();
					JSONArray  array= jsonobject.getJSONArray("list");
					for(int j = 0;j<array.length();j++){
						JSONObject json1 = array.getJSONObject(j);
						info = new com.rentezo.model.TargetInfo();
						info.setTargetID(json1.getString("targetID"));
						info.setTargetName(json1.getString("targetName"));
						
						// A JSON null unit comes back from getString as the text "null" and is
						// turned into an empty string. The other fields keep "null" as it is.
						info.setUnit(json1.getString("unit").equals("null")?"":json1.getString("unit"));
						info.setReferencevalue(json1.getString("referencevalue"));
						info.setIschoose(json1.getString("ischoose"));
						info.setMaxnumber(json1.getString("maxnumber"));
						info.setMinnumber(json1.getString("minnumber"));
						info.setType(json1.getString("type"));
						infos.add(info);
					}
					list_ex.add(infos);
				}
				targetList.setLists(lists);
				targetList.setLists_code(lists_code);
				targetList.setList_ex(list_ex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return targetList;

		}
		/**
		 * 图表初始化解析只解析前六个指标
		 * @param content
		 * @return
		 */
		public static com.rentezo.model.TargetList ParseTargetinfos_onlyfornum(
				String content) {
			// Builds the same grouped list as ParseTargetinfos but keeps only type "0" targets and
			// picks up to six target IDs for a chart. Group codes are not collected.
			com.rentezo.model.TargetList targetList=new com.rentezo.model.TargetList();
			com.rentezo.model.TargetInfo info;
			try {
				JSONObject json = NBSJSONObjectInstrumentation.init(content);
				JSONArray jsonArray = json.getJSONArray("result");
				List<String> lists=new ArrayList<String>();
				List<List<com.rentezo.model.TargetInfo>> list_ex=new ArrayList<List<com.rentezo.model.TargetInfo>>();
				String Num="";
				String selectNum="";
				// k counts numeric targets across all groups and stops growing at six. Num gathers
				// the chosen ones among those first six; selectNum gathers all of the first six.
				int k=0;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobject = jsonArray.getJSONObject(i);
					//parentname
					lists.add(jsonobject.getString("parentname"));
					List<com.rentezo.model.TargetInfo> infos=new ArrayList<com.rentezo.model.TargetInfo>();
					JSONArray  array= jsonobject.getJSONArray("list");
					for(int j = 0;j<array.length();j++){
						JSONObject json1 = array.getJSONObject(j);
						//type为0代表数值型
						if(json1.getString("type").equals("0")){
							info = new com.rentezo.model.TargetInfo();
							info.setTargetID(json1.getString("targetID"));
							info.setTargetName(json1.getString("targetName"));
							
							info.setUnit(json1.getString("unit"));
							info.setReferencevalue(json1.getString("referencevalue"));
							info.setIschoose(json1.getString("ischoose"));
							// Null bounds become "0" here, while unit keeps the text "null",
							// unlike in ParseTargetinfos.
							info.setMaxnumber(json1.getString("maxnumber").equals("null")?"0":json1.getString("maxnumber"));
							info.setMinnumber(json1.getString("minnumber").equals("null")?"0":json1.getString("minnumber"));
							info.setType(json1.getString("type"));
							//如果是已经选择的就存入图表要查询的targetid
							if(json1.getString("ischoose").equals("1")&&k<6){
								Num+=json1.getString("targetID")+",";
							}
							//如果都没选的话就让他默认选前六个
							if(k<6){
								// Joins without a trailing comma: targets A, B, C give "A,B,C".
								// Num, by contrast, ends in a comma.
								selectNum+=(selectNum.equals("")?"":",")+json1.getString("targetID");
								k++;
							}
							infos.add(info);
						}
					}
					list_ex.add(infos);
				}
				// Trace: eight numeric targets A to H with B, D and G chosen give Num "B,D,",
				// since G is the seventh. If none of the first six is chosen, Num falls back to
				// "A,B,C,D,E,F".
				Num=Num.equals("")?selectNum:Num;
				targetList.setChooseNum(Num);
				targetList.setLists(lists);
				targetList.setList_ex(list_ex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return targetList;
		
		}
		/**
		 * 解析图表
		 * @param content
		 * @return
		 */
		public static ChartModel ParseChartinfos(String content) {
			ChartModel chartModel = new ChartModel();
			com.rentezo.model.Point point;
			try {
				JSONObject json = NBSJSONObjectInstrumentation.init(content);
				// Any status other than "1" returns an empty ChartModel whose lists were never
				// set.
				if(json.getString("status").equals("1")){
				JSONArray jsonArray = json.getJSONArray("result");
				ArrayList<String> lists=new ArrayList<String>();
				List<List<Point>> list_ex=new ArrayList<List<com.rentezo.model.Point>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobject = jsonArray.getJSONObject(i);
					//target
					lists.add(jsonobject.getString("target"));
					// Each target's points go into a list at the same index as its name in lists.
					List<Point> infos=new ArrayList<Point>();
					JSONArray  array= jsonobject.getJSONArray("data");
					for(int j = 0;j<array.length();j++){
						JSONObject json1 = array.getJSONObject(j);
						point = new Point();
						// Dashes are removed from the date, so a yyyy-MM-dd value becomes
						// yyyyMMdd.
						point.setDate(json1.getString("date").replaceAll("-", ""));
						point.setHospital(json1.getString("hospital"));
						// A non-numeric targetnum throws NumberFormatException, which is not a
						// JSONException, so it is not caught here.
						point.setTargetnum(Double.valueOf(json1.getString("targetnum")));
						// A null unit, read as the text "null", becomes an empty string.
						point.setUnit(json1.getString("unit").equals("null")?"":json1.getString("unit"));
						infos.add(point);
					}
					list_ex.add(infos);
				}
				chartModel.setLists(lists);
				chartModel.setList_point(list_ex);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return chartModel;
		}
}
