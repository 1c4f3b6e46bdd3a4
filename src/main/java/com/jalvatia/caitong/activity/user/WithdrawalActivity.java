/*
 * Withdraws money from the signed-in user's available balance, ky_money. The confirm tap checks
 * the typed amount against the balance and a minimum of 10, then sends the amount with the user's
 * ID and safe code through User.Withdrawal. finishWithdrawal stores the balance from the User it
 * is given on ScoreFormatter.currentUser, refreshes MyCenter, shows a toast and closes the page.
 */
package com.jalvatia.caitong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.activity.MyCenter;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.toast.ToastHelper;
import com.jalvatia.caitong.utils.ScoreFormatter;

public class WithdrawalActivity extends BaseActivity{

    //金额输入框
    private EditText amountInput;
    //显示用户余额
    private TextView balanceText;

    /**
     * 点击按钮提取金额，后台修改钱包金额后，前台更新用户所看到的ky_money
     * @param context
     */
    public static void finishWithdrawal(Context context, User user)
    {
        //修改成功，对当前用户的ky_money进行更新，而不需要重新构建当前用户
        ScoreFormatter.currentUser.setKyMoney(user.getKyMoney());
        MyCenter.refreshUserInfo(context);
        //通知用户提取成功
        ToastHelper toastHelper = new ToastHelper(context, "提取成功");
        toastHelper.setGravity(Gravity.CENTER,0, 0);
        toastHelper.show();
        ((Activity)context).finish();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvConfirmWithdraw)
        {
            String money = amountInput.getText().toString();
            // The stored balance is parsed before the input is checked, so getKyMoney must hold a
            // number string whenever this button is tapped.
            Double balance = Double.parseDouble(ScoreFormatter.currentUser.getKyMoney());
            //没有填写提取金额
            if("".equals(money) || !money.matches("\\d+\\.?\\d*|\\.\\d+")) {
                ToastHelper toastHelper = new ToastHelper(this, "请输入提取金额");
                toastHelper.setGravity(Gravity.CENTER,0, 0);
                toastHelper.show();
                return;
            }
            // Example with balance 25.5: "30" is over the balance; "8" passes here but fails the
            // minimum of 10 below; "10" passes both. An amount equal to the balance is allowed.
            if(balance < Double.parseDouble(money)) {
                ToastHelper toastHelper = new ToastHelper(this, "超过可提取的金额");
                toastHelper.setGravity(Gravity.CENTER,0, 0);
                toastHelper.show();
                return;
            }
            if(Double.parseDouble(money) < 10)
            {
                ToastHelper toastHelper = new ToastHelper(this, "低于最低提款限额10元");
                toastHelper.setGravity(Gravity.CENTER,0, 0);
                toastHelper.show();
                return;
            }
            User user = new User(this);
            user.setID(ScoreFormatter.currentUser.getID());
            // The requested amount travels in the KyMoney field of a new User; in this class
            // currentUser is changed only in finishWithdrawal.
            user.setKyMoney(money);
            user.setSafeCode(ScoreFormatter.currentUser.getSafeCode());

            user.Withdrawal(user);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        pageType = R.layout.activity_withdrawal;
        titleIconRes = R.drawable.setting;

        amountInput = findViewById(R.id.amountWithdraw);
        balanceText = findViewById(R.id.tvBalance);
        // Appends the balance string to the label text from the layout.
        balanceText.setText(balanceText.getText() + ScoreFormatter.currentUser.getKyMoney());
    }
}
