/*
 * Names four floating toolbar modes, each with a fixed integer code from 1 to 4.
 */
package velvador.modules.ui.toolbar.enums;

public enum FloatingToolbarMode {
    Hamburger(1),
    Search(2),
    Back(3),
    NON(4)
    ;

    public int mode=0;

    FloatingToolbarMode(int i) {
        mode=i;
    }
}
