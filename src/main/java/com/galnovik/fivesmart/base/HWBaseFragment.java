/*
 * Base Fragment that asks the subclass for its adapter through getFragmentAdapter in onCreate and
 * keeps it in mAdapter.
 */
package com.galnovik.fivesmart.base;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Fragment基底クラス
 */
public abstract class HWBaseFragment extends Fragment {
    public HWBaseFragmentAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mAdapter=getFragmentAdapter();
    }

    public abstract HWBaseFragmentAdapter getFragmentAdapter();
}
