/*
 * Receives a tap on a cell's delete button, with the cell's adapter position.
 */
package com.tallavel.speedvideo.adapter;

import android.view.View;

public interface OnItemClickDeleteListener {
    void onDeleteClick(View view, int position);
}
