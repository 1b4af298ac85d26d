/*
 * Shows or hides the soft keyboard for a view through the given context's InputMethodManager.
 * Showing posts the shared showKeyboardTask to the view's message queue; hiding first cancels any
 * such pending posts and then asks the manager to hide.
 */
package unnamed;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyboardHelper
{
    Context context;
    public KeyboardHelper(Context context)
    {
        this.context = context;
    }
    public final void setImeVisible(View msgEdit, boolean show) {
        try {
            if (show) {
                msgEdit.post(showKeyboardTask);
                // Posted now and again after 100 ms, so the task runs twice; a later hide call
                // cancels whichever run is still pending.
                msgEdit.postDelayed(showKeyboardTask, 100);
                return;
            }
            msgEdit.removeCallbacks(showKeyboardTask);
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            if (imm != null)
            {
                // Hides using the view's window token with no flags; any exception lands in the
                // catch below and is logged.
                imm.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
            }
        } catch (Exception e) {
            AppUtils.logError(KeyboardHelper.class, "setImeVisibility");
        }
    }
    // Shows the keyboard through the hidden showSoftInputUnchecked method, if the platform has it
    private Runnable showKeyboardTask = new Runnable()
    {
        @Override
        public final void run()
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            if (imm != null)
            {
                Method showSoftInputUnchecked = null;
                try
                {
                    // Looked up by reflection on every run with an (int, ResultReceiver)
                    // signature; if the platform lacks it, the task does nothing.
                    showSoftInputUnchecked = imm.getClass().getMethod("showSoftInputUnchecked", Integer.TYPE, ResultReceiver.class);
                }
                catch (NoSuchMethodException ex)
                {
                }
                if (showSoftInputUnchecked != null)
                {
                    try
                    {
                        // Called with flags 0 and no result receiver; reflection failures end the
                        // task silently.
                        showSoftInputUnchecked.invoke(imm, 0, null);
                        return;
                    }
                    catch (IllegalAccessException ex1)
                    {
                        return;
                    }
                    catch (InvocationTargetException ex2)
                    {
                        return;
                    }
                }
            }
        }
    };
}
