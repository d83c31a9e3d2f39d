/*
 * A full-area panel, inflated from view_error into itself, that shows a progress bar, an image and
 * a tip text centred vertically on a fixed background colour. Callers switch each of the three
 * children on or off separately and fill the image from a resource id or a URL, so the same panel
 * can show either a loading state or an error message.
 */
package com.android.haoyouduo.view.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.haoyouduo.widget.STImageView;
import com.valvavia.suileyoo.gamecenter.R;

public class ErrorView extends LinearLayout {
	private ProgressBar progressBar;
	private STImageView imageView;
	private TextView tipView;

	public ErrorView(Context context) {
		super(context);
		init();
	}

	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflation must come first, because the findViewById calls below look for the children it
		// attaches to this view.
		LayoutInflater.from(getContext()).inflate(R.layout.view_error, this);
		setBackgroundColor(getResources().getColor(R.color.color7));
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);

		progressBar = (ProgressBar) findViewById(R.id.id_error_progress);
		imageView = (STImageView) findViewById(R.id.id_error_image);
		tipView = (TextView) findViewById(R.id.id_error_tip);
	}

	/**
	 * Takes one of the View visibility constants (VISIBLE, INVISIBLE, GONE) and passes it straight
	 * to the child; the two setters below work the same way.
	 */
	public void setProgressBarVisible(int visible) {
		progressBar.setVisibility(visible);
	}

	public void setImageViewVisible(int visible) {
		imageView.setVisibility(visible);
	}

	public void setTipVisible(int visible) {
		tipView.setVisibility(visible);
	}

	/**
	 * A null text is ignored, so the tip keeps whatever it showed before.
	 */
	public void setTip(String text) {
		if (text != null) {
			tipView.setText(text);
		}
	}

	public void setImageViewResource(int resId) {
		imageView.setImageResource(resId);
	}

	public void setImageViewUrl(String url) {
		imageView.setImageUrl(url);
	}

}
