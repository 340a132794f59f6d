package com.DORRARO.voice;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@androidx.room.Dao
public interface VoiceKeywordDao {
  /**
   * Only id can conflict, so the same voice and keyword pair can be stored twice.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(VoiceKeyword... voiceKeywords);
  
  // Only the id of the matching link row is filled in
  @Query("SELECT * FROM VoiceKeyword WHERE voice_id =? AND word_id=? LIMIT 1")
  VoiceEntity findByVoiceAndKeyword(long VoiceID, long KeywordID);
  
  // Voices linked to any keyword that occurs in the given text
  @Query("SELECT v.* FROM VoiceKeyword vk, Keywords k, Voice v   WHERE instr(?,k.word)>0  AND k.id = vk.word_id AND v.id = vk.voice_id")
  List<VoiceEntity> findByWord(String word);
}
