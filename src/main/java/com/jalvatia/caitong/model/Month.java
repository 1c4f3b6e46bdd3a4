/*
 * Fetches a user's Month records from a SOAP web service and also serves as the record type those
 * results are parsed into. GetMonth signs the request. Its callback unwraps the reply and parses
 * it as JSON; on result code "00000" it turns resultMsg into a List<Month> with Gson and passes it
 * to ExpertMonthActivity's static setMonths. Every other reply shows a Toast. Each Toast uses the
 * Context given to the constructor, so the instance that calls GetMonth must be built with a valid
 * Context.
 */
package com.jalvatia.caitong.model;

import android.content.Context;
import android.widget.Toast;

import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.activity.user.ExpertMonthActivity;
import com.jalvatia.caitong.utils.Md5Util;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Month {
	private String AddTime;
	private String DataContent;
	private String DateCount;
	private String EndDate;
	private String ID;
	private String PlayWay;
	private String ProjectId;
	private String UserId;
	private String UserName;
	/**
	 * Only the constructor and setContext assign this field. The Month objects Gson builds from
	 * the reply skip the constructor, so the callback relies solely on the requesting instance's
	 * context.
	 */
	private Context context;

	public Month(Context context){
		this.context = context;
	}

	public void GetMonth(User user,String playWay){
		Hashtable<String,Object> params = new Hashtable<String, Object>();
		params.put("userId", user.getID());
		params.put("playWay",playWay);

		// The sign is the MD5 of userId, playWay and the user's safe code, joined with no
		// separator and then upper-cased. For example, userId "12" and playWay "3" give the MD5
		// input "123" followed by the safe code. Changing the order or adding separators changes
		// the digest.
		params.put("sign", Md5Util.md5(user.getID()+playWay+user.getSafeCode()).toUpperCase());

		try {
			new SoapRequest("https://lottery-api.example/UserServer.asmx",params,
					"GetMonth", new HttpRequestTask.ResponseCallback() {

						@Override
						public void callBack(Object obj) {
							// A null response goes to SystemError. A non-null response is trimmed
							// by one character at each end, so a reply of length n keeps
							// characters 1 to n-2 before it is parsed as JSON.
							if(obj != null){
								// strip the first and last character around the JSON payload
								StringBuffer buff = new StringBuffer(obj.toString());
								buff = buff.delete(0,1);
								buff = buff.delete(buff.length()-1, buff.length());
								try {
									JSONObject json = new JSONObject(buff.toString());
									// getString throws JSONException if resultCode or resultMsg is
									// missing. That exception is only printed, so the user sees no
									// Toast here, whereas PriceRule shows one in the same case.
									String code = json.getString("resultCode");
									if(code.equals("00000")){
										Gson gson = new Gson();
										List<Month> months = gson.fromJson(json.getString("resultMsg"), new TypeToken<List<Month>>() {
										}.getType());
										// The list goes through a static setter, so it reaches the
										// activity without any reference to an activity instance.
										// An empty JSON array yields an empty list.
										ExpertMonthActivity .setMonths(months);
									}else {
										// For any code other than "00000", the server's resultMsg
										// text is shown directly as the Toast message.
										Toast.makeText(getContext(),
												json.getString("resultMsg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}else{
								SystemError();
							}
						}
					});
		} catch (IOException | XmlPullParserException e) {
			// Exceptions thrown while building the SoapRequest are only printed, and no Toast is
			// shown for them.
			e.printStackTrace();
		}

	}

	/**
	 * Uses this instance's context, so it must be called on an instance created through the
	 * constructor or given one through setContext.
	 */
	public void SystemError(){
		Toast.makeText(getContext(), "获取服务器数据错误"	, Toast.LENGTH_SHORT).show();
	}

	public String getAddTime() {
		return AddTime;
	}

	public Context getContext() {
		return context;
	}

	public String getDataContent() {
		return DataContent;
	}

	public String getDateCount() {
		return DateCount;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getID() {
		return ID;
	}

	public String getPlayWay() {
		return PlayWay;
	}

	public String getProjectId() {
		return ProjectId;
	}

	public String getUserId() {
		return UserId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDataContent(String dataContent) {
		DataContent = dataContent;
	}

	public void setDateCount(String dateCount) {
		DateCount = dateCount;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setPlayWay(String playWay) {
		PlayWay = playWay;
	}

	public void setProjectId(String projectId) {
		ProjectId = projectId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}



}
