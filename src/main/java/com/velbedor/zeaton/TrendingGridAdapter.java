/*
 * Grid adapter that shows Appnext ads. The ads list sets the cell count, and each cell is inflated
 * from trending_item and filled with the ad's icon through Picasso, its title and its store
 * rating. A click on a cell is reported back to the AppnextAPI.
 */
package com.velbedor.zeaton;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TrendingGridAdapter extends ArrayAdapter<String> {

    private Activity act;
    private AppnextAPI api;
    private ArrayList<AppnextAd> ads;

    public TrendingGridAdapter(Activity act, AppnextAPI api, ArrayList<AppnextAd> ads){
        super(act, R.layout.trending_item);
        this.act = act;
        this.api = api;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        // The ArrayAdapter's own item list is not consulted; the ads list alone decides how many
        // cells appear.
        return this.ads.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.trending_item, parent, false);

        ImageView icon = rowView.findViewById(R.id.ivTrendingIcon);
        TextView title = rowView.findViewById(R.id.tvTrendingTitle);
        RatingBar rate = rowView.findViewById(R.id.rbTrendingRate);

        // A failed icon load is caught so the title and rating below are still set.
        try {

            Picasso.with(this.act).load(ads.get(position).getImageURL()).into(icon);

        } catch (Exception e){
            e.printStackTrace();
        }

        title.setText(this.ads.get(position).getAdTitle());
        // The store rating arrives as a string and is parsed as a float, so "4.5" gives a rating
        // of 4.5. A non-numeric value throws NumberFormatException outside the try.
        rate.setRating(Float.valueOf(ads.get(position).getStoreRating()));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Ad", "Click");
                api.adClicked(ads.get(position));
            }
        });


        return rowView;

    }

}
