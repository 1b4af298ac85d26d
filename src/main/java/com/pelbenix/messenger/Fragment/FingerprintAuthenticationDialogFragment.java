/*
 * Shows a themed dialog that asks for a fingerprint and reports success to a listener. Each attach
 * picks a fresh random key alias. onCreateView then creates an AES/CBC/PKCS7 key under that alias
 * in the Android key store, readies an encrypting cipher with it, and starts fingerprint
 * authentication with that cipher as the crypto object. Errors, help messages and failed reads
 * update the status text with a new icon, an animation and a short vibration, while success
 * dismisses the dialog and calls authCallback. Dismissal cancels the pending scan, and destroying
 * the view deletes the key that was created.
 */
package com.pelbenix.messenger.Fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import unnamed.ThemeManager;
import unnamed.FingerprintAuthListener;
import unnamed.AppUtils;

public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.mIcon)
    ImageView mIcon;
    @BindView(R.id.mTvStatus)
    TextView mTvStatus;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    private Window window;
    MainActivity activity;
    private CancellationSignal cancellationSignal;
    private KeyStore keyStore;
    /**
     * Static, so all instances share it. onAttach replaces it with a new UUID and onCreateView and
     * initCipher both read it, so onAttach must run before them.
     */
    private static String keyAlias;
    private Cipher cipher;
    /**
     * Alias of the key this instance actually generated. onDestroyView deletes only this one, and
     * null means there is nothing left to delete.
     */
    private String createdKeyAlias;
    /**
     * Optional listener, called only after a successful scan; it may be left null.
     */
    public FingerprintAuthListener authCallback;

    public static FingerprintAuthenticationDialogFragment newInstance() {
        return new FingerprintAuthenticationDialogFragment();
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492986, container, false);
        ButterKnife.bind(this, view);
        // requestFeature has to come before the dialog's content is set, and DialogFragment sets
        // that content after onCreateView returns, so the call belongs here.
        window = getDialog().getWindow();
        if (window != null) window.requestFeature(Window.FEATURE_NO_TITLE);
        ln_parent.setBackgroundColor(ThemeManager.getColor("differentBackground"));
        mTvStatus.setTextColor(ThemeManager.getColor("defaultSubTitle"));
        tv_description.setTextColor(ThemeManager.getColor("defaultTitle"));
        tv_cancel.setTextColor(ThemeManager.getColor("dialogNegative"));
        tv_cancel.setOnClickListener(this::onCancelClick);
        KeyGenerator keyGenerator;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The fragment cannot work without AES support or the Android key store provider, so
            // this is rethrown unchecked.
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
        // Generate an AES key under the current alias that can only be used after user authentication
        try {
            // load(null) initialises the Android key store, which takes no stream or password; it
            // must come before the key is created.
            keyStore.load(null);
            // The CBC mode and PKCS7 padding allowed here must match the transformation initCipher
            // asks for, or cipher.init would reject the key.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
            // Recorded only after generateKey returns, so onDestroyView deletes only a key that
            // really exists.
            createdKeyAlias = keyAlias;
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
        // The scan starts only when the cipher is ready. If initCipher returns false, the view is
        // still shown but no scan is running.
        if (initCipher()) {
            // Kept in a field so onDismiss can cancel this scan.
            cancellationSignal = new CancellationSignal();
            FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
            FingerprintManagerCompat compat = FingerprintManagerCompat.from(SmsApp.appContext);
            compat.authenticate(cryptoObject, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    showError(errString.toString());
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    String errString = null;
                    // Help codes 1, 2, 3 and 5 map to fixed app strings. Any other code shows the
                    // system text with the code appended; for example, code 7 with text "X" gives
                    // "X(7)".
                    switch (helpMsgId) {
                        case 1:
                            errString = SmsApp.appContext.getString(2131755809);
                            break;
                        case 2:
                            errString = SmsApp.appContext.getString(2131755810);
                            break;
                        case 3:
                            errString = SmsApp.appContext.getString(2131755811);
                            break;
                        case 5:
                            errString = SmsApp.appContext.getString(2131755812);
                            break;
                        default:
                            errString = helpString.toString() + "(" + String.valueOf(helpMsgId) + ")";

                            break;
                    }
                    showError(errString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    try {
                        // The callback runs whether or not the dialog was still visible. Any
                        // exception from either step is printed, not rethrown.
                        if (FingerprintAuthenticationDialogFragment.this.isVisible())
                            FingerprintAuthenticationDialogFragment.this.dismiss();
                        if (authCallback != null)
                            authCallback.onAuthenticated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    showError(SmsApp.appContext.getString(2131755808));
                }

                private void showError(String message) {
                    // Results can arrive after the dialog is hidden or detached, when its views
                    // and activity may be gone, so nothing is updated then.
                    if (!FingerprintAuthenticationDialogFragment.this.isVisible() || !FingerprintAuthenticationDialogFragment.this.isAdded())
                        return;
                    mIcon.setImageResource(2131231446);
                    mTvStatus.setTextColor(
                            activity.getResources().getColor(2131100029, null));
                    mTvStatus.startAnimation(
                            AnimationUtils.loadAnimation(activity, 2130772002));
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) vibrator.vibrate(200L);
                    mTvStatus.setText(message);
                }
            }, null);
        }

        return view;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the host Activity must be a MainActivity, or this cast throws
        // ClassCastException.
        if (context instanceof Activity)
            activity = (MainActivity) context;
        // A new alias on every attach gives each showing its own fresh key instead of reusing an
        // older one.
        keyAlias = UUID.randomUUID().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is 80% of the display width, e.g. 864 px on a 1080 px display, and the height
        // wraps the content.
        if (window != null)
            window.setLayout((int) (0.8 * AppUtils.displaySize.x), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        // Deletes only the key this instance created, then clears the alias so a later call does
        // nothing.
        if (keyStore != null && createdKeyAlias != null) {
            try {
                keyStore.deleteEntry(createdKeyAlias);
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
            createdKeyAlias = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops any scan still running once the dialog closes. The field is nulled so the same
        // signal is not cancelled twice.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        super.onDismiss(dialog);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            // The key is fetched by keyAlias, which must still equal the alias used when the key
            // was generated in onCreateView.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyAlias, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
}
