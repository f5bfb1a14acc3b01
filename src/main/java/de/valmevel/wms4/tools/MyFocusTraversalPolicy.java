package de.valmevel.wms4.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.SwingUtilities;

/**
 * Focus traversal through the components of an array, in the order of the array. The array is
 * read whenever focus moves, so it may be filled after the policy has been created.
 */
public class MyFocusTraversalPolicy extends FocusTraversalPolicy {

	private final Component[] order;

	/**
	 * @param order the components in focus order
	 */
	public MyFocusTraversalPolicy(Component[] order) {
		this.order = order;
	}

	/**
	 * Returns the position of the component in the array, also when the component lies inside one
	 * of the components of the array (e.g. the text field of a date chooser); -1 if none.
	 */
	private int indexOf(Component component) {
		for (int i = 0; i < order.length; i++) {
			if (order[i] == component) {
				return i;
			}
		}
		for (int i = 0; i < order.length; i++) {
			if (order[i] != null && component != null && SwingUtilities.isDescendingFrom(component, order[i])) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Component getComponentAfter(Container container, Component component) {
		return order[(indexOf(component) + 1) % order.length];
	}

	@Override
	public Component getComponentBefore(Container container, Component component) {
		int index = indexOf(component);
		if (index <= 0) {
			return order[order.length - 1];
		}
		return order[index - 1];
	}

	@Override
	public Component getFirstComponent(Container container) {
		return order[0];
	}

	@Override
	public Component getLastComponent(Container container) {
		return order[order.length - 1];
	}

	@Override
	public Component getDefaultComponent(Container container) {
		return order[0];
	}
}
