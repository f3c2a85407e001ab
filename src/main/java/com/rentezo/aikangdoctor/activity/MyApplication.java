/*
 * Holds process-wide state for the app. When the process starts, onCreate initialises push, the
 * chat helper and the image loader. It then keeps the logged-in user's profile fields, a cached
 * doctor record and a one-shot parameter map, which screens reach through getInstance() or
 * getApplication(). Chat identity, contacts and logout go to the shared static DemoHXSDKHelper,
 * and the path constants are fragments appended to URL_MAIN. Because instance and
 * applicationContext are assigned only in onCreate, static access before the Application exists
 * yields null, and each profile field reads as an empty string until a setter replaces it.
 */
package com.rentezo.aikangdoctor.activity;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rentezo.im.DemoHXSDKHelper;
import com.rentezo.im.db.UserDao;
import com.rentezo.im.modle.User;
import com.rentezo.model.RO.RO_DoctorInfo;
import com.rentezo.util.MyApi;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {

	/**
	 * Created when the class loads, before onCreate; onCreate then hands it the application
	 * context through onInit, and the contact, chat identity and logout methods here all forward
	 * to it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	public static final String SHAREDPREFERENCES_NAME = "first_pref";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String IM_USERID = "im_userid";
	/**
	 * Assigned together with instance in onCreate, so both are null until the system creates the
	 * Application.
	 */
	public static Context applicationContext;
	private static MyApplication instance;
	// login user name
	public final String PREF_USERNAME = "username";
	/**
	 * The path constants below are relative to this base, and those ending in '=' or '/' expect a
	 * value appended, for example GET_DOCTORDETAIL followed by a doctor id.
	 */
	public static final String URL_MAIN = MyApi.URL_BASE;
	public static final String Login = "api/Account/login";
	public static final String RegisterPatient = "api/Patients/registerPatient";
	public static final String TOKEN = "YOUR_API_TOKEN";
	public static final String POST_NEWTOPIC = "api/Community/newTopic";

	public static final String POST_UPLOAD = "api/Community/upload";
	public static final String POST_GETALLDOCTOR = "api/Patients/getAlldoctor";
	public static final String POST_GETINTERACTIONTREATMENTLIST = "api/Patients/getInteractionTreatmentList";
	public static final String GET_DOCTORDETAIL = "api/Patients/getDoctorDetail?doctorid=";
	public static final String GET_INTERATIONSERVICEINDEX = "api/Patients/getInterationServiceIndex?doctorid=";
	public static final String POST_BUYINTERATIONSERVICEINDEX = "api/Patients/buyInterationServiceIndex";
	public static final String GET_COMMUNITY_COMMENT = "api/Community/getTopicCommentList?recordId=";
	public static final String GET_COMMUNITY_TOPTOPIC = "api/Community/getTopTopic?communityId=";
	public static final String GET_COMMUNITY_INDEXINFO = "api/Community/getCommunityIndexInfo?userid=";
	public static final String POST_SENDFREEASK = "api/Patients/sendFreeAsk";
	public static final String GET_GETDISEASEDIARYLIST = "api/Patients/getDiseaseDiaryList?userId=";
	public static final String GET_GETRECUREDIARYLIST = "api/Patients/getRecureDiaryList?userId=";
	public static final String GET_GETRECUREDIARYINFO = "api/Patients/getRecureDiaryInfo?userId=";
	public static final String POST_NEWRECUREDIARY = "api/Patients/newRecureDiary";
	public static final String GET_GETPATENTDETAIL = "api/Patients/getPatentDetail?userId=";
	public static final String POST_UPDATEPATENTDETAIL = "api/Patients/updatePatentDetail";
	public static final String GET_GETALLPROVINCE = "api/BaseDataQuery/GetAllProvince";
	public static final String GET_GETCITYBYPROVINCE = "api/BaseDataQuery/GetCityByProvince/";
	public static final String GET_GETDISTRICTBYCITY = "api/BaseDataQuery/GetDistrictByCity/";
	public static final String GET_GETHOSPITALS = "api/BaseDataQuery/GetHospitals/";
	public static final String GET_GETADMINISLIST = "api/BaseDataQuery/GetAdminisList?recordIndex=0";
	public static final String GET_GETDISEASELIST = "api/BaseDataQuery/GetDiseaseList?recordIndex=0";
	public static final String _ID = "";

	private String access_token;
	private String userId;
	private String mobile;
	private String userName;
	private String headImg;
	private String email;
	private String sex;
	private String nickName;
	private String birthDay;
	private String emergencyPerson;
	private String relation;
	private String emergencyTel;
	private String shengfen;
	private String chengshi;
	private String yiyuan;
	private String keshi;
	private String zhicheng;
	private String orderNum;
	private String hxName;

	public static String currentUserNick = "";

	/**
	 * Reads contacts from the chat helper, unlike hxgetContactList, which returns its own lazily
	 * loaded copy from the local database.
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	/**
	 * Set only by setDoctorInfo, directly or from a successful updateDoctorInfo, so it is null
	 * until one of those runs.
	 */
	private RO_DoctorInfo doctorInfo;

	public RO_DoctorInfo getDoctorInfo() {
		return doctorInfo;
	}

	public void setDoctorInfo(RO_DoctorInfo doctorInfo) {
		this.doctorInfo = doctorInfo;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Returns at once and replaces doctorInfo only when the request succeeds, with the parsed
	 * response; on failure the previous value is kept. It sends the current userId, so setUserId
	 * must run after login first, or the request carries the empty value set in onCreate.
	 */
	public void updateDoctorInfo() {
		MyApi.api_getDocData(this, userId, new MyApi.APICallBack() {
			@Override
			public void OnSuccess(int statusCode, String content) {
				setDoctorInfo(RO_DoctorInfo.parser(content));
			}

			@Override
			public void OnFailure(int statusCode, String message) {

			}
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;

		// Push and the chat helper are set up here before any activity runs, and the image loader
		// is initialised before any screen calls ImageLoader.getInstance() to display images.
		JPushInterface.init(this);

		hxSDKHelper.onInit(applicationContext);

		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		ImageLoader.getInstance().init(config);

		// 变量初始化
		setAccess_token("");
		// Every profile field starts as an empty string instead of null, so getUserName() is
		// non-null from start-up and the guard in hxgetContactList passes even before any login.
		setUserId("");
		setUserName("");
		setHeadImg("");
		setMobile("");
		setEmail("");
		setSex("");
		setNickName("");
		setBirthDay("");
		setEmergencyPerson("");
		setRelation("");
		setEmergencyTel("");
		setShengfen("");
		setChengshi("");
		setYiyuan("");
		setKeshi("");
		setZhicheng("");
		setOrderNum("");
		setHxName("");

	}

	/**
	 * Writes to the helper only; the contactList field cached by hxgetContactList is left as it
	 * was.
	 */
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	public String getHXUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getHXPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setHXUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setHXPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(EMCallBack emCallBack) {
		// 注销极光推送服务(用户登出时调用)
		JPushInterface.stopPush(getApplicationContext());
		// Push is stopped first, then emCallBack is passed straight to the helper's logout.
		hxSDKHelper.logout(emCallBack);
	}

	/**
	 * Loads contacts from UserDao at most once: once the field is non-null, later calls return the
	 * same map without reading the database again. If the DAO returns null, the next call tries
	 * again.
	 */
	public Map<String, User> hxgetContactList() {
		if (getUserName() != null && contactList == null) {
			UserDao dao = new UserDao(applicationContext);
			// 获取本地联系人列表
			contactList = dao.getContactList();
		}
		return contactList;
	}

	private Map<String, User> contactList;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getUserId_2() {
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

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getEmergencyPerson() {
		return emergencyPerson;
	}

	public void setEmergencyPerson(String emergencyPerson) {
		this.emergencyPerson = emergencyPerson;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getEmergencyTel() {
		return emergencyTel;
	}

	public void setEmergencyTel(String emergencyTel) {
		this.emergencyTel = emergencyTel;
	}

	public String getShengfen() {
		return shengfen;
	}

	public String getChengshi() {
		return chengshi;
	}

	public String getYiyuan() {
		return yiyuan;
	}

	public String getKeshi() {
		return keshi;
	}

	public String getZhicheng() {
		return zhicheng;
	}

	public void setShengfen(String shengfen) {
		this.shengfen = shengfen;
	}

	public void setChengshi(String chengshi) {
		this.chengshi = chengshi;
	}

	public void setYiyuan(String yiyuan) {
		this.yiyuan = yiyuan;
	}

	public void setKeshi(String keshi) {
		this.keshi = keshi;
	}

	public void setZhicheng(String zhicheng) {
		this.zhicheng = zhicheng;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getHxName() {
		return hxName;
	}

	public void setHxName(String hxName) {
		this.hxName = hxName;
	}

	/**
	 * Hand-off store for objects passed between screens; a later setParam with the same key
	 * overwrites the earlier value.
	 */
	private HashMap<String, Object> m_params = new HashMap<String, Object>();

	public void setParam(String key, Object obj) {
		m_params.put(key, obj);
	}

	// 取出参数后将其移除
	public Object getParam(String key) {
		// Because the entry is removed on read, setParam("a", x) then getParam("a") gives x, and a
		// second getParam("a") gives null. A stored null value also comes back as null, the same
		// as a missing key.
		Object obj = null;
		if (m_params.containsKey(key)) {
			obj = m_params.get(key);
			m_params.remove(key);
		}

		return obj;
	}

}
