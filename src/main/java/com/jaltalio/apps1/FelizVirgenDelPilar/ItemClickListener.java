/*
 * One-method callback that receives the tapped cell's zero-based adapter position.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

/** Told which adapter position of a photo grid was tapped. */
public interface ItemClickListener {
    void onItemClick(int position);
}
