/*
 * Categories for log records; LogActivity can filter its list by one of them.
 */
package com.nio.core.loger;

public enum LogCategory
{
    JSON,
    SERVER,
    CLOUD,
    ENCRYPTION,
    SYSTEM,
    CORE,
    WIFI,
    BLUETOOTH,
    SMS,
    USB,
}
