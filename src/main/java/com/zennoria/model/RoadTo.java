/*
 * Describes one road choice: its id, the drawable to show for it, and two flags, open and checked,
 * which both start false until set.
 */
package com.zennoria.model;

public class RoadTo {

    private int id;
    /**
     * Holds an Android drawable resource id, not an image or an index.
     */
    private int imageDrawableId;
    private boolean open;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImageDrawableId() {
        return imageDrawableId;
    }

    public void setImageDrawableId(int imageDrawableId) {
        this.imageDrawableId = imageDrawableId;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
