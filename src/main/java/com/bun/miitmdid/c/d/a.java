/*
 * Implements InnerIdSupplier with every interface method declared native, so fetching the
 * identifiers, the support checks, listener registration and shutdown all run in native code. The
 * Java code only stores the constructor's Context in a field and sets the field defaults.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

/**
 * 设备标识提供者，具体实现位于本地代码
 */
public class a implements InnerIdSupplier {

    public a(Context context) {
        a = context;
    }

    /**
     * The static access$ methods are native too, and each takes an instance as its first argument.
     */
    static native Context access$10200(a supplier);

    static native String access$10300(a supplier, String value);

    private native void b();

    static native void access$10400(a supplier);

    private Context a;

    private boolean e = false;
    private String b = "";
    private String c = "";
    private String d = "";

    @Override
    public native void a(SupplierListener supplierListener);

    @Override
    public native boolean a();

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getUDID();

    @Override
    public native String getAAID();

    @Override
    public native void shutDown();

    @Override
    public native boolean isSupported();

    private SupplierListener f;
}
