/*
 * Signs a user in with a phone number and SMS code. The get-code tap checks the number, hides the
 * button, shows the status line and asks User.GetLoginYzmCode for a code; showCodeHint then puts a
 * message in the status line, locks the number and shows the code field. The login tap checks the
 * six-digit code, builds loginUser and calls PhoneLogin. finishLogin saves that loginUser through
 * UserRepository and closes the page with RESULT_FIRST_USER. The views and loginUser are static,
 * so the static methods depend on onCreate and the login tap having run first.
 */
package com.jalvatia.caitong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.toast.ToastHelper;

import java.util.regex.Pattern;

public class YzmLoginActivity extends BaseActivity{
    private static EditText phoneInput;
    private static EditText codeInput;
    private static View codeLayout;
    private static TextView statusText;
    private static Button getCodeButton;
    /**
     * Set by the login tap and read by finishLogin; it is null until the first login tap.
     */
    private static User loginUser;

    public static void showCodeHint(String message)
    {
        statusText.setText(message);
        // Locking the number keeps the login tap sending the same number the code was requested
        // for.
        phoneInput.setFocusableInTouchMode(false);
        getCodeButton.setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
        codeInput.setVisibility(View.VISIBLE);
    }
    //登录成功
    public static void finishLogin(Context context){
        //保存登录用户
        UserRepository userRepository = new UserRepository(context);
        // Saves loginUser as built in onClick. setResult(RESULT_FIRST_USER) reports the finished
        // login to the caller before the page closes.
        userRepository.saveUser(loginUser);
        ToastHelper toastHelper = new ToastHelper(context, "登录成功");
        toastHelper.setGravity(Gravity.CENTER,0, 0);
        toastHelper.show();
        ((Activity)context).setResult(Activity.RESULT_FIRST_USER);
        ((Activity)context).finish();
    }
    //判断手机号
    public boolean isValidPhone(String phoneNum) {
        //验证手机号
        String check = "^[1][3,4,5,6,7,8,9][0-9]{9}$";
        // The number must be 11 digits starting with 1, with the second character from the listed
        // class. Example: "13800138000" passes; "12800138000" and "1380013800" fail.
        Pattern pattern = Pattern.compile(check);
        return pattern.matcher(phoneNum).matches();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //获取验证码
            case R.id.bt_get_code:
                String strPhone = phoneInput.getText().toString();
                if ("".equals(strPhone)){
                    ToastHelper toastHelper = new ToastHelper(this,"请输入手机号码");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                //判断手机号
                if(!isValidPhone(strPhone)) {
                    ToastHelper toastHelper = new ToastHelper(this,"手机号码格式不正确");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                // The button is hidden before the request so it cannot be tapped again; the code
                // field stays hidden until showCodeHint runs.
                getCodeButton.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                //向服务端传入手机号，获取登录验证码
                User user = new User(this);
                user.setPhone(strPhone);
                user.GetLoginYzmCode(user);
                break;
            case R.id.tvPhoneLogin:
                //获取填写的手机号和用户填入的验证码
                String phoneNum = phoneInput.getText().toString();
                // The number is not checked again here; it is whatever the field holds, locked
                // once showCodeHint has run.
                String code = codeInput.getText().toString();

                if ("".equals(code)) {
                    ToastHelper toastHelper = new ToastHelper(this,"请输入验证码");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                //判断验证码格式
                if(!code.matches("[0-9]{6}")) {
                    ToastHelper toastHelper = new ToastHelper(this,"验证码格式不正确");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                loginUser = new User(this);
                loginUser.setUserName(phoneNum);
                // The user name is the phone number and the password is the code with a fixed
                // prefix; this is the object finishLogin saves.
                loginUser.setPasswrod("yZm" + code);
                //后台查询手机号和验证码数据对应
                loginUser.PhoneLogin(phoneNum, code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //呈现手机验证码登录界面并设为当前pageType
        setContentView(R.layout.activity_yzm_login);
        pageType = R.layout.activity_yzm_login;
        titleIconRes = R.drawable.setting;
        //初始化输入展示组件
        phoneInput = findViewById(R.id.etPhone);
        codeInput = findViewById(R.id.etCode);
        codeLayout = findViewById(R.id.codeLayout);
        statusText = findViewById(R.id.tvStatus);
        getCodeButton = findViewById(R.id.bt_get_code);
        getCodeButton.setOnClickListener(this);
        // Both buttons use this page as listener; bt_get_code and tvPhoneLogin are the two ids
        // onClick handles.
        findViewById(R.id.tvPhoneLogin).setOnClickListener(this);
    }
}
