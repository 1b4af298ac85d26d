package com.pelbenix.messenger.gallery_profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.rey.material.widget.CheckBox;
import com.theartofdev.edmodo.cropper.CropImageView;

import unnamed.BaseFragment;
import unnamed.ImageRecord;
import unnamed.ImageUtils;
import unnamed.ResultCallback;

/**
 * Shows a picked picture before it goes into the profile gallery (GalleryFragment opens it in its
 * child container): the square crop window, a caption and whether it becomes the profile photo.
 * Done saves the cropped square and hands its path, the caption and the flag to the parent's
 * onResult, which queues the upload.
 */
public class PreUploadFragment extends BaseFragment {
    public static final String TAG = "PreUploadFragment";
    CropImageView mCropImageView;
    CheckBox mCheckBox;
    EditText mEditText;
    RelativeLayout rl_toolbar;
    ImageView iv_done;
    ImageView iv_back;

    /** title is the picked file's path, url the caption it comes with. */
    public static PreUploadFragment newInstance(String userId, String title, String url) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("path", title);
        args.putString("caption", url);
        PreUploadFragment fragment = new PreUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pre_upload, container, false);
        ButterKnife.bind(this, view);
        mCropImageView.setAspectRatio(1, 1);
        Bundle args = getArguments();
        if (args != null) {
            // Decoded at most about 2048 px on its longer side.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(args.getString("path"), options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > 2048)
                sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(args.getString("path"), options);
            if (bitmap != null)
                mCropImageView.setImageBitmap(bitmap);
            mEditText.setText(args.getString("caption"));
        }
        iv_back.setOnClickListener(v -> dismiss());
        iv_done.setOnClickListener(v -> done());
        return view;
    }

    // Without a decodable picture the original file is sent as it is.
    private void done() {
        String path = getArguments() != null ? getArguments().getString("path") : null;
        Bitmap cropped = mCropImageView.getCroppedImage();
        if (cropped != null) {
            ImageRecord record = ImageUtils.scaleAndSaveImage(cropped, 1280, 1280, 90);
            if (record != null)
                path = record.path;
        }
        if (path != null && getParentFragment() instanceof ResultCallback)
            ((ResultCallback) getParentFragment()).onResult(path, mEditText.getText().toString(), mCheckBox.isChecked());
        dismiss();
    }

    /** Closes this screen in the parent's child back stack. */
    public void dismiss() {
        if (getParentFragment() != null)
            getParentFragment().getChildFragmentManager().popBackStack();
        else if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }
}
