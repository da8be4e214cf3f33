/*
 * Supplies a text label for the item at a given list position.
 */
package com.selravo.nfcreader.views;

public interface ItemLabelProvider {
    public String getLabel(int position);
}
