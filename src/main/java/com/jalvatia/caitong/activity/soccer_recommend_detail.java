/*
 * Shows one recommendation passed in through the intent, and lets a signed-in user pay to unlock
 * its content or subscribe monthly to its expert. onCreate fills every view from selectedText and
 * wires the dialogs that lead to customizeText and subscribeMonth. Both purchase calls send a
 * signed SOAP request. On success they store the returned balances through updateBalance and call
 * loadSoccerText, which swaps the placeholder for the real content. matchType comes from the
 * intent and chooses between the football and basketball operation names and play-way labels.
 * ScoreFormatter.currentUser is shared state, and a null value sends the user to SigninActivity
 * instead of buying.
 */
package com.jalvatia.caitong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.model.SoccerText;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.ImageLoader;
import com.jalvatia.caitong.utils.Md5Util;
import com.jalvatia.caitong.utils.ScoreFormatter;
import com.jalvatia.caitong.utils.SoapRequest;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class soccer_recommend_detail extends BaseActivity {
    TextView tvExpertName;
    TextView tvConfidence;
    TextView tvExpertIntro;
    TextView tvMatchup;
    TextView tvMatchTime;
    TextView tvPrice;
    TextView tvHandicap;
    TextView tvResult;
    TextView tvStatus;
    TextView tvContent;
    TextView tvPlayWay;
    TextView btnHistory;
    TextView tvExtra;
    ImageView ivExpertPic;
    /**
     * Set in onCreate from the "clickSoccerText" extra. Every request, dialog and label reads it,
     * so nothing here works before onCreate has assigned it.
     */
    SoccerText selectedText;
    /**
     * Half of the monthly fee in bak1, truncated to an int: for example, bak1 "25" gives 12.5 and
     * is stored as 12.
     */
    private int discountPrice;
    private TextView tvOdds;
    private TextView tvNumber;
    /**
     * The value 2 selects the basketball operation names and labels; any other value, including
     * the default 1, uses the football ones.
     */
    int matchType = 1;


    ImageLoader imageLoader = new ImageLoader();

    /**
     * Indexed directly by the recommendation's playwayid. onCreate overwrites entries 1 to 3 when
     * matchType is 2, and because the array is an instance field this changes only this activity's
     * copy.
     */
    String[] playWayNames={"","让球盘","大小球","","胜平负","让球胜平负",
            "","篮球大小分","","",""
    };
    String[] resultLabels={"","预测错误","预测正确","走盘","改期"};

    /**
     * Filled in onCreate and inserted into the discounted monthly-fee message.
     */
    private String monthDiscountLabel="";

    /**
     * Buys access to one recommendation for the given user; the text id is sent both as a
     * parameter and as part of the signature.
     */
    public void customizeText(final User user, final String contextId) {

        Hashtable params = new Hashtable();
        params.put("userId",user.getID());
        params.put("textid", contextId);
        // request signature: upper-cased MD5 of the parameters followed by the user's safe code
        String sign= user.getID()+contextId+user.getSafeCode();
        sign=Md5Util.md5(sign).toUpperCase();
        params.put("sign",sign);
        try {
            new SoapRequest("https://service.example/SoccerServer.asmx",params,
                    "NewUserDz"+(((matchType==2))?"Bs":""),new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object result) {
                    if(result!=null) {
                        // Removes every square bracket so that a response wrapped in a one-element
                        // array parses as a single JSON object; brackets inside the values are
                        // removed as well.
                        String strResult = result.toString().replaceAll("\\[", "").replaceAll("\\]", "");
                        try {
                            JSONObject jsonObj = new JSONObject(strResult);

                            // A resultCode of "00000" is treated as success. In that case
                            // resultMsg holds another JSON string that carries the three balance
                            // fields.
                            if (jsonObj.getString("resultCode").equals("00000")) {
                                Toast.makeText(getApplicationContext(), "定制成功", Toast.LENGTH_SHORT).show();
                                JSONObject jsonResultMsg = new JSONObject(jsonObj.getString("resultMsg"));
                                updateBalance(jsonResultMsg.getString("KyMoney"), jsonResultMsg.getString("cbMoney"),jsonResultMsg.getString("FrozenCB"));
                                // Reloads the content so the purchased text replaces the
                                // click-to-view placeholder.
                                loadSoccerText();
                            } else {
                                // On failure, the server's resultMsg is shown to the user as it
                                // is.
                                Toast.makeText(getApplicationContext(), jsonObj.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A malformed response is only logged here, so the user sees no toast.
                            e.printStackTrace();
                        }
                    }else{
                        showServerError();
                    }
                }
            });

        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            showServerError();
        }
    }

    /**
     * Fetches the full content of selectedText by its id, signed with the current user's id and
     * safe code. It dereferences ScoreFormatter.currentUser directly; both purchase paths reach it
     * only after their dialogs have checked that the user is not null.
     */
    public void loadSoccerText( ){

        Hashtable params = new Hashtable();

        params.put("userId",ScoreFormatter.currentUser.getID());
        params.put("id",selectedText.getId());
        String sign=ScoreFormatter.currentUser.getID()+selectedText.getId()+ScoreFormatter.currentUser.getSafeCode();
        sign=Md5Util.md5(sign).toUpperCase();
        params.put("sign",sign);
        try {
            new SoapRequest("https://service.example/SoccerServer.asmx",
                    params,""+(matchType==2?"QueryBsTextByTextId":"QueryConById"),new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object result) {

                    if(result!=null){
                    try {
                        // Unlike the purchase callbacks, this response is parsed without stripping
                        // brackets, because resultMsg is read below as a JSON list.
                        JSONObject jsonObj=new JSONObject(result.toString());
                        if(jsonObj.getString("resultCode").equals("00000")){
                            Gson gson = new Gson();
                            List<SoccerText> texts = gson.fromJson(jsonObj.getString("resultMsg"), new com.google.gson.reflect.TypeToken<List<SoccerText>>() {
                            }.getType());
                            // Only the first element of the returned list is used.
                            String strCon=texts.get(0).getCon();
                            if("2".equals(selectedText.getTypeid())){
                                strCon=strCon.replace("，","");
                                strCon="单选:"+strCon.substring(0,1)+"　复选:"+strCon;
                                tvContent.setText(ScoreFormatter.formatScore(strCon,selectedText.getBifen1(),selectedText.getBifen2(),selectedText.getRang()));
                            }else{
                                tvContent.setText(strCon);
                            }
                            // Removes the purchase listener so that tapping the unlocked content
                            // no longer opens the payment dialog.
                            tvContent.setOnClickListener(null);
                        }else{
                            showServerError();
                        }

                    } catch (JSONException e) {
                        showServerError();
                    }
                    }else{
                        showServerError();
                    }

                }
            });
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            showServerError();
        }
    }
    /**
     * Buys a one-month subscription to an expert. The signature concatenates the values in the
     * same order as the parameters: for user 7 and expert 12 it hashes "7soccer121" followed by
     * the safe code. The UserServer endpoint and the NewMonth operation are used whatever the
     * matchType.
     */
    public void subscribeMonth(final User user, String expertId){

        Hashtable params = new Hashtable();

        params.put("userId",user.getID());
        params.put("playWayId","soccer"+expertId);
        params.put("month","1");
        String sign=user.getID()+"soccer"+expertId+"1"+user.getSafeCode();
        sign=Md5Util.md5(sign).toUpperCase();
        params.put("sign",sign);
        try {
            new SoapRequest("https://service.example/UserServer.asmx",
                    params,"NewMonth",new HttpRequestTask.ResponseCallback() {
                @Override
                public void callBack(Object result) {
                    if(result!=null) {
                        // Brackets are stripped for the same reason as in customizeText.
                        String strResult=result.toString().replaceAll("\\[","").replaceAll("\\]","");
                        try {
                            JSONObject jsonObj=new JSONObject(strResult);

                            if(jsonObj.getString("resultCode").equals("00000")) {
                                // The content is reloaded before the balances are updated, because
                                // a subscription also unlocks this recommendation.
                                loadSoccerText();
                                Toast.makeText(getApplication(), "包月成功", Toast.LENGTH_SHORT).show();
                                JSONObject jsonResultMsg=new JSONObject(jsonObj.getString("resultMsg"));
                                updateBalance(jsonResultMsg.getString("KyMoney"),jsonResultMsg.getString("cbMoney"),jsonResultMsg.getString("FrozenCB"));
                            }else{
                                Toast.makeText(getApplication(), jsonObj.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }else{
                        showServerError();
                    }
                }
            });
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the three balance strings into the shared current user, persists them through
     * UserRepository, and sets RESULT_FIRST_USER so the calling activity can tell that the balance
     * changed.
     */
    public void updateBalance(String ky, String cb, String frozen){
        ScoreFormatter.currentUser.setKyMoney(ky);
        ScoreFormatter.currentUser.setCbMoney(cb);
        ScoreFormatter.currentUser.setFrozenCB(frozen);
        new UserRepository(getApplicationContext()).updateBalance(ScoreFormatter.currentUser);
        setResult(RESULT_FIRST_USER);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soccer_detail);

        TextView  linkTitle=findViewById(R.id.link_title);
        linkTitle.setText("竞彩推荐");
        linkTitle.setVisibility(View.VISIBLE);
        tvExpertName=findViewById(R.id.expert_name);
        tvConfidence = findViewById(R.id.tv_confidence);
        ivExpertPic = findViewById(R.id.expert_pic);
        tvExpertIntro = findViewById(R.id.expert_intro);
        tvMatchup = findViewById(R.id.tv_matchup);
        tvMatchTime = findViewById(R.id.match_time);
        tvPrice = findViewById(R.id.price);
        tvExtra = findViewById(R.id.extra_info);
        tvHandicap = findViewById(R.id.handicap);
        tvOdds = findViewById(R.id.odds);
        tvNumber=findViewById(R.id.number);
        tvStatus=findViewById(R.id.status);
        tvContent=findViewById(R.id.con);
        tvPlayWay=findViewById(R.id.lb_play_way);
        btnHistory = findViewById(R.id.history);
        tvResult=findViewById(R.id.match_result);

        Intent intent= getIntent();
        selectedText = (SoccerText)intent.getSerializableExtra("clickSoccerText");
        // The history button stays in its layout state unless the caller passes showHistory as
        // true.
        if(intent.getBooleanExtra("showHistory",false))
            btnHistory.setVisibility(View.VISIBLE);

        matchType = intent.getIntExtra("matchtype",1);
        // Basketball replaces play-way labels 1 to 3 and the page title before any label is read
        // below.
        if(matchType==2){
            playWayNames[1]="单双";
            playWayNames[2]="让球盘";
            playWayNames[3]="大小球";
            linkTitle.setText("篮球推荐");
        }

        String handicapLabel="盘口：";
        // Any typeid other than "1" relabels the handicap line and shows the tipintro value as a
        // number.
        if(!"1".equals(selectedText.getTypeid())){
            handicapLabel="让球：";
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText("编号："+selectedText.getTipintro());
        }
        tvExpertName.setText(selectedText.getZjname());
        tvConfidence.setText(getResources().getString(R.string.confidence)+selectedText.getTip()+"%");
        tvExpertIntro.setText("专家介绍："+selectedText.getZjintro());
        tvMatchup.setText("对阵："+selectedText.getVs1()+"vs"+selectedText.getVs2()+"("+selectedText.getLegend()+")");
        // Replaces the full-width separators in the game time with ASCII ones.
        tvMatchTime.setText("比赛时间："+selectedText.getGametime().replace("、","-").replace("：",":"));

        tvHandicap.setText(handicapLabel+selectedText.getRang());
        tvOdds.setText("赔率："+selectedText.getPeilv());

        // A state of "0" leaves the score line unset; every other state shows both scores.
        if(!"0".equals(selectedText.getState()))
        tvResult.setText("比赛结果："+ selectedText.getBifen1()+" : "+ selectedText.getBifen2());

        // typeid "2" content that is already unlocked is formatted the same way as in
        // loadSoccerText. Anything else, including the placeholder, is shown in red exactly as
        // received.
        if("2".equals(selectedText.getTypeid()) && !"点击查看".equals(selectedText.getCon())){
            String strCon=selectedText.getCon().replace("，","");
            strCon="单选:"+strCon.substring(0,1)+"　复选:"+strCon;
            tvContent.setText(ScoreFormatter.formatScore(strCon,selectedText.getBifen1(),selectedText.getBifen2(),selectedText.getRang()));
        }else{
            tvContent.setTextColor(Color.parseColor("#ff0000"));
            tvContent.setText(selectedText.getCon());
        }



        // Opens the expert's history in SoccerDetailActivity, passing matchType so that screen
        // uses the same football or basketball mode.
        btnHistory.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("matchtype",matchType);
                intent.setClass(soccer_recommend_detail.this, SoccerDetailActivity.class);
                intent.putExtra("zjId",selectedText.getZjid());
                startActivity(intent);
            }
        });
        tvPrice.setText(selectedText.getPrice() + "通豆");

        // States 1 to 4 each set a status label and colour and make the view visible. Any other
        // state leaves the status view as the layout defines it, and a state that is not an
        // integer throws here.
        switch (Integer.valueOf(selectedText.getState())){
            case 1:
                tvStatus.setText("输");
                tvStatus.setTextColor(Color.parseColor("#555555"));
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvStatus.setText("赢");
                tvStatus.setTextColor(Color.parseColor("#ff0000"));
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvStatus.setText("走");
                tvStatus.setTextColor(Color.parseColor("#009944"));
                tvStatus.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvStatus.setText("改");
                tvStatus.setTextColor(Color.parseColor("#009944"));
                tvStatus.setVisibility(View.VISIBLE);
                break;
        }

        // playwayid must be a valid index into playWayNames, from 0 to 10.
        tvPlayWay.setText("玩法："+playWayNames[Integer.valueOf(selectedText.getPlaywayid())]);
        // The first nine characters of zjpic are dropped and the rest is appended to the image
        // base URL; user_default is passed to displayImage as the fallback drawable.
        imageLoader.displayImage(ivExpertPic, "https://images.example/userhead/"+selectedText.getZjpic().substring(9), R.drawable.user_default);
        // Only a click-to-view placeholder gets the purchase dialog. When no user is signed in,
        // the tap opens SigninActivity instead.
        if(selectedText.getCon().contains("点击查看")) {
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The positive button starts the paid request. The dialog is
                                    // dismissed at once while the response arrives later through
                                    // the callback.
                                    customizeText(ScoreFormatter.currentUser, selectedText.getId().toString());
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    if (ScoreFormatter.currentUser != null) {

                        AlertDialog alertDialog = new AlertDialog.Builder(soccer_recommend_detail.this).create();
                        alertDialog.setMessage("查看本方案需要花费 " + selectedText.getPrice() + "通豆，确定查看?");
                        alertDialog.setTitle("系统提示!");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", dialogListener);
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", dialogListener);

                        alertDialog.show();
                    } else {
                        startActivity(new Intent(soccer_recommend_detail.this, SigninActivity.class));
                    }
                }
            });

        }
        // bak1 must hold an integer string, because parseInt runs here for every recommendation,
        // even when the monthly button is never tapped.
        discountPrice=(int)(Integer.parseInt(selectedText.getBak1())*0.5);
        monthDiscountLabel="包月五折";

        View tvMonthSoccer = findViewById(R.id.soccer_month_import);

        tvMonthSoccer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                subscribeMonth(ScoreFormatter.currentUser, selectedText.getZjid());
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                };
                if (ScoreFormatter.currentUser != null) {
                    AlertDialog alertDialog = new AlertDialog.Builder(soccer_recommend_detail.this).create();


                        // When bak2 is "6", the message offers the halved price. Otherwise it
                        // shows the full fee with a 30-day term.
                        if (selectedText.getBak2().equals("6")) {
                            alertDialog.setMessage("包月费 " + selectedText.getBak1() + " 通豆，您符合" + monthDiscountLabel + "的优惠，优惠后为 " + discountPrice + " 通豆，需要包月吗?");
                        } else {
                            alertDialog.setMessage("专家 " + selectedText.getZjname() + " 包月费需 " + selectedText.getBak1() + " 通豆，期限30天，包月期内可查看该专家的所有推荐，需要包月吗?");
                        }


                    alertDialog.setTitle("系统提示!");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "包月", dialogListener);
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", dialogListener);

                    alertDialog.show();
                } else {
                    startActivity(new Intent(soccer_recommend_detail.this, SigninActivity.class));
                }

            }
        });


    }

    /**
     * Uses the application context so the toast can be shown from the request callbacks.
     */
    @Override
    public void showServerError(){
        Toast.makeText(getApplicationContext(), "获取服务器数据错误", Toast.LENGTH_SHORT).show();
    }
}
