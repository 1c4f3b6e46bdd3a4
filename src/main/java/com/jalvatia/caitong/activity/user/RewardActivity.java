/*
 * Lets the user claim a reward by tapping the award image. A signed-out user, meaning
 * ScoreFormatter.currentUser is null, is sent to SigninActivity instead; a signed-in user's record
 * is passed to User.ReceiveAwards. finishReward closes whatever Activity it is given as context.
 */
package com.jalvatia.caitong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.activity.SigninActivity;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.ScoreFormatter;

public class RewardActivity extends BaseActivity{

    private ImageView awardImage;

    //领取完成后关闭页面
    public static void finishReward(Context context)
    {
        ((Activity)context).finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.award_image:
                // A null currentUser means no one is signed in; this page stays open underneath
                // the sign-in page.
                if(ScoreFormatter.currentUser == null)
                {
                    Intent intent = new Intent(RewardActivity.this, SigninActivity.class);
                    startActivity(intent);
                }
                else {
                    //用户已登录，领取奖励
                    User user = new User(this);
                    // The shared currentUser object itself is passed, not a new User built from
                    // selected fields as the other pages do.
                    user.ReceiveAwards(ScoreFormatter.currentUser);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        pageType = R.layout.activity_reward;
        titleIconRes = R.drawable.setting;

        awardImage = findViewById(R.id.award_image);
        awardImage.setOnClickListener(this);
        Log.v("sf","V8");

    }
}
