/*
 * Callback that receives the adapter position of a tapped row.
 */
package com.aldatro.asel_b.fragment.adapters;

public interface OnTapListener {
    void onTapView(int position);
}
