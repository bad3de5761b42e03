/*
 * Keeps references to an image, a text view and a layout from an inflated list row, and starts the
 * frame animation set as the image's background as soon as the holder is built.
 */
package com.galnovik.fivesmart.modules.message.widget;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;

/**
 * Load-more progress item
 */

public class ProgressViewHolder extends RecyclerView.ViewHolder {

    public ImageView progressBar;
    public TextView textView;
    public LinearLayout loadLayout;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        progressBar = (ImageView) itemView.findViewById(R.id.progressBar1);
        // The image's background must be an AnimationDrawable or this cast throws; the animation
        // is started once here, at construction, not on each bind.
        AnimationDrawable drawable = (AnimationDrawable) progressBar.getBackground();
        drawable.start();
        textView = (TextView) itemView.findViewById(R.id.textView5);
        loadLayout = (LinearLayout) itemView.findViewById(R.id.load_more_layout);
    }
}
