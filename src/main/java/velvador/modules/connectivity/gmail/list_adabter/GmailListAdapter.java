/*
 * Shows Gmail messages as rows in a RecyclerView and opens a message's detail screen when its row
 * is tapped. onBindViewHolder fills each row from the Message at that position: the snippet, the
 * position number in a CircleBadge coloured by the UNREAD and SENT labels, date and time from the
 * internal date, and all label ids. It also stores the Message as the row's tag, which the click
 * handler created once per ViewHolder reads to start EmailShowDetail with the message id under the
 * "message-id" extra.
 */
package velvador.modules.connectivity.gmail.list_adabter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.gmail.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import velvador.modules.connectivity.R;
import velvador.modules.connectivity.gmail.EmailShowDetail;
import velvador.modules.connectivity.gmail.list_adabter.view.CircleBadge;

public class GmailListAdapter extends RecyclerView.Adapter<GmailListAdapter.ViewHolder> {
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public CircleBadge circleView_left;
        public TextView textView_gmailitem_date;
        public TextView textView_gmailitem_time;
        public TextView textView_gmailitem_labels;
        public ViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.textView_email_title);
            circleView_left = v.findViewById(R.id.circleView_left);
            textView_gmailitem_labels = v.findViewById(R.id.textView_gmailitem_labels);
            circleView_left.setAbstractMode(false);
            textView_gmailitem_date = v.findViewById(R.id.textView_gmailitem_date);
            textView_gmailitem_time = v.findViewById(R.id.textView_gmailitem_time);
            // assign listener to view item
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object_tag = v.getTag();
                    // Guards against a click on a view that has not been bound yet, when no
                    // Message tag is set.
                    if(object_tag == null || (object_tag instanceof Message ==false))
                        return;
                    Message email = (Message) object_tag;

                    // Only the id travels in the Intent, under the "message-id" key, and
                    // EmailShowDetail is started from the row's own context.
                    Intent move_activity = new Intent(v.getContext(), EmailShowDetail.class);
                    move_activity.putExtra("message-id",email.getId());
                    v.getContext().startActivity(move_activity);
                }
            });

        }
    }

    /**
     * Kept as passed in, so the caller's list is the adapter's data and getItemCount reads its
     * size each time.
     */
    private ArrayList<Message> mDataset;
    public GmailListAdapter(ArrayList<Message> mDataset) {
        this.mDataset = mDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =   LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_email, parent, false);

        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message email = mDataset.get(position);

        holder.itemView.setTag(email);
        holder.mTextView.setText(""+email.getSnippet());
        // The badge shows the zero-based adapter position rather than anything from the message,
        // so the first row reads 0.
        holder.circleView_left.setText(""+position);
        int email_circle_color_bg;
        // UNREAD is checked first, so a message carrying both UNREAD and SENT gets the green
        // colour; one with neither label, or with no label list at all, is gray.
        if(email.getLabelIds() != null && email.getLabelIds().contains("UNREAD"))
            email_circle_color_bg= (Color.argb(255,139, 195, 74)); // unread
        else
        if(email.getLabelIds() != null && email.getLabelIds().contains("SENT"))
            email_circle_color_bg=(Color.argb(255,3, 169, 244));
        else
            email_circle_color_bg=(Color.GRAY);
        holder.circleView_left.setColor(email_circle_color_bg);
        // Date(long) reads getInternalDate() as milliseconds since the epoch. With "hh" the time
        // shows hours 01–12 and no AM/PM marker.
        Date email_date = new Date(email.getInternalDate());// found date in long format
        holder.textView_gmailitem_date.setText(""+dateFormat.format(email_date));// convert long to date
        holder.textView_gmailitem_time.setText(""+timeFormat.format(email_date));// convert long to time
        StringBuilder value = new StringBuilder();

        // Each label is followed by a tab, so INBOX and UNREAD show as "INBOX\tUNREAD\t" with a
        // trailing tab; a null label list leaves the text empty.
        if(email.getLabelIds()!=null) {
            for (String s : email.getLabelIds()) {
                value.append(s);
                value.append("\t");
            }
        }
        holder.textView_gmailitem_labels.setText(value.toString());// show email label
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
