/*
 * Declares a to-do item type that adds nothing to BatModel.
 */
package velvador.modules.ui.todo.classes;

import com.yalantis.beamazingtoday.interfaces.BatModel;

public class ToDoItem extends BatModel {
}
