/*
 * Base for dialogs that sit at the bottom of the screen, span its full width and take a share of
 * its height. Subclasses supply the layout and fill it. onCreate inflates the layout, calls
 * initContent, and only then sizes the window.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelbenix.messenger.R;

public abstract class BottomDialog extends Dialog implements DialogInterface{

    public Activity activity;

    public BottomDialog(Activity context) {
        super(context, R.style.ThemeDialog);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(activity, getLayoutResId(), null);
        setContentView(view);
        initContent(view);
        //设置宽度为屏宽, 靠近屏幕底部。
        final Window window = getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();

        int windowHeight = activity.getResources().getDisplayMetrics().heightPixels;

        wlp.width = activity.getResources().getDisplayMetrics().widthPixels;
        // Height is the screen height times getHeightRatio: on a 1920 px tall screen the default
        // 0.5 gives 960 px. Override getHeightRatio to change the share.
        wlp.height = (int) (windowHeight * getHeightRatio());
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    /**
     * 高度占比
     */
    public float getHeightRatio() {
        return 0.5f;
    }

    public abstract int getLayoutResId();

    /**
     * Runs once per onCreate, on the view just inflated from getLayoutResId, before the window is
     * resized.
     */
    public abstract void initContent(View rootView);
}
