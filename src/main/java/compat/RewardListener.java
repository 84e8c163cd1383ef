package compat;

import com.google.android.gms.internal.ads.gp;

/**
 * Earned rewards, by tag. Tag 25: the gallery's rewarded ad; the save goes on when the ad is
 * dismissed (GalleryCallback), so the reward itself needs nothing more.
 */
public final class RewardListener implements gp.Reward {
    public final int tag;
    public final Object owner;

    public RewardListener(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onReward() {
    }
}
