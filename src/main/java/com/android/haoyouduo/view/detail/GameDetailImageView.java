/*
 * Shows a gallery of screenshots. init inflates the layout and finds the DetailImageGallery.
 * setImages wraps each URL in a Focus bean for SingleGalleryAdapter. The first call creates and
 * sets the adapter; later calls replace its data and notify it, keeping the same adapter instance.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.haoyouduo.adapter.SingleGalleryAdapter;
import com.android.haoyouduo.model.Focus;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class GameDetailImageView extends LinearLayout {
    private LayoutInflater inflater;
    private DetailImageGallery imageGallery;
    private SingleGalleryAdapter adapter;
    
    public GameDetailImageView(Context context) {
        super(context);
        init();
    }

    public GameDetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_game_detail_image, this);
        imageGallery = (DetailImageGallery) findViewById(R.id.id_game_image_gallery);
    }
    
    public void setImages(List<String> imageurls){
        // A null list keeps the current images, while an empty list leaves the adapter with no
        // beans.
        if(imageurls != null){
            List<Focus> beans = new ArrayList<Focus>();
            for(int i = 0 ;i<imageurls.size();i++){
                Focus bean = new Focus();
                // Only the image URL is set on each bean.
                bean.setFmImg(imageurls.get(i));
                beans.add(bean);
            }
            // The adapter is set on the gallery only once; afterwards only its data changes.
            if(adapter == null){
                adapter = new SingleGalleryAdapter(beans,getContext());
                imageGallery.setAdapter(adapter);
            }else{
                adapter.setData(beans);
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    
}
