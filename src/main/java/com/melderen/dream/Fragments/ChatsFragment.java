package com.melderen.dream.Fragments;

import androidx.fragment.app.Fragment;

import com.melderen.dream.R;

/**
 * The chats tab that MainActivity shows in R.id.fragment_container.
 */
public class ChatsFragment extends Fragment {

    /**
     * Passing the layout id lets Fragment inflate it without overriding onCreateView.
     */
    public ChatsFragment() {
        super(R.layout.fragment_chats);
    }
}
