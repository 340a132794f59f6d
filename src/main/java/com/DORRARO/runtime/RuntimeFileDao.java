package com.DORRARO.runtime;

import java.util.List;

public interface RuntimeFileDao{

    long insert(DBRuntimeFile model);

    void delete(DBRuntimeFile model);

    void update(DBRuntimeFile...models);

    // Files with running=1, newest rank first.
    List<DBRuntimeFile> getRunning(int offset,int limit);

    // Files with running=0, newest rank first.
    List<DBRuntimeFile> getNotRunning(int offset,int limit);

    /**
     * Returns null when no row has this path; otherwise the first match.
     */
    DBRuntimeFile getByPath(String path);

}
