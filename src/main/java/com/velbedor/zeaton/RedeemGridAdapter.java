/*
 * Shows each redeem method from the shared static list as a grid tile with its cash value, Zeaton
 * price and icon, and runs the payout flow when a tile is clicked. A click compares the dashboard
 * balance with the price. If the balance is enough, a dialog collects an email and sends the
 * redeem request to the server; otherwise a short message reports the shortfall. The send button
 * is disabled while a request runs and re-enabled in both callbacks, and only success closes the
 * dialog, so a failed request can be retried from it.
 */
package com.velbedor.zeaton;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbedor.zeaton.server.OnServerFinishListener;
import com.velbedor.zeaton.server.ServerRequest;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class RedeemGridAdapter extends ArrayAdapter<String> {

    public RedeemGridAdapter() {
        super(MainActivity.act, R.layout.redeem_item);
    }

    @Override
    public int getCount() {
        // Counts the static list, so the grid follows whatever RedeemMethodManager holds when the
        // view is refreshed.
        return RedeemMethodManager.redeemMethods.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) MainActivity.act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.redeem_item, parent, false);
        final ImageView ivIcon = (ImageView) item.findViewById(R.id.ivRedeemIcon);
        final TextView tvDescription = (TextView) item.findViewById(R.id.tvRedeemDescription);
        TextView tvCoins = (TextView) item.findViewById(R.id.tvRedeemCoins);
        TextView tvCash = (TextView) item.findViewById(R.id.tvRedeemCash);
        DecimalFormat nf = new DecimalFormat();
        tvDescription.setText("$" + RedeemMethodManager.redeemMethods.get(position).getCash() + " " + RedeemMethodManager.redeemMethods.get(position).getDesc());
        // One dollar equals 10000 Zeatons
        tvCoins.setText("" + nf.format(RedeemMethodManager.redeemMethods.get(position).getCash() * 10000));
        tvCash.setText("$" + RedeemMethodManager.redeemMethods.get(position).getCash());

        Picasso.with(MainActivity.act).load(RedeemMethodManager.redeemMethods.get(position).getIcon()).into(ivIcon);

        final int finalPos = position;

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price uses the same factor as the tile label, so a $5 method needs a balance
                // of at least 50000.
                if (MainActivity.act.dashboardFragment.balance >= RedeemMethodManager.redeemMethods.get(finalPos).getCash() * 10000) {
                    final Dialog payout = new Dialog(MainActivity.act, R.style.DialogTheme);
                    payout.setContentView(R.layout.payout);
                    payout.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    payout.show();
                    TextView tvHeader = (TextView) payout.findViewById(R.id.tvPayoutHeader);
                    final TextView etEmail = (EditText) payout.findViewById(R.id.etPayoutEmail);
                    final TextView bPayout = (Button) payout.findViewById(R.id.bPayoutOk);
                    // The dialog reuses the tile's description text and whatever drawable the
                    // tile's icon view holds at click time, instead of reading the redeem method
                    // again.
                    tvHeader.setText(tvDescription.getText());
                    etEmail.setCompoundDrawablesWithIntrinsicBounds(ivIcon.getDrawable(), null, null, null);
                    bPayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disabling the button blocks a second request while this one runs.
                            bPayout.setClickable(false);
                            BetterToast.show(MainActivity.act, payout.getWindow().getDecorView(), "Loading...", Snackbar.LENGTH_INDEFINITE, true);

                            String email;
                            try {
                                // The email is percent-encoded for the query string, and the raw
                                // text is used only if UTF-8 encoding throws.
                                email = URLEncoder.encode(etEmail.getText().toString(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                email = etEmail.getText().toString();
                            }

                            // The method name goes through Uri.encode and the email was encoded
                            // above, while uid and cash are appended as they are.
                            new ServerRequest().callURL(MainActivity.act, "https://api.example/RequestRedeem.php?uid=" + SharedPrefs.getString(MainActivity.act, "UID") + "&email=" + email + "&mode=" + Uri.encode(RedeemMethodManager.redeemMethods.get(finalPos).getName()) + "&cash=" + RedeemMethodManager.redeemMethods.get(finalPos).getCash(), new OnServerFinishListener() {
                                @Override
                                public void onSuccess(String result) {
                                    bPayout.setClickable(true);
                                    // Success closes the dialog and reports on the activity's
                                    // content view, since the dialog's own view is being
                                    // dismissed.
                                    payout.dismiss();
                                    BetterToast.show(MainActivity.act, MainActivity.act.findViewById(android.R.id.content), "Successfully send a payout request", Snackbar.LENGTH_LONG, true);
                                }

                                @Override
                                public void onError(String result) {
                                    bPayout.setClickable(true);
                                    // Failure keeps the dialog open with the entered email, and
                                    // the message is shown inside it.
                                    BetterToast.show(MainActivity.act, payout.getWindow().getDecorView(), "Payout request failed", Snackbar.LENGTH_SHORT, false);
                                }
                            });
                        }
                    });
                } else {
                    BetterToast.show(MainActivity.act, MainActivity.act.findViewById(android.R.id.content), "You haven't enough Zeatons !", Snackbar.LENGTH_SHORT, false);
                }
            }
        });

        return item;
    }
}
