/*
 * Empty support-library Fragment subclass with no behavior of its own.
 */
package com.ixsatra.easy.base;

import android.support.v4.app.Fragment;

public class MoreFragment extends Fragment {
}
