/*
 * Feeds a slider view with banner images: the slider asks getCount for the page count,
 * onCreateViewHolder inflates one page layout holding an image view, and onBindViewHolder takes
 * the BannerPojo at the requested position and has Glide load its image into that view.
 */
package com.pelnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelnotor.R;
import com.pelnotor.autoimageslider.SliderViewAdapter;
import com.pelnotor.model.BannerPojo;

import java.util.List;

public class BannerAdapter extends SliderViewAdapter<BannerAdapter.BannerViewHolder> {

    /**
     * Held by reference, not copied; getCount and onBindViewHolder both read it, so any position
     * the slider passes in must be below its size.
     */
    List<BannerPojo> banners;
    Context context;

    public BannerAdapter(Context context, List<BannerPojo> banners) {
        this.context = context;
        this.banners = banners;

    }

    @Override
    public BannerAdapter.BannerViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_sale_view, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerAdapter.BannerViewHolder viewHolder, int position) {

        BannerPojo bannerPojo = banners.get(position);


        Glide.with(context)
                .load(bannerPojo.getImage())
                .into(viewHolder.banner);


    }

    @Override
    public int getCount() {
        return banners.size();
    }


    public static class BannerViewHolder extends SliderViewAdapter.ViewHolder {
        ImageView banner;


        public BannerViewHolder(View itemView) {
            super(itemView);

            banner = itemView.findViewById(R.id.iv_auto_image_slider);
        }
    }

}
