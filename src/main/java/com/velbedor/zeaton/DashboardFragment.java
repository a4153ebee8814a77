/*
 * Shows the user's current balance and a weekly line chart of daily unlock counts. When the view
 * is created it subscribes to the user's "zeatons" value in Firebase. Each change updates the
 * balance labels, the OneSignal tag, today's unlock count and the chart, and opens a dialog with
 * the gain when the balance went up. Unlock counts are read from SharedPrefs under
 * UNLOCK_<week>_<day> keys. The next and previous buttons shift currentWeek and redraw the chart,
 * and the listener is removed in onDestroyView.
 */
package com.velbedor.zeaton;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.onesignal.OneSignal;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class DashboardFragment extends Fragment {

    private TextView tvBalance, tvPlusToday, tvChartHeader;
    private Button bNext, bPrevious;
    // -1 until the first value is loaded, so that load shows no receive dialog.
    public int balance = -1;
    private LineChartView cDashboard;
    /**
     * Starts at the device calendar's week of the year. The buttons change it without bounds, so
     * it can reach 0 or go past the last week, and the chart then reads keys such as UNLOCK_0_Mon.
     */
    public int currentWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    /**
     * A default DecimalFormat uses locale grouping, so 12345 shows as "12,345" in a US locale.
     */
    private DecimalFormat nf = new DecimalFormat();
    /**
     * The listener is kept so that onDestroyView can detach this same instance. It stays null when
     * no subscription was made.
     */
    private ValueEventListener zeatonsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dashboard, container, false);

        tvBalance = (TextView) root.findViewById(R.id.tvDashboardBalance);
        tvPlusToday = (TextView) root.findViewById(R.id.tvDashboardPlusToday);
        tvChartHeader = (TextView) root.findViewById(R.id.tvDashboardChartHeader);

        bNext = (Button) root.findViewById(R.id.bDashboardNext);
        bNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentWeek++;
                updateChart();
            }
        });

        bPrevious = (Button) root.findViewById(R.id.bDashboardPrevious);
        bPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentWeek--;
                updateChart();
            }
        });

        cDashboard = (LineChartView) root.findViewById(R.id.cDashboard);
        cDashboard.setZoomEnabled(false);

        // When base is null, no subscription is made and the labels keep their inflated text.
        if (FirebaseInstance.base != null) {
            zeatonsListener = FirebaseInstance.base.child(FirebaseInstance.getUserChild() + "/zeatons").addValueEventListener(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        // The cast expects a Long. A missing node gives null, and the resulting
                        // exception is caught below, which shows the error snackbar.
                        int zeatons = ((Long) dataSnapshot.getValue()).intValue();

                        OneSignal.sendTag("zeatons", zeatons + "");

                        // The dialog appears only after a first value is stored, since balance
                        // starts at -1, and only on a rise. For example, going from 100 to 150
                        // shows "+50", while a drop only updates the labels.
                        if (MainActivity.act.dashboardFragment.balance >= 0 && zeatons > MainActivity.act.dashboardFragment.balance) {

                            Log.e("EARN ZEATONS", "EARN ZEATONS SHOW DIALGO");
                            final Dialog dialog = new Dialog(MainActivity.act, R.style.DialogTheme);
                            dialog.setContentView(R.layout.receive_zeatons);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();

                            ((TextView) dialog.findViewById(R.id.tvReceiveCoins)).setText("+" + nf.format(zeatons - MainActivity.act.dashboardFragment.balance));
                            ((TextView) dialog.findViewById(R.id.tvReceiveDescription)).setText("You receives " +  nf.format(zeatons - MainActivity.act.dashboardFragment.balance) + " Zeatons");
                            dialog.findViewById(R.id.bReceiveOk).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            Log.e("Auf der Spur", "GetBalance:" + MainActivity.act.dashboardFragment.balance );
                        }

                        MainActivity.act.tvMenuZeatons.setText(nf.format(zeatons));
                        tvBalance.setText(nf.format(zeatons));

                        // "w_EE" gives the week number and the short day name, for example
                        // "23_Mon" in an English locale. This matches the keys that updateChart
                        // builds.
                        DateFormat df = new SimpleDateFormat("w_EE");
                        tvPlusToday.setText("+" + SharedPrefs.getInt(MainActivity.act, "UNLOCK_" + df.format(Calendar.getInstance().getTime())) + " unlocks today");

                        updateChart();

                        // The balance is stored last, so the next change is compared against this
                        // value. If an exception is thrown earlier, the old balance stays in
                        // place.
                        MainActivity.act.dashboardFragment.balance = zeatons;

                    } catch (Exception e) {
                        e.printStackTrace();
                        BetterToast.show(MainActivity.act, MainActivity.act.findViewById(android.R.id.content), "There are some problems fetching your Zeaonts.", Snackbar.LENGTH_SHORT, false);
                    }
                }

                public void onCancelled(FirebaseError firebaseError) {
                    BetterToast.show(MainActivity.act, MainActivity.act.findViewById(android.R.id.content), "There are some problems fetching your Zeaonts.", Snackbar.LENGTH_SHORT, false);
                    Log.e("Firebase", "The read failed: " + firebaseError.getMessage());
                }
            });
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The path is rebuilt from getUserChild, so it matches the attached path only while the
        // uid it resolves is the same.
        if (zeatonsListener != null)
            FirebaseInstance.base.child(FirebaseInstance.getUserChild() + "/zeatons").removeEventListener(zeatonsListener);
    }

    /**
     * Plots seven points, with x from 1 (Monday) to 7 (Sunday) and y taken from the stored unlock
     * count of that day in currentWeek.
     */
    private void updateChart() {
        tvChartHeader.setText(currentWeek + ". calendar week");

        List<PointValue> values = new ArrayList<PointValue>();
        values.add(new PointValue(1, SharedPrefs.getInt(MainActivity.act, "UNLOCK_" + currentWeek + "_Mon")));
        values.add(new PointValue(2, SharedPrefs.getInt(MainActivity.act, "UNLOCK_" + currentWeek + "_Tue")));
        values.add(new PointValue(3, SharedPrefs.getInt(MainActivity.act, "UNLOCK_" + currentWeek + "_Wed")));
        values.add(new PointValue(4, SharedPrefs.getInt(MainActivity.act, "UNLOCK_" + currentWeek + "_Thu")));
        values.add(new PointValue(5, SharedPrefs.getInt(MainActivity.act, "UNLOCK_" + currentWeek + "_Fri")));
        values.add(new PointValue(6, SharedPrefs.getInt(MainActivity.act, "UNLOCK_" + currentWeek + "_Sat")));
        values.add(new PointValue(7, SharedPrefs.getInt(MainActivity.act, "UNLOCK_" + currentWeek + "_Sun")));

        Line line = new Line(values).setColor(getResources().getColor(R.color.blue)).setCubic(true);
        line.setFilled(true);

        List<Line> lines = new ArrayList<Line>();
        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);
        data.setAxisYLeft(new Axis().setLineColor(getResources().getColor(R.color.gray_dark)).setName("Counting unlocks"));
        data.setAxisXBottom(new Axis().setLineColor(getResources().getColor(R.color.gray_dark)).setName("Days of the Week (Monday - Sunday)"));

        cDashboard.setLineChartData(data);
        cDashboard.setZoomEnabled(false);
    }
}
