/*
 * Binds a list of FileExplorerModel entries to rows of a flat list item layout in a RecyclerView.
 * Each row gets the click and long-click listeners passed to the constructor, and the row's model
 * is stored as the view's tag so those shared listeners can tell rows apart. When binding, the
 * adapter either shows the entry's icon or loads a cropped thumbnail with Picasso behind it.
 * NIO_FILE entries load through the static PicassoProvider, files with a known image extension use
 * the default Picasso instance, and all other entries keep the icon. A failed load swaps the icon
 * back in. The provider is static and shared by every adapter, so it should be set with
 * setAppletInfoInterface before rows are bound.
 */
package com.dalnovan;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnovan.callback.PicassoProvider;
import com.dalnovan.item.ItemType;
import com.mikepenz.iconics.view.IconicsImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ui.uicore.R;

public class ExplorerAdapter  extends RecyclerView.Adapter<ExplorerAdapter.ItemViewHolder> {

        /**
         * Stored as passed in, not copied, so changes the caller makes to this list show up in the
         * next getItemCount and onBindViewHolder calls.
         */
        private List<FileExplorerModel> parallaxModelList;
        View.OnClickListener onClickListener;
        View.OnLongClickListener onLongClickListener;
    /**
     * Lowercase extensions checked with a case-sensitive contains against getFileExtension, so
     * "photo.JPG" yields "JPG", does not match, and keeps the plain icon.
     */
    final static ArrayList<String> ImageExtensions=new ArrayList<>();
    /**
     * Static and shared by all adapter instances; while it is null, NIO_FILE rows show only their
     * icon.
     */
    static PicassoProvider sAppletInfoInterface;

    static {
        ImageExtensions.add("png");
        ImageExtensions.add("jpg");
        ImageExtensions.add("jpeg");
        ImageExtensions.add("bmp");
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        private View itemView;
        public TextView appName;
        public TextView textView_filesize;
        IconicsImageView icon_favorit;
        IconicsImageView icon_lock;
        public ImageView image_background;
        public ImageView iconview;
        private View lay_file_discription;
        /**
         * View lookups are done once here so that binding only fills in values; the same listener
         * objects are attached to every row.
         */
        public ItemViewHolder(View itemView, View.OnClickListener onClickListener,View.OnLongClickListener onLongClickListener) {
            super(itemView);

            this.itemView=itemView;
            appName=(TextView) itemView.findViewById(R.id.app_name);
            textView_filesize=(TextView) itemView.findViewById(R.id.textView_filesize);
            iconview=(ImageView) itemView.findViewById(R.id.app_icon);
            image_background =(ImageView)itemView.findViewById(R.id.image_background);
            lay_file_discription=itemView.findViewById(R.id.lay_file_discription);
           icon_favorit=(IconicsImageView)itemView.findViewById(R.id.icon_favorit);
            icon_lock=(IconicsImageView)itemView.findViewById(R.id.icon_lock);

            itemView.setOnClickListener(onClickListener);
            itemView.setOnLongClickListener(onLongClickListener);
        }
    }
    Context context;
    /**
     * Replaces the provider for every adapter at once and affects only rows bound after the call.
     */
    public static void setAppletInfoInterface(PicassoProvider appletInfoInterface) {
        sAppletInfoInterface = appletInfoInterface;
    }
    public ExplorerAdapter(Context  context, List<FileExplorerModel> parallaxModelList,
                           View.OnClickListener onClickListener,
                           View.OnLongClickListener onLongClickListener) {

        this.parallaxModelList = parallaxModelList;
        this.onClickListener=onClickListener;
        this.onLongClickListener=onLongClickListener;
        this.context=context;

    }

    /**
     * The int argument is RecyclerView's view type and is ignored, so every row uses the same
     * layout; attachToRoot is false because RecyclerView adds the view itself.
     */
    @Override
    public ItemViewHolder onCreateViewHolder (ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_explorer_layaout_item_flat, parent, false);

