/*
 * Binds stored LastActivity records to RecyclerView rows, each showing a device icon and one
 * spanned text block. onCreateViewHolder and onBindViewHolder only forward to buildViewHolder and
 * fillViewHolder. fillViewHolder composes the text with describeDevice, formatDate and
 * describeElapsed, and measures elapsed time against the clock at bind time. The list is shared
 * with the controller that built the adapter, so rows show whatever that list holds when the
 * layout manager asks.
 */
package com.com.database_test_room.activitis.lastactivity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.SERVER.wwwniomatic.serverobjects.DeviceInfo;
import com.com.database_test_room.R;
import com.DORRARO.lastactivity.LastActivity;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LastActivityAdapter extends RecyclerView.Adapter<LastActivityAdapter.ActivityViewHolder> {

    /**
     * This is the same list object the controller clears and refills, so changes appear only after
     * a notify call.
     */
    private ArrayList<LastActivity> mDataset;
    Fragment mFragmentActivity;

    public LastActivityAdapter(ArrayList<LastActivity> mDataset, Fragment mFragmentActivity) {
        this.mDataset = mDataset;
        this.mFragmentActivity = mFragmentActivity;
    }

    public class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView;
        View rootview;
        ImageView imageView;


        public ActivityViewHolder(View v) {
            super(v);
            rootview = v;
            mTextView = v.findViewById(R.id.info_text);
            rootview.setOnClickListener(this);
            imageView = v.findViewById(R.id.imageView);
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof LastActivity) {
                LastActivity account = (LastActivity) v.getTag();
                WeakReference<View> weakView = new WeakReference<>(v);
            }
        }


    }

    public ActivityViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lastactivity, parent, false);

        ActivityViewHolder vh = new ActivityViewHolder(v);
        return vh;
    }

    public void fillViewHolder(ActivityViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        LastActivity Account = mDataset.get(position);
        // Tagging happens before the null check, so a null entry sets a null tag and clears any
        // record left from a recycled row.
        holder.rootview.setTag(mDataset.get(position));
        if (Account != null) {

            String extra = Account.Extra;
            if (extra == null) {
                // Only Extra gets a fallback. A null Description, CreatedAt or IP is appended as
                // the text null by string concatenation.
                extra = "Not Available!";
            }
            String subTitle = describeDevice(Account);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            int start = ssb.length();
            ssb.append(subTitle);
            // Both spans cover only the device heading, from its start offset to the current
            // length, so the detail lines appended after it keep the default style.
            ssb.setSpan(new ForegroundColorSpan(Color.BLACK), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append("\nDescription : " + Account.Description);
            ssb.append("\nExtra : " + extra);
            ssb.append("\nFirst login : " + Account.CreatedAt);
            // hh is the 12-hour field and the pattern ends with the AM/PM marker.
            ssb.append("\nLast login : " + formatDate(Account.getUpdateAt(), "yyyy/MM/dd hh:mm:ss a") + "    ");
            int start2 = ssb.length();
            ssb.append("\n" + describeElapsed(System.currentTimeMillis() - Account.getUpdateAt()));
            // The blue span starts at start2, after the trailing spaces of the last-login line, so
            // only the elapsed-time line is coloured. For example, an update 90,000 ms ago reads 1
            // min(s) ago.
            ssb.setSpan(new ForegroundColorSpan(0xFF2196F3), start2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append("\nIP : " + Account.IP);


            holder.mTextView.setText(ssb);


            // The icon check lowercases Description. A value containing windows gets the PC icon,
            // and every other value, Android or not, gets the phone icon.
            String name = Account.getDescription().toLowerCase();

            if (name.contains("windows")) {
                Picasso.get().load(R.drawable.icon_pc_online_128)
                        .fit()
                        .centerInside()
                        .into(holder.imageView);

            } else if (name.contains("android")) {
                Picasso.get().load(R.drawable.icon_phone_online_128)
                        .fit()
                        .centerInside()
                        .into(holder.imageView);
            } else {
                Picasso.get().load(R.drawable.icon_phone_online_128)
                        .fit()
                        .centerInside()
                        .into(holder.imageView);
            }
        }
    }

    /**
     * Builds the bold heading from three parts: an OS label from Description, the MODEL from
     * parseExtra when it yields a DeviceInfo, then the device name. For a description containing
     * android and model X, it gives (Android) X followed by the device name.
     */
    private String describeDevice(LastActivity account) {
        DeviceInfo info = account.parseExtra();
        StringBuilder ssb = new StringBuilder();
        String name = account.getDescription().toLowerCase();

        if (name.contains("windows")) {
            ssb.append("(Windows PC)");
        } else if (name.contains("android")) {
            ssb.append("(Android)");
        } else if (name.contains("linux")) {
            ssb.append("(Linux)");
        }
        if (info != null) {
            ssb.append(" " + info.MODEL + " ");
        }

        ssb.append(account.getDeviceName());
        return ssb.toString();

    }


    // Create new views (invoked by the layout manager)
    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        return buildViewHolder(parent, viewType);


    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ActivityViewHolder holder, int position) {
        fillViewHolder(holder, position);
    }

    /**
     * Picks the largest unit whose count stays below its limit, using integer division and a
     * 30-day month. 90,000 ms gives 90 seconds, which fails the first test, then 1 minute, so 1
     * min(s) ago. 45 days gives 1 month(s) ago. A negative input, from an update time ahead of the
     * clock, lands in the seconds branch.
     */
    String describeElapsed(long eapsed) {

        long second_divider = 1000;
        long minute_divider = second_divider * 60;
        long hour_divider = minute_divider * 60;
        long day_divider = hour_divider * 24;
        long month_divider = day_divider * 30;


        long seconds = eapsed / second_divider;
        if (seconds < 60) {

            return seconds + " sec(s) ago";
        }
        long minute = eapsed / minute_divider;
        if (minute < 60) {

            return minute + " min(s) ago";
        }
        long hour = eapsed / hour_divider;

        if (hour < 24) {

            return hour + " hour(s) ago";
        }

        long day = eapsed / day_divider;
        if (day < 30) {

            return day + " day(s) ago";
        }

        long month = eapsed / month_divider;


        return month + " month(s) ago";

    }

    /**
     * Formats epoch milliseconds with Android DateFormat pattern letters. It is static, so it
     * needs no adapter instance.
     */
    public static String formatDate(long time, String pattern) {
        return DateFormat.format(pattern, time).toString();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
