package com.ixsatra.easy.base;

/**
 * Support fragment base of BaseFragment; it adds nothing to MoreFragment.
 */
public class RxFragment extends MoreFragment {
}
