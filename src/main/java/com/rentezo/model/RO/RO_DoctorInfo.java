/*
 * Builds a doctor profile from a JSON response: identity, hospital and department, job title,
 * certification file, free-text profile sections, team list, friend flag, three rating scores and
 * a free-service flag. The static parser reads the top-level status and, only when it equals "1",
 * copies each key from the nested result object through the setters. Most text values pass through
 * StringUtil.getString before being stored, while isFriend is stored as read. A JSONException at
 * any key is caught and printed, and the doctor is returned holding whatever was set before that
 * key, with defaults for the rest.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentezo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RO_DoctorInfo {
	private String userId = "";			// 用户id
	private String userName = "";		// 真实姓名
	private String nickName = "";		// 昵称
	private String headImg = "";		// 头像图片url
	private String headImgId = "";		//头像图片ID
	private String speciality = "";
	private String introduce = "";
	private String gender = "";			// 性别
	private String birthday = "";		// 生日
	private String idCard = "";			// 证件ID号
	private String email = "";			// 邮箱
	private String hospitalName = "";	//医院名字
	private String hospitalid = "";		//医院ID
	private String adminis = "";			//所在科室
	private String adminisId = "";		//所在科室ID
	private String jobTitle = "";		// 职务
	private String jobTitleId = "";		// 职务ID
	private String authenPic = "";		// 资格认证文件
	private String authenpicId = "";	//资格认证文件ID
	private String diseaseList="";		//擅长疾病列表文本
	private String skillInfo="";		//专业技能与心得
	private String stuInfo="";			//研究所详情
	private String achievementsInfo="";	//成果详情
	private String mobile="";			//手机号码
	private String imusername="";		// IM用户名
	
	
	/**
	 * Starts as an empty list rather than null, so a doctor returned without parsing can be
	 * iterated directly. The parser replaces it with whatever _TeamItem.parserList returns.
	 */
	private List<_TeamItem> teams = new ArrayList<_TeamItem>();
	/**
	 * Kept as the raw string from the response, not as a boolean. The default is "0".
	 */
	private String isFriend = "0";
	/**
	 * The three rating scores default to 0 and are read with getDouble, so both whole and decimal
	 * JSON numbers fit.
	 */
	private double attributePre =0;// 服务态度
	private double skillPre = 0;// 医术水平
	private double respPre = 0;// 响应速度
	/**
	 * Filled from the hasFreeService key and exposed through hasFreeService() rather than a
	 * get-prefixed getter.
	 */
	private boolean mhasFreeService = false;
	/**
	 * A non-"1" status skips all reads, and a JSONException stops reading at the failing key. In
	 * both cases the same partly or wholly default doctor is returned.
	 */
	public static RO_DoctorInfo parser(String content) 
	{		
		 RO_DoctorInfo doctor = new RO_DoctorInfo();
		 try {			
			JSONObject responed = NBSJSONObjectInstrumentation.init(content);			 
			if(responed.getString("status").equals("1")){
				JSONObject result = responed.getJSONObject("result");				
				// Keys are read in this order, and getString needs each one to be present. If
				// email is missing, userId through idCard are set, while hospitalName onward,
				// including teams, isFriend and the ratings, keep their defaults.
				doctor.setUserId(StringUtil.getString(result.getString("userId")));											
				doctor.setUserName(StringUtil.getString(result.getString("userName")));				
				doctor.setNickName(StringUtil.getString(result.getString("nickName")));					
				doctor.setHeadImg(StringUtil.getString(result.getString("headImg")));
				doctor.setHeadImgId(StringUtil.getString(result.getString("headImgId")));				
				doctor.setSpeciality(StringUtil.getString(result.getString("speciality")));	
				doctor.setIntroduce(StringUtil.getString(result.getString("introduce")));	
				doctor.setGender(StringUtil.getString(result.getString("gender")));				
				doctor.setBirthday(StringUtil.getString(result.getString("birthday")));
				doctor.setIdCard(StringUtil.getString(result.getString("idCard")));				
				doctor.setEmail(StringUtil.getString(result.getString("email")));	
				doctor.setHospitalName(StringUtil.getString(result.getString("hospitalName")));	
				doctor.setHospitalid(StringUtil.getString(result.getString("hospitalid")));				
				// The adminis and adminisId keys feed the Department setters, which write the
				// adminis fields. Callers read them back with getDepartment and getDepartmentId.
				doctor.setDepartment(StringUtil.getString(result.getString("adminis")));
				doctor.setDepartmentId(StringUtil.getString(result.getString("adminisId")));				
				doctor.setJobTitle(StringUtil.getString(result.getString("jobTitle")));	
				doctor.setJobTitleId(StringUtil.getString(result.getString("jobTitleId")));	
				doctor.setAuthenPic(StringUtil.getString(result.getString("authenPic")));				
				doctor.setAuthenpicId(StringUtil.getString(result.getString("authenpicId")));
				doctor.setDiseaseList(StringUtil.getString(result.getString("diseaseList")));				
				doctor.setSkillInfo(StringUtil.getString(result.getString("skillInfo")));	
				doctor.setStuInfo(StringUtil.getString(result.getString("stuInfo")));	
				doctor.setAchievementsInfo(StringUtil.getString(result.getString("achievementsInfo")));				
				doctor.setMobile(StringUtil.getString(result.getString("mobile")));	
				// The team array is passed on in its string form under the singular key team and
				// parsed by _TeamItem.
				doctor.setTeams(_TeamItem.parserList(result.getString("team")));
				doctor.setImusername(StringUtil.getString(result.getString("imusername")));
				
				// Stored without StringUtil.getString, unlike the text fields above.
				doctor.setIsFriend(result.getString("isFriend"));												

				// getDouble throws JSONException for a missing key or a non-numeric value, which
				// ends parsing here and leaves the remaining ratings and the free-service flag at
				// their defaults.
				doctor.setAttributePre(result.getDouble("attributePre"));
				doctor.setSkillPre(result.getDouble("skillPre"));
				doctor.setRespPre(result.getDouble("respPre"));
				// Only the string "1" sets the flag; any other value leaves it false.
				doctor.setHasFreeService(result.getString("hasFreeService").equals("1"));
			}
		} 
		catch (JSONException e) 
		{			
			e.printStackTrace();
		}
		// The same kind of object is returned whether parsing succeeded, stopped early or was
		// skipped, so the return value alone does not tell these cases apart.
		return doctor;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getHeadImgId() {
		return headImgId;
	}

	public void setHeadImgId(String headImgId) {
		this.headImgId = headImgId;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalid() {
		return hospitalid;
	}

	public void setHospitalid(String hospitalid) {
		this.hospitalid = hospitalid;
	}

	/**
	 * Returns the adminis field; the Department accessors and the adminis field hold the same
	 * data.
	 */
	public String getDepartment() {
		return adminis;
	}

	public void setDepartment(String adminis) {
		this.adminis = adminis;
	}

	public String getDepartmentId() {
		return adminisId;
	}

	public void setDepartmentId(String adminisId) {
		this.adminisId = adminisId;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getJobTitleId() {
		return jobTitleId;
	}

	public void setJobTitleId(String jobTitleId) {
		this.jobTitleId = jobTitleId;
	}

	public String getAuthenPic() {
		return authenPic;
	}

	public void setAuthenPic(String authenPic) {
		this.authenPic = authenPic;
	}

	public String getAuthenpicId() {
		return authenpicId;
	}

	public void setAuthenpicId(String authenpicId) {
		this.authenpicId = authenpicId;
	}

	public String getDiseaseList() {
		return diseaseList;
	}

	public void setDiseaseList(String diseaseList) {
		this.diseaseList = diseaseList;
	}

	public String getSkillInfo() {
		return skillInfo;
	}

	public void setSkillInfo(String skillInfo) {
		this.skillInfo = skillInfo;
	}

	public String getStuInfo() {
		return stuInfo;
	}

	public void setStuInfo(String stuInfo) {
		this.stuInfo = stuInfo;
	}

	public String getAchievementsInfo() {
		return achievementsInfo;
	}

	public void setAchievementsInfo(String achievementsInfo) {
		this.achievementsInfo = achievementsInfo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public List<_TeamItem> getTeams() {
		return teams;
	}
	public void setTeams(List<_TeamItem> teams) {
		this.teams = teams;
	}

	public String getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
	
	

	public double getAttributePre() {
		return attributePre;
	}
	public void setAttributePre(double attributePre) {
		this.attributePre = attributePre;
	}
	public double getSkillPre() {
		return skillPre;
	}
	public void setSkillPre(double skillPre) {
		this.skillPre = skillPre;
	}
	public double getRespPre() {
		return respPre;
	}
	public void setRespPre(double respPre) {
		this.respPre = respPre;
	}

	public boolean hasFreeService() {
		return mhasFreeService;
	}

	public void setHasFreeService(boolean hasFreeService) {
		this.mhasFreeService = hasFreeService;
	}

	public String getImusername() {
		return imusername;
	}

	public void setImusername(String imusername) {
		this.imusername = imusername;
	}
	
	
}
