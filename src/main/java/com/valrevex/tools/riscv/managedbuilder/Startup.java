package com.valrevex.tools.riscv.managedbuilder;

import com.valrevex.tools.riscv.managedbuilder.listeners.WindowListener;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Registers WindowListener once the workbench is up, so the launch bar follows the selection.
 */
public class Startup implements IStartup {

	@Override
	public void earlyStartup() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.addWindowListener(WindowListener.getInstance());
		// The window open already got no windowOpened event.
		workbench.getDisplay().asyncExec(() -> WindowListener.getInstance().windowOpened(workbench.getActiveWorkbenchWindow()));
	}
}
