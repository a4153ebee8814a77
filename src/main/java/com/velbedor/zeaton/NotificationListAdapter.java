/*
 * Binds each entry of the lockscreen activity's notifications list to a freshly inflated row,
 * filling in title, text and time and choosing an icon. The list is read live from the activity on
 * every count and view request, so the activity owns the data and must notify the adapter after
 * changing it. The icon comes from the entry's image URL through Picasso when there is one,
 * otherwise from the installed app named by the entry's package.
 */
package com.velbedor.zeaton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class NotificationListAdapter extends ArrayAdapter<String> {
    public Context context;
    /**
     * Owner of the notifications list; the adapter keeps no copy of its own.
     */
    private LockscreenActivity lAct;

    public NotificationListAdapter(LockscreenActivity lAct) {
        // The base adapter gets no items, because getCount and getView are overridden to read the
        // activity's list instead.
        super(lAct.getApplicationContext(), R.layout.notification_item);
        context = lAct.getApplicationContext();
        this.lAct = lAct;
    }

    @Override
    public int getCount() {
        return lAct.notifications.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.notification_item, parent, false);
        ImageView ivIcon = (ImageView) item.findViewById(R.id.ivNotIcon);
        TextView tvTitle = (TextView) item.findViewById(R.id.tvNotTitle);
        TextView tvText = (TextView) item.findViewById(R.id.tvNotText);
        TextView tvTime = (TextView) item.findViewById(R.id.tvNotTime);
        tvTitle.setText(lAct.notifications.get(position).title);
        tvText.setText(lAct.notifications.get(position).text);
        tvTime.setText(lAct.notifications.get(position).time);
        if(lAct.notifications.get(position).imageUrl != null) {
            Picasso.with(context).load(lAct.notifications.get(position).imageUrl).into(ivIcon);
        }else{
            // No image given: fall back to the icon of the posting app
            try {
                Drawable icon = context.getPackageManager()
                        .getApplicationIcon(lAct.notifications.get(position).pack);
                ivIcon.setImageDrawable(icon);
            } catch (Exception e) {
                // A failed lookup, such as a package that is no longer installed, is only logged
                // and leaves the icon view as the layout defined it.
                e.printStackTrace();
            }
        }


        ScaleAnimation anim = new ScaleAnimation(0.25f, 1, 0.25f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(250);

        return item;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must return 0 or 1, since two view types are declared above; each entry's type field is
        // passed through unchanged.
        return lAct.notifications.get(position).type;
    }
}
