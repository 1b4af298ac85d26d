package com.pelbenix.messenger.gallery_picker.Components;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * One step of a multi-step form (the registration pages): the host shows one step at a time,
 * hands it its parameters and passes on next and back.
 */
public class SlideView extends LinearLayout {

    public SlideView(Context context) {
        super(context);
    }

    /** Title the host shows for this step. */
    public String getHeaderName() {
        return "";
    }

    /** Takes the step's parameters; restore is true when they come back from a saved state. */
    public void setParams(Bundle params, boolean restore) {
    }

    public void onNextPressed() {
    }

    public void onBackPressed() {
    }

    /** Called each time the step becomes visible. */
    public void onShow() {
    }

    public boolean needBackButton() {
        return false;
    }

    /** Clears what the step entered, before it is shown again from the start. */
    public void reset() {
    }

    public void onDestroyActivity() {
    }
}
