/*
 * Receives the adapter position of a tapped row from either adapter.
 */
package com.aldatro.icontheme.fragment.adapters;

public interface OnTapListener {
    void onTapView(int position);
}
