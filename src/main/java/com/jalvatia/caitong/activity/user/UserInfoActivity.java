/*
 * Shows the signed-in user's profile and bank details. onCreate binds the text views and asks
 * User.getUserInformation for fresh data on each entry; showUserInfo then caches the result,
 * stores the real name, fills blank fields with a placeholder and displays them. The edit link
 * opens UserInfoUpdateActivity only once a profile has been shown, and that page reads the stored
 * real name through getSavedTrueName.
 */
package com.jalvatia.caitong.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.ScoreFormatter;

//用户信息查看页面
public class UserInfoActivity extends BaseActivity{

    private TextView updateButton;

    /**
     * Static so the static showUserInfo can write to them; onCreate must have bound them before it
     * is called.
     */
    private static TextView trueNameText;
    private static TextView emailText;
    private static TextView bankCardText;
    private static TextView identityCardText;
    private static TextView bankText;
    private static TextView depositBankText;

    private static String savedTrueName;
    //查询到的用户信息
    public static User currentUser;
    //显示用户信息
    public static void showUserInfo(User user)
    {
        //缓存查询到的用户信息
        currentUser  = user;
        //更新缓存真实姓名，不可修改真实姓名
        setSavedTrueName(user.getTrueName());
        // The real name is stored before any placeholder is filled in, so a user with no name
        // leaves the stored name null or empty and the update page keeps the name field editable.
        // Blank fields are replaced on the user object itself, so the cached currentUser holds the
        // placeholder text from here on.
        if(user.getTrueName() == null || user.getTrueName().equals(""))
            user.setTrueName("未填写");
        if(user.getEmail() == null || user.getEmail().equals(""))
            user.setEmail("未填写");
        if(user.getBankCard() == null || user.getBankCard().equals(""))
            user.setBankCard("未填写");
        if(user.getIdentityCard() == null || user.getIdentityCard().equals(""))
            user.setIdentityCard("未填写");
        if(user.getBank() == null || user.getBank().equals(""))
            user.setBank("未填写");
        if(user.getDepositBankFullName() == null || user.getDepositBankFullName().equals(""))
            user.setDepositBankFullName("未填写");
        trueNameText.setText(user.getTrueName());
        emailText.setText(user.getEmail());
        bankCardText.setText(user.getBankCard());
        identityCardText.setText(user.getIdentityCard());
        bankText.setText(user.getBank());
        depositBankText.setText(user.getDepositBankFullName());
    }
    //提供给修改用户信息页面缓存真实姓名
    public static String getSavedTrueName() {
        return savedTrueName;
    }

    public static void setSavedTrueName(String savedTrueName) {
        UserInfoActivity.savedTrueName = savedTrueName;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            //点击修改信息
            case R.id.tvModifyInfo:
                //用户信息已加载
                if(currentUser != null)
                {
                    // currentUser is assigned only by showUserInfo in this class; until it has
                    // run, a tap does nothing.
                    Intent intent = new Intent(UserInfoActivity.this, UserInfoUpdateActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        titleIconRes = R.drawable.setting;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        trueNameText = findViewById(R.id.tvGuestName);
        emailText = findViewById(R.id.tvEmail);
        bankCardText = findViewById(R.id.tvBankCard);
        identityCardText = findViewById(R.id.tvIdentification);
        bankText = findViewById(R.id.tvBank);
        depositBankText = findViewById(R.id.tvDepositBank);
        //每次进入重新查询用户信息
        User user = new User(this);
        // Queries with the shared signed-in user, not this page's currentUser field, which may
        // still hold the previous visit's data.
        user.getUserInformation(ScoreFormatter.currentUser);

        updateButton = findViewById(R.id.tvModifyInfo);
        updateButton.setOnClickListener(this);
    }
}
