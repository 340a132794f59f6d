/*
 * RecyclerView adapter for the navigation list. It inflates one row layout per holder and binds
 * each NavigationItem's title, description and icon. The item is stored as the row's tag, which
 * RecyclerTouchListener passes to its listener as data.
 */
package nio.runtime.navigation;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nio.runtime.R;

public class NavigationAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself. The caller must notify the adapter after changing it.
     */
    private ArrayList<NavigationItem> itemsData;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView txtViewTitle;
        public ImageView imgViewIcon;
        public TextView txtViewDescription;

        public ViewHolder(View itemLayoutView){
            super(itemLayoutView);

            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.item_title);
            imgViewIcon = (ImageView) itemLayoutView.findViewById(R.id.item_icon);
            txtViewDescription = (TextView) itemLayoutView.findViewById(R.id.item_description);

            // Registers an empty handler. This marks the row clickable; taps are acted on
            // elsewhere.
            itemLayoutView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderv, int pos) {
        // The cast holds because every holder comes from createItemHolder.
        bindItemHolder((ViewHolder) holderv, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public NavigationAdapter(ArrayList<NavigationItem> itemsData) { this.itemsData = itemsData; }

    public NavigationAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.navigation_niofiles_item, null);

        // create ViewHolder
        NavigationAdapter.ViewHolder viewHolder = new NavigationAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    public void bindItemHolder(NavigationAdapter.ViewHolder holder, int position) {

        String title= itemsData.get(position).getTitle();
        // For example, "notes.nio" becomes "notes". A title that is exactly ".nio" has length 4
        // and is shown unchanged.
        if(title.endsWith(".nio") && title.length() > 4){
            title = title.substring(0,title.length()-4);
            holder.txtViewTitle.setText(title);
        } else {
            holder.txtViewTitle.setText( title  );
        }
        holder.txtViewDescription.setText( itemsData.get(position).getDescription() );

        // The applet's own bitmap icon is preferred. When it is null, getImageUrl supplies an int
        // used as a drawable resource id.
        Bitmap bitmap = itemsData.get(position).getPagenio().getAppletFormat().getAppletIcon();
        if(bitmap!= null)
            holder.imgViewIcon.setImageBitmap(bitmap);
        else
            holder.imgViewIcon.setImageResource( itemsData.get(position).getImageUrl()  );

        // RecyclerTouchListener reads this tag as the item data.
        holder.itemView.setTag(itemsData.get(position));

    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}
