/*
 * Shows a game's introduction text and a "more" view. setApp stores the App and passes its
 * introduction to setGameIntro, which ignores null. The caller decides what the more view does by
 * passing a handler to setMoreClickListener.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.haoyouduo.model.App;
import com.valvavia.suileyoo.gamecenter.R;

public class GameDetailIntroView extends LinearLayout{
    private LayoutInflater inflater;
    private TextView contentView;
    private TextView moreView;
    private App mApp;

    public GameDetailIntroView(Context context) {
        super(context);
        init();
    }

    public GameDetailIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_game_detail_intro, this);
        contentView = (TextView) findViewById(R.id.id_game_intro_text);
        moreView = (TextView) findViewById(R.id.id_game_intro_more);
    }
    
    private void initData(){
        // A null App leaves the inflated text unchanged.
        if(null != mApp){
            setGameIntro(mApp.getResIntroduce());
        }
    }
    
    public void setApp(App app){
        this.mApp = app;
        initData();
    }
    
    /**
     * A null intro keeps the current text.
     */
    public void setGameIntro(String intro){
        if(intro != null){
            contentView.setText(intro);
        }
    }
    
    /**
     * A null listener leaves any earlier listener in place rather than clearing it.
     */
    public void setMoreClickListener(View.OnClickListener listener){
        if(listener != null){
            moreView.setOnClickListener(listener);
        }
    }
}
