/*
 * Binds one store home item into a card row: name, short description, a price count, colors from
 * the item's style, an icon and a banner image loaded by Picasso, and per-position transition
 * names. The constructor looks up the child views once. bindItem then does every view update for
 * the given adapter position.
 */
package com.nio.applet_store.holders;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.DORRARO.store.StoreStyle;
import com.DORRARO.store.home.DBStoreHome;
import com.nio.applet_store.format.CountFormatter;
import com.nio.plugin_store.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ui.drawable.DrawableTinter;

public class CardHolder extends BaseHolder {

	public DBStoreHome item;
	public TextView titleTextView;
	public ImageView coverImageView;
	public ImageView imageView_icon;
	public TextView descriptionTextView;
	public ProgressBar progressBarLoading;
	public TextView textViewLikes;
	AppCompatButton get_button;
	View view_description_background;
	AppCompatImageView icon_cafe;
	CardView cardView;

	public CardHolder(View v) {
		super(v);

		// The row layout's root view must be a CardView, or this cast fails.
		cardView = (CardView)v;

		titleTextView = (TextView) v.findViewById(R.id.titleTextView);
		coverImageView = (ImageView) v.findViewById(R.id.coverImageView);
		imageView_icon = (ImageView) v.findViewById(R.id.imageView_icon);
		descriptionTextView = (TextView) v.findViewById(R.id.descriptionTextView);
		progressBarLoading = (ProgressBar) v.findViewById(R.id.progressBarLoading);
		get_button = (AppCompatButton) v.findViewById(R.id.get_button);
		get_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		view_description_background = v.findViewById(R.id.view_description_background);
		icon_cafe = (AppCompatImageView) v.findViewById(R.id.icon_cafe);

		textViewLikes = (TextView) v.findViewById(R.id.textViewLikes);
	}


	@Override
	public void bindItem(int position, final DBStoreHome item) {

		this.item = item;

		itemView.setTag(item);
		
		titleTextView.setText(item.getName());

		descriptionTextView.setText(item.getShortDescription());
		float price = item.getPrice();

		// The label shows the price through CountFormatter, so 1500 reads 1K and 2500000 reads 2M.
		textViewLikes.setText(CountFormatter.formatCount(price));

		itemView.setTag(item.getIcon());

		StoreStyle style = item.getStyleItem();
		// Items without a style fall back to a default StoreStyle, so the color calls below always
		// have an object to read.
		if(style == null) style = new StoreStyle();

		titleTextView.setTextColor(style.getTextColorInt());
		descriptionTextView.setTextColor(style.getTextColorInt());
		textViewLikes.setTextColor(style.getTextColorInt());
		DrawableTinter.tint(icon_cafe, style.getTextColorInt());
		cardView.setCardBackgroundColor(style.getBackgroundColorInt());

		// The description backdrop is shown and filled with the card color only when the style has
		// a background; otherwise GONE frees its space.
		if(style.hasBackground()) {
			view_description_background.setVisibility(View.VISIBLE);
			view_description_background.setBackgroundColor(style.getBackgroundColorInt());
		} else {
			view_description_background.setVisibility(View.GONE);
		}


			// The placeholder shows while the icon loads; if Picasso throws
			// IllegalArgumentException for the icon value, the placeholder drawable is loaded
			// directly instead.
			try {
				Picasso.get().load(item.getIcon())
						.placeholder(R.drawable.icon_disconnected_128)
						.fit().centerInside()
						.into(imageView_icon, new Callback() {
					@Override
					public void onSuccess() {
					}
					@Override
					public void onError(Exception e) {
					}
				});

			} catch( IllegalArgumentException e) {
				Picasso.get().load(R.drawable.icon_disconnected_128)
						.fit()
						.centerCrop()
						.into(imageView_icon);
			}

			try {
				// The spinner shows only when a banner value exists; either callback, or the catch
				// below, hides it once loading ends.
				progressBarLoading.setVisibility(item.getBanner() == null ? View.GONE : View.VISIBLE);
				Picasso.get().load(item.getBanner())
						.placeholder(R.drawable.icon_disconnected_128)
						.into(coverImageView, new Callback() {
							@Override
							public void onSuccess() {
								progressBarLoading.setVisibility(View.GONE);
							}
							@Override
							public void onError(Exception e) {
								progressBarLoading.setVisibility(View.GONE);
							}
						});

			} catch( IllegalArgumentException e) {
				progressBarLoading.setVisibility(View.GONE);
				Picasso.get().load(R.drawable.icon_disconnected_128)
						.fit()
						.centerCrop()
						.into(coverImageView);
			}

		// Transition names need API 21; the position suffix makes them unique per row, so row 3
		// gets transition-banner3, transition-name3 and transition-icon3.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			coverImageView.setTransitionName("transition-banner"+position);
			titleTextView.setTransitionName("transition-name"+position);
			imageView_icon.setTransitionName("transition-icon"+position);
		}

	}
	
	
}
