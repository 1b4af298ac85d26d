/*
 * Turns a JSON string passed in its arguments into a grid of tappable buttons and reports taps to
 * the parent fragment through CustomKeyboardListener. The expected shape is
 * {"keyboard":[[{"key":"label"},...],...]}. Each inner array becomes one horizontal row, and each
 * key/value pair becomes one button, tagged with the key and showing the value. A tap sends the
 * tag, not the label.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomKeyboardFragment extends Fragment {
    /**
     * Taken from the parent fragment in onCreate, so the host must be a child of a fragment
     * implementing CustomKeyboardListener; with no parent it stays null.
     */
    CustomKeyboardListener listener;

    /**
     * Keeping the JSON in arguments lets it survive fragment recreation.
     */
    public static CustomKeyboardFragment newInstance(String jStr) {
        Bundle args = new Bundle();
        args.putString("keyValue", jStr);
        CustomKeyboardFragment fragment = new CustomKeyboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() != null)
            listener = ((CustomKeyboardListener) getParentFragment());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.keyboard_custom, container, false);
        LinearLayout layout = view.findViewById(R.id.keyboard_container);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The JSON key stored as the tag is what the listener receives.
                String tag = view.getTag().toString();
                ((EmojiTextViewUnparsed) view).getText().toString();
                listener.onKeyboardButtonClick(tag);
            }
        };

        // A missing or empty argument leaves the container with no rows.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("keyValue"))) {
            try {
                JSONObject jsonObject   = new JSONObject(getArguments().getString("keyValue"));
                JSONArray jsonRows      = jsonObject.getJSONArray("keyboard");

                // If the first row is empty no rows are built at all, so
                // {"keyboard":[[],[{"a":"A"}]]} shows nothing.
                if (jsonRows.getJSONArray(0).length() > 0) {
                    for (int i = 0; i < jsonRows.length(); i++) {
                        JSONArray jsonArray = jsonRows.getJSONArray(i);
                        LinearLayout row = new LinearLayout(getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                        params.setMargins(0, 0, 0, AppUtils.dp(8));
                        row.setLayoutParams(params);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        // The params object is already attached to the row, so this gravity still
                        // applies.
                        params.gravity = SmsApp.supportsRtl ? Gravity.RIGHT : Gravity.LEFT;

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            Iterator<String> keys = object.keys();
                            // An object with several keys gives several buttons in the same row,
                            // in keys() order.
                            while (keys.hasNext()) {
                                String keyName = keys.next();
                                String valName = object.getString(keyName);
                                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                                itemParams.weight = 1f;
                                itemParams.setMargins(0, 0, AppUtils.dp(8), 0);
                                itemParams.gravity = Gravity.CENTER;

                                EmojiTextViewUnparsed item = new EmojiTextViewUnparsed(getContext());
                                item.setOnClickListener(onClickListener);
                                item.setTag(keyName);
                                item.setTextColor(ThemeManager.getColor("defaultTitle"));
                                item.setBackgroundColor(ThemeManager.getColor("replyKeyboardBackground"));
                                item.setEllipsize(TextUtils.TruncateAt.END);
                                item.setSingleLine();
                                item.setGravity(Gravity.CENTER);
                                item.setPadding(0, AppUtils.dp(10), 0, AppUtils.dp(10));
                                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
                                item.setText(valName);
                                item.setTypeface(SmsApp.digitRegularFont);
                                row.addView(item, itemParams);
                            }
                        }
                        // Each button has weight 1 and the sum equals the button count, so widths
                        // are equal; three buttons each get a third.
                        row.setWeightSum(row.getChildCount());
                        layout.addView(row);
                    }
                }
            } catch (Exception e) {
                EventLogger.logEvent("CustomKeyboard", e.getMessage());
            }
        }
        return view;
    }
}
