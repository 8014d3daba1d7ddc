/*
 * Registers the shared ResourceSelectionListener with a workbench window's selection service when
 * that window opens or is activated. It unregisters the listener when the window is deactivated or
 * closed.
 */
package com.valrevex.tools.riscv.managedbuilder.listeners;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Window status change listener
 *
 */
public class WindowListener implements IWindowListener {
	
	private final static WindowListener INSTANCE = new WindowListener();
	/**
	 * Records only the last add or remove on any window, not a per-window state; it can also be
	 * overwritten through setActivated.
	 */
	private boolean isActivated;
	
	public static WindowListener getInstance() {
		return INSTANCE;
	}

	@Override
	public void windowActivated(IWorkbenchWindow window) {
		addSelectionListener(window);
	}

	@Override
	public void windowDeactivated(IWorkbenchWindow window) {
		removeSelectionListener(window);
	}

	@Override
	public void windowOpened(IWorkbenchWindow window) {
		addSelectionListener(window);
	}

	@Override
	public void windowClosed(IWorkbenchWindow window) {
		removeSelectionListener(window);
	}

	private void addSelectionListener(IWorkbenchWindow window) {
		// A null window leaves both the registration and the flag unchanged.
		if (window != null) {
			window.getSelectionService().addSelectionListener(ResourceSelectionListener.getInstance());
			isActivated = true;
		}
	}

	/**
	 * Removing on deactivation means selections in that window are not followed until it is
	 * activated again.
	 */
	private void removeSelectionListener(IWorkbenchWindow window) {
		if (window != null) {
			window.getSelectionService().removeSelectionListener(ResourceSelectionListener.getInstance());
			isActivated = false;
		}
	}

	public boolean isActivated() {
		return isActivated;
	}

	public void setActivated(boolean isActivated) {
		this.isActivated = isActivated;
	}

}
