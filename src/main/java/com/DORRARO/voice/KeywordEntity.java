package com.DORRARO.voice;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Keywords")
public class KeywordEntity {
  /**
   * An id of 0 means unset: inserting it lets SQLite assign the next rowid.
   */
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public int id;
  @ColumnInfo(name = "word")
  public String Keyword;
}
