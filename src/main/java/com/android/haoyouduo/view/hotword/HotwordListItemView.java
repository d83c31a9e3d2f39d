/*
 * A list row that shows a hot word's rank next to its text, inflated from view_hotword_item on a
 * selectable background with 5 dp padding. Given a HotWord, setHotWord copies its colour, link
 * text and index into the two text views, and getHotWord reads back the text currently on screen.
 */
package com.android.haoyouduo.view.hotword;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.model.HotWord;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class HotwordListItemView extends LinearLayout {

	private LayoutInflater layoutInflater;

	private HotWord mHotWord;

	private STTextView rankingText, textView;

	public HotwordListItemView(Context context, HotWord mHotWord) {
		super(context);
		// init must run before setHotWord, because setHotWord writes into the text views that init
		// looks up.
		init();
		setHotWord(mHotWord);
	}

	public HotwordListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.selector_list_item_bg);

		final int padding = Tools.dip2px(getContext(), 5);
		setPadding(padding, padding, padding, padding);

		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(R.layout.view_hotword_item, this);

		textView = (STTextView) findViewById(R.id.id_hotword_item_text);
		rankingText = (STTextView) findViewById(R.id.id_hotword_item_ranking);

	}

	/**
	 * A null word is stored but changes nothing on screen, so the row keeps its previous colour,
	 * text and rank.
	 */
	public void setHotWord(HotWord mHotWord) {
		this.mHotWord = mHotWord;
		if (this.mHotWord != null) {
			setTextColor(this.mHotWord.parseColor());
			setHotWordText(this.mHotWord.getTextLink());
			// The index becomes the rank text as a plain decimal string, so index 3 shows as "3".
			setHotWordRanking(this.mHotWord.getIndex() + "");

		}
	}

	/**
	 * A null text is ignored, so the previous text stays and getHotWord still returns it.
	 */
	public void setHotWordText(String hotword) {
		if (hotword != null) {
			textView.setText(hotword);
		}
	}

	/**
	 * Zero (no color, as HotWord.parseColor gives for an empty one) leaves the current color; any
	 * other value is applied.
	 */
	public void setTextColor(int color) {
		if (color != 0) {
			textView.setTextColor(color);
		}
	}

	public void setHotWordRanking(String strRanking) {
		if (rankingText != null) {
			rankingText.setText(strRanking);
		}
	}

	/**
	 * Returns the displayed text rather than the stored HotWord, so it also reflects calls to
	 * setHotWordText.
	 */
	public String getHotWord() {
		return textView.getText().toString();
	}

}
