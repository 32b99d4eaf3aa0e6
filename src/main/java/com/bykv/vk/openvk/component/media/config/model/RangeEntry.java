/*
 * Holds an integer range with an optional label. min and max are fixed at construction, while the
 * label can be set then or later through setLabel.
 */
package com.bykv.vk.openvk.component.media.config.model;

public class RangeEntry {
    private int min;
    private int max;
    private String label;

    public RangeEntry(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public String getLabel() {
        return label;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public RangeEntry(int min, int max, String label) {
        this.min = min;
        this.max = max;
        this.label = label;
    }
}
