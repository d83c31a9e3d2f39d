/*
 * Builds the game detail screen from one inflated layout holding five child views, and hands the
 * same App to each of them. setApp, or the constructor that takes an App, stores the app and calls
 * initData. initData gives the head, editor, intro and like views the whole app, and gives the
 * image view only the app's image list.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.haoyouduo.model.App;
import com.valvavia.suileyoo.gamecenter.R;

public class GameDetailView extends LinearLayout {

	private GameDetailHeadView headView;
	private GameDetailEditorView editorView;
	private GameDetailIntroView gameIntroView;
	private GameDetailImageView gameImagesView;
	private GameDetailLikeView gameLikeView;

	private App mApp;

	private LayoutInflater inflater;

	public GameDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inflates first, so the child views exist before setApp fills them.
	 */
	public GameDetailView(Context context, App app) {
		super(context);
		init();
		setApp(app);
	}

	public GameDetailView(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_game_detail, this);
		setOrientation(LinearLayout.VERTICAL);
		// Each id must map to a view of the cast type in view_game_detail, or the cast throws.
		headView = (GameDetailHeadView) findViewById(R.id.id_game_detail_head_view);
		editorView = (GameDetailEditorView) findViewById(R.id.id_game_detail_editor_view);
		gameIntroView = (GameDetailIntroView) findViewById(R.id.id_game_detail_game_intro_view);
		gameImagesView = (GameDetailImageView) findViewById(R.id.id_game_detail_game_images_view);
		gameLikeView = (GameDetailLikeView) findViewById(R.id.id_game_detail_game_like_view);
	}

	private void initData() {
		// A null app leaves every child untouched.
		if (mApp != null) {
			headView.setApp(mApp);
			editorView.setApp(mApp);
			gameIntroView.setApp(mApp);
			gameImagesView.setImages(mApp.getImages());
			gameLikeView.setApp(mApp);
		}
	}

	public void setApp(App app) {
		mApp = app;
		initData();
	}
}
