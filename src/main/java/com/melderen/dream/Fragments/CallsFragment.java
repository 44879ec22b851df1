package com.melderen.dream.Fragments;

import androidx.fragment.app.Fragment;

import com.melderen.dream.R;

/**
 * The calls tab that MainActivity shows in R.id.fragment_container.
 */
public class CallsFragment extends Fragment {

    /**
     * Passing the layout id lets Fragment inflate it without overriding onCreateView.
     */
    public CallsFragment() {
        super(R.layout.fragment_calls);
    }
}
