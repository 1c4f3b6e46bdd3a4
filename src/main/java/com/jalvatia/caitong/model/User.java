/*
 * Holds one account's profile, balances and credentials as strings, and also sends every account
 * request to the SOAP service. Each request method packs a Hashtable of parameters, usually with
 * an uppercase MD5 sign over the same values plus SafeCode, and hands it to SoapRequest with a
 * callback. Each callback strips square brackets from the reply, parses it as JSON, treats
 * resultCode "00000" as success and otherwise toasts resultMsg; a null reply goes to SystemError.
 * Results flow out through static activity hooks and the shared ScoreFormatter.currentUser, which
 * login and PhoneLogin replace and Conversion and updateUserInfo change.
 */
package com.jalvatia.caitong.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import b.b.a.b.a.b_2;
import b.b.a.b.a.e;
import b.b.a.b.a.h;

import com.jalvatia.caitong.activity.SigninActivity;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.activity.user.PasswordChangeActivity;
import com.jalvatia.caitong.activity.user.PhoneBindingActivity;
import com.jalvatia.caitong.activity.user.RewardActivity;
import com.jalvatia.caitong.activity.user.UserInfoActivity;
import com.jalvatia.caitong.activity.user.UserInfoUpdateActivity;
import com.jalvatia.caitong.activity.user.WithdrawalActivity;
import com.jalvatia.caitong.activity.user.YzmLoginActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.toast.ToastHelper;
import com.jalvatia.caitong.utils.Md5Util;
import com.jalvatia.caitong.utils.ScoreFormatter;
import com.jalvatia.caitong.utils.SoapRequest;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

@h(name = "User")
@SuppressLint("DefaultLocale")
public class User implements Serializable {

	private static final long	serialVersionUID	= 1L;

	@e(column = "ID")
	private String				ID;
	@b_2(column = "UserName")
	private String				UserName;
	@b_2(column = "passwrod")
	private String				passwrod;
	@b_2(column = "zjname")
	private String				zjname;
	@b_2(column = "KyMoney")
	private String				KyMoney;
	@b_2(column = "cbMoney")
	private String				cbMoney;
	@b_2(column = "FrozenCB")
	private String				FrozenCB;
	@b_2(column = "LevelName")
	private String				LevelName;
	@b_2(column = "Phone")
	private String				Phone;
	@b_2(column = "Email")
	private String				Email;
	@b_2(column = "Bank")
	private String				Bank;
	@b_2(column = "DepositBankFullName")
	private String				DepositBankFullName;
	@b_2(column = "IdentityCard")
	private String				IdentityCard;
	@b_2(column = "BankCard")
	private String				BankCard;
	@b_2(column = "SafeCode")
	private String				SafeCode;
	@b_2(column = "TrueName")
	private String				TrueName;
	@b_2(column = "MaxCoin")
	private String				MaxCoin;

	/**
	 * Not mapped to a column. Every request method reads it, directly or through getContext, for
	 * toasts, UserRepository and the activity hooks. It is this instance's context that is used,
	 * never the argument's, so only an instance that was given a context can report results.
	 */
	private Context				context;

	/**
	 * Read only inside the login callback. When true, a successful login skips
	 * SigninActivity.saveAndFinish, and a "00011" reply clears the stored user.
	 */
	public boolean				isAutoLogin			= false;

	/**
	 * ReceiveAwards builds its local marker record through this; context stays null.
	 */
	public User(){

	}

	/**
	 * The constructor for instances that send requests, because every callback needs this context.
	 */
	public User(Context context){
		this.context = context;
	}

	/**
	 * Stores the credentials only; context stays null, so setContext is needed before this
	 * instance can send requests.
	 */
	public User(String username, String password){
		this.UserName = username;
		this.passwrod = password;
	}

