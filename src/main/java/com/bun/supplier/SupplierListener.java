package com.bun.supplier;

/**
 * 设备标识提供者的监听
 */
public interface SupplierListener {
}
