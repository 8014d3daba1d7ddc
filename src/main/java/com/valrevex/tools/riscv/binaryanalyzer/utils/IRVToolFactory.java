/*
 * Extends CDT's GNU tool factory with the locations of the objdump, nm, strings and readelf tools
 * and with this plugin's own wrappers for each of them, built for one binary.
 */
package com.valrevex.tools.riscv.binaryanalyzer.utils;

import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolNM;
import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolObjdump;
import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolReadelf;
import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolStrings;

import org.eclipse.cdt.utils.IGnuToolFactory;
import org.eclipse.core.runtime.IPath;

/**
 * GNU tool factory that also gives access to the toolchain's objdump, nm,
 * strings and readelf tools.
 */
public interface IRVToolFactory extends IGnuToolFactory {

	public IPath getObjdumpPath();

	public IPath getNMPath();

	public IPath getStringsPath();

	public IPath getReadElfPath();

	/**
	 * Each wrapper getter builds a tool wrapper for the given binary from the matching path
	 * getter.
	 */
	ToolObjdump getToolObjdump(IPath binaryPath);

	ToolNM getToolNM(IPath binaryPath);

	ToolReadelf getToolReadelf(IPath binaryPath);

	ToolStrings getToolStrings(IPath binaryPath);
}
