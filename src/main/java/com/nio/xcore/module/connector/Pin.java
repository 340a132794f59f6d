/*
 * Pairs a value with an integer address; the one-argument constructor uses -1 as the address, and
 * toString shows both as "@address  Value:value".
 */
package com.nio.xcore.module.connector;

public class Pin {
    Object Value;
    /**
     * Address is a boxed Integer, so Set_Address can store null, which toString prints as "null".
     */
    Integer Address;

    public Pin(Object _value, Integer _index) {
        this.Value = _value;
        this.Address = _index;
    }

    public Pin(Object _value) {
        this.Value = _value;
        this.Address = -1;
    }

    public Object Get_Value() {
        return this.Value;
    }

    public Integer Get_Address() {
        return this.Address;
    }

    public void Set_Value(Object _value) {
        this.Value = _value;
    }

    public void Set_Address(Integer _address) {
        this.Address = _address;
    }

    @Override
    public String toString() {
        return "@" + this.Address + "  Value:" + this.Value;
    }
}
