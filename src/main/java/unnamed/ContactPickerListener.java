package unnamed;

import java.util.ArrayList;

/**
 * Told what the user did in a ContactPicker: picked contacts (their mobile numbers) or cancelled.
 */
public interface ContactPickerListener {
    void onContactsSelected(ContactPicker picker, ArrayList<String> contacts);

    void onCancel();
}
