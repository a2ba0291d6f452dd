package com.zalvitra.KITIL.model;

/**
 * Menu entry holding an id, a display name and an int icon value, with a getter and setter for
 * each.
 */
public class MenuItems {
    private int id;
    private String itemName;
    /**
     * Public unlike the other two fields, so callers can also change it directly without
     * setIconDrawable.
     */
    public int iconDrawable;

    public MenuItems(int id, String itemName, int iconDrawable) {
        this.id = id;
        this.itemName = itemName;
        this.iconDrawable = iconDrawable;
    }

    public int getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }
}
