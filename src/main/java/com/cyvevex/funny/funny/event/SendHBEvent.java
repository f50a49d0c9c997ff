/*
 * Mutable holder for two strings, hbId and note, set through the constructor or the setters; the
 * getters return them unchanged.
 */
package com.cyvevex.funny.funny.event;

public class SendHBEvent {
    private String hbId;
    private String note;

    public SendHBEvent(String hbId, String note) {
        this.hbId = hbId;
        this.note = note;
    }

    public String getHbId() {
        return hbId;
    }

    public void setHbId(String hbId) {
        this.hbId = hbId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
