/*
 * Runs the main menu. Taps on the menu entries open the matching screens, the login button shows
 * the login state, and a back press exits only when it is the second in a row. On create it starts
 * a background refresh of desktop.jpg in app storage, plus a SOAP version check whose result sets
 * the version label and the lots list later passed to CaiPiao. Each onStart looks up a stored user
 * and, if there is one, logs in again with the stored credentials.
 */
package com.jalvatia.caitong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MVPSoccerRecommend.soccer_recommend;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.model.Version;
import com.jalvatia.caitong.utils.SoapRequest;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Main_Menu extends Activity implements View.OnClickListener {

	/**
	 * True during the three seconds after a first back press; exitHandler resets it.
	 */
	boolean exit = false;
	TextView loginButton;
	TextView versionView;
	private TextView trendButton;
	/**
	 * Filled by checkVersion with ASCII commas. It stays null unless the server sends a non-empty
	 * list.
	 */
	private String lotteryLots;

	/**
	 * Runs on a thread from a new cached pool, so the network work stays off the UI thread. The
	 * check compares byte counts only: a changed image of the same length is not downloaded, and
	 * any other size overwrites the file.
	 */
	private void downloadDesktopImage() {
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {
			@Override
			public void run() {

				File fileFolder = new File(getFilesDir().getAbsolutePath());
				if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
					fileFolder.mkdir();
				}

				File file = new File(fileFolder, "desktop.jpg");
				long lastSize = 0;
				if (file.exists()) {
					lastSize = file.length();
					Log.d("sfsf", "local:" + (lastSize));
				}

				try {
					URL url = new URL("https://app-host.example/app/img/desktop.jpg");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					conn.connect();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						int length = conn.getContentLength();
						// An unknown length throws, and the catch below swallows it, which leaves
						// any existing file as it was.
						if (length <= 0) {
							throw new RuntimeException("1无法获知文件大小 ");
						}
						Log.d("sfsf", "net:" + length);

						// the local copy has the same size, skip the download
						if (lastSize == length) {
							Log.d("sfsf", "same!");
							return;
						}

						// Both streams close when the block ends, even if a read or write throws.
						try (InputStream is = conn.getInputStream();
								FileOutputStream fileout = new FileOutputStream(file)) {
							// 创建写入文件内存流，通过此流向目标写文件
							byte[] bytes = new byte[1024 * 8]; // 定义读取的缓冲区大小为8k
							int len = -1; // 得到的文件内容长度
							while ((len = is.read(bytes)) != -1) {
								fileout.write(bytes, 0, len);
							}
							fileout.flush(); // 刷新
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the version query with no parameters. Nothing changes unless resultCode is 00000.
	 */
	private void checkVersion() {
		Hashtable<String, Object> paras = new Hashtable<String, Object>();

		try {
			new SoapRequest(paras, "QueryBwAppVersion", new HttpRequestTask.ResponseCallback() {

				@Override
				public void callBack(Object result) {
					if (result != null) {

						try {
							JSONObject jsonObject = new JSONObject(result.toString());
							if (jsonObject.getString("resultCode").equals("00000")) {
								Gson gson = new Gson();

								Version version = gson.fromJson(jsonObject.getString("resultMsg"), Version.class);
								if (version.getLots() != null && !version.getLots().isEmpty()) {
									// Full-width commas become ASCII commas before the list is
									// stored.
									lotteryLots = version.getLots().replace("，", ",");
								}
								// If the server's name contains either marker string, the label
								// shows the fixed app name plus the installed versionName.
								// Otherwise it shows the server's name as it is.
								if (version.getVersionName().contains("百万彩通") || version.getVersionName().contains("删除")) {
									PackageManager pm = getApplicationContext().getPackageManager();
									PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
									versionView.setText("百万彩通" + pi.versionName);

								} else
									versionView.setText(version.getVersionName());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}

			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Branches on resultCode only, so results from request codes 1 and 2 both land here. Result
	 * code 1 shows a login toast, and result code 2 opens MyCenter.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(1 == resultCode){
			Toast.makeText(this, "登录成功！", Toast.LENGTH_SHORT).show();
		}else if(2 == resultCode){
			Intent intent = new Intent(this, MyCenter.class);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Entries that start an activity for a result leave intent null, so the shared startActivity
	 * at the end runs only for plain navigations.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
			case R.id.loginButton:

				if(ScoreFormatter.currentUser != null){
					Toast.makeText(this, "已经登录过了！", Toast.LENGTH_SHORT).show();
				}else{
					startActivityForResult(new Intent(this, SigninActivity.class), 1);
				}
				break;
			case R.id.name_tend:
				intent = new Intent(this, MyBrowser.class);
				// Type 1 makes MyBrowser load the chart page. The soccerResult entry sends no type
				// and so gets the score page.
				intent.putExtra("type", 1);
				break;
			case R.id.pay_by_phone:
				// Logged-out users go to SigninActivity without asking for a result, so no toast
				// or follow-up comes afterwards.
				if(ScoreFormatter.currentUser == null){
					intent = new Intent(this, SigninActivity.class);
				}else {
					intent = new Intent(this, ChongZhiBrowser.class);
				}
				break;
			case R.id.soccerResult:
				intent = new Intent(this, MyBrowser.class);
				break;
			case R.id.soccerRecommned:
				intent = new Intent(this, soccer_recommend.class);
				break;
			case R.id.priceRule:
				intent = new Intent(this, PriceRuleActivity.class);
				break;
			case R.id.lotteryResult:
				intent = new Intent(this, KaiJiang.class);
				break;
			case R.id.otherLotter:
				intent = new Intent(this, CaiPiao.class);
				if (lotteryLots != null && !lotteryLots.isEmpty())
					intent.putExtra("lots", lotteryLots);
				break;
			case R.id.myticket:
				if(ScoreFormatter.currentUser != null){
					intent = new Intent(this, MyCenter.class);
				}else
					startActivityForResult(new Intent(this, SigninActivity.class), 2);
				break;
			default:
				intent = null;
				break;
		}
		if (intent != null)
			startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		downloadDesktopImage();

		loginButton = findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		trendButton = findViewById(R.id.name_tend);
		trendButton.setOnClickListener(this);
		versionView = findViewById(R.id.versionText);

		int[] ids = { R.id.pay_by_phone, R.id.soccerRecommned, R.id.priceRule, R.id.lotteryResult, R.id.otherLotter,
				R.id.myticket, R.id.soccerResult };
		for (int id : ids)
			findViewById(id).setOnClickListener(this);

		checkVersion();
	}

	/**
	 * Any message clears exit; onKeyDown posts one with a delay of 3000 ms.
	 */
	Handler exitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			exit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// a second back press within three seconds closes the menu
			if(!exit){
				exit = true;
				String text = getBaseContext().getResources().getString(
						R.string.main_menu_click_twice_to_exit);
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
						.show();
				exitHandler.sendEmptyMessageDelayed(0, 3000);
				return true;
			}else{
				// Back is consumed in both branches, so the default back handling never runs.
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Looked up by a fixed key on every onStart, so the auto-login repeats each time the menu
		// comes back into view.
		User user = new UserRepository(this).findOtherUser("as4rdsfdbc004");
		if (user == null) {
			loginButton.setText(R.string.login_click_to_login);
		} else {
			loginButton.setText(user.getUserName());
			user.isAutoLogin = true;
			user.login(user.getUserName(), user.getPasswrod());
		}
	}
}
