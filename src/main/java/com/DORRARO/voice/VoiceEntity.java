package com.DORRARO.voice;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Voice")
public class VoiceEntity {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public int id;
  
  /**
   * Java cannot name a field class, so the column name is given here.
   */
  @ColumnInfo(name = "class")
  public String Clazz;
}
