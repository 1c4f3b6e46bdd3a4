/*
 * Edits the user's real name, email and bank details. onCreate binds the six inputs and locks the
 * name field when UserInfoActivity already holds a real name. The confirm tap reads every field,
 * checks them in order and stops at the first failure with a toast; if all pass it builds a User
 * with the current ID and safe code, sends it through UpdateUserInfo and keeps it in savedUser.
 * finishUpdate shows savedUser on the profile page through UserInfoActivity.showUserInfo and
 * closes this page.
 */
package com.jalvatia.caitong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.toast.ToastHelper;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoUpdateActivity extends BaseActivity{
    //用户页面用来缓存数据的用户
    private static User savedUser;

    /**
     * Filled from the inputs on each confirm tap and read only within that same tap.
     */
    private String trueName, email, bankCardNo, identityCardNo, bankName, depositBankName;

    private static EditText trueNameInput;
    private static EditText emailInput;
    private static EditText bankCardInput;
    private static EditText identityCardInput;
    private static EditText bankInput;
    private static EditText depositBankInput;

    //修改完成后刷新用户信息页面并关闭当前页
    public static void finishUpdate(Context context)
    {
        // Relies on UserInfoActivity's static text views, so that page's onCreate must have run;
        // savedUser is the User stored by the last confirm tap.
        UserInfoActivity.showUserInfo(savedUser);
        ToastHelper toastHelper = new ToastHelper(context, "修改成功");
        toastHelper.setGravity(Gravity.CENTER,0, 0);
        toastHelper.show();
        ((Activity)context).finish();
    }

    //用于检查邮箱格式
    public static boolean isValidEmail(String email)
    {
        Pattern p = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.matches();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvConfirmModifiedInfo:
                trueName = trueNameInput.getText().toString();
                email = emailInput.getText().toString();
                bankCardNo = bankCardInput.getText().toString();
                identityCardNo = identityCardInput.getText().toString();
                bankName = bankInput.getText().toString();
                depositBankName = depositBankInput.getText().toString();
                // Checks run in a fixed order: name, email, bank card, identity card, bank, bank
                // location. The first one that fails shows its message and returns, so later
                // fields are not looked at.
                if(("").equals(trueName))
                {
                    ToastHelper toastHelper = new ToastHelper(this,"真实姓名");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                // Allowed name length is 2 to 20 characters; a locked name field still goes
                // through these checks.
                if (trueName.length()<2)
                {
                    ToastHelper toastHelper = new ToastHelper(this,"真实姓名长度不够");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if (trueName.length()>20)
                {
                    ToastHelper toastHelper = new ToastHelper(this,"真实姓名长度超出");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if(("").equals(email))
                {
                    ToastHelper toastHelper = new ToastHelper(this,"邮箱不允许为空");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                // Empty email is caught just above, so the pattern only ever sees non-empty text.
                if(!isValidEmail(email))
                {
                    ToastHelper toastHelper = new ToastHelper(this,"邮箱格式不正确");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if(("").equals(bankCardNo))
                {
                    ToastHelper toastHelper = new ToastHelper(this,"银行卡号不能为空");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                // Bank card length must be 18 to 20 characters, and only the length is checked.
                // Example: a 16-character number is rejected as too short.
                if (bankCardNo.length()<18)
                {
                    ToastHelper toastHelper = new ToastHelper(this,"银行卡号长度不够");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if (bankCardNo.length()>20)
                {
                    ToastHelper toastHelper = new ToastHelper(this,"银行卡号长度超出");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if(("").equals(identityCardNo))
                {
                    ToastHelper toastHelper = new ToastHelper(this,"身份证号不能为空");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                // Identity card length must be 17 to 19 characters; as with the bank card, the
                // characters themselves are not checked.
                if (identityCardNo.length()<17)
                {
                    ToastHelper toastHelper = new ToastHelper(this,"身份证号长度不够");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if (identityCardNo.length()>19)
                {
                    ToastHelper toastHelper = new ToastHelper(this,"身份证号长度超出");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if(("").equals(bankName))
                {
                    ToastHelper toastHelper = new ToastHelper(this,"开户银行不能为空");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                // Bank name needs 4 to 20 characters and bank location 4 to 50; lengths count Java
                // chars, so each Chinese character counts as one.
                if (bankName.length()<4)
                {
                    ToastHelper toastHelper = new ToastHelper(this,"开户银行长度不够");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if (bankName.length()>20)
                {
                    ToastHelper toastHelper = new ToastHelper(this,"开户银行长度超出");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if(("").equals(depositBankName))
                {
                    ToastHelper toastHelper = new ToastHelper(this,"开户银行所在地不能为空");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if (depositBankName.length()<4)
                {
                    ToastHelper toastHelper = new ToastHelper(this,"开户银行所在地长度不够");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                if (depositBankName.length()>50)
                {
                    ToastHelper toastHelper = new ToastHelper(this,"开户银行所在地长度超出");
                    toastHelper.setGravity(Gravity.CENTER,0, 0);
                    toastHelper.show();
                    return;
                }
                //更新后的信息交给后台，并缓存起来供修改成功后显示
                User saveUser = new User(this);
                // ID and safe code come from the shared signed-in user, so currentUser must not be
                // null when confirm is tapped.
                saveUser.setID(ScoreFormatter.currentUser.getID());
                // Phone is sent as an empty string rather than the bound number.
                saveUser.setPhone("");
                saveUser.setTrueName(trueName);
                saveUser.setEmail(email);
                saveUser.setBankCard(bankCardNo);
                saveUser.setIdentityCard(identityCardNo);
                saveUser.setBank(bankName);
                saveUser.setDepositBankFullName(depositBankName);
                saveUser.setSafeCode(ScoreFormatter.currentUser.getSafeCode());

                saveUser.UpdateUserInfo(saveUser);
                // Kept so finishUpdate can show what was submitted without another query.
                savedUser = saveUser;
        		break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleIconRes = R.drawable.setting;
        // Both title fields are set before super.onCreate runs.
        pageType = R.layout.activity_modify_user_info;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);

        // The name field is locked and filled when UserInfoActivity has stored a non-empty real
        // name from its last query; with null or empty it stays blank and editable.
        trueNameInput = findViewById(R.id.etTrueName);
        //若有真实姓名则不可修改
        if(UserInfoActivity.getSavedTrueName() != null
                && !UserInfoActivity.getSavedTrueName().equals(""))
        {
            trueNameInput.setText(UserInfoActivity.getSavedTrueName());
            trueNameInput.setFocusableInTouchMode(false);
        }
        else
            trueNameInput.setFocusableInTouchMode(true);
        emailInput = findViewById(R.id.etEmail);
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        bankCardInput = findViewById(R.id.etBankCard);
        identityCardInput = findViewById(R.id.etIdentification);
        bankInput = findViewById(R.id.etBank);
        depositBankInput = findViewById(R.id.etAddress);
    }
}
