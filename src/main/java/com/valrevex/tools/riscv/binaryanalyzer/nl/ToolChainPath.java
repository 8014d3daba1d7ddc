package com.valrevex.tools.riscv.binaryanalyzer.nl;

import java.io.File;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.ICExtension;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

/**
 * Finds the tools of the RISC-V GNU toolchain beside its gcc.
 */
public class ToolChainPath {

	public static final String TOOL_PREFIX = "riscv64-unknown-elf-";

	/**
	 * @return the path of riscv64-unknown-elf-&lt;tool&gt; in the folder of the toolchain's gcc found
	 *         on the PATH of ext's build configuration (else of this process), or null
	 */
	public static String getToolChainGCCBinPath(ICExtension ext, String tool) {
		String path = null;
		ICConfigExtensionReference ref = ext == null ? null : ext.getConfigExtensionReference();
		ICConfigurationDescription config = ref == null ? null : ref.getConfiguration();
		if (config != null) {
			IEnvironmentVariable var = CCorePlugin.getDefault().getBuildEnvironmentManager().getVariable("PATH", config,
					true);
			if (var != null)
				path = var.getValue();
		}
		if (path == null)
			path = System.getenv("PATH");
		if (path == null)
			return null;
		for (String dir : path.split(File.pathSeparator)) {
			if (new File(dir, TOOL_PREFIX + "gcc").isFile()) {
				File file = new File(dir, TOOL_PREFIX + tool);
				return file.isFile() ? file.getPath() : null;
			}
		}
		return null;
	}
}
