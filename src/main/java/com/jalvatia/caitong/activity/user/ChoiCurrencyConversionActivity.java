/*
 * Screen for converting part of the current user's convertible balance (kyMoney) and for claiming
 * the rewards listed for past conversions. Three service methods are used: BlanaceTo submits a
 * conversion, AppHuoDongList fills the list, and AppHuoDongGet claims one entry. Each reply is
 * JSON whose resultCode "00000" means success and whose resultMsg holds either the payload or a
 * message to show. Successful submissions and claims copy kyMoney and cbMoney from the returned
 * user into ScoreFormatter.currentUser, refresh MyCenter and reload the list. The conversions list
 * is the adapter's only data and is refilled in place.
 */
package com.jalvatia.caitong.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.activity.MyCenter;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.model.ConvHuoDong;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.toast.ToastHelper;
import com.jalvatia.caitong.utils.DialogUtil;
import com.jalvatia.caitong.utils.Md5Util;
import com.jalvatia.caitong.utils.ScoreFormatter;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ChoiCurrencyConversionActivity extends BaseActivity {
    /**
     * Created in onCreate before the adapter, which reads this field directly; loadConversions
     * clears and refills this same list.
     */
    private List<ConvHuoDong> conversions;
    private EditText amountInput;
    ListView listView;
    TextView emptyView;
    private TextView balanceView;
    private ConversionAdapter adapter;

    /**
     * Called from the row dialog after the list has been hidden; the list becomes visible again
     * only when a later loadConversions succeeds.
     */
    final void claimReward(int id) {
        // The sign is the upper-cased Md5Util.md5 of id + user ID + safe code, in that order.
        String sign = Md5Util.md5(id + ScoreFormatter.currentUser.getID() + ScoreFormatter.currentUser.getSafeCode()) .toUpperCase();
        final Dialog dialog = DialogUtil.showLoading(this,"加载中...");
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("sign", sign);
        params.put("id", id);
        params.put("userId", ScoreFormatter.currentUser.getID());
        try {
            new SoapRequest("https://service.example/UserServer.asmx",params, "AppHuoDongGet", new HttpRequestTask.ResponseCallback() {
                        @Override
                        public void callBack(Object obj) {
                            // A null reply only triggers a toast here.
                            if (obj != null) {
                                String s = obj.toString();
                                try {
                                    JSONObject jo = new JSONObject(s);
                                    String resultCode = jo.getString("resultCode");
                                    // Compared as text, so only the exact string "00000" counts as
                                    // success.
                                    if (resultCode.equals("00000")) {
                                        String result = jo.getString("resultMsg");
                                        Gson gson = new Gson();
                                        User user = gson.fromJson(result, User.class);
                                        // Only the two balances are copied; other fields of
                                        // currentUser keep their values.
                                        ScoreFormatter.currentUser.setKyMoney(user.getKyMoney());
                                        ScoreFormatter.currentUser.setCbMoney(user.getCbMoney());
                                        MyCenter.refreshUserInfo(getApplicationContext());
                                        loadConversions();
                                        Toast.makeText(getApplicationContext(), "领取成功！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String msg = jo.getString("resultMsg");
                                        Toast.makeText(getApplicationContext(),  msg, Toast.LENGTH_SHORT).show();
                                        loadConversions();
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only logged; the loading dialog is
                                    // still dismissed below.
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "系统错误，提交失败！", Toast.LENGTH_SHORT).show();
                            }
                            DialogUtil.dismiss(dialog);
                        }
                    }
            );
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "系统错误，提交失败！", Toast.LENGTH_SHORT).show();
            DialogUtil.dismiss(dialog);
            loadConversions();
        }
    }

    /**
     * Fetches the user's conversion entries and, on success, replaces the contents of conversions
     * and redraws; it never changes balanceView.
     */
    private void loadConversions() {
        // Signs user ID + safe code, the same parts as claimReward without the record id.
        String sign = Md5Util.md5 (ScoreFormatter.currentUser.getID() + ScoreFormatter.currentUser.getSafeCode()) .toUpperCase();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("sign", sign);
        params.put("userId", ScoreFormatter.currentUser.getID());
        try {
            new SoapRequest("https://service.example/UserServer.asmx",params, "AppHuoDongList", new HttpRequestTask.ResponseCallback() {
                        @Override
                        public void callBack(Object obj) {
                            if (obj != null) {
                                String s = obj.toString();
                                try {
                                    JSONObject jo = new JSONObject(s);
                                    String resultCode = jo.getString("resultCode");
                                    if (resultCode.equals("00000")) {
                                        emptyView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        String result = jo.getString("resultMsg");
                                        Gson gson = new Gson();
                                        // A TypeToken keeps the element type that erasure would
                                        // drop, so Gson builds ConvHuoDong objects rather than
                                        // maps.
                                        Type t = new TypeToken<List<ConvHuoDong>>() {
                                        }.getType();
                                        List<ConvHuoDong> cs = gson.fromJson(result, t);
                                        // Clears and refills instead of reassigning, because the
                                        // adapter reads this exact list.
                                        conversions.clear();
                                        conversions.addAll(cs);
                                        adapter.refresh();
                                    } else {
                                        String msg = jo.getString("resultMsg");
                                        // On a failure code the server's message is shown in the
                                        // empty view; visibility is left as it was.
                                        emptyView.setText(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "系统错误，提交失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects currentUser's kyMoney to be updated already, since the label is rebuilt from it.
     */
    public void onConvertSuccess(Context ctx) {
        //刷新用户账户消息
        MyCenter.refreshUserInfo(ctx);
        balanceView.setText("可转换金额：" + ScoreFormatter.currentUser.getKyMoney());
        // Clears the amount field so the next submission starts empty.
        amountInput.setText("");
        loadConversions();

        ToastHelper th = new ToastHelper(ctx, "转换成功");
        th.setGravity(Gravity.CENTER, 0, 0);
        th.show();
    }

    /**
     * user is a temporary object whose kyMoney holds the typed amount, not the balance; it is sent
     * as the money parameter and signed as ID + amount + safe code.
     */
    public void submitConversion(final User user) {
        final Dialog dialog = DialogUtil.showLoading(this,"加载中...");
        //转换
        String sign = Md5Util.md5(user.getID() + user.getKyMoney() + user.getSafeCode()).toUpperCase();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("userId", user.getID());
        params.put("money", user.getKyMoney());
        params.put("sign", sign);
        try {
            new SoapRequest("https://service.example/UserServer.asmx", params, "BlanaceTo", new HttpRequestTask.ResponseCallback() {
                        @Override
                        public void callBack(Object obj) {
                            if (obj != null) {
                                try {
                                    // Pauses the callback's thread for 500 ms before the reply is
                                    // parsed.
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Removes every square bracket, e.g. a reply of [{...}] becomes
                                // {...}; brackets inside string values are removed too.
                                String s = obj.toString().replaceAll("\\[","").replaceAll("\\]","");
                                try {
                                    JSONObject jo = new JSONObject(s);
                                    String resultCode = jo.getString("resultCode");
                                    if (resultCode.equals("00000")) {
                                        //刷新用户账户消息
                                        Gson gson = new Gson();
                                        // This local user shadows the parameter and holds the
                                        // server's updated balances.
                                        User user = gson.fromJson(jo.getString("resultMsg"), User.class);
                                        ScoreFormatter.currentUser.setKyMoney(user.getKyMoney());
                                        ScoreFormatter.currentUser.setCbMoney(user.getCbMoney());
                                        onConvertSuccess(getApplicationContext());
                                    } else {
                                        // Failure code: the server's message is shown and the list
                                        // reloaded; balances are left unchanged.
                                        String msg = jo.getString("resultMsg");
                                        Toast.makeText(getApplicationContext(),  msg, Toast.LENGTH_SHORT).show();
                                        loadConversions();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showServerError();
                            }
                            // Runs after every branch, including a logged JSONException, so the
                            // loading dialog always closes once a reply arrives.
                            DialogUtil.dismiss(dialog);
                        }
                    }
            );
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            // The error path shows the same server error as a null reply and also reloads the
            // list.
            showServerError();
            DialogUtil.dismiss(dialog);
            loadConversions();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submitConversion:
                String amount = amountInput.getText().toString();
                // currentUser's kyMoney must parse as a number; it is read before the input is
                // checked.
                Double balance = Double.parseDouble(ScoreFormatter.currentUser.getKyMoney());
                // Accepts plain decimals only: "10", "10.", "10.5" and ".5" pass, while "-1",
                // "1e3", "1,000" and an empty field are rejected.
                if ("".equals(amount) || !amount.matches("\\d+\\.?\\d*|\\.\\d+")) {
                    ToastHelper th = new ToastHelper(this, "请输入转换金额");
                    th.setGravity(Gravity.CENTER, 0, 0);
                    th.show();
                    return;
                }
                // Strict comparison, so the whole balance may be converted: with a balance of 50,
                // "50" is submitted and "50.01" is refused. "0" passes both checks.
                if (balance < Double.parseDouble(amount)) {
                    ToastHelper th = new ToastHelper(this, "超过可转换的金额");
                    th.setGravity(Gravity.CENTER, 0, 0);
                    th.show();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    User u = new User(this);
                    u.setID(ScoreFormatter.currentUser.getID());
                    // The typed string is sent as is, so "10." reaches the server unchanged.
                    u.setKyMoney(amount);
                    u.setSafeCode(ScoreFormatter.currentUser.getSafeCode());
                    submitConversion(u);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter_qdconversion);
        pageType = R.layout.activity_mycenter_qdconversion;
        titleIconRes = R.drawable.wdzh;

        // Must exist before the adapter is attached, because getCount reads it.
        conversions = new ArrayList<>();
        amountInput = findViewById(R.id.riseamountet);
        listView = findViewById(R.id.chokquandoulist);
        emptyView = findViewById(R.id.chokquandouempty);
        balanceView = findViewById(R.id.myusermoneytext);
        balanceView.setText("可转换金额：" + ScoreFormatter.currentUser.getKyMoney());
        adapter = new ConversionAdapter();
        listView.setAdapter(adapter);
        loadConversions();
    }

    /**
     * Has no list of its own: it renders the activity's conversions field, and refresh only tells
     * the ListView that the data changed.
     */
    class ConversionAdapter extends BaseAdapter {
        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return conversions.size();
        }

        @Override
        public Object getItem(int position) {
            return ChoiCurrencyConversionActivity.this.conversions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each entry id must be a numeric string, otherwise Long.parseLong throws
            // NumberFormatException.
            return Long.parseLong(conversions.get(position).getId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConvHuoDong conv = conversions.get(position);
            // Parsed once here and captured by the click handler, so the id must fit in an int.
            final int huodongId = Integer.parseInt(conv.getId());
            // Inflates a new row on each call and does not reuse convertView.
            View v = View.inflate(getApplicationContext(), R.layout.mycenterqdconvdoitem, null);
            TextView amountView = v.findViewById(R.id.mycenterqdconvdoamount);
            TextView timeView = v.findViewById(R.id.mycenterqdconvdotime);
            Button claimButton = v.findViewById(R.id.mycenterqdconvdobtnduihuan);
            amountView.setText("通豆兑换数量：" + conv.getConvcount());
            // Replaces full-width colons with ASCII colons in the displayed time.
            timeView.setText(conv.getConvtime().replace("：", ":"));
            claimButton.setText("领取" + conv.getConvback() + "通豆");
            claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChoiCurrencyConversionActivity.this);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("系统提示！");
                    alertDialog.setMessage("确定领取通豆吗？");
                    // Confirming hides the list and shows the empty view before claimReward
                    // starts.
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            claimReward(huodongId);
                        }
                    });
                    // Cancel does nothing; AlertDialog buttons close the dialog themselves after
                    // their listener runs.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            });
            return v;
        }
    }
}
