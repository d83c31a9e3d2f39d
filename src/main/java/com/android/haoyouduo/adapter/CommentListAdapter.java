/*
 * Binds a list of Comment objects to rows of CommentListItemView, one comment per row, and counts
 * zero rows while the list is null. New rows take their comment through the constructor and
 * recycled rows through setComment. setData swaps the list without redrawing, so
 * notifyDataSetChanged must follow it.
 */
package com.android.haoyouduo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.haoyouduo.model.Comment;
import com.android.haoyouduo.view.comment.CommentListItemView;

import java.util.List;

/**
 * 评论列表的适配器, 每行一个CommentListItemView
 */
public class CommentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Comment> mComments;

	public CommentListAdapter(Context context, List<Comment> comments) {
		mContext = context;
		mComments = comments;
	}

	@Override
	public int getCount() {
		return mComments == null ? 0 : mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments == null ? null : mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentListItemView itemView;
		if (convertView == null) {
			itemView = new CommentListItemView(mContext, mComments.get(position));
		} else {
			itemView = (CommentListItemView) convertView;
			// The cast holds because this adapter only ever creates CommentListItemView rows, so
			// any recycled view handed back is one of them.
			itemView.setComment(mComments.get(position));
		}
		return itemView;
	}

	public void setData(List<Comment> comments) {
		mComments = comments;
	}
}