        return new ItemViewHolder(itemView,onClickListener,onLongClickListener);
    }
    @Override
    public void onBindViewHolder (ItemViewHolder holder, int position) {
        FileExplorerModel ci = parallaxModelList.get(position);
        holder.appName.setText(ci.getName());
        holder.appName.setTextColor(ci.getFileType().getTextColor());
        holder.textView_filesize.setText(ci.getData());
        holder.textView_filesize.setTextColor(ci.getFileType().getTextColor());

        // A non-positive image means the entry has no drawable of its own; for example, image 0
        // falls back to the icon of the entry's ItemType.
        int imageId=ci.getImage();
        if(imageId<=0) imageId=ci.getFileType().getIcon();
        holder.iconview.setImageResource(imageId);

        int colorId=ci.getFileType().getTextBackgroundColor();
       holder.lay_file_discription.setBackgroundColor(colorId);
       // Holders are reused, so both badges are hidden first; only the NIO_FILE branch shows them
       // again.
       holder.icon_lock.setVisibility(View.GONE);
       holder.icon_favorit.setVisibility(View.GONE);

        // The load callbacks hold only a weak reference, so a pending load does not keep the
        // holder reachable, and the callbacks do nothing once it has been collected.
        WeakReference<ItemViewHolder> weakHolder = new WeakReference<>(holder);
        Log.v("onBindViewHolder","kind= "+ci.getFileType());
        //eski arkaplanı sıfırla
        holder.image_background.setImageBitmap(null);
        if (ci.getFileType()==ItemType.NIO_FILE)
        {
            Log.v("onBindViewHolder","-----------------------------");
            Log.v("onBindViewHolder","item= "+ci.getPath());
            // With a provider, the icon becomes INVISIBLE, which keeps its layout space, and the
            // background becomes visible to receive the thumbnail. Without one, the icon stays and
            // the background is GONE.
            holder.iconview.setVisibility(sAppletInfoInterface!=null ? View.INVISIBLE : View.VISIBLE);
            holder.image_background.setVisibility(sAppletInfoInterface!=null ? View.VISIBLE : View.GONE);
            //Picasso örneği modülün sağlayıcısından alınır
            if(sAppletInfoInterface!=null)
            {
                // The path goes to the provider's Picasso instance as a string, with
                // MemoryPolicy.NO_CACHE as given here.
                sAppletInfoInterface.createPicasso(context).load(ci.getPath()).
                        fit().centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).
                                into(holder.image_background, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                // On failure the row goes back to the icon-only state that the
                                // non-image branch uses.
                                if (weakHolder.get() == null)
                                    return;
                                weakHolder.get().iconview.setVisibility(View.VISIBLE);
                                weakHolder.get().image_background.setVisibility(View.GONE);


                            }
                        });
            }
            // The lock icon is tinted with the item type's text colour, so it matches the row's
            // labels.
            holder.icon_lock.setVisibility((ci.Encrypted)? View.VISIBLE:View.GONE);
            holder.icon_lock.getIcon().setTint(ci.getFileType().getTextColor());
            holder.icon_favorit.setVisibility((ci.Favorite)?View.VISIBLE:View.GONE);
            // The favourite icon uses a fixed colour constant instead of the type colour.
            holder.icon_favorit.getIcon().setTint(0xffe91e63);

        }
        else  if (ImageExtensions.contains(ci.getFileExtension()))
        {   //eyer  resimmis
            holder.iconview.setVisibility(View.INVISIBLE);
            holder.image_background.setVisibility(View.VISIBLE);
            // NO_CACHE skips both reading and writing Picasso's memory cache, so each bind decodes
            // the file again.
            Picasso.get()
            .load(new File(ci.getPath()))
            .fit().centerCrop()
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .into(holder.image_background, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    if (weakHolder.get() == null)
                        return;
                    weakHolder.get().iconview.setVisibility(View.VISIBLE);
                    weakHolder.get().image_background.setVisibility(View.GONE);


                }
            });
        }
        else{
            // Sets both views explicitly, because a recycled holder may still carry the thumbnail
            // layout from an earlier image row.
            holder.iconview.setVisibility(View.VISIBLE);
            holder.image_background.setVisibility(View.GONE);
        }
        // The click listeners read this tag to learn which entry was clicked.
        holder.itemView.setTag(ci);

    }

    @Override
    public int getItemCount() {
        return parallaxModelList.size();
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
    }

}
