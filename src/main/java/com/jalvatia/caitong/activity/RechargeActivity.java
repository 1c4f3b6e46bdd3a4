/*
 * Shows a recharge info screen with two actions. One button opens the recharge browser, or the
 * sign-in screen when no user is held; one view copies a fixed contact number to the clipboard.
 * onCreate hides two layout views and sends a SOAP request for promotion text, and its callback
 * rewrites up to three tip labels from the server's "resultMsg". The tips keep their layout text
 * when the request fails, returns null or reports another resultCode.
 */
package com.jalvatia.caitong.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.utils.ScoreFormatter;
import com.jalvatia.caitong.utils.SoapRequest;

import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
public class RechargeActivity extends BaseActivity {
    private TextView copyQqView;
    private Button recommendButton;
    /**
     * Filled in onCreate before the request starts, so the callback can index them; the array size
     * caps how many promotion entries are shown.
     */
    private TextView[] rechargeTips = new TextView[3];

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.recommendButton:
                // Checked at tap time, so after signing in, a second tap opens the recharge
                // browser.
                if (ScoreFormatter.currentUser == null) {
                    startActivity(new Intent(this, SigninActivity.class));
                } else {
                    startActivity(new Intent(this, ChongZhiBrowser.class));
                }
                break;
            case R.id.QQCopy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the number as plain text labelled "QQ" and confirms with a short toast;
                // nothing is opened.
                clipboard.setPrimaryClip(ClipData.newPlainText("QQ", "100000000"));
                Toast.makeText(this.getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleIconRes = R.drawable.header;

        setContentView(R.layout.activity_recharge);
        findViewById(R.id.rechargeCancel).setVisibility(View.GONE);
        findViewById(R.id.recharge_ty).setVisibility(View.GONE);

        copyQqView = findViewById(R.id.QQCopy);
        copyQqView.setOnClickListener(this);
        recommendButton = findViewById(R.id.recommendButton);
        recommendButton.setOnClickListener(this);

        rechargeTips[0] = findViewById(R.id.rechargeTip1);
        rechargeTips[1] = findViewById(R.id.rechargeTip2);
        rechargeTips[2] = findViewById(R.id.rechargeTip3);
        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        try {
            // The callback parses message.toString() as JSON and acts only when resultCode is
            // "00000"; a parse error only prints its stack trace.
            new SoapRequest("https://api.example/UserServer.asmx", null, "AppHuoDongDescription", new HttpRequestTask.ResponseCallback() {

                @Override
                public void callBack(Object message) {
                    if (message != null) {
                        try {
                            JSONObject messageObject = new JSONObject(message.toString());
                            if (messageObject.getString("resultCode").equals("00000")) {
                                // resultMsg holds "threshold,bonus" entries separated by '|'. The
                                // loop reads up to three entries, rules[0] to rules[2]; tips without
                                // an entry keep their text. For example, "100,10|500,60|1000,150" makes
                                // the first tip "1、单笔兑换通豆满 100 个，赠送通豆10个；".
                                String[] rules = messageObject.getString("resultMsg").split("\\|");
                                for (int i = 0; i < 3 && i < rules.length; i++) {
                                    String[] parts = rules[i].split(",");
                                    // An entry without exactly one comma stops the loop, so later
                                    // entries are ignored even if well formed; e.g.
                                    // "100,10|bad|500,60" sets only the first tip.
                                    if (parts.length != 2) {
                                        break;
                                    }
                                    rechargeTips[i].setText((i + 1) + "、单笔兑换通豆满 " + parts[0] + " 个，赠送通豆" + parts[1] + "个；");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.v("sf", "result is null");
                    }
                }
            });
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
    }
}
