/*
 * Holds one class name, readable only through getClassName.
 */
package com.nio.core.classinfo;

public class ClassInfo
{
    private String className;


    public String getClassName()
    {
        return className;
    }
}
