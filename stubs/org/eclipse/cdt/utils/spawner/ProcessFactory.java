/*
 * Stand-in for ProcessFactory of the bundle org.eclipse.cdt.core.native, which no registry serves:
 * starts the process with the JDK's Runtime.
 */
package org.eclipse.cdt.utils.spawner;

import java.io.IOException;

public class ProcessFactory {
	private static final ProcessFactory INSTANCE = new ProcessFactory();

	public static ProcessFactory getFactory() {
		return INSTANCE;
	}

	public Process exec(String[] cmdarray, String[] envp) throws IOException {
		return Runtime.getRuntime().exec(cmdarray, envp);
	}
}
