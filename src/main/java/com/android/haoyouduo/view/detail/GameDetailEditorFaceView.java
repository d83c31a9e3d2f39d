/*
 * A vertical box with an editor's icon and name, both inflated and bound in init. setEditorName
 * fills the name and ignores null.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavia.suileyoo.gamecenter.R;

public class GameDetailEditorFaceView extends LinearLayout {
    private LayoutInflater inflater;
    private ImageView editorIcon;
    private TextView editorName;

    public GameDetailEditorFaceView(Context context) {
        super(context);
        init();
    }

    public GameDetailEditorFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Children of the inflated layout stack vertically.
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_game_detail_editor_face, this);
        editorIcon = (ImageView) findViewById(R.id.id_editor_face_icon);
        editorName = (TextView) findViewById(R.id.id_editor_face_name);
    }

    public void setEditorIcon(String iconUrl) {

    }

    /**
     * GameDetailEditorView passes App.getNickname here without checking it, so this null check is
     * what keeps a missing nickname from blanking the layout text.
     */
    public void setEditorName(String name) {
        if (name != null) {
            editorName.setText(name);
        }
    }
}
