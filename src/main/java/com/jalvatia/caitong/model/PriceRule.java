/*
 * Requests the price rule list from the SOAP service and also serves as the record type that list
 * is parsed into. GetPriceRule sends an empty parameter table under the method name "PriceRule".
 * The callback unwraps the reply and parses the JSON; on result code "00000" it passes a
 * Gson-built List<PriceRule>, together with this instance's Context, to
 * PriceRuleActivity.fillRules. Every failure path in the callback, including a JSON error, ends in
 * a Toast. Exceptions thrown while building the request are only printed.
 */
package com.jalvatia.caitong.model;

import android.content.Context;
import android.widget.Toast;

import com.jalvatia.caitong.activity.PriceRuleActivity;
import com.jalvatia.caitong.activity.http.HttpRequestTask;
import com.jalvatia.caitong.utils.SoapRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class PriceRule {
	
	private String OrderID;
    private String DataValue;
    private String price;
    private String isType;
    
    /**
     * Replaced with a fresh empty table on every GetPriceRule call. The operation takes no
     * arguments, so nothing is ever put into it.
     */
    private Hashtable<String, Object> has;
    private Context context;
    
    public PriceRule(Context context){
    	this.context = context;
    }

    public void GetPriceRule(){
    	
        has = new Hashtable<String, Object>();
        
        try {
			// Unlike the request in Month, this SoapRequest constructor is given no service
			// address and no sign.
			new SoapRequest(has,"PriceRule",new HttpRequestTask.ResponseCallback() {
				
				@Override
				public void callBack(Object obj) {
					if(obj != null){
						// strip the first and last character around the JSON payload
						StringBuffer buff = new StringBuffer(obj.toString());
						buff = buff.delete(0, 1);
						buff = buff.delete(buff.length()-1, buff.length());
						try {
							JSONObject json = new JSONObject(buff.toString());
							String code = json.getString("resultCode");
							if(code.equals("00000")){
								Gson gson = new Gson();
								List<PriceRule> rules = gson.fromJson(json.getString("resultMsg"), new TypeToken<List<PriceRule>>(){}.getType());
								// getContext() here belongs to the PriceRule that made the
								// request, not to the Gson-built rules. Those rules never pass
								// through the constructor, so they carry no context.
								PriceRuleActivity.fillRules(getContext(),rules);
							}else{
						        Toast.makeText(getContext(),json.getString("resultMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A missing resultCode or resultMsg, or a trimmed reply that is not a
							// JSON object, lands here. It shows this fixed message instead of only
							// printing the error, as Month does.
							Toast.makeText(getContext(),"数据出错！"
									, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getContext(),"获取服务器数据错误"
								, Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		}
    }
	

	
	/**
	 * Shows the same message as the null-response branch above, using this instance's context.
	 */
	public void SystemError(){
        Toast.makeText(getContext(),"获取服务器数据错误"
                ,Toast.LENGTH_SHORT).show();
	}

	public Context getContext() {
		return context;
	}


	public String getDataValue() {
		return DataValue;
	}



	public String getIsType() {
		return isType;
	}



	public String getOrderID() {
		return OrderID;
	}



	public String getPrice() {
		return price;
	}



	public void setDataValue(String dataValue) {
		DataValue = dataValue;
	}



	public void setIsType(String isType) {
		this.isType = isType;
	}



	public void setOrderID(String orderID) {
		OrderID = orderID;
	}



	public void setPrice(String price) {
		this.price = price;
	}
	
	
	
}
