/*
 * Declares Room access to the Keywords table: replacing insert and lookup by exact word.
 */
package com.DORRARO.voice;

@androidx.room.Dao
public interface KeywordDao {
  @androidx.room.Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
  public Long insert(KeywordEntity keyword);
  @androidx.room.Query("SELECT * FROM Keywords WHERE word =?")
  public KeywordEntity findByWord(String keyword);
  
}
