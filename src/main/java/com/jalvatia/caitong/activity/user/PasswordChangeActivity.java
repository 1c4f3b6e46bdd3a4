/*
 * Changes the user's password. onCreate loads a stored user with a fixed key from UserRepository
 * into the static currentUser. For users whose name is 11 characters long and whose stored
 * password starts with a fixed prefix, it hides the old-password field. When the header's right
 * button is tapped, onClick checks the inputs in order and shows a toast for the first failure, or
 * sends a change request through User.changePasswrod. The static changePassword then saves the new
 * password locally, shows a success toast and finishes the given activity.
 */
package com.jalvatia.caitong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.toast.ToastHelper;
import com.jalvatia.caitong.utils.ScoreFormatter;

public class PasswordChangeActivity extends BaseActivity {
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	/**
	 * Static so that changePassword can update it without an instance; onCreate must have run
	 * first, or changePassword throws NullPointerException.
	 */
	public static User currentUser ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordchange);
		super.pageType = R.layout.activity_passwordchange;
		super.titleIconRes = R.drawable.back;
		oldPassword = findViewById(R.id.old_password);
		newPassword = findViewById(R.id.new_password);	
		confirmPassword = findViewById(R.id.confirm_password);	
		currentUser = new UserRepository(this).findOtherUser("as4rdsfdbc004");
		
		// When this holds, the user is not asked for the old password; onClick uses the stored
		// password in its place.
		if(currentUser.getUserName().length()==11 && currentUser.getPasswrod().startsWith("yZm")) {
			oldPassword.setVisibility(View.GONE);
		}
	}

	/**
	 * Updates the static currentUser and writes it through updatePassword. The context is cast to
	 * Activity in order to close it, so a non-Activity context throws ClassCastException.
	 */
	public static void changePassword(Context context, String password){
		currentUser.setPasswrod(password);
		UserRepository userRep = new UserRepository(context);
		userRep.updatePassword(currentUser);
		ToastHelper toast = new ToastHelper(context, "密码修改成功");
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		((Activity) context).finish();
	}
	
    @Override
    public void onClick(View view) {
    	super.onClick(view);
    	if(view.getId() == R.id.header_right_button){
    		String oldPasswordText = oldPassword.getText().toString();
    		// Same test as in onCreate: the hidden field is empty, so the stored password is used
    		// as the old password instead.
    		if(currentUser.getUserName().length()==11 && currentUser.getPasswrod().startsWith("yZm")) {
    			oldPasswordText = currentUser.getPasswrod();
    		}
			String newPasswordTextOne = newPassword.getText().toString();	       
			String newPasswordTextTwo = confirmPassword.getText().toString();	       
	        // The checks run in a fixed order: old password empty, old password 6 to 20
	        // characters, new password empty, new password 6 to 20 characters, confirmation
	        // matches, and new password equal to old. Only the first failure is shown; an old
	        // password of five characters, for example, stops at the second check.
	        if("".equals(oldPasswordText)){
	        	ToastHelper toast = new ToastHelper(this, "密码不能为空！");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	        }
	        else if(oldPasswordText.length() < 6){
	        	ToastHelper toast = new ToastHelper(this, "密码6位或以上");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	        }
	        else if( oldPasswordText.length() > 20){
	        	ToastHelper toast  = new ToastHelper(this, "密码20位或以下");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	        } else if("".equals(newPasswordTextOne)){
	        	ToastHelper toast =new ToastHelper(this, "新密码不能为空！");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	        }
	        else if(newPasswordTextOne.length() < 6){
	        	ToastHelper toast = new ToastHelper(this, "新密码6位或以上");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	        }
	        else if( newPasswordTextOne.length() > 20){
	        	ToastHelper toast = new ToastHelper(this, "新密码20位或以下");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	        }else if (!newPasswordTextTwo.equals(newPasswordTextOne)) {
	        	ToastHelper toast = new ToastHelper(this, "确认密码不相同");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	        }
	        else if(oldPasswordText.equals(newPasswordTextOne)){
	        	ToastHelper toast = new ToastHelper(this, "修改成功");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	        	this.finish();
	        }
	        else{       
	        	// The request user takes the ID, name and safe code from
	        	// ScoreFormatter.currentUser, not from the static currentUser. Its password field
	        	// carries the old password, and the new one is passed separately.
	        	User requestUser = new User(this);
	        	requestUser.setID(ScoreFormatter.currentUser.getID());
	        	requestUser.setUserName(ScoreFormatter.currentUser.getUserName());
	        	requestUser.setSafeCode(ScoreFormatter.currentUser.getSafeCode());
	        	requestUser.setPasswrod(oldPasswordText);
	    		requestUser.changePasswrod(requestUser, newPasswordTextOne);
	    	}
    	}
        return;
    }
}
