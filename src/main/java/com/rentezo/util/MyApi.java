/*
 * Wraps each server call as one static method. Most methods hand name/value pairs to send, which
 * picks GET or POST against URL_BASE, while the upload methods build their own parameters.
 * listener adapts AbHttpUtil's callbacks to APICallBack. The access token is read from
 * MyApplication on every request, so a call made before login sends whatever token the application
 * holds at that moment. No method here returns a result or parses the reply; everything reaches
 * the caller through the callback.
 */
package com.rentezo.util;

import android.content.Context;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.rentezo.aikangdoctor.activity.MyApplication;

import java.io.File;
import java.util.List;

/**
 * 服务端接口. Every call goes through AbHttpUtil with the logged-in access token: reads as GET
 * (parameters in the query), changes as POST (form parameters). The path is
 * "api/Doctors/" + the method's name unless a comment says otherwise; base data lies under
 * "api/BaseDataQuery/" as in MyApplication. The reply text is handed to OnSuccess as it came;
 * callers read its status themselves.
 */
public class MyApi {

	/**
	 * Every path below is appended to this, so a path must not start with a slash or the address
	 * gets two.
	 */
	public static final String URL_BASE = Constant.URL + "/";
	public static final String URL_BASE2 = Constant.URL2;
	public static final String URL_WEBSITE = Constant.URL + "/";
	/**
	 * Already contains URL_BASE, so it suits api_headget or api_headpost; passing it to send would
	 * prefix URL_BASE a second time.
	 */
	public static final String ADDR_updateClinicServiceInfo = URL_BASE + "api/Doctors/updateClinicServiceInfo";

	/**
	 * On success it receives the raw reply text. On failure it receives the status code and the
	 * library's message text; listener drops the throwable.
	 */
	public interface APICallBack {
		void OnSuccess(int statusCode, String content);

		void OnFailure(int statusCode, String message);
	}

	/** Also told when the request starts and ends. */
	public interface APICallBack1 extends APICallBack {
		/**
		 * Called from the library's onStart and onFinish hooks; a plain APICallBack skips both.
		 */
		void OnStart();

		void OnFinish();
	}

	/**
	 * Casts the application context to MyApplication, so a context whose application is another
	 * class throws ClassCastException.
	 */
	public static String getToken(Context context) {
		return ((MyApplication) context.getApplicationContext()).getAccess_token();
	}

	/**
	 * Takes a full address, unlike send, which prefixes URL_BASE. The token goes to AbHttpUtil as
	 * its own argument, apart from the parameters.
	 */
	public static void api_headget(Context context, String url, AbRequestParams params, APICallBack callBack) {
		AbHttpUtil.getInstance(context).headget(url, params, listener(callBack), getToken(context));
	}

	public static void api_headpost(Context context, String url, AbRequestParams params, APICallBack callBack) {
		AbHttpUtil.getInstance(context).headpost(url, params, listener(callBack), getToken(context));
	}

