package com.nio.core.applet.strategies;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

public class AnnotatedFieldNamer implements FieldNamingStrategy {

    /**
     * Определяет правило формирования имени поля в JSON:
     * если есть алиас, используется самый короткий алиас
     *
     * @param field поле класса
     * @return имя для использования в json-файле
     */
    @Override
    public String translateName(Field field) {

        // по умолчанию возвращаем обычное имя переменной
        com.google.gson.annotations.SerializedName annotation = field.getAnnotation(com.google.gson.annotations.SerializedName.class);
        if (annotation == null) return field.getName();


        // проходим по алиасам, выбираем короткое имя
        // в алиасах может быть разное количество записей, плюс у поля уже есть своё собственное
        // поэтому мы не можем ориентироваться только на их количество
        String[] aliases = annotation.alternate();
        // An alias replaces the current name only when it is strictly shorter. On equal length the
        // earlier candidate stays, and with no aliases value() is returned. Example: "speed" with
        // aliases {"spd","sp"} gives "sp".
        String newName = annotation.value();
        if (aliases.length > 0) {
            for (String s : aliases) {
                if (s.length() < newName.length())
                    newName = s;
            }
        }
        return newName;

    }
}
