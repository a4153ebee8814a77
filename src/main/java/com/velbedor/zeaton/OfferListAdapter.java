/*
 * Turns a list of offers into list rows, using a large header layout for one network's offer when
 * it sits at the top and a compact row for everything else. Each row shows an icon, a title, HTML
 * task text and a points figure, and a click logs an analytics event before opening the offer.
 * Depending on the network, a click either opens the click URL in a viewer or passes it to the
 * main activity's offer wall. The list is held by reference, so a caller that sorts it and calls
 * notifyDataSetChanged changes the rows.
 */
package com.velbedor.zeaton;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbedor.zeaton.advertising.Offer;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferListAdapter extends ArrayAdapter<String> {
    /**
     * Replaced by the constructor's list; getCount and getView read only this list, never the base
     * adapter's own items.
     */
    private List<Offer> value = new ArrayList<>();

    public OfferListAdapter(List<Offer> offers) {
        super(MainActivity.act, R.layout.offer_item);
        this.value = offers;
    }

    @Override
    public int getCount() {

        return value.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item;
        LayoutInflater inflater = (LayoutInflater) MainActivity.act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A "Single MiniMob" offer at the top is shown as a big header item
        if(value.get(position).getNetwork().equals("Single MiniMob") && position == 0) {
            // Only position 0 can get the header layout, and the same network further down falls
            // to the compact row. getNetwork must not return null, since equals is called on its
            // result.
            item = inflater.inflate(R.layout.offer_item_big, parent, false);
            ImageView ivIcon = (ImageView) item.findViewById(R.id.ivOfferItemIcon);
            TextView tvTitle = (TextView) item.findViewById(R.id.tvOfferItemTitle);
            TextView tvText = (TextView) item.findViewById(R.id.tvOfferItemDescription);
            Button tvPoints = (Button) item.findViewById(R.id.bOfferItemBigStart);

            // DecimalFormat with the default locale groups digits, so 12500 points show as 12,500
            // in an English locale.
            DecimalFormat nf = new DecimalFormat();
            tvPoints.setText(nf.format(value.get(position).getPoints()));

            Picasso.with(MainActivity.act).load(value.get(position).getIconUrl()).into(ivIcon);
            tvTitle.setText(value.get(position).getTitle());
            tvText.setText(Html.fromHtml(value.get(position).getTask()));


            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Answers.getInstance().logCustom(new CustomEvent("Offer Click")
                            .putCustomAttribute("Network", "Singe MiniMob Header"));
                    MainActivity.act.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(value.get(position).getClickUrl())));
                }
            });

        }else {
            item = inflater.inflate(R.layout.offer_item, parent, false);
            ImageView ivIcon = (ImageView) item.findViewById(R.id.ivOfferItemIcon);
            TextView tvTitle = (TextView) item.findViewById(R.id.tvOfferItemTitle);
            TextView tvText = (TextView) item.findViewById(R.id.tvOfferItemDescription);
            TextView tvPoints = (TextView) item.findViewById(R.id.tvOfferItemPoints);
            ImageView ivHot = (ImageView) item.findViewById(R.id.ivOfferItemHot);
            LinearLayout llZeatons = (LinearLayout) item.findViewById(R.id.llOfferItemZeatons);

            Picasso.with(MainActivity.act).load(value.get(position).getIconUrl()).into(ivIcon);
            tvTitle.setText(value.get(position).getTitle());
            tvText.setText(Html.fromHtml(value.get(position).getTask()));
            DecimalFormat nf = new DecimalFormat();
            if(value.get(position).getPoints() != 0) {
                tvPoints.setText(nf.format(value.get(position).getPoints()));
            }else{
                tvPoints.setText("++");
            }

            // The currency badge stays visible only for the three networks named here. Every other
            // network gets INVISIBLE, which hides the badge but keeps its space in the row.
            if (value.get(position).getNetwork().equals("Single MiniMob") || value.get(position).getNetwork().equals("Video ad") || value.get(position).getNetwork().equals("Pollfish")) {

            } else {
                llZeatons.setVisibility(View.INVISIBLE);
            }

            // The hot marker is hidden on every compact row.
            ivHot.setVisibility(View.INVISIBLE);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Answers.getInstance().logCustom(new CustomEvent("Offer Click")
                            .putCustomAttribute("Network", value.get(position).getNetwork()));
                    // The header's network opens its click URL directly in a viewer, while every
                    // other network hands its click URL, marker values included, to the main
                    // activity's offer wall.
                    if (value.get(position).getNetwork().equals("Single MiniMob")) {
                        MainActivity.act.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(value.get(position).getClickUrl())));
                    } else {
                        MainActivity.act.showOfferWall(value.get(position).getClickUrl());
                    }
                }
            });

            // Both spacers are hidden first and then shown again by marker click value: the video
            // marker gets top and bottom, the second marker only the top and the third only the
            // bottom. Any other click URL leaves both hidden, and getClickUrl must not be null.
            item.findViewById(R.id.vOfferItemSpaceBottom).setVisibility(View.GONE);
            item.findViewById(R.id.vOfferItemSpaceTop).setVisibility(View.GONE);

            if(value.get(position).getClickUrl().equals("VIDEO_OFFER")){
                item.findViewById(R.id.vOfferItemSpaceTop).setVisibility(View.VISIBLE);
                item.findViewById(R.id.vOfferItemSpaceBottom).setVisibility(View.VISIBLE);
            }

            if(value.get(position).getClickUrl().equals("POLLFISH_OFFER")){
                item.findViewById(R.id.vOfferItemSpaceTop).setVisibility(View.VISIBLE);
            }

            if(value.get(position).getClickUrl().equals("TRIALPAY_OFFER")){
                item.findViewById(R.id.vOfferItemSpaceBottom).setVisibility(View.VISIBLE);
            }
        }

        return item;
    }
}
