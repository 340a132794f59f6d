package com.com.database_test_room;

/**
 * A deferred action handed from a host (activity or parent fragment) to its fragments, such as
 * "go back".
 */
public interface Task {
    void run();
}
