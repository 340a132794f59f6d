/*
 * Runtime type annotation tagging a tool class with a ToolsCategory, a name and an icon resource
 * string, all three required at each use.
 */
package com.nio.xcore.annotation;

import com.nio.xcore.tools.ToolsCategory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NioTools {
    ToolsCategory Category();

    String ToolsName();

    String IconResource();
}
