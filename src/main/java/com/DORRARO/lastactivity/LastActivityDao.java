/*
 * Contract for storing, changing and removing LastActivity records and querying them all, by
 * device name, or excluding a set of names.
 */
package com.DORRARO.lastactivity;

import java.util.List;

public interface LastActivityDao {
    void insert(LastActivity... lastChanges);

    void delete(LastActivity... lastChange);

    void update(LastActivity... lastChanges);

    void deleteAll();

    List<LastActivity> getAll();

    LastActivity findByDeviceName(String deviceName);

    List<LastActivity> findByDeviceNameNotIn(String[] deviceNames);
}
