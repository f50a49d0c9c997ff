/*
 * Holds one slider item's GIF drawable id, still image id and title text.
 */
package com.cyvevex.funny.funny.click_like;

public class EdIcon {
    public int drawableid;
    public String title;

    public int imgId;

    public EdIcon(int drawableid, int imgId, String title) {
        this.drawableid = drawableid;
        this.title = title;
        this.imgId = imgId;
    }
}
