/*
 * Callback interface that receives a selected item's index.
 */
package com.cyvevex.funny.funny.click_like;

public interface OnSliderSelectedListener {
    void OnSelected(int index);
}
