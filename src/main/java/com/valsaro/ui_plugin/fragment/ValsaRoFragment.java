package com.valsaro.ui_plugin.fragment;

import android.support.v4.app.Fragment;

/**
 * The video tab of the player UI plugin. For now it shows an empty page.
 */
public class ValsaRoFragment extends Fragment {
}
