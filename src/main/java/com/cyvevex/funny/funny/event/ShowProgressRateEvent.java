/*
 * Mutable holder for one int progressRate, set by the constructor or the setter, with no range
 * check.
 */
package com.cyvevex.funny.funny.event;

public class ShowProgressRateEvent {

    private int progressRate;

    public ShowProgressRateEvent(int progressRate) {
        this.progressRate = progressRate;
    }

    public int getProgressRate() {
        return progressRate;
    }

    public void setProgressRate(int progressRate) {
        this.progressRate = progressRate;
    }
}
