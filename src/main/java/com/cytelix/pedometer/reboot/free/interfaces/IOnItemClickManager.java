/*
 * Single-method callback that passes the clicked item as an untyped Object.
 */
package com.cytelix.pedometer.reboot.free.interfaces;

public interface IOnItemClickManager {
    public void onItemClick(Object object);
}
