/*
 * Records which keywords belong to a voice class, creating the class row, each keyword row and
 * each class-keyword link only when its lookup finds none, and reads voices back by a keyword
 * string.
 */
package com.DORRARO;

import android.util.Log;

import com.DORRARO.voice.KeywordEntity;
import com.DORRARO.voice.VoiceEntity;
import com.DORRARO.voice.VoiceKeyword;

import java.util.List;

public class KeywordRepo {
    public static void saveKeywords(AppDatabase db, String clazz, List<String> keywords) {
        VoiceEntity v = db.getVoiceDao().findByWord(clazz);
        long voice_id;
        // The id comes either from the existing row or from the value insert returns, so the link
        // step below has both ids.
        if (v == null) {
            VoiceEntity entity = new VoiceEntity();
            entity.Clazz = clazz;
            voice_id = db.getVoiceDao().insert(entity);
        } else {
            voice_id = v.id;
        }
        for (String keyword : keywords) {
            long keyword_id;
            KeywordEntity k = db.getKeywordDao().findByWord(keyword);
            if (k == null) {
                KeywordEntity entity = new KeywordEntity();
                entity.Keyword = keyword;
                keyword_id = db.getKeywordDao().insert(entity);
            } else {
                keyword_id = k.id;
            }

            // The link check keeps repeated saves from adding duplicate links: saving class c with
            // [a, b] and later [b, d] leaves links c-a, c-b and c-d, and a keyword listed twice in
            // one call is linked once.
            VoiceEntity vk = db.getVoiceKeywordDao().findByVoiceAndKeyword(voice_id, keyword_id);
            if (vk == null) {
                VoiceKeyword voiceKeyword = new VoiceKeyword(voice_id, keyword_id);
                db.getVoiceKeywordDao().insert(voiceKeyword);
            }
        }
    }

    public static List<VoiceEntity> findByKeywords(AppDatabase db,String keywords) {
        String[] list = keywords.split(" ");
        Log.v("list", list.length +  "   " + list);
        // The DAO receives the keywords string exactly as passed in, not the split pieces.
        return db.getVoiceKeywordDao().findByWord(keywords);
    }
}
