/*
 * Declares Room access to the Voice table: replacing insert and lookup by the class column.
 */
package com.DORRARO.voice;

@androidx.room.Dao
public interface VoiceDao {
  @androidx.room.Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
  public long insert(VoiceEntity voice);
  
  @androidx.room.Query("SELECT * FROM Voice WHERE class =?")
  public VoiceEntity findByWord(String value);
}
