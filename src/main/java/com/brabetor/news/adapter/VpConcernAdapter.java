package com.brabetor.news.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * Pager of the two concern lists; it pages fragments as the home pager does.
 */
public class VpConcernAdapter extends VpHomeAdapter {

    public VpConcernAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }
}
