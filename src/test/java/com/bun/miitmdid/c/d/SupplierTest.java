/*
 * Expects the supplier built from the Robolectric application to report no support, and its OAID
 * query and shutdown to return without throwing.
 */
package com.bun.miitmdid.c.d;

import static org.junit.Assert.assertFalse;

import com.bun.supplier.InnerIdSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bun.miitmdid")
public class SupplierTest {

    @Test
    public void supplierAnswersWithoutSupport() {
        InnerIdSupplier supplier = new a(RuntimeEnvironment.getApplication());
        assertFalse(supplier.isSupported());
        // The returned OAID is not checked; only a normal return matters.
        supplier.getOAID();
        supplier.shutDown();
    }
}
