/*
 * Single no-argument callback that passes no details about the item.
 */
package com.cytelix.pedometer.reboot.free.interfaces;

public interface IPurchaseManager {
    public void onItemPurchased();
}
