package velvador.modules.ui.todo.classes;

import com.yalantis.beamazingtoday.a.a_2;

/**
 * Adds no members, so every field and behaviour comes from the superclass.
 */
public class ToDoItem extends a_2 {
}
