/*
 * Holds one lazily created InstanceView through a holder class; it has no state beyond
 * getInstance.
 */
package com.calravan.ytb.InstanceEntity;

/**
 * 全局对象。
 */
public class InstanceView {
    private static class ObjectHolder {
        static final InstanceView globalObject = new InstanceView();
    }
    public static InstanceView getInstance() {
        return InstanceView.ObjectHolder.globalObject;
    }
    private InstanceView() {
    }
}
