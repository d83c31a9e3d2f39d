/*
 * Fetches a list of hot search words over HTTP and lays them out as tappable labels that wrap into
 * rows. Construction starts the request. A successful reply with state 200 and non-null data
 * stores the words and builds the rows, putting each label on the current row while a width
 * estimate stays under the screen width, else on a new row. A tap sends the word's position
 * through the Handler set by setHandler, and getSelectHotword maps that position back to its text.
 */
package com.android.haoyouduo.view.hotword;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.ResponseObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.List;

/** 热词搜索 */
public class HotWordView extends LinearLayout {

	/**
	 * Fixed pixel allowance added to each row-width estimate in checkLayoutWidth.
	 */
	private final int PADDING_WIDTH = 42;
	private LayoutInflater layoutInflater;
	private WindowManager mManager;
	private LinearLayout mRootLayout, mLastLayout;
	/**
	 * Width of the default display in pixels, read once at construction and used as the row limit.
	 */
	private int mScreenWidth;
	private List<String> hotWords;
	private Handler mHandler;

	public HotWordView(Context context) {
		super(context);
		init();
	}

	public HotWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(R.layout.view_hotword, this);

		mRootLayout = (LinearLayout) findViewById(R.id.hot_word_container);
		mManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = mManager.getDefaultDisplay().getWidth();

		// Runs last, because a reply leads to initLayout, which needs mRootLayout and mScreenWidth
		// already set.
		getHotwords();
	}

	private void getHotwords() {

		ResHttp.getHotWord(new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject<List<String>> responseObject = GSonHelpder.json2Hostwords(content);
				Log.e("DEBUG", "State : " + responseObject.getState());
				Log.e("DEBUG", "content : " + content);
				// Rows are built only for state 200 with non-null data; any other reply, like a
				// failure, leaves the container empty and hotWords null.
				if (responseObject.getState() == 200) {
					if (responseObject.getData() != null) {
						hotWords = responseObject.getData();
						initLayout();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Valid only after a successful load, since hotWords is null until then; position is the value
	 * a tap sends as the message's what.
	 */
	public String getSelectHotword(int position) {
		return hotWords.get(position);
	}

	private LinearLayout createLayout() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout childLayout = new LinearLayout(getContext());
		childLayout.setLayoutParams(layoutParams);
		childLayout.setPadding(9, 0, 9, 0);
		childLayout.setOrientation(LinearLayout.HORIZONTAL);
		return childLayout;
	}

	private TextView createTextView(final int position) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 12;
		params.rightMargin = 12;
		params.topMargin = 12;
		params.bottomMargin = 12;

		TextView tv = new TextView(getContext());
		tv.setText(hotWords.get(position));
		tv.setTextSize(18);
		tv.setSingleLine(true);
		// The position is stored as the tag so the click handler can report which word was tapped.
		tv.setTag(position);
		tv.setBackgroundColor(getResources().getColor(R.color.color19));
		tv.setTypeface(Typeface.SERIF);
		tv.setTextColor(getResources().getColor(R.color.color8));
		tv.setLayoutParams(params);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mHandler must be set through setHandler before any word is tapped; the receiver
				// reads the position from msg.what.
				Message msg = new Message();
				msg.what = (Integer) v.getTag();
				mHandler.sendMessage(msg);
			}
		});
		tv.setPadding(10, 10, 10, 10);

		return tv;
	}

	/**
	 * Adds up the measured text widths of the row's words and the new word, then adds
	 * PADDING_WIDTH, 44 px per word already in the row (each label's 24 px of margins plus 20 px
	 * of padding) and 20 more. For example, with a 720 px screen, two words measuring 100 and 150
	 * and a new word of 120, the total is 370 + 42 + 88 + 20 = 520, which is under 720, so the new
	 * word joins the row.
	 */
	private boolean checkLayoutWidth(LinearLayout layout, TextView txt) {
		float length = 0.0f;

		for (int i = 0; i < layout.getChildCount(); i++) {
			TextView tmpText = (TextView) layout.getChildAt(i);
			TextPaint paint = tmpText.getPaint();
			length += paint.measureText(tmpText.getText().toString());
		}
		length += txt.getPaint().measureText(txt.getText().toString());

		return mScreenWidth > (int) length + PADDING_WIDTH + layout.getChildCount() * 44 + 20;
	}

	private void initLayout() {
		for (int i = 0; i < hotWords.size(); i++) {
			TextView tv = createTextView(i);
			// The first word always opens a row; mLastLayout then tracks the row that later words
			// are tried against.
			if (i == 0) {
				LinearLayout childLayout = createLayout();
				childLayout.addView(tv);
				mLastLayout = childLayout;
				mRootLayout.addView(childLayout);
			} else {
				if (checkLayoutWidth(mLastLayout, tv)) {
					mLastLayout.addView(tv);
				} else {
					LinearLayout newLayout = createLayout();
					newLayout.addView(tv);
					mLastLayout = newLayout;
					mRootLayout.addView(newLayout);
				}
			}
		}
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