	/**
	 * Sends the whole KyMoney of the passed user as the amount, signed over ID, KyMoney and
	 * SafeCode. On success the new KyMoney and cbMoney from the reply overwrite
	 * ScoreFormatter.currentUser, so that must already be set; the passed user itself is left
	 * unchanged.
	 */
	public void Conversion(User user) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("userId", user.getID());
		properties.put("money", user.getKyMoney());
		// String concatenation turns a null field into the text "null", so for ID "12", KyMoney
		// "5.00" and no SafeCode the signed text is "125.00null".
		properties.put("sign", Md5Util.md5(user.getID() + user.getKyMoney() + user.getSafeCode()).toUpperCase());
		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "BlanaceTo", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						// Removes every '[' and ']' anywhere in the reply, so a one-element JSON
						// array parses as a single object; brackets inside values are removed too.
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							JSONObject jsonObject = new JSONObject(json);
							// getString throws JSONException when the key is missing; that
							// exception is only printed and the user sees no message.
							String ResultCode = jsonObject.getString("resultCode");
							if (ResultCode.equals("00000")) {
								// Gson fills the same-named fields of User from the reply keys, so
								// the keys must match the field names exactly, case included.
								User userInfo = new com.google.gson.Gson().fromJson(jsonObject.getString("resultMsg"), User.class);
								ScoreFormatter.currentUser.setKyMoney(userInfo.getKyMoney());
								ScoreFormatter.currentUser.setCbMoney(userInfo.getCbMoney());
							}
							else {
								Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			// A failure while building or sending the request is only printed; no toast is shown.
			e.printStackTrace();
		}
	}

	/**
	 * Requests a login code for the user's phone, with no sign. A "00000" reply passes resultMsg
	 * to YzmLoginActivity.showCodeHint. A "00004" reply shows the do-not-resend text both in a
	 * centred toast and in the hint.
	 */
	public void GetLoginYzmCode(User user){
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("phone", user.getPhone());
		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "LoginWithPhone", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							JSONObject jsonObject = new JSONObject(json);
							String ResultCode = jsonObject.getString("resultCode");
							if (ResultCode.equals("00000")) {

								ToastHelper toast = new ToastHelper(context, "短信发送成功");
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								YzmLoginActivity.showCodeHint(jsonObject.getString("resultMsg"));
							}
							else if (ResultCode.equals("00004")) {
								ToastHelper toast = new ToastHelper(context, "请勿重复发送短信");
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								YzmLoginActivity.showCodeHint("请勿重复发送短信！");
							}
							else {
								Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the service to text a binding code, signed over ID, Phone and SafeCode in that order.
	 * Both "00000" and "00005" count as sent and call PhoneBindingActivity.showCodeSent.
	 */
	public void GetVerificationCode(User user) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("userId", user.getID());
		properties.put("phone", user.getPhone());
		properties.put("sign", Md5Util.md5(new StringBuffer().append(user.getID()).append(user.getPhone()).append(user.getSafeCode()).toString()).toUpperCase());
		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "SetCheckNumToPhone", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							JSONObject jsonObject = new JSONObject(json);
							String ResultCode = jsonObject.getString("resultCode");
							if (ResultCode.equals("00000") || ResultCode.equals("00005")) {
								PhoneBindingActivity.showCodeSent(context);
							}
							else {
								Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirms the binding with the code the user entered. The sign covers ID, Phone, yzmCode and
	 * SafeCode in that order, and on "00000" the same user object goes to
	 * PhoneBindingActivity.finishBinding.
	 */
	public void PhoneBinding(User user, String yzmCode) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("userId", user.getID());
		properties.put("phone", user.getPhone());
		properties.put("checkNum", yzmCode);
		properties.put("sign", Md5Util.md5(new StringBuffer().append(user.getID()).append(user.getPhone()).append(yzmCode).append(user.getSafeCode()).toString()).toUpperCase());
		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "CheckPhone", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							JSONObject jsonObject = new JSONObject(json);
							String ResultCode = jsonObject.getString("resultCode");
							if (ResultCode.equals("00000")) {
								// The anonymous callback captures user, which compiles only while
								// the parameter stays effectively final.
								PhoneBindingActivity.finishBinding(context, user);
							}
							else {
								Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in with phone and code, with no sign. On "00000" YzmLoginActivity.finishLogin runs even
	 * when parsing gave null and currentUser was left as it was.
	 */
	public void PhoneLogin(String phone,String yzmCode){
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("phone", phone);
		properties.put("checkNum", yzmCode);
		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "UserLoginByYzm", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							JSONObject jsonObject = new JSONObject(json);
							String ResultCode = jsonObject.getString("resultCode");
							if (ResultCode.equals("00000")) {
								User user = new com.google.gson.Gson().fromJson(jsonObject.getString("resultMsg"), User.class);
								if (user != null) {
									// 把当前用户信息放置到缓存上下文中
									ScoreFormatter.currentUser = user;
								}
								YzmLoginActivity.finishLogin(context);
							}
							else {
								Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Claims the reward with a request signed over ID and SafeCode. A local UserRepository record
	 * named "as4rdsfdbc004" is what the callback checks to decide whether the reward was already
	 * taken.
	 */
	public void ReceiveAwards(User user) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("userId", user.getID());
		properties.put("sign", Md5Util.md5(new StringBuffer().append(user.getID()).append(user.getSafeCode()).toString()).toUpperCase());
		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "AppHuoDong", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							// The marker gets a throwaway ID: nextInt(200) yields 0 to 199 and
							// "322" is appended, so 57 becomes "57322".
							User newUser = new User();
							newUser.setID(new Random().nextInt(200) + "322");
							newUser.setUserName("as4rdsfdbc004");

							// Any reply other than "00000", and a "00000" reply when the marker
							// already exists, ends in the already-claimed toast rather than in
							// resultMsg.
							JSONObject jsonObject = new JSONObject(json);
							String ResultCode = jsonObject.getString("resultCode");
							// 判断身份是否已经领取过
							if (ResultCode.equals("00000") && new UserRepository(context).findUserByName("as4rdsfdbc004") == null) {

								// 在本地记录已领取
								UserRepository ur1 = new UserRepository(getContext());
								// The marker is saved before the balances are parsed, so a
								// JSONException in the nested parse still leaves the reward
								// recorded as taken.
								ur1.saveUser(newUser);

								Toast.makeText(getContext(), "领取成功", Toast.LENGTH_SHORT).show();
								// Here resultMsg is itself a JSON object string holding KyMoney,
								// cbMoney and FrozenCB, so it is parsed a second time.
								jsonObject = new JSONObject(jsonObject.getString("resultMsg"));
								// Goes through updateUserInfo, which writes the shared current
								// user and also stores the balances.
								updateUserInfo(jsonObject.getString("KyMoney"), jsonObject.getString("cbMoney"), jsonObject.getString("FrozenCB"));
								RewardActivity.finishReward(getContext());
							}
							else {// 已经领取过
								Toast.makeText(getContext(), "您已经领过了", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 系统错误时显示提示
	 */
	public void SystemError() {
		// Every callback ends up here when SoapRequest delivers a null result. It uses this
		// instance's context.
		Toast.makeText(getContext(), "获取服务器数据错误", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends all the editable safety fields. The sign joins ID, Phone, Email, Bank,
	 * DepositBankFullName, IdentityCard, BankCard, TrueName and SafeCode in that order, which
	 * differs from the order the properties are put. StringBuffer appends "null" for any unset
	 * field.
	 */
	public void UpdateUserInfo(final User user) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("userId", user.getID());
		properties.put("phone", user.getPhone());
		properties.put("trueName", user.getTrueName());
		properties.put("email", user.getEmail());
		properties.put("bankCard", user.getBankCard());
		properties.put("idCard", user.getIdentityCard());
		properties.put("bank", user.getBank());
		properties.put("fullName", user.getDepositBankFullName());
		properties.put("sign", Md5Util.md5(new StringBuffer().append(user.getID()).append(user.getPhone()).append(user.getEmail()).append(user.getBank()).append(user.getDepositBankFullName()).append(user.getIdentityCard()).append(user.getBankCard()).append(user.getTrueName()).append(user.getSafeCode()).toString()).toUpperCase());

		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "UdpUserSafe", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							JSONObject jsonObject = new JSONObject(json);
							String ResultCode = jsonObject.getString("resultCode");
							if (ResultCode.equals("00000")) {
								UserInfoUpdateActivity.finishUpdate(context);
							}
							else {
								Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The amount sent as outMoney is whatever KyMoney holds on the passed user, signed over ID,
	 * KyMoney and SafeCode. On "00000" the reply, parsed as a User, goes to
	 * WithdrawalActivity.finishWithdrawal.
	 */
	public void Withdrawal(User user) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("userId", user.getID());
		properties.put("outMoney", user.getKyMoney());
		properties.put("sign", Md5Util.md5(new StringBuffer().append(user.getID()).append(user.getKyMoney()).append(user.getSafeCode()).toString()).toUpperCase());
		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "UserOutMoney", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							JSONObject jsonObject = new JSONObject(json);
							String ResultCode = jsonObject.getString("resultCode");
							if (ResultCode.equals("00000")) {
								User userInfo = new com.google.gson.Gson().fromJson(jsonObject.getString("resultMsg"), User.class);
								WithdrawalActivity.finishWithdrawal(context, userInfo);
							}
							else {
								Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the stored passwrod as the old password. The sign joins UserName, ID, passwrod,
	 * newPassword and SafeCode in that order. On success only newPassword is passed on, to
	 * PasswordChangeActivity.changePassword.
	 */
	public void changePasswrod(final User user, final String newPassword) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("userName", user.getUserName());
		properties.put("userId", user.getID());
		properties.put("oldPwd", user.getPasswrod());
		properties.put("newPwd", newPassword);
		properties.put("sign", Md5Util.md5(new StringBuffer().append(user.getUserName()).append(user.getID()).append(user.getPasswrod()).append(newPassword).append(user.getSafeCode()).toString()).toUpperCase());
		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "ChangePwd", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							JSONObject jsonObject = new JSONObject(json);
							String ResultCode = jsonObject.getString("resultCode");
							if (ResultCode.equals("00000")) {
								PasswordChangeActivity.changePassword(context, newPassword);
							}
							else {
								Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public String getBank() {
		return Bank;
	}

	public String getBankCard() {
		return BankCard;
	}

	public String getCbMoney() {
		return cbMoney;
	}

	public Context getContext() {
		return context;
	}

	public String getDepositBankFullName() {
		return DepositBankFullName;
	}

	public String getEmail() {
		return Email;
	}

	public String getFrozenCB() {
		return FrozenCB;
	}

	public String getID() {
		return ID;
	}

	public String getIdentityCard() {
		return IdentityCard;
	}

	public String getKyMoney() {
		return KyMoney;
	}

	public String getLevelName() {
		return LevelName;
	}

	public String getMaxCoin() {
		return MaxCoin;
	}

	/**
	 * Returned as stored; changePasswrod sends it as oldPwd.
	 */
	public String getPasswrod() {
		return passwrod;
	}

	public String getPhone() {
		return Phone;
	}

	/**
	 * Mixed into every sign but never sent as a parameter itself.
	 */
	public String getSafeCode() {
		return SafeCode;
	}

	public String getTrueName() {
		return TrueName;
	}

	/**
	 * Fetches the safety fields with a sign over ID and SafeCode. The parsed User goes straight to
	 * UserInfoActivity.showUserInfo and is never put into ScoreFormatter.currentUser.
	 */
	public void getUserInformation(User user) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("userId", user.getID());
		properties.put("sign", Md5Util.md5(user.getID() + user.getSafeCode()).toUpperCase());
		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "QuerySafeInfo", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							JSONObject jsonObject = new JSONObject(json);
							String ResultCode = jsonObject.getString("resultCode");
							if (ResultCode.equals("00000")) {
								User userInfo = new com.google.gson.Gson().fromJson(jsonObject.getString("resultMsg"), User.class);
								UserInfoActivity.showUserInfo(userInfo);
							}
							else {
								Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public String getUserName() {
		return UserName;
	}

	public String getZjname() {
		return zjname;
	}

	/**
	 * Password login with no sign. A "00000" reply replaces ScoreFormatter.currentUser only when
	 * parsing gives a non-null user.
	 */
	public void login(String username, String password) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("userName", username);
		properties.put("password", password);
		try {
			new SoapRequest("https://service.example/UserServer.asmx", properties, "UserLogin", new HttpRequestTask.ResponseCallback() {
				@Override
				public void callBack(Object result) {
					if (result != null) {
						String json = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
						try {
							JSONObject jsonObject = new JSONObject(json);
							String ResultCode = jsonObject.getString("resultCode");
							if (ResultCode.equals("00000")) {
								User user = new com.google.gson.Gson().fromJson(jsonObject.getString("resultMsg"), User.class);
								if (user!=null) {
									//把当前用户信息放置到缓存上下文中
									ScoreFormatter.currentUser=user;
								}
								// With isAutoLogin set, success only updates the current user and
								// leaves SigninActivity alone.
								if (!isAutoLogin) {
									SigninActivity.saveAndFinish(context);
								}
							}
							else {
								// 自动登录返回00011时清除本地用户信息
								if (ResultCode.equals("00011")&&isAutoLogin) {
									// Memory is cleared first, then
									// UserRepository.refreshUser(null), then resultMsg is toasted;
									// every other failure only toasts.
									ScoreFormatter.currentUser=null;
									new UserRepository(context).refreshUser(null);
									Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
								}
								else {
									Toast.makeText(getContext(), jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						SystemError();
					}
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public void setBank(String bank) {
		Bank = bank;
	}

	public void setBankCard(String bankCard) {
		BankCard = bankCard;
	}

	public void setCbMoney(String cbMoney) {
		this.cbMoney = cbMoney;
	}

	/**
	 * Lets an instance from User(), User(String, String) or Gson parsing send requests.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void setDepositBankFullName(String depositBankFullName) {
		DepositBankFullName = depositBankFullName;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setFrozenCB(String frozenCB) {
		FrozenCB = frozenCB;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setIdentityCard(String identityCard) {
		IdentityCard = identityCard;
	}

	public void setKyMoney(String kyMoney) {
		KyMoney = kyMoney;
	}

	public void setLevelName(String levelName) {
		LevelName = levelName;
	}

	public void setMaxCoin(String maxCoin) {
		MaxCoin = maxCoin;
	}

	public void setPasswrod(String passwrod) {
		this.passwrod = passwrod;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public void setSafeCode(String safeCode) {
		SafeCode = safeCode;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setZjname(String zjname) {
		this.zjname = zjname;
	}

	/**
	 * Writes three balances into ScoreFormatter.currentUser, which must be non-null, then stores
	 * that whole object through UserRepository.updateBalance using this instance's context. The
	 * KyMoney and FrozenCB parameters shadow the fields of the same name, so this object's own
	 * balances are not touched.
	 */
	public void updateUserInfo(String KyMoney, String CbMoney, String FrozenCB) {
		ScoreFormatter.currentUser.setKyMoney(KyMoney);
		ScoreFormatter.currentUser.setCbMoney(CbMoney);
		ScoreFormatter.currentUser.setFrozenCB(FrozenCB);
		new UserRepository(context).updateBalance(ScoreFormatter.currentUser);
	}

}
