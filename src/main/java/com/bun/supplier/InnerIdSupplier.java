package com.bun.supplier;

/**
 * 设备标识提供者
 */
public interface InnerIdSupplier {

    void a(SupplierListener supplierListener);

    boolean a();

    String getOAID();

    String getVAID();

    String getUDID();

    String getAAID();

    void shutDown();

    boolean isSupported();
}
