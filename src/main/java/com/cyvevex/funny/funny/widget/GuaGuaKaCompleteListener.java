/*
 * Callback interface with a single no-argument Complete() method.
 */
package com.cyvevex.funny.funny.widget;

public interface GuaGuaKaCompleteListener {
    /**
     * 刮卡事件完成
     */
    public void Complete();
}
