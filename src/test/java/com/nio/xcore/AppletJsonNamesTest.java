package com.nio.xcore;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.format.ModuleFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Applet files name each field by its current name or by an older alias; both must read the same,
 * in the classes that always used Gson's names and in those that were built with renamed ones.
 */
@RunWith(RobolectricTestRunner.class)
public class AppletJsonNamesTest {
    private final Gson gson = new Gson();

    @Test
    public void moduleFormatReadsCurrentAndOldNames() {
        ModuleFormat now = gson.fromJson("{'UID':3,'values':{'k':1.5},'version':2,'param':{'idx':4}}", ModuleFormat.class);
        ModuleFormat old = gson.fromJson("{'UID':3,'mpo':{'k':1.5},'vr':2,'param':{'idx':4}}", ModuleFormat.class);
        for (ModuleFormat mf : new ModuleFormat[]{now, old}) {
            assertEquals(3, mf.uid);
            assertEquals(1.5, (Double) mf.map_values.get("k"), 0);
            assertEquals(2f, mf.version, 0);
            assertEquals(4, mf.mUILayoutParams.index_position);
        }
    }

    @Test
    public void moduleFormatReadsLowercasePosition() {
        ModuleFormat mf = gson.fromJson("{'UID':3,'x':60,'y':220}", ModuleFormat.class);
        assertEquals(60f, mf.x, 0);
        assertEquals(220f, mf.y, 0);
    }

    @Test
    public void pinTypesAndPositionsReadTheirAliases() {
        assertEquals(PortType.NUMBER, gson.fromJson("'INTEGER'", PortType.class));
        assertEquals(PortType.NUMBER, gson.fromJson("'FLOAT'", PortType.class));
        assertEquals(PackingType.ARRAY, gson.fromJson("'ARRAY'", PackingType.class));
        ConnectorPosition p = gson.fromJson("{'pos':'RIGHT','order':2,'teta':1.5}", ConnectorPosition.class);
        assertEquals(Position.RIGHT, p.Get_pos());
        assertEquals(2, p.getOrderNumber());
        assertEquals(1.5, p.getTheta(), 0);
        assertEquals("{\"pos\":\"RIGHT\",\"order\":2,\"x\":0,\"y\":0,\"theta\":1.5}", gson.toJson(p));
    }
}
