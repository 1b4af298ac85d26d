/*
 * Shows the security code for the conversation with the contact whose id arrives as the "userId"
 * argument, and lets a tablet user scan that contact's QR code to compare it. onCreateView binds
 * the views and wires the scan handlers. It then looks up the local and remote public keys of the
 * contact's session and builds a KeyBundle from them. It renders the bundle's scannable bytes as a
 * QR bitmap and splits the two encoded keys into twelve code cells through formatKey. keyText is
 * the state shared with onActivityResult, which compares it with the scanner's "result" string and
 * adds a check badge on a match. Any exception during key setup ends in showError, whose dialog
 * leads to back().
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import java.nio.charset.Charset;

public class EncryptionFragment extends BaseFragment{
    public static String TAG = "EncryptionFragment_TAGs";
    private ImageView qrCodeView;
    private ImageView backButton;
    private ImageView scanButton;
    private TextView scanLabel;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Contact id whose session keys are shown; it stays 0 when the fragment has no arguments.
     */
    private int userId = 0;
    /**
     * Twelve cells, filled in order from code1 to code12; formatKey writes one chunk into each,
     * and showError hides every one.
     */
    private TextView[] codeViews = new TextView[12];
    private LinearLayout footerLayout;
    private EmojiTextViewUnparsed nameText;
    private KeyboardHelper cryptoHelper;
    RelativeLayout overlayLayout;
    private KeyBundle encryptionKeys;
    /**
     * Scannable key bytes turned into a string, one char per byte; it keeps its initial value when
     * key setup throws before it is assigned.
     */
    String keyText = "";
    private boolean resultReceived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cryptoHelper = new KeyboardHelper(getActivity());
        if (getArguments() != null){
            userId = getArguments().getInt("userId");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_encryption_key, container, false);
        // Sets the soft input mode on the host activity's window, so the resize behaviour also
        // applies to whatever that window shows after this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        qrCodeView = (ImageView)rootView.findViewById(R.id.qr_code);
        backButton = (ImageView)rootView.findViewById(R.id.back);
        scanButton = (ImageView)rootView.findViewById(R.id.scan_button);
        scanLabel = (TextView)rootView.findViewById(R.id.scan_label);
        titleText = (TextView)rootView.findViewById(R.id.title_text);
        subtitleText = (TextView)rootView.findViewById(R.id.subtitle_text);
        codeViews[0] = (TextView)rootView.findViewById(R.id.code1);
        codeViews[1] = (TextView)rootView.findViewById(R.id.code2);
        codeViews[2] = (TextView)rootView.findViewById(R.id.code3);
        codeViews[3] = (TextView)rootView.findViewById(R.id.code4);
        codeViews[4] = (TextView)rootView.findViewById(R.id.code5);
        codeViews[5] = (TextView)rootView.findViewById(R.id.code6);
        codeViews[6] = (TextView)rootView.findViewById(R.id.code7);
        codeViews[7] = (TextView)rootView.findViewById(R.id.code8);
        codeViews[8] = (TextView)rootView.findViewById(R.id.code9);
        codeViews[9] = (TextView)rootView.findViewById(R.id.code10);
        codeViews[10] = (TextView)rootView.findViewById(R.id.code11);
        codeViews[11] = (TextView)rootView.findViewById(R.id.code12);
        overlayLayout = (RelativeLayout) rootView.findViewById(R.id.overlay);
        footerLayout = (LinearLayout)rootView.findViewById(R.id.footer);
        nameText = (EmojiTextViewUnparsed)rootView.findViewById(R.id.name);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Does nothing unless the parent is a ComposeFragment, the device is a tablet and
        // requestCameraPermission returns true. The scanner is placed in the parent's
        // qrScannerContainer and its back stack, with this fragment as target under REQUEST_CODE,
        // so the scan result is delivered to onActivityResult. commitAllowingStateLoss lets the
        // transaction go through even after state has been saved, at the risk of losing it.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("SCAN_MODE", "QR_CODE_MODE");
                bundle.putString("PROMPT_MESSAGE", "Scan Your Contact Code");
                bundle.putInt("REQUEST_CODE", REQUEST_CODE);
                if (getParentFragment() instanceof ComposeFragment) {
                    ComposeFragment fragment = (ComposeFragment) getParentFragment();
                    if (AppUtils.isTablet()) {
                        PermissionHelper ph = PermissionHelper.getInstance();
                        if (ph.requestCameraPermission(fragment.getActivity())) {
                            // Scanner area: 70% of the display width, at most 600
                            int scanW = (int) (Math.round(AppUtils.displaySize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.displaySize.x * 0.7));
                            // Height uses the same formula as width, so the scan area is square: a
                            // 1000 px wide display gives round(700) = 700, capped to 600; an 800
                            // px display gives 560.
                            int scanH = (int) (Math.round(AppUtils.displaySize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.displaySize.x * 0.7));
                            bundle.putInt("SCAN_WIDTH", scanW);
                            bundle.putInt("SCAN_HEIGHT", scanH);
                            ChatroomManager.setEnabled(false);
                            QrScannerFragment qrScannerFragment = QrScannerFragment.newInstance(bundle);
                            qrScannerFragment.setTargetFragment(EncryptionFragment.this, REQUEST_CODE);
                            fragment.getChildFragmentManager().beginTransaction().replace(R.id.qrScannerContainer, qrScannerFragment, QrScannerFragment.class.getSimpleName()).addToBackStack(QrScannerFragment.class.getSimpleName()).commitAllowingStateLoss();
                        }
                    }
                }
            }
        });
        // The label repeats the button's handler, so tapping either the icon or its text opens the
        // same scanner.
        scanLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("SCAN_MODE", "QR_CODE_MODE");
                bundle.putString("PROMPT_MESSAGE", "Scan Your Contact Code");
                bundle.putInt("REQUEST_CODE", REQUEST_CODE);
                if (getParentFragment() instanceof ComposeFragment) {
                    ComposeFragment fragment = (ComposeFragment) getParentFragment();
                    if (AppUtils.isTablet()) {
                        PermissionHelper ph = PermissionHelper.getInstance();
                        if (ph.requestCameraPermission(fragment.getActivity())) {
                            // Scanner area: 70% of the display width, at most 600
                            int scanW = (int) (Math.round(AppUtils.displaySize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.displaySize.x * 0.7));
                            int scanH = (int) (Math.round(AppUtils.displaySize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.displaySize.x * 0.7));
                            bundle.putInt("SCAN_WIDTH", scanW);
                            bundle.putInt("SCAN_HEIGHT", scanH);
                            ChatroomManager.setEnabled(false);
                            QrScannerFragment qrScannerFragment = QrScannerFragment.newInstance(bundle);
                            qrScannerFragment.setTargetFragment(EncryptionFragment.this, REQUEST_CODE);
                            fragment.getChildFragmentManager().beginTransaction().replace(R.id.qrScannerContainer, qrScannerFragment, QrScannerFragment.class.getSimpleName()).addToBackStack(QrScannerFragment.class.getSimpleName()).commitAllowingStateLoss();
                        }
                    }
                }
            }
        });
        // An empty listener still makes the footer clickable, so its taps are consumed and never
        // reach the views behind it.
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Direction marks keep the text in the order of the current language
        String rtlOverralName = (SmsApp.isPersianLanguage ?"\u202a":"\u200f")+String.format(SmsApp.appContext.getString(R.string.security_full_code),ContactController.getInstance().getDisplayName(userId));
        // Prepends the same mark a second time, so the displayed text starts with two identical
        // marks before the formatted name.
        rtlOverralName = SmsApp.isPersianLanguage ?"\u202a" + rtlOverralName : "\u200f" + rtlOverralName;
        nameText.setText(rtlOverralName);

        try {
            SignalSessionManager.getInstance();
            // Own user id, used as the owner name of the local key; the contact's userId names the
            // remote key and the session.
            int id = ContactController.getInstance().getMyContact().userId;
            int sessionId = userId;
            KeyInitializer.init();
            // The session is addressed by the contact id, used both as the string name and as the
            // numeric part.
            ContactKey contactKey = new ContactKey(String.valueOf(sessionId), sessionId);
            // If the store has no entry or state for this contact, the dereference throws and the
            // catch below shows the error instead of a code.
            PublicKeyData localPublicKey = KeyManager.getInstance().store.lookup(contactKey).state.getLocalKey();
            PublicKeyData remotePublicKey = KeyManager.getInstance().store.lookup(contactKey).state.getRemoteKey();
            KeyEncoder keyEncoder = new KeyEncoder();
            // Each encoded key is paired with its owner's id: local with our id, remote with the
            // contact's; formatKey orders and splits these two strings.
            KeyPair keyPair = new KeyPair(keyEncoder.encode(String.valueOf(id), localPublicKey), keyEncoder.encode(String.valueOf(sessionId), remotePublicKey));
            // Built from the same ids and keys; its scannableData is what the QR code encodes and
            // what a scan of the other device must match.
            KeyMaterial localKeyMaterial = new KeyMaterial(String.valueOf(id), localPublicKey, String.valueOf(sessionId), remotePublicKey);
            encryptionKeys=new KeyBundle(keyPair, localKeyMaterial);

            byte[] keyBytes = encryptionKeys.keyMaterial.scannableData.toBytes();

            // ISO-8859-1 maps every byte 0 to 255 to exactly one char, so arbitrary key bytes
            // round-trip without replacement characters and keyText has the same length as
            // keyBytes.
            keyText = new String(keyBytes, Charset.forName("ISO-8859-1"));
            // Fills the twelve code cells as a side effect; the returned text is only used for the
            // log line below.
            String fingerprint = formatKey(encryptionKeys);
            qrCodeView.setImageBitmap(QrCodeGenerator.generate(keyText));
            EventLogger.logEvent("SIGNAL_CHAT", keyText);
            EventLogger.logEvent("SIGNAL_CHAT", fingerprint);
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Passed both in the scanner's bundle and as the target request code.
     */
    public static final int REQUEST_CODE = 170;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Pops the back stack that holds this fragment: the parent's child manager when the parent is
     * a ComposeFragment (after resumeConversation) or a ComposeHostFragment, otherwise the
     * activity's manager. Exceptions are printed and swallowed, so the error dialog's OK never
     * propagates one.
     */
    public void back() {
        try {
            if(getParentFragment()!=null && getParentFragment() instanceof ComposeFragment) {
                ((ComposeFragment)getParentFragment()).resumeConversation();
                getParentFragment().getChildFragmentManager().popBackStack();
            }else if(getParentFragment()!=null && getParentFragment() instanceof ComposeHostFragment)
                getParentFragment().getChildFragmentManager().popBackStack();
            else
                getActivity().getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the display code from both encoded keys and writes its twelve chunks into codeViews,
     * returning them as three lines of four chunks separated by spaces.
     */
    @NonNull
    private String formatKey(@NonNull KeyBundle keyPair) {
        String[] tmp = new String[12];
        String lhs;
        // Orders the two keys with String.compareTo, so swapping which key is local and which is
        // remote yields the same concatenation and therefore the same code on both sides.
        if (keyPair.keyPair.localKey.compareTo(keyPair.keyPair.remoteKey) <= 0) {
            lhs = keyPair.keyPair.localKey + keyPair.keyPair.remoteKey;
        } else {
            lhs = keyPair.keyPair.remoteKey + keyPair.keyPair.localKey;
        }
        int parts = 12;
        // Integer division drops any remainder: a 62-char concatenation gives chunks of 5 covering
        // 60 chars, and the last 2 are not shown; fewer than 12 chars gives twelve empty chunks.
        int length = lhs.length() / parts;

        for (int i = 0; i < parts; i++) {
            tmp[i] = lhs.substring(i * length, i * length + length);
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < parts; i++) {
            result.append(tmp[i]);
            codeViews[i].setText(tmp[i]);
            // After chunks at index 3 and 7 a newline is appended, after the other chunks except
            // the last a space, and nothing after index 11, giving "c1 c2 c3 c4\nc5 c6 c7 c8\nc9
            // c10 c11 c12".
            if (i != parts-1 && (i+1) % 4 == 0) {
                result.append('\n');
            }else if(i != parts-1)
                result.append(' ');
        }
        return result.toString();
    }

    /**
     * Hides the QR code, back button, scan controls, overlay, titles and code cells; nameText and
     * footer stay visible. With the back button hidden, the dialog's OK button runs back() to
     * leave the screen.
     */
    private void showError() {
        qrCodeView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        scanButton.setVisibility(View.GONE);
        scanLabel.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);
        scanButton.setVisibility(View.GONE);
        scanLabel.setVisibility(View.GONE);
        scanLabel.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        for(int i= 0; i< codeViews.length;i++){
            codeViews[i].setVisibility(View.GONE);
        }
        AppUtils.createDialogBuilder((Context) getActivity())
                .content(R.string.contact_key_error)
                .title(R.string.error_dialog_title)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        back();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects data carrying a non-null "result" string extra; the scanned text is compared
        // with keyText ignoring case.
        resultReceived = true;
        EventLogger.logEvent("SIGNAL_CHAT_onActivityResult", " start ");

        final String result = data.getStringExtra("result");
        EventLogger.logEvent("SIGNAL_CHAT_onActivityResult", result);
        EventLogger.logEvent("SIGNAL_CHAT_onActivityResult", keyText);
        // Logs the int resource id of the ok or not-ok string, not the string text itself.
        EventLogger.logEvent("SIGNAL_CHAT_onActivityResult",
                String.valueOf(result.equalsIgnoreCase(keyText) ? R.string.contact_key_ok
                : R.string.contact_key_not_ok));
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns early when the fragment no longer has an activity or the scan does not
                // match, so a mismatch leaves the overlay unchanged.
                if (getActivity() == null || !result.equalsIgnoreCase(keyText)) return;
                ImageView imgView = new ImageView(getActivity());
                imgView.setBackgroundResource(R.color.circle_holo_blue);
                imgView.setImageResource(R.drawable.check);
                // Badge is a square half the display width, for example 540 × 540 on a 1080 px
                // wide display, centred in the overlay; the padding is 32 raw pixels while the top
                // margin goes through dp(10). Each matching result adds another badge.
                int wr = AppUtils.displaySize.x/2;
                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(wr, wr);
                layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                layout.topMargin = AppUtils.dp(10);
                imgView.setLayoutParams(layout);
                imgView.setPadding(32,32,32,32);
                overlayLayout.addView(imgView);
            }
        }, 2000);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
