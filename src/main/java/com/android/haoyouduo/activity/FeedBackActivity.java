/*
 * Feedback form where the user picks one of four problem types, picks QQ or phone as the contact
 * kind, and types a description plus an optional contact. The problem type is the integer tag of
 * the selected type view, and the contact kind is the selected view's visible text. Commit
 * validates through checkInput, fills a reused FeedBack object, posts it asynchronously and closes
 * the screen at once, and the response callbacks show the result toasts. On focus changes, both
 * edit fields move their hint in and out of the view tag.
 */
package com.android.haoyouduo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.FeedBack;
import com.android.haoyouduo.view.head.HeadViewNoSearch;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

public class FeedBackActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener{
	private TextView mProductInstall;
	private TextView mProductFunction;
	private TextView mProductSuguestion;
	private TextView mProductFeedback;
	
	private TextView mContactQQ;
	private TextView mContactPhone;
	
	private HeadViewNoSearch mHead;
	private Button mCommit;
	private EditText mProblemContent;
	private EditText mContact;
	/**
	 * -1 means no type has been chosen yet; init replaces it with the first type's tag.
	 */
	private int mFeedbackType = -1;
	private String mContactType = null;
	private FeedBack mFeedback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		init();
	}

	private void init() {
		mHead = (HeadViewNoSearch) findViewById(R.id.feedback_head_view);
		mCommit = (Button) findViewById(R.id.btn_commit);
		mCommit.setOnClickListener(this);
		mProblemContent = (EditText) findViewById(R.id.edit_suguestion);
		mContact = (EditText) findViewById(R.id.edit_contact);
		mHead.setHeadLable("用户反馈");
		mHead.setBtnOnClickListener(this);
		
		mProductInstall = (TextView) findViewById(R.id.text_product_install);
		mProductFunction = (TextView) findViewById(R.id.text_product_function);
		mProductSuguestion = (TextView) findViewById(R.id.text_product_suguestion);
		mProductFeedback = (TextView) findViewById(R.id.text_product_feedback);
		
		mContactQQ = (TextView) findViewById(R.id.text_contact_qq);
		mContactPhone = (TextView) findViewById(R.id.text_contact_phone);
		
		// The first problem type and QQ start out selected, so the type and the contact kind both
		// have a value before any click.
		mProductInstall.setSelected(true);
		mContactQQ.setSelected(true);
		mFeedbackType = Integer.parseInt(mProductInstall.getTag().toString());
		mContactType = mContactQQ.getText().toString();
		mProductInstall.setOnClickListener(this);
		mProductFunction.setOnClickListener(this);
		mProductSuguestion.setOnClickListener(this);
		mProductFeedback.setOnClickListener(this);
		mContactQQ.setOnClickListener(this);
		mContactPhone.setOnClickListener(this);
		mProblemContent.setOnFocusChangeListener(this);
		mContact.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The header button's id comes from the com.android.loadstar R class, not the app's own R.
		case com.android.loadstar.R.id.id_head_btn:
			this.finish();
			break;
		// Each type case selects one view, clears the other three and reads the type from its tag,
		// which must hold an integer string for parseInt.
		case R.id.text_product_install:
			mProductInstall.setSelected(true);
			mProductFunction.setSelected(false);
			mProductSuguestion.setSelected(false);
			mProductFeedback.setSelected(false);
			mFeedbackType = Integer.parseInt(mProductInstall.getTag().toString());
			break;
		case R.id.text_product_function:
			mProductInstall.setSelected(false);
			mProductFunction.setSelected(true);
			mProductSuguestion.setSelected(false);
			mProductFeedback.setSelected(false);
			mFeedbackType = Integer.parseInt(mProductFunction.getTag().toString());
			break;
		case R.id.text_product_suguestion:
			mProductInstall.setSelected(false);
			mProductFunction.setSelected(false);
			mProductSuguestion.setSelected(true);
			mProductFeedback.setSelected(false);
			mFeedbackType = Integer.parseInt(mProductSuguestion.getTag().toString());
			break;
		case R.id.text_product_feedback:
			mProductInstall.setSelected(false);
			mProductFunction.setSelected(false);
			mProductSuguestion.setSelected(false);
			mProductFeedback.setSelected(true);
			mFeedbackType = Integer.parseInt(mProductFeedback.getTag().toString());
			break;
		case R.id.text_contact_phone:
			mContactQQ.setSelected(false);
			mContactPhone.setSelected(true);
			mContactType = mContactPhone.getText().toString();
			break;
		case R.id.text_contact_qq:
			mContactQQ.setSelected(true);
			mContactPhone.setSelected(false);
			mContactType = mContactQQ.getText().toString();
			break;
		case R.id.btn_commit:
			if(checkInput()){
				if(mFeedback == null)
					mFeedback = new FeedBack();
				mFeedback.setMac(Tools.getMacAddress(this));
				mFeedback.setModel("");
				mFeedback.setQdescription(mProblemContent.getText().toString());
				// Falls back to the first type's tag if no type was ever set.
				mFeedback.setQtype((mFeedbackType == -1) ? Integer.parseInt(mProductInstall.getTag().toString()) : mFeedbackType);//问题类型
				mFeedback.setRemark(Tools.getPhoneBrand());
				// A contact that is empty after trimming is sent as an empty string. Otherwise the
				// kind label and the input are joined with a colon, so label L and input 12345
				// give L:12345.
				if(mContact.getText().toString() != null && !mContact.getText().toString().trim().equals("")){
					mFeedback.setContact(((mContactType == null) ? mContactQQ.getText().toString() : mContactType) + ":"
							+ mContact.getText().toString());
				}else{
					mFeedback.setContact("");
				}
				ResHttp.postUserFeedback(mFeedback, new AsyncHttpResponseHandler(){

					@Override
					public void onFinish() {
						super.onFinish();
						if (Constants.DEBUG) {
							Log.i("DEBUG", "commit feedback finish");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (Constants.DEBUG) {
							Log.i("DEBUG", "commit feedback success");
						}
						Toast.makeText(FeedBackActivity.this, R.string.feed_back_commit_success, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.e("DEBUG", "content : " + content);
						if (Constants.DEBUG) {
							Log.i("DEBUG", "commit feedback failure");
						}
						Toast.makeText(FeedBackActivity.this, R.string.feed_back_commit_failure, Toast.LENGTH_LONG).show();
					}
				
				});
				// finish runs right after the request is queued, without waiting for the response.
				finish();
			}
			break;
		}
	}

	private boolean checkInput(){
		// An empty description is rejected with a toast, while an empty contact is accepted
		// because the contact is optional.
		if(mProblemContent.getText().toString() == null || mProblemContent.getText().toString().equals("")){
			Toast.makeText(this, R.string.feed_back_suguestion_toast, Toast.LENGTH_LONG).show();
			return false;
		}
		if(mContact.getText().toString() == null || mContact.getText().toString().equals("")){
			return true;
		}else{
			// A non-empty contact is checked against the selected kind: Tools.isNumeric for QQ and
			// Tools.isMobileNO for phone.
			if(mContactQQ.isSelected() && !Tools.isNumeric(mContact.getText().toString())){
				Toast.makeText(this, R.string.feed_back_suguestion_avaliable_QQ_no, Toast.LENGTH_LONG).show();
				return false;
			}else if(mContactPhone.isSelected() && !Tools.isMobileNO(mContact.getText().toString())){
				Toast.makeText(this, R.string.feed_back_suguestion_avaliable_phone_no, Toast.LENGTH_LONG).show();
				return false;
			}else{
				return true;
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText edit = (EditText) v;
		// On focus gain the hint is stored in the tag and cleared; on focus loss it is put back
		// from the tag, which relies on a gain having stored it first.
		if(!hasFocus){
			edit.setHint(edit.getTag().toString());
		}else{
			String hint = edit.getHint().toString();
			edit.setTag(hint);
			edit.setHint("");
		}
	}
}
