/*
 * A vertical box with a coloured top strip and three text lines, used as one score cell. init
 * inflates the layout and binds the views. The setters then change the strip colour or one line's
 * text, and each text setter ignores null so the layout's own text stays.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class CommentScoreView extends LinearLayout {
    private LayoutInflater inflater;
    private View topBackgroundView;
    private TextView topTextView;
    private TextView midTextView;
    private TextView subTextView;

    public CommentScoreView(Context context) {
        super(context);
        init();
    }

    public CommentScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Children added by the inflate call below are laid out top to bottom.
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_game_detail_comment_score, this);
        topBackgroundView = findViewById(R.id.id_comment_top_bg);
        // The fields are typed TextView, so this cast only checks that the layout really holds an
        // STTextView there.
        topTextView = (STTextView) findViewById(R.id.id_comment_top_text);
        midTextView = (STTextView) findViewById(R.id.id_comment_middle_text);
        subTextView = (STTextView) findViewById(R.id.id_comment_sub_text);
    }

    /**
     * color is a packed ARGB int, as returned by Resources.getColor, not a resource id.
     */
    public void setTopBackgroundColor(int color) {
        topBackgroundView.setBackgroundColor(color);
    }

    /**
     * A null text keeps the current text, while an empty string clears it.
     */
    public void setTopText(String text) {
        if (text != null) {
            topTextView.setText(text);
        }
    }

    public void setMidText(String text) {
        if (text != null) {
            midTextView.setText(text);
        }
    }

    public void setSubText(String text) {
        if (text != null) {
            subTextView.setText(text);
        }
    }
}
