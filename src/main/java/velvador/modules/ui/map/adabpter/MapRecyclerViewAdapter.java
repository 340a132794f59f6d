/*
 * Shows map styles in a RecyclerView, one row per style with its title and icon, and tracks one
 * selected style. onBindViewHolder highlights the row whose item is the same object as
 * selectedItem. A row click goes through ViewHolder.onClick, which updates the selection, redraws
 * the old and new rows, and then calls the registered ItemClickListener. The adapter keeps the
 * list reference it is given, so changes the caller makes to that list show up here.
 */
package velvador.modules.ui.map.adabpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import velvador.modules.ui.R;
import velvador.modules.ui.map.classes.MapStyleClass;

public class MapRecyclerViewAdapter extends RecyclerView.Adapter<MapRecyclerViewAdapter.ViewHolder> {


    private List<MapStyleClass> DataList = Collections.emptyList();
    boolean DarkStyle = false;

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public MapRecyclerViewAdapter(Context context, List<MapStyleClass> data, boolean dark) {
        this.mInflater = LayoutInflater.from(context);
        DataList = data;
        DarkStyle = dark;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_map_style_layout, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageListItem d = DataList.get(position);
        holder.item_style_textview_title.setText(d.getTitle());
        holder.item_style_imageview_icon.setImageResource(d.getDrawableResource());


        // Selection is checked by reference identity, so an equal but distinct MapStyleClass
        // object is not highlighted; rows that are not selected get a transparent background.
        holder.itemView.setBackgroundColor(selectedItem == d ? 0xFF2196F3 : Color.TRANSPARENT);
        // Selected row text is white; otherwise it is white for the dark style and dark gray for
        // the light one.
        holder.item_style_textview_title.setTextColor(selectedItem == d ? 0xFFFFFFFF : DarkStyle ? (Color.WHITE) : Color.DKGRAY);

        return;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return DataList.size();
    }

    MapStyleClass selectedItem;

    public void setSelectedItem(MapStyleClass v) {
        // The old index is found before selectedItem is replaced so that the previously
        // highlighted row is rebound without its highlight; with no earlier selection indexOf
        // returns -1 and nothing is refreshed. The new row is not refreshed here, so callers must
        // notify it themselves, as onClick does.
        final int oldIndex = DataList.indexOf(selectedItem);
        selectedItem = v;
        if (oldIndex >= 0) notifyItemChanged(oldIndex);
    }

    public MapStyleClass getItem(int pos) {
        return DataList.get(pos);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView item_style_imageview_icon;
        public TextView item_style_textview_title;

        public ViewHolder(View itemView) {
            super(itemView);
            item_style_imageview_icon = (ImageView) itemView.findViewById(R.id.item_style_imageview_icon);
            item_style_textview_title = itemView.findViewById(R.id.item_style_textview_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Order matters: selecting first clears the old row, the next notify redraws the
            // clicked row highlighted, and the listener runs last with the selection already in
            // place.
            setSelectedItem(getItem(getAdapterPosition()));
            notifyItemChanged(getAdapterPosition());
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by callers to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
