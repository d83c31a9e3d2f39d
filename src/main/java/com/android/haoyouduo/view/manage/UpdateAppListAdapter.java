/*
 * Supplies one ManageUpdateItemView per position and keeps every view it builds, ignoring
 * convertView, so each row keeps its own registered receiver. unRegisterService releases those
 * receivers when the list goes away.
 */
package com.android.haoyouduo.view.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.haoyouduo.model.Version;

import java.util.ArrayList;
import java.util.List;

public class UpdateAppListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Version> mData;
	ManageUpdateItemView itemView;
	private List<View> itemViews;
	public UpdateAppListAdapter(Context context,  List<Version> data) {
		mContext = context;

		mData = data;
		// The list must be non-null here even though getCount tolerates null.
		itemViews=new ArrayList<View>(mData.size());
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is built the first time a position is requested and is rebound with fresh data
		// after that. The cache index equals the position only while positions are first requested
		// in ascending order from 0.
		if(itemViews.size()<position+1){
			itemView = new ManageUpdateItemView(mContext, mData.get(position));
			itemViews.add(itemView);
		}else{
			itemView=(ManageUpdateItemView) itemViews.get(position);
			itemView.setData(mData.get(position));
		}
		
		return itemView;
	}
	
	public void setData(List<Version> data){
		this.mData=data;
	}
	
	public void unRegisterService(){
		if(itemViews!=null){
			for(int i=0;i<itemViews.size();i++){
				((ManageUpdateItemView)itemViews.get(i)).unregisterReceiver();
			}
		}
		
	}

}
