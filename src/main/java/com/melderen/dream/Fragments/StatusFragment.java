package com.melderen.dream.Fragments;

import androidx.fragment.app.Fragment;

import com.melderen.dream.R;

/**
 * The status tab that MainActivity shows in R.id.fragment_container.
 */
public class StatusFragment extends Fragment {

    /**
     * Passing the layout id lets Fragment inflate it without overriding onCreateView.
     */
    public StatusFragment() {
        super(R.layout.fragment_status);
    }
}
