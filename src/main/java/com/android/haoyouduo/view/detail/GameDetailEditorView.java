/*
 * Shows an editor's review of a game: the editor's face, three score cells and a review text. init
 * inflates the layout, finds the nested GameDetailEditorFaceView and the three CommentScoreView
 * cells, and gives each cell a fixed colour and title. setApp later fills the scores and text from
 * the App or hides the whole view. It must follow construction, because init has to have found the
 * children first.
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

public class GameDetailEditorView extends LinearLayout {
    private LayoutInflater inflater;
    private GameDetailEditorFaceView editorView;
    private CommentScoreView uiScoreView;
    private CommentScoreView voiceScoreView;
    private CommentScoreView averageScoreView;
    private TextView editerText;
    private App mApp;

    public GameDetailEditorView(Context context) {
        super(context);
        init();
    }

    public GameDetailEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_game_detail_editor, this);
        editorView = (GameDetailEditorFaceView) findViewById(R.id.id_game_detail_editor_face);
        uiScoreView = (CommentScoreView) findViewById(R.id.id_game_detail_editor_score_ui);
        voiceScoreView = (CommentScoreView) findViewById(R.id.id_game_detail_editor_score_voice);
        averageScoreView = (CommentScoreView) findViewById(R.id.id_game_detail_editor_score_average);
        editerText = (TextView) findViewById(R.id.id_game_detail_editor_text);
        // Titles and colours are fixed per cell here, so later calls only change each cell's
        // middle line.
        uiScoreView.setTopBackgroundColor(getResources().getColor(R.color.color4));
        uiScoreView.setTopText(getResources().getString(R.string.ui));
        voiceScoreView.setTopBackgroundColor(getResources().getColor(R.color.color11));
        voiceScoreView.setTopText(getResources().getString(R.string.voiuce));
        averageScoreView.setTopBackgroundColor(getResources().getColor(R.color.color12));
        averageScoreView.setTopText(getResources().getString(R.string.average));
    }
    
    private void initData(){
        // Only the average score and the review text decide whether the section shows. The
        // painting and sound scores, the picture and the nickname may be null; they are passed on,
        // and the setters that display text ignore null.
        if(mApp != null && mApp.getResAvg() != null && mApp.getResEditIntro() != null){
            setEditorIcon(mApp.getEditorPicture());
            setEditorName(mApp.getNickname());
            setEditorUiScore(mApp.getResPainting());
            setEditorVoiceScore(mApp.getResSound());
            setEditorAverageScore(mApp.getResAvg());
            setEditorText(mApp.getResEditIntro());
            
        }else{
            // GONE also frees the view's space. A later setApp that passes the check fills the
            // views but leaves this visibility as it is.
            setVisibility(View.GONE);
        }
    }
    
    public void setApp(App app){
        this.mApp = app;
        initData();
    }

    public void setEditorIcon(String iconUrl) {
        editorView.setEditorIcon(iconUrl);
    }

    public void setEditorName(String name) {
        editorView.setEditorName(name);
    }

    /**
     * The score string is shown exactly as given in the cell's middle line; null is ignored there.
     */
    public void setEditorUiScore(String score) {
        uiScoreView.setMidText(score);
    }

    public void setEditorVoiceScore(String score) {
        voiceScoreView.setMidText(score);
    }

    public void setEditorAverageScore(String score) {
        averageScoreView.setMidText(score);
    }

    /**
     * A null text leaves the layout's review text in place.
     */
    public void setEditorText(String text) {
        if (text != null) {
            editerText.setText(text);
        }
    }

}
