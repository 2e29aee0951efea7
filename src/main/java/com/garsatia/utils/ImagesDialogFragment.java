/*
 * Builds its layout in code: a name line above a TouchImageView that takes the rest of the height.
 * The file and the name travel in the fragment arguments that newInstance sets, so they are still
 * there when the fragment is recreated.
 */
package com.garsatia.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Shows one local image file full screen, under its document name, in a zoomable view. Back
 * closes it.
 */
public class ImagesDialogFragment extends DialogFragment {

    private static final String ARG_FILE = "file";
    private static final String ARG_NAME = "fileName";

    /**
     * The File goes in as a Serializable and is read back with getSerializable in onCreateView,
     * under the same key.
     */
    public static ImagesDialogFragment newInstance(File file, String fileName) {
        ImagesDialogFragment fragment = new ImagesDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FILE, file);
        args.putString(ARG_NAME, fileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate so that it takes effect before the dialog's window is
        // built. The full-screen black theme covers the whole screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        File file = (File) getArguments().getSerializable(ARG_FILE);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);

        TextView tvName = new TextView(getActivity());
        tvName.setText(getArguments().getString(ARG_NAME));
        tvName.setTextColor(Color.WHITE);
        tvName.setTypeface(CustomUtils.getFontTypeForAll(getActivity()));
        tvName.setPadding(24, 24, 24, 24);
        layout.addView(tvName, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TouchImageView image = new TouchImageView(getActivity());
        // The bitmap is loaded through CustomUtils.getCompressedBitmap from the file's path.
        // Setting it makes the view fit the picture, and the view fits it again once it has a
        // size.
        image.setImageBitmap(CustomUtils.getCompressedBitmap(file.getPath()));
        // A height of 0 with weight 1 lets the image fill whatever height the name line leaves.
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }
}
