/*
 * Factory callback that builds a Picasso instance from a Context.
 */
package com.dalnovan.callback;

import android.content.Context;

import com.squareup.picasso.Picasso;

public interface PicassoProvider {
    Picasso createPicasso(Context ctx);
}
