/*
 * Collects every component of a wanted class from a Swing or AWT tree by a depth-first walk, so
 * tests can find widgets inside windows.
 */
package ru.elvatro.sm.webstart.util;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

public class SwingUtils {

    /**
     * Every component of the given type inside the container, at any depth, in order.
     */
    public static <T extends Component> List<T> getDescendantsOfType(Class<T> clazz, Container container) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (clazz.isInstance(component)) {
                found.add(clazz.cast(component));
            }
            // A matching container is still searched, and is added ahead of its own matches, so
            // the list is in pre-order.
            if (component instanceof Container) {
                found.addAll(getDescendantsOfType(clazz, (Container) component));
            }
        }
        return found;
    }
}
