/*
 * Displays Gmail message parts as attachment rows in a RecyclerView, each showing the file name, a
 * size rounded down to bytes, KB or MB, and a type label and icon from MimTypeHelper.
 * onBindViewHolder stores the row's MessagePart as the view's tag, and the click handler set up in
 * ViewHolder reads that tag back and passes it to the OnFileClickListener registered through
 * setFileClickLIstener.
 */
package velvador.modules.connectivity.gmail.list_adabter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.gmail.model.MessagePart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import velvador.modules.connectivity.R;
import velvador.modules.connectivity.gmail.mimtype.MimTypeHelper;

public class AtachmentListAdapter extends RecyclerView.Adapter<AtachmentListAdapter.ViewHolder> {
    /**
     * Null until setFileClickLIstener is called; clicks made while it is null are dropped.
     */
    OnFileClickListener onFileClickListener;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");
    /**
     * An inner, non-static class, so the click handler reads the adapter's listener at click time
     * and a listener set after the rows were created still takes effect.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public AppCompatImageView circleView_left;
        public TextView textView_gmailitem_labels;
        public TextView textView_gmailitem_size;
        public ViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.textView_email_title);
            circleView_left = v.findViewById(R.id.circleView_left);
            textView_gmailitem_labels = v.findViewById(R.id.textView_gmailitem_labels);
            textView_gmailitem_size = v.findViewById(R.id.textView_gmailitem_size);
            // assign listener to view item
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Views are reused, so the tag is whatever onBindViewHolder last stored, which
                    // keeps the click tied to the part now shown in this row.
                    Object object_tag = v.getTag();
                    if(object_tag == null || (object_tag instanceof MessagePart ==false))
                        return;
                    MessagePart email = (MessagePart) object_tag;

                    if(onFileClickListener!=null)
                        onFileClickListener.onClick(email);

                }
            });

        }
    }

    public void setFileClickLIstener(OnFileClickListener onFileClickListener) {
        this.onFileClickListener = onFileClickListener;
    }

    public static interface OnFileClickListener {
        public void onClick(MessagePart file);
    }
    /**
     * The caller's list is kept as given; changes to it show only after the adapter is notified.
     */
    private ArrayList<MessagePart> mDataset;

    public AtachmentListAdapter(ArrayList<MessagePart> mDataset) {
        this.mDataset = mDataset;
    }

    @Override
    public AtachmentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =   LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_atachment_file, parent, false);

        return  new AtachmentListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AtachmentListAdapter.ViewHolder holder, int position) {
        MessagePart file = mDataset.get(position);

        holder.itemView.setTag(file);
        holder.mTextView.setText(""+file.getFilename());
        holder.textView_gmailitem_size.setText(getSize(file.getBody().getSize()));

        Context ctx = holder.itemView.getContext();
        String mimType = file.getMimeType();
        String MimName=MimTypeHelper.getLabel(ctx,mimType);
        Drawable icon = MimTypeHelper.getIcon(ctx,mimType);
        // A null icon from MimTypeHelper falls back to the generic item_file drawable, and a null
        // label leaves the text empty instead of showing "Open with: null".
        holder.circleView_left.setImageDrawable(icon==null?AppCompatResources.getDrawable(ctx,R.drawable.item_file):icon);
        holder.textView_gmailitem_labels.setText(MimName==null?"":"Open with: " +MimName);// show the app that opens this type


    }
    /**
     * Uses integer division, so results round down: 1536 gives "1 KB", while 5,000,000 gives 4882
     * KB, which is not under 1024, so it becomes 5000000 / 1048576 = "4 MB".
     */
    private String getSize(Integer size){
        if(size<1024){
            return size+" Byte";
        }
        else if(size/1024<1024){
            return size/1024+" KB";
        }
        else{
            return size/(1024*1024)+" MB";
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
