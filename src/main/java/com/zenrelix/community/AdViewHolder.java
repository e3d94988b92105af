/*
 * Holds a row for a native ad from the Google Mobile Ads library. The container and the
 * NativeAdView are found once, when the holder is created. The bound position starts at -1,
 * outside the range of adapter positions.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;


public class AdViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout adContainer;
    public NativeAdView nativeAdView;
    int boundPosition = -1;
    public AdViewHolder(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.ad_container);
        nativeAdView = itemView.findViewById(R.id.native_ad_view);
    }
}
