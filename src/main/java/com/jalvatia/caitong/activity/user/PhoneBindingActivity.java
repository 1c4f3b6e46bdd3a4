/*
 * Binds a new mobile number to the signed-in user in two steps. A tap on the get-code button
 * checks the typed number and sends it, with the user's ID and safe code from
 * ScoreFormatter.currentUser, through User.GetVerificationCode. showCodeSent then locks the number
 * field and swaps the button for the code field. A tap on the bind button checks the six-digit
 * code and submits it with the number, and finishBinding copies the new number into currentUser
 * and closes the page. The views are static fields, so the static methods work only after onCreate
 * has assigned them.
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
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.toast.ToastHelper;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.util.regex.Pattern;

public class PhoneBindingActivity extends BaseActivity{

    //手机号输入框
    private static EditText phoneInput;
    //验证码输入框
    private static EditText codeInput;
    //验证码输入框所在布局
    private static View codeLayout;
    //显示当前绑定的手机号
    private TextView phoneHint;
    //获取验证码按钮
    private static Button getCodeButton;

    /**
     * Only the phone is copied from user into the shared currentUser; its other fields keep their
     * values. context must be an Activity, since it is cast so the page can be closed.
     */
    public static void finishBinding(Context context, User user)
    {
        //更新当前用户的手机号
        ScoreFormatter.currentUser.setPhone(user.getPhone());
        ToastHelper toastHelper = new ToastHelper(context, "绑定成功");
        toastHelper.setGravity(Gravity.CENTER,0, 0);
        toastHelper.show();
        ((Activity)context).finish();
    }
    //显示验证码已发送
    public static void showCodeSent(Context context)
    {
        ToastHelper toastHelper = new ToastHelper(context, "短信发送成功");
        toastHelper.setGravity(Gravity.CENTER,0, 0);
        toastHelper.show();
        //手机号不可再次编辑
        phoneInput.setFocusableInTouchMode(false);
        getCodeButton.setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
        codeInput.setVisibility(View.VISIBLE);
    }
    //判断字符串是否为纯数字
    public boolean isDigitsOnly(String text) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(text).matches();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //获取验证码
            case R.id.bt_get_code:
                String strPhone = phoneInput.getText().toString();
                if ("".equals(strPhone)) {
                    ToastHelper toastHelper = new ToastHelper(this, "请输入手机号码");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                //非纯数字或长度不为11时提示格式错误
                if (!isDigitsOnly(strPhone) || strPhone.length() != 11) {
                    ToastHelper toastHelper = new ToastHelper(this, "手机号码格式不正确");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                //向服务端传入手机号，用户id，通用码，获取验证码
                User user = new User(this);
                // A fresh User carries only the request fields; currentUser itself is not changed
                // until finishBinding.
                user.setID(ScoreFormatter.currentUser.getID());
                user.setPhone(strPhone);
                user.setSafeCode(ScoreFormatter.currentUser.getSafeCode());
                user.GetVerificationCode(user);
                break;
            case R.id.btnPhoneBinding:
                //获取填写的手机号和用户填入的验证码
                String phoneNum = phoneInput.getText().toString();
                // The number is read from the field again rather than kept from the code request;
                // after showCodeSent the field can no longer be edited by touch.
                String code = codeInput.getText().toString();

                if ("".equals(code)) {
                    ToastHelper toastHelper = new ToastHelper(this, "请输入验证码");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                //非纯数字或长度不为6时提示格式错误
                if (!isDigitsOnly(code) || code.length() != 6) {
                    ToastHelper toastHelper = new ToastHelper(this, "验证码格式不正确");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }

                //向服务端传入用户id，填入的新手机号，通用码，验证码，提交绑定手机
                User userToModify = new User(this);
                userToModify.setID(ScoreFormatter.currentUser.getID());
                userToModify.setPhone(phoneNum);
                userToModify.setSafeCode(ScoreFormatter.currentUser.getSafeCode());

                userToModify.PhoneBinding(userToModify, code);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_binding);
        pageType = R.layout.activity_phone_binding;
        titleIconRes = R.drawable.setting;

        phoneInput = findViewById(R.id.etPhone);
        codeInput = findViewById(R.id.etCode);
        codeLayout = findViewById(R.id.codeLayout);
        phoneHint = findViewById(R.id.phoneHint);
        //在提示后追加已绑定的手机号
        if (ScoreFormatter.currentUser.getPhone() != null){
            phoneHint.setText(phoneHint.getText()+ScoreFormatter.currentUser.getPhone());
        }
        getCodeButton = findViewById(R.id.bt_get_code);
        getCodeButton.setOnClickListener(this);

    }

}
