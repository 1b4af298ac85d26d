package unnamed;

import android.view.View;

import com.pelbenix.messenger.demo.Adv.AdsBaseCell;

/** A tap on the media button of an ad row; the view's tag says which action. */
public interface AdsActionListener {
    void onAdsAction(AdsBaseCell cell, View view);
}
