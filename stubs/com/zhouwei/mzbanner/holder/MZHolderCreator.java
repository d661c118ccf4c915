/*
 * Stand-in for the MZBannerView library's holder factory (not served by any registry): see
 * MZBannerView.
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
