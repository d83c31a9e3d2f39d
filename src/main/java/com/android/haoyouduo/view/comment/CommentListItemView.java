/*
 * Shows one comment as a row: init inflates the item layout, sets a 5dp padding and a background
 * colour, looks up the four child views and then passes the held Comment to setComment(Comment),
 * which copies each of its fields into its own view. The constructor that takes a Comment stores
 * it before init runs, so that row is filled during construction. The attribute-set constructors
 * leave it null, so their rows stay as the layout defines them until setComment(Comment) is
 * called.
 */
package com.android.haoyouduo.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.model.Comment;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class CommentListItemView extends RelativeLayout {

    private STImageView iconView;

    private STTextView nickNameView;

    private STTextView timeView;

    private STTextView commentView;

    private Comment mComment;

    public CommentListItemView(Context context, Comment comment) {
        super(context);
        mComment = comment;
        init();
    }

    public CommentListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentListItemView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_game_comment_item, this);
        int padding = Tools.dip2px(getContext(), 5.0F);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.color7));

        iconView = (STImageView) findViewById(R.id.id_game_comment_listview_item_icon);
        nickNameView = (STTextView) findViewById(R.id.id_game_comment_listview_item_nick);
        timeView = (STTextView) findViewById(R.id.id_game_comment_listview_item_time);
        commentView = (STTextView) findViewById(R.id.id_game_comment_listview_item_comment);

        // With a null comment the call does nothing, so the child views keep whatever the inflated
        // layout gave them.
        setComment(mComment);
    }

    /**
     * Stores the comment and spreads its icon, nickname, time and content over the four setters
     * below; null is stored but changes no view.
     */
    public void setComment(Comment comment) {
        mComment = comment;
        if (mComment != null) {
            setIcon(mComment.getIcon());
            setNickName(mComment.getNickName());
            setTime(mComment.getCommentTime());
            setComment(mComment.getContent());
        }
    }

    public void setIcon(String iconUrl) {
        iconView.setImageUrl(iconUrl);
    }

    public void setNickName(String nickName) {
        nickNameView.setText(nickName);
    }

    public void setTime(String time) {
        // Text shaped like yyyy-MM-dd HH:mm contains both a colon and a space, so only the part
        // before the first space is shown; text lacking either one, such as a bare yyyy-MM-dd, is
        // shown unchanged.
        String _time = time;
        // a full date-time string is shortened to its date part
        if (time.contains(":") && time.contains(" ")) {
            _time = time.substring(0, time.indexOf(" "));
        }
        timeView.setText(_time);
    }

    public void setComment(String comment) {
        commentView.setText(comment);
    }
}
