/*
 * Links one Voice row to one Keywords row by their ids, so a voice can have many keywords and a
 * keyword many voices.
 */
package com.DORRARO.voice;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

/**
 * Both references are declared with CASCADE on delete of the parent row. No unique index on the
 * pair is declared, so the same pair can be stored twice.
 */
@Entity(tableName = "VoiceKeyword",
      foreignKeys = { @ForeignKey(entity = VoiceEntity.class,
                                  parentColumns = { "id" },
                                  childColumns = { "voice_id" },
                                  onDelete = ForeignKey.CASCADE),
        @ForeignKey(entity = KeywordEntity.class,
                                  parentColumns = { "id" },
                                  childColumns = { "word_id" },
                                  onDelete = ForeignKey.CASCADE)})
public class VoiceKeyword {
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public  long id;
  
  @NonNull
  @ColumnInfo(name ="voice_id")
  public  long VoiceID;
  @NonNull
  @ColumnInfo(name ="word_id")
  public long KeywordID;
  public VoiceKeyword(){
    
    }
  
  
  // Leaves id at 0, so inserting this link gets a new id.
  public VoiceKeyword(long VoiceID, long KeywordID){
    this.VoiceID = VoiceID;
    this.KeywordID = KeywordID;
  }
}
