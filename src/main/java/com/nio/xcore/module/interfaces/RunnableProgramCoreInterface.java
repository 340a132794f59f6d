/*
 * Declares writing a pin's data to a master data map, and reading it back with a default and a
 * class.
 */
package com.nio.xcore.module.interfaces;

import com.nio.xcore.module.connector.Pin;

public interface RunnableProgramCoreInterface{
    void putDataToMasterDataMap(Pin pin);
    Object getDataFromMasterDataMap(Pin pin, Object DEFAULT_VALUE, Class<?> mClass);
}
