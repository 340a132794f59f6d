/*
 * Watches touches on a RecyclerView's rows without consuming them. Every event goes to a gesture
 * detector, which reports single taps and horizontal swipes, with the row view and its adapter
 * position, to a TouchActionListener. Meanwhile the touched row scales up and rises on press and
 * animates back on release or cancel.
 */
package com.nio.applet_store.touch;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class TouchListener implements RecyclerView.OnItemTouchListener {

	private   GestureDetectorCompat mGestureDetector;
	private   TouchActionListener mOnTouchActionListener;
	private   View mPressedChild;
	/**
	 * Z translation in pixels for a single-pointer press on API 21 and later.
	 */
	int elevationOnTap = 0;

	public TouchListener(Context context, final RecyclerView recyclerView, TouchActionListener touchActionListener, int elevationOnTap) {
		this.elevationOnTap = elevationOnTap;
		mOnTouchActionListener = touchActionListener;
		this.mGestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
				int pos = recyclerView.getChildAdapterPosition(view);

				mOnTouchActionListener.onTap(view, pos);


				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {
					// Flings with more than 250 px of vertical travel count as neither swipe. A
					// left swipe needs the start X to exceed the end X by over 120 px with
					// horizontal speed over 200: from x 400 to 250 at -900 px/s qualifies. Any
					// exception while classifying is ignored and no swipe is reported.
					if (Math.abs(e1.getY() - e2.getY()) > 250)
						return false;

					View view = recyclerView.findChildViewUnder(e1.getX(), e1.getY());

					int pos = recyclerView.getChildAdapterPosition(view);

					if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {

						if (mOnTouchActionListener != null && view != null) {
							mOnTouchActionListener.onSwipeLeft(view, pos);
						}
					} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {

						if (mOnTouchActionListener != null && view != null) {
							mOnTouchActionListener.onSwipeRight(view, pos);
						}
					}
				} catch(Exception e) {}
				return false;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		mGestureDetector.onTouchEvent(e);


		// On release or cancel, the row saved at press time is used, since the finger may now be
		// over another row or over none.
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			child = mPressedChild;
			mPressedChild = null;
		}
		if (child != null) {

			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				mPressedChild = child;

				// Only a single-pointer press grows the row to 1.02 and raises it; translationZ
				// needs API 21, so older versions only scale.
				float scale = 1F;

				if(e.getPointerCount()==1)
					scale = 1.02f;

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					child.animate().translationZ(e.getPointerCount()==1 ? elevationOnTap : 0).
							scaleX(scale).scaleY(scale).setDuration(500).start();
				} else {
					child.animate().scaleX(scale).scaleY(scale).setDuration(500).start();
				}
			} else if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					child.animate().translationZ(0).scaleX(1).scaleY(1).setDuration(300).start();
				} else {
					child.animate().scaleX(1).scaleY(1).setDuration(300).start();
				}
			}
		}
		// Never intercepts, so RecyclerView keeps scrolling and rows still get their own touches;
		// for the same reason onTouchEvent below is never called and is left empty.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {

	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}

	public interface TouchActionListener {
		void onSwipeLeft(View view, int position);

		void onSwipeRight(View view, int position);

		void onTap(View view, int position);
	}
}
