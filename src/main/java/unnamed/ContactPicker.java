/*
 * Builds a checklist of every contact that has a mobile number and reports the result through
 * listener. Row text and profile are appended together, so list position i always names
 * contacts.get(i). Done gathers the checked rows' numbers, while Cancel and Back only call
 * onCancel. Nothing here closes the page, so the listener decides what happens next.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that lists the user's contacts with a check box each. Done hands the mobile numbers of the
 * checked ones to the listener; Cancel and back only tell the listener.
 */
public class ContactPicker extends BaseCaptionEnterView {
    public ContactPickerListener listener;
    /**
     * Kept in step with the adapter's rows, one profile per row and in the same order, so checked
     * positions can be used as indexes here.
     */
    private final List<UserProfile> contacts = new ArrayList<>();

    @Override
    public View createView(Context context) {
        actionBar.setTitle(context.getString(R.string.ContactsTitle));
        FrameLayout layout = new FrameLayout(context);
        List<String> names = new ArrayList<>();
        // A second createView call would otherwise append every profile again and break the match
        // between list positions and profiles.
        contacts.clear();
        for (UserProfile profile : ContactController.getInstance().getContactsById().values()) {
            // Done hands over mobile numbers, so a contact without one would give an empty pick;
            // such contacts get no row at all.
            if (TextUtils.isEmpty(profile.mobile))
                continue;
            contacts.add(profile);
            // Row text is the display name, a line break, then the number, for example
            // "Ali\n0912...".
            names.add(ContactController.getInstance().getDisplayName(profile.userId) + "\n" + profile.mobile);
        }
        final ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        // The trailing 48 is the same as the height of the bottom button bar added next, so the
        // list ends above the buttons.
        layout.addView(listView, LayoutParamsFactory.create(-1, -1f, Gravity.TOP, 0, 0, 0, 48));

        LinearLayout buttons = new LinearLayout(context);
        layout.addView(buttons, LayoutParamsFactory.create(-1, 48, Gravity.BOTTOM));
        TextView cancel = button(context, context.getString(R.string.Cancel));
        buttons.addView(cancel, LayoutParamsFactory.createLinear(0, -1, 1f));
        TextView done = button(context, context.getString(R.string.Ok));
        buttons.addView(done, LayoutParamsFactory.createLinear(0, -1, 1f));
        cancel.setOnClickListener(v -> {
            if (listener != null)
                listener.onCancel();
        });
        done.setOnClickListener(v -> {
            ArrayList<String> picked = new ArrayList<>();
            // Positions that were never touched read as false, so an untouched list yields an
            // empty picked list, not null.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < contacts.size(); i++) {
                if (checked.get(i))
                    picked.add(contacts.get(i).mobile);
            }
            if (listener != null)
                listener.onContactsSelected(this, picked);
        });
        fragmentView = layout;
        return fragmentView;
    }

    @Override
    public boolean onBackPressed() {
        if (listener != null)
            listener.onCancel();
        // The listener hears of the cancel before the base class handles the back press.
        return super.onBackPressed();
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ThemeManager.getColor("widgetActivate"));
        return view;
    }
}
