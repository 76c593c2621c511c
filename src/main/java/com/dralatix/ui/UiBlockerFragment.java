/*
 * Puts a dimmed overlay, built in code, into a given container under TAG, where it swallows
 * touches. block removes whatever is found under TAG and then adds a new instance with its options
 * in the arguments. unblock removes the one found under TAG. Progress is kept in mProgress, so a
 * value sent before the view exists is applied when onCreateView runs. Both transactions use
 * commitAllowingStateLoss, so they may be called after state is saved without throwing.
 */
package com.dralatix.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay laid over a container that swallows touches and shows a message with a progress bar.
 * The bar is a spinner when indeterminate, else a 0..100 bar moved by updateProgress.
 */
public class UiBlockerFragment extends Fragment {

    /**
     * block and unblock find the overlay under this tag, so one FragmentManager tracks a single
     * overlay through it.
     */
    public static final String TAG = "UiBlockerFragment";

    /**
     * Argument keys read back in onCreateView; a missing indeterminate flag defaults to true
     * there.
     */
    static final String ARG_INDETERMINATE = "indeterminate";
    static final String ARG_MESSAGE = "message";

    private ProgressBar mProgressBar;
    /**
     * Last clamped value, kept apart from the view so it survives until the bar is created.
     */
    private int mProgress = 0;

    /**
     * Adds the overlay to containerId; an overlay already shown is removed first.
     */
    public static UiBlockerFragment block(FragmentManager fragmentManager, int containerId, boolean indeterminate, String message) {
        // The existing overlay is removed in its own transaction before the new one is added.
        unblock(fragmentManager);
        UiBlockerFragment fragment = new UiBlockerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_INDETERMINATE, indeterminate);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        // The commit is asynchronous, so the returned fragment has no view yet; updateProgress
        // called at once only stores the value.
        fragmentManager.beginTransaction().add(containerId, fragment, TAG).commitAllowingStateLoss();
        return fragment;
    }

    public static void unblock(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void updateProgress(int progress) {
        // Clamped to the bar's range: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        // The bar is null before onCreateView and after onDestroyView, and a spinner ignores the
        // value.
        if (mProgressBar != null && !mProgressBar.isIndeterminate()) {
            mProgressBar.setProgress(mProgress);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the overlay shows a spinner and no message.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        boolean indeterminate = args.getBoolean(ARG_INDETERMINATE, true);

        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An alpha of 170 out of 255 gives about two-thirds opaque black.
        root.setBackgroundColor(Color.argb(170, 0, 0, 0));
        // Swallows touches so the views below cannot be used while blocked.
        root.setClickable(true);
        // Being focusable as well keeps key focus from reaching the views underneath.
        root.setFocusable(true);

        LinearLayout box = new LinearLayout(inflater.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp, so it looks smaller on dense screens.
        box.setPadding(40, 40, 40, 40);

        TextView message = new TextView(inflater.getContext());
        message.setText(args.getString(ARG_MESSAGE));
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        box.addView(message);

        if (indeterminate) {
            mProgressBar = new ProgressBar(inflater.getContext());
            mProgressBar.setIndeterminate(true);
        } else {
            // Only the horizontal style passed as defStyleAttr draws a determinate bar; the plain
            // constructor gives a spinner.
            mProgressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setMax(100);
            // Applies any progress that updateProgress stored before the view existed.
            mProgressBar.setProgress(mProgress);
        }
        // The horizontal bar spans the box's width, while the spinner keeps its natural size.
        box.addView(mProgressBar, new LinearLayout.LayoutParams(
                indeterminate ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes later updateProgress calls only store the value instead of
        // touching a detached view.
        mProgressBar = null;
        super.onDestroyView();
    }
}
