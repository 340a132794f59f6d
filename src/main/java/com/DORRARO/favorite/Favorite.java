/*
 * Holds one stored path, a nullable favorite flag and a creation time stamped when the object is
 * built.
 */
package com.DORRARO.favorite;

import java.util.Date;

public class Favorite {
    public int id;
    public String Path;
    public Boolean Favorite;
    public Date Created_at = new Date(System.currentTimeMillis());

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
