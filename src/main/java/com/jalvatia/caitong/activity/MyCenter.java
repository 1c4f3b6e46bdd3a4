/*
 * Shows the signed-in user's account screen: it fills four name and balance labels from
 * ScoreFormatter.currentUser and routes taps on its menu rows to other screens. The name and
 * balance TextViews are static, so refreshUserInfo can be called from elsewhere with any Context
 * to repaint them once an instance has run onCreate. onStart sends the user to SigninActivity and
 * closes this screen whenever no user is held. The logout row clears that shared user before
 * finishing.
 */
package com.jalvatia.caitong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.user.AccountDetailActivity;
import com.jalvatia.caitong.activity.user.ChoiCurrencyConversionActivity;
import com.jalvatia.caitong.activity.user.CustomMadeActivity;
import com.jalvatia.caitong.activity.user.CustomSoccerMadeActivity;
import com.jalvatia.caitong.activity.user.ExpertMonthActivity;
import com.jalvatia.caitong.activity.user.ExpertWatchActivity;
import com.jalvatia.caitong.activity.user.PasswordChangeActivity;
import com.jalvatia.caitong.activity.user.PhoneBindingActivity;
import com.jalvatia.caitong.activity.user.UserInfoActivity;
import com.jalvatia.caitong.activity.user.WithdrawalActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.ScoreFormatter;

public class MyCenter extends BaseActivity implements View.OnClickListener {
	private TextView logoutView, rechargeView, userInfoView, statementView, passwordView, phoneBindingView,
			withdrawalView, customMadeView, customSoccerView, expertMonthView, currencyView, expertMonthTwoView,
			expertWatchView;
	// 兑换
	private Button exchangeButton;

	/**
	 * Static so refreshUserInfo can reach them without an instance; they stay null until onCreate
	 * runs, and then point at the views of the most recently created instance.
	 */
	private static TextView userNameText, kyMoneyText, cbMoneyText, frozenText;

	/**
	 * Repaints each label as a resource prefix followed by the user's value, e.g. the
	 * customer_account string plus the user name. It does nothing while no user is held or before
	 * onCreate has bound the labels; only userNameText is null-checked, so the other three are
	 * assumed to be bound together with it.
	 */
	public static void refreshUserInfo(Context context) {
		User user = ScoreFormatter.currentUser;
		Resources resources = context.getResources();
		if (user != null && userNameText != null) {
			userNameText.setText(resources.getString(R.string.customer_account) + user.getUserName());
			frozenText.setText(resources.getString(R.string.froze_currency) + user.getFrozenCB());
			kyMoneyText.setText(resources.getString(R.string.ky_currency) + user.getKyMoney());
			cbMoneyText.setText(resources.getString(R.string.customer_currency) + user.getCbMoney());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter);

		// These four must be bound before the refreshUserInfo call below, or that call skips the
		// repaint.
		userNameText = findViewById(R.id.userNameText);
		frozenText = findViewById(R.id.frozen_currency_text);
		kyMoneyText = findViewById(R.id.ky_text);
		cbMoneyText = findViewById(R.id.mycb_text);

		titleIconRes = R.drawable.header;
		customMadeView = this.findViewById(R.id.customMadeText);
		customSoccerView = this.findViewById(R.id.customSoccerText);
		expertMonthTwoView = this.findViewById(R.id.expertMonthTwoText);
		expertWatchView = this.findViewById(R.id.expertWatchText);
		expertMonthView = this.findViewById(R.id.expertMonthText);
		currencyView = this.findViewById(R.id.changeCurrencyText);
		statementView = this.findViewById(R.id.statementText);
		rechargeView = this.findViewById(R.id.rechargeText);
		exchangeButton = this.findViewById(R.id.exchangeButton);
		logoutView = this.findViewById(R.id.logoutText);
		withdrawalView = this.findViewById(R.id.withdrawalText);
		// Paints the labels once with whatever user is held now; onStart handles the case where
		// none is held.
		MyCenter.refreshUserInfo(this);

		// 密码
		passwordView = this.findViewById(R.id.changePasswordText);
		// 手机绑定
		phoneBindingView = this.findViewById(R.id.phoneBindingText);
		userInfoView = this.findViewById(R.id.userinfoText);

		logoutView.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);

		customMadeView.setOnClickListener(this);
		customSoccerView.setOnClickListener(this);
		expertMonthTwoView.setOnClickListener(this);
		expertWatchView.setOnClickListener(this);
		expertMonthView.setOnClickListener(this);
		currencyView.setOnClickListener(this);
		statementView.setOnClickListener(this);
		rechargeView.setOnClickListener(this);

		withdrawalView.setOnClickListener(this);
		currencyView.setOnClickListener(this);

		passwordView.setOnClickListener(this);
		phoneBindingView.setOnClickListener(this);
		userInfoView.setOnClickListener(this);

		// The QQCopy view is looked up only to attach the listener, so no field keeps it.
		findViewById(R.id.QQCopy).setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on every return to the screen, not only on creation, so a user cleared while this
	 * screen was in the background also leads to the sign-in screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (ScoreFormatter.currentUser == null) {
			startActivity(new Intent(this, SigninActivity.class));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the switch then handles the ids this screen owns
		// and ignores the rest.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rechargeText:
			startActivity(new Intent(this, ChongZhiBrowser.class));
			break;
		// Hands the current user to UserRepository.refreshUser before clearing the shared
		// reference, since afterwards no screen can read it; screens that check
		// ScoreFormatter.currentUser then treat the user as signed out.
		case R.id.logoutText:
			UserRepository repository = new UserRepository(this);
			repository.refreshUser(ScoreFormatter.currentUser);
			ScoreFormatter.currentUser = null;
			Toast.makeText(this, "注销成功！", Toast.LENGTH_SHORT).show();
			this.finish();
			break;
		// The exchange button and the changeCurrencyText row open the same conversion screen.
		case R.id.exchangeButton:
			startActivity(new Intent(this, ChoiCurrencyConversionActivity.class));
			break;
		case R.id.withdrawalText:
			startActivity(new Intent(this, WithdrawalActivity.class));
			break;
		case R.id.phoneBindingText:
			startActivity(new Intent(this, PhoneBindingActivity.class));
			break;
		case R.id.changeCurrencyText:
			startActivity(new Intent(this, ChoiCurrencyConversionActivity.class));
			break;
		case R.id.changePasswordText:
			startActivity(new Intent(this, PasswordChangeActivity.class));
			break;
		// Opens the fixed chat URI through an ACTION_VIEW intent, so whichever installed app
		// handles that scheme receives it.
		case R.id.QQCopy:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000000")));
			break;
		case R.id.userinfoText:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.customMadeText:
			startActivity(new Intent(this, CustomMadeActivity.class));
			break;
		case R.id.customSoccerText:
			startActivity(new Intent(this, CustomSoccerMadeActivity.class));
			break;
		// Both expert-month rows open ExpertMonthActivity and differ only in the "playway" extra,
		// "1" here and "2" for expertMonthTwoText.
		case R.id.expertMonthText:
			Intent intent = new Intent(this,ExpertMonthActivity.class);
			intent.putExtra("playway", "1");
			startActivity(intent);
			break;
		case R.id.expertMonthTwoText:
			Intent monthTwoIntent = new Intent(this,ExpertMonthActivity.class);
			monthTwoIntent.putExtra("playway", "2");
			startActivity(monthTwoIntent);
			break;
		case R.id.expertWatchText:
			startActivity(new Intent(this, ExpertWatchActivity.class));
			break;
		case R.id.statementText:
			startActivity(new Intent(this, AccountDetailActivity.class));
			break;
		}
	}
}