	/** Sends path with the name/value pairs: in the query for a GET, as form fields for a POST. */
	private static void send(Context context, boolean post, String path, APICallBack callBack, String... nameValues) {
		AbRequestParams params = new AbRequestParams();
		// nameValues alternates name and value, e.g. ("a","1","b","2") puts a=1 and b=2. An odd
		// count throws ArrayIndexOutOfBoundsException at the last name, before anything is sent.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		if (post) {
			api_headpost(context, URL_BASE + path, params, callBack);
		} else {
			api_headget(context, URL_BASE + path, params, callBack);
		}
	}

	/**
	 * A new listener is built for each request and holds that request's callback, so each reply
	 * reaches only its own caller.
	 */
	private static AbStringHttpResponseListener listener(final APICallBack callBack) {
		return new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				// The instanceof test lets a plain APICallBack be passed without empty start and
				// finish methods.
				if (callBack instanceof APICallBack1) {
					((APICallBack1) callBack).OnStart();
				}
			}

			@Override
			public void onFinish() {
				if (callBack instanceof APICallBack1) {
					((APICallBack1) callBack).OnFinish();
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// The body is passed on unparsed. A reply whose body reports an error still
				// arrives here, because only the HTTP outcome chooses between success and failure.
				callBack.OnSuccess(statusCode, content);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Only the status code and the body text reach the caller; the throwable is not
				// passed on.
				callBack.OnFailure(statusCode, content);
			}
		};
	}

	public static void api_Login(Context context, String userName, String password, String userType, APICallBack callBack) {
		// The path is the MyApplication.Login constant, and the password is sent as a form field.
		send(context, true, MyApplication.Login, callBack, "userName", userName, "password", password, "userType", userType);
	}

	public static void api_getDocData(Context context, String doctorId, APICallBack callBack) {
		send(context, false, "api/Doctors/getDocData", callBack, "doctorId", doctorId);
	}

	/** Same call as the one ActivityMineSafeChangeMobile writes out: api/Patients/getVerifyCode, userType D. */
	public static void api_getVerifyCode(Context context, String mobile, String type, APICallBack callBack) {
		// The number is sent as the query value phoneoremail, so it appears in the request
		// address.
		send(context, false, "api/Patients/getVerifyCode", callBack, "phoneoremail", mobile, "type", type, "userType", "D");
	}

	public static void api_register(Context context, String mobile, String code, String pwd, APICallBack callBack) {
		// mobile, code and pwd go as form fields. Nothing is checked here, so empty values reach
		// the server as they are.
		send(context, true, "api/Doctors/register", callBack, "mobile", mobile, "code", code, "pwd", pwd);
	}

	public static void api_resetPwd(Context context, String mobile, String code, String pwd, APICallBack callBack) {
		// Sends the same fields as api_register to resetPwd.
		send(context, true, "api/Doctors/resetPwd", callBack, "mobile", mobile, "code", code, "pwd", pwd);
	}

	// api/Patients/getOtherInformation
	public static void api_getOtherInformation(Context context, String mobile, APICallBack callBack) {
		send(context, false, "api/Patients/getOtherInformation", callBack, "mobile", mobile);
	}

	// api/Community/upload
	public static void api_uploadImage(Context context, File file, APICallBack callBack) {
		// The address is URL_BASE plus MyApplication.POST_UPLOAD, and the file goes as the part
		// named image.
		AbRequestParams params = new AbRequestParams();
		params.put("image", file);
		api_headpost(context, URL_BASE + MyApplication.POST_UPLOAD, params, callBack);
	}

	// api/Community/upload, one file part per path: image1, image2, …
	public static void api_uploadImage(Context context, List<String> paths, APICallBack callBack) {
		AbRequestParams params = new AbRequestParams();
		for (int i = 0; i < paths.size(); i++) {
			// Parts are numbered from 1: for paths [a, b] the parts are image1 = a and image2 = b.
			// An empty list sends a request with no file part. new File only builds a path, so a
			// missing file is not detected here.
			params.put("image" + (i + 1), new File(paths.get(i)));
		}
		api_headpost(context, URL_BASE + MyApplication.POST_UPLOAD, params, callBack);
	}

	public static void api_getDiagnoseResult(Context context, String userId, String recordId, APICallBack callBack) {
		send(context, false, "api/Doctors/getDiagnoseResult", callBack, "userId", userId, "recordId", recordId);
	}

	public static void api_saveDiagnoseResult(Context context, String recordId, String pillDetail, String fileIds, APICallBack callBack) {
		// fileIds is sent as one string; joining several ids is left to the caller.
		send(context, true, "api/Doctors/saveDiagnoseResult", callBack, "recordId", recordId, "pillDetail", pillDetail, "fileIds", fileIds);
	}

	public static void api_getQuickAnswerList(Context context, String userId, String recordIndex, boolean waiting, APICallBack callBack) {
		// waiting is sent as the text true or false through String.valueOf.
		send(context, false, "api/Doctors/getQuickAnswerList", callBack, "userId", userId, "recordIndex", recordIndex, "waiting", String.valueOf(waiting));
	}

	public static void api_getServiceMessageList(Context context, String userId, String messageType, String startDate, APICallBack callBack) {
		send(context, false, "api/Doctors/getServiceMessageList", callBack, "userId", userId, "messageType", messageType, "startDate", startDate);
	}

	public static void api_getApplyList(Context context, APICallBack callBack) {
		// Sends no parameters besides the token argument.
		send(context, false, "api/Doctors/getApplyList", callBack);
	}

	// api/Community/praiseTopic
	public static void api_communty_praise_topic(Context context, String recordId, String userId, String type, APICallBack callBack) {
		// Sent as a POST under api/Community rather than api/Doctors.
		send(context, true, "api/Community/praiseTopic", callBack, "recordId", recordId, "userId", userId, "type", type);
	}

	public static void api_findFriend(Context context, String recordIndex, String keyWord, APICallBack callBack) {
		// Sent as a POST, so recordIndex and keyWord travel as form fields rather than in the
		// query.
		send(context, true, "api/Doctors/findFriend", callBack, "recordIndex", recordIndex, "keyWord", keyWord);
	}

	public static void api_myFriendList(Context context, String userId, String type, String keyWord, APICallBack callBack) {
		send(context, true, "api/Doctors/myFriendList", callBack, "userId", userId, "type", type, "keyWord", keyWord);
	}

	public static void api_getContactList(Context context, String userId, String mobiles, APICallBack callBack) {
		// mobiles is passed as a single value that the caller builds.
		send(context, false, "api/Doctors/getContactList", callBack, "userId", userId, "mobiles", mobiles);
	}

	public static void api_sendMyInvitation(Context context, String userid, String phone, APICallBack callBack) {
		// The key is userid in lower case, unlike userId elsewhere; the server sees the names
		// exactly as written, and this GET puts them in the query.
		send(context, false, "api/Doctors/sendMyInvitation", callBack, "userid", userid, "phone", phone);
	}

	public static void api_getMyFans(Context context, String userId, String recordIndex, APICallBack callBack) {
		// recordIndex is passed through as text, unlike the int taken by api_getMyTeamList.
		send(context, false, "api/Doctors/getMyFans", callBack, "userId", userId, "recordIndex", recordIndex);
	}

	public static void api_getMyBankCard(Context context, String userid, APICallBack callBack) {
		send(context, false, "api/Doctors/getMyBankCard", callBack, "userid", userid);
	}

	public static void api_remainMoneyOfCurrentMonth(Context context, String userId, APICallBack callBack) {
		send(context, false, "api/Doctors/remainMoneyOfCurrentMonth", callBack, "userId", userId);
	}

	public static void api_getClinicServiceInfo(Context context, APICallBack callBack) {
		send(context, false, "api/Doctors/getClinicServiceInfo", callBack);
	}

	public static void api_getClinicServicePriceList(Context context, APICallBack callBack) {
		send(context, false, "api/Doctors/getClinicServicePriceList", callBack);
	}

	public static void api_getPracticePlaceDetail(Context context, String userId, APICallBack callBack) {
		send(context, false, "api/Doctors/getPracticePlaceDetail", callBack, "userId", userId);
	}

	public static void api_sendPracticePlace(Context context, String userId, String hospitalId, String adminisId, String times, String updateType, APICallBack callBack) {
		// times and updateType are sent as the caller gives them; this method neither builds nor
		// checks them.
		send(context, true, "api/Doctors/sendPracticePlace", callBack, "userId", userId, "hospitalId", hospitalId, "adminisId", adminisId, "times", times, "updateType", updateType);
	}

	public static void api_getServiceStopTimeList(Context context, String doctorId, APICallBack callBack) {
		send(context, false, "api/Doctors/getServiceStopTimeList", callBack, "doctorId", doctorId);
	}

	public static void api_updateServiceStopTime(Context context, String userId, String timeList, APICallBack callBack) {
		// timeList is a single string value, so the caller must serialize the list.
		send(context, true, "api/Doctors/updateServiceStopTime", callBack, "userId", userId, "timeList", timeList);
	}

	public static void api_getMyTeamList(Context context, int recordIndex, String userId, String keyWord, APICallBack callBack) {
		// recordIndex is an int here and becomes text through String.valueOf, e.g. 20 becomes
		// "20".
		send(context, false, "api/Doctors/getMyTeamList", callBack, "recordIndex", String.valueOf(recordIndex), "userId", userId, "keyWord", keyWord);
	}

	public static void api_getTeamDetail(Context context, String teamId, String type, APICallBack callBack) {
		send(context, false, "api/Doctors/getTeamDetail", callBack, "teamId", teamId, "type", type);
	}

	public static void api_getTeamDefaultSettings(Context context, APICallBack callBack) {
		send(context, false, "api/Doctors/getTeamDefaultSettings", callBack);
	}

	public static void api_createExpertTeam(Context context, String teamname, String teamimgid, String teamContent, String teamExpertise, String teamRule, APICallBack callBack) {
		// teamimgid is sent as text; this call uploads no file.
		send(context, true, "api/Doctors/createExpertTeam", callBack, "teamname", teamname, "teamimgid", teamimgid, "teamContent", teamContent, "teamExpertise", teamExpertise, "teamRule", teamRule);
	}

	public static void api_updateExpertTeam(Context context, String teamId, String teamname, String teamimgid, String teamContent, String teamExpertise, String teamRule, APICallBack callBack) {
		// Sends the same fields as api_createExpertTeam, with teamId added first.
		send(context, true, "api/Doctors/updateExpertTeam", callBack, "teamId", teamId, "teamname", teamname, "teamimgid", teamimgid, "teamContent", teamContent, "teamExpertise", teamExpertise, "teamRule", teamRule);
	}

	public static void api_dissolutionTeam(Context context, String teamId, APICallBack callBack) {
		send(context, true, "api/Doctors/dissolutionTeam", callBack, "teamId", teamId);
	}

	public static void api_doctorAddToTeam(Context context, String userId, String teamId, String recordId, String status, APICallBack callBack) {
		send(context, true, "api/Doctors/doctorAddToTeam", callBack, "userId", userId, "teamId", teamId, "recordId", recordId, "status", status);
	}

	public static void api_deleteTeamMember(Context context, String teamId, String userId, String doctorIds, APICallBack callBack) {
		// doctorIds is one value, so several ids must be joined by the caller.
		send(context, true, "api/Doctors/deleteTeamMember", callBack, "teamId", teamId, "userId", userId, "doctorIds", doctorIds);
	}

	public static void api_setTeamManager(Context context, String teamId, String doctorIds, APICallBack callBack) {
		send(context, true, "api/Doctors/setTeamManager", callBack, "teamId", teamId, "doctorIds", doctorIds);
	}

	public static void api_teamInvitation(Context context, String teamId, String userId, String doctorIds, String content, APICallBack callBack) {
		send(context, true, "api/Doctors/teamInvitation", callBack, "teamId", teamId, "userId", userId, "doctorIds", doctorIds, "content", content);
	}

	public static void api_getTeamInvitationList(Context context, int recordIndex, APICallBack callBack) {
		send(context, false, "api/Doctors/getTeamInvitationList", callBack, "recordIndex", String.valueOf(recordIndex));
	}

	public static void api_getThkMessageList(Context context, String teamId, String recordIndex, APICallBack callBack) {
		send(context, false, "api/Doctors/getThkMessageList", callBack, "teamId", teamId, "recordIndex", recordIndex);
	}

	public static void api_base_getAllProvince(Context context, APICallBack callBack) {
		// The path comes from MyApplication, not from api/Doctors, and no parameters are sent.
		send(context, false, MyApplication.GET_GETALLPROVINCE, callBack);
	}

	public static void api_base_getCityByProvince(Context context, String provinceCode, APICallBack callBack) {
		// The province code is appended straight to the path from MyApplication, not sent as a
		// parameter. The constant must already end where the code should begin, because nothing is
		// inserted between them.
		send(context, false, MyApplication.GET_GETCITYBYPROVINCE + provinceCode, callBack);
	}

	public static void api_base_getDepartments(Context context, String hospitalCode, APICallBack callBack) {
		// hospitalCode becomes the last path segment after GetDepartments/. A null code puts the
		// text null there, since string concatenation turns null into "null".
		send(context, false, "api/BaseDataQuery/GetDepartments/" + hospitalCode, callBack);
	}

	public static void api_base_getDoctorLevel(Context context, APICallBack callBack) {
		send(context, false, "api/BaseDataQuery/GetDoctorLevel", callBack);
	}

	public static void api_base_getDeseaseGroupAndList(Context context, APICallBack callBack) {
		send(context, false, "api/BaseDataQuery/GetDeseaseGroupAndList", callBack);
	}
}
