/*
 * Provides a search bar made of a text field and a search button. A click reads the keyword and
 * hides the soft keyboard. Inside SearchActivity it reports the keyword to the registered
 * SearchListener. Anywhere else it starts SearchActivity with the keyword in the
 * "key_search_keyword" extra. setKeyword pre-fills the field.
 */
package com.android.haoyouduo.view;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.activity.SearchActivity;
import com.android.haoyouduo.common.STIntent;
import com.android.haoyouduo.widget.STEditText;
import com.android.haoyouduo.widget.STImageView;
import com.valvavia.suileyoo.gamecenter.R;

public class SearchView extends RelativeLayout implements View.OnClickListener{
	private STEditText keywordTextView;
	private STImageView searchBtn;
	private SearchListener searchListener;
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_search, this);
		keywordTextView = (STEditText) findViewById(R.id.id_search_text);
		searchBtn = (STImageView) findViewById(R.id.id_search_btn);
		// Only the button is wired to this view's onClick, so only button clicks trigger a search.
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String keyWords = keywordTextView.getText().toString();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例  
		// The keyboard is dismissed through the text field's window token, with no flags.
		imm.hideSoftInputFromWindow(getToken(), 0); 
		// Inside SearchActivity with no listener set, the click only hides the keyboard.
		if(getContext() instanceof SearchActivity){
			if(searchListener != null){
				searchListener.onsearch(keyWords);
			}
		}else{
			// Outside SearchActivity, the context is cast to BaseActivity so its Launch method can
			// start the search screen.
			STIntent mIntent = new STIntent();
			mIntent.putExtra("key_search_keyword", keyWords);
			mIntent.setClass(getContext(), SearchActivity.class);
			((BaseActivity)getContext()).Launch(mIntent);
		}
	}
	
	public void setSearchListener(SearchListener mSearchListener){
		searchListener = mSearchListener;
	}
	
	/**
	 * A null keyword is ignored and the current text stays.
	 */
	public void setKeyword(String keyword){
		if(keyword != null){
			keywordTextView.setText(keyword);
		}
	}
	
	public IBinder getToken(){
		// Returns null when the text field was never found.
		return keywordTextView != null ? keywordTextView.getWindowToken() : null;
	}
	
	public interface SearchListener{
		public void onsearch(String keyword);
	}
	
	
	

}
