/*
 * Contract for storing Favorite records, changing them and finding one by its path.
 */
package com.DORRARO.favorite;

public interface FavoriteDao {
    void insert(Favorite... favorite);

    void update(Favorite... favorite);

    Favorite findByPath(String path);
}
