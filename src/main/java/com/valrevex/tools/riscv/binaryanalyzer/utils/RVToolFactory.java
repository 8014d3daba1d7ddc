/*
 * Builds CDT's GNU tool wrappers and this plugin's own objdump, nm, readelf and strings wrappers,
 * each bound to one binary. Every path getter resolves a key in three steps: the configuration
 * extension data, then ToolChainPath.getToolChainGCCBinPath with the same key, then the key itself
 * as a bare command name. The argument getters follow the same chain but fall back to an empty
 * string. Each wrapper getter resolves its path, constructs the wrapper, and returns null when
 * construction throws IOException, so callers must check for null.
 */
package com.valrevex.tools.riscv.binaryanalyzer.utils;

import com.valrevex.tools.riscv.binaryanalyzer.nl.ToolChainPath;
import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolNM;
import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolObjdump;
import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolReadelf;
import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolStrings;

import java.io.IOException;

import org.eclipse.cdt.core.ICExtension;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.utils.Addr2line;
import org.eclipse.cdt.utils.CPPFilt;
import org.eclipse.cdt.utils.DefaultGnuToolFactory;
import org.eclipse.cdt.utils.NM;
import org.eclipse.cdt.utils.Objdump;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Tool factory that takes each tool's path from the configuration extension
 * data, then from the toolchain's GCC bin directory, and otherwise falls back
 * to the bare command name.
 */
public class RVToolFactory extends DefaultGnuToolFactory implements IRVToolFactory {

	/**
	 * Keeps the extension in fExtension, which every path and argument getter reads to reach the
	 * configuration data and the toolchain lookup.
	 */
	public RVToolFactory(ICExtension ext) {
		super(ext);
		this.fExtension = ext;
	}

	// -------------------------------------------------------------------------------------------------
	// Base tools
	// -------------------------------------------------------------------------------------------------
	@Override
	public Addr2line getAddr2line(IPath binaryPath) {
		IPath addr2linePath = getAddr2linePath();
		Addr2line addr2line = null;
		// The path getters fall back to a bare tool name, so this check passes for them; a null
		// result here comes from the IOException being swallowed.
		if (addr2linePath != null && !addr2linePath.isEmpty()) {
			try {
				addr2line = new Addr2line(addr2linePath.toOSString(), binaryPath.toOSString());
			} catch (IOException e) {
			}
		}
		return addr2line;
	}

	@Override
	public CPPFilt getCPPFilt() {
		IPath cppfiltPath = getCPPFiltPath();
		CPPFilt cppfilt = null;
		if (cppfiltPath != null && !cppfiltPath.isEmpty()) {
			try {
				cppfilt = new CPPFilt(cppfiltPath.toOSString());
			} catch (IOException e) {
			}
		}
		return cppfilt;
	}

	@Override
	public Objdump getObjdump(IPath binaryPath) {
		IPath objdumpPath = getObjdumpPath();
		// The configured "objdumpArgs", or an empty string.
		String objdump_args = getObjdumpArgs();
		Objdump objdump = null;
		if (objdumpPath != null && !objdumpPath.isEmpty()) {
			try {
				// The configured arguments are passed as one string, together with the tool path
				// and the binary path.
				objdump = new Objdump(objdumpPath.toOSString(), objdump_args, binaryPath.toOSString());
			} catch (IOException e) {
			}
		}
		return objdump;
	}

	@Override
	public NM getNM(IPath binaryPath) {
		IPath nmPath = getNMPath();
		String nm_args = getNMArgs();
		NM nm = null;
		if (nmPath != null && !nmPath.isEmpty()) {
			try {
				// Same pattern as getObjdump, with the "nmArgs" value as the argument string.
				nm = new NM(nmPath.toOSString(), nm_args, binaryPath.toOSString());
			} catch (IOException e) {
			}
		}
		return nm;
	}

	// -------------------------------------------------------------------------------------------------
	// Find the tool binaries
	// -------------------------------------------------------------------------------------------------
	protected IPath getAddr2linePath() {
		String ret = null;
		// For example, with no "addr2line" extension data and no path from the toolchain lookup,
		// the result is the relative path "addr2line".
		ICConfigExtensionReference configExtension = fExtension.getConfigExtensionReference();
		if (configExtension != null)
			ret = configExtension.getExtensionData("addr2line");
		// An empty string counts as unset, so an empty configured value falls through to the next
		// source.
		if (ret == null || ret.length() == 0)
			ret = ToolChainPath.getToolChainGCCBinPath(fExtension, "addr2line");
		if (ret == null || ret.length() == 0)
			ret = "addr2line";
		return new Path(ret);
	}

	@Override
	public IPath getObjdumpPath() {
		String ret = null;
		ICConfigExtensionReference configExtension = fExtension.getConfigExtensionReference();
		if (configExtension != null)
			ret = configExtension.getExtensionData("objdump");
		if (ret == null || ret.length() == 0)
			ret = ToolChainPath.getToolChainGCCBinPath(fExtension, "objdump");
		if (ret == null || ret.length() == 0)
			ret = "objdump";
		return new Path(ret);
	}

	/**
	 * Same lookup chain under the key "objdumpArgs", but it ends in an empty string so getObjdump
	 * never receives null arguments.
	 */
	protected String getObjdumpArgs() {
		String ret = null;
		ICConfigExtensionReference configExtension = fExtension.getConfigExtensionReference();
		if (configExtension != null)
			ret = configExtension.getExtensionData("objdumpArgs");
		if (ret == null || ret.length() == 0)
			ret = ToolChainPath.getToolChainGCCBinPath(fExtension, "objdumpArgs");
		if (ret == null || ret.length() == 0)
			ret = "";
		return ret;
	}

	protected IPath getCPPFiltPath() {
		String ret = null;
		ICConfigExtensionReference configExtension = fExtension.getConfigExtensionReference();
		if (configExtension != null)
			ret = configExtension.getExtensionData("c++filt");
		if (ret == null || ret.length() == 0)
			ret = ToolChainPath.getToolChainGCCBinPath(fExtension, "c++filt");
		if (ret == null || ret.length() == 0)
			ret = "c++filt";
		return new Path(ret);
	}

	protected IPath getStripPath() {
		String ret = null;
		ICConfigExtensionReference configExtension = fExtension.getConfigExtensionReference();
		if (configExtension != null)
			ret = configExtension.getExtensionData("strip");
		if (ret == null || ret.length() == 0)
			ret = ToolChainPath.getToolChainGCCBinPath(fExtension, "strip");
		if (ret == null || ret.length() == 0)
			ret = "strip";
		return new Path(ret);
	}

	@Override
	public IPath getNMPath() {
		String ret = null;
		ICConfigExtensionReference configExtension = fExtension.getConfigExtensionReference();
		if (configExtension != null)
			ret = configExtension.getExtensionData("nm");
		if (ret == null || ret.length() == 0)
			ret = ToolChainPath.getToolChainGCCBinPath(fExtension, "nm");
		if (ret == null || ret.length() == 0)
			ret = "nm";
		return new Path(ret);
	}

	/**
	 * Same lookup chain under the key "nmArgs", ending in an empty string.
	 */
	protected String getNMArgs() {
		String ret = null;
		ICConfigExtensionReference configExtension = fExtension.getConfigExtensionReference();
		if (configExtension != null)
			ret = configExtension.getExtensionData("nmArgs");
		if (ret == null || ret.length() == 0)
			ret = ToolChainPath.getToolChainGCCBinPath(fExtension, "nmArgs");
		if (ret == null || ret.length() == 0)
			ret = "";
		return ret;
	}

	@Override
	public IPath getStringsPath() {
		String ret = null;
		ICConfigExtensionReference configExtension = fExtension.getConfigExtensionReference();
		if (configExtension != null)
			ret = configExtension.getExtensionData("strings");
		if (ret == null || ret.length() == 0)
			ret = ToolChainPath.getToolChainGCCBinPath(fExtension, "strings");
		if (ret == null || ret.length() == 0)
			ret = "strings";
		return new Path(ret);
	}

	@Override
	public IPath getReadElfPath() {
		String ret = null;
		ICConfigExtensionReference configExtension = fExtension.getConfigExtensionReference();
		if (configExtension != null)
			ret = configExtension.getExtensionData("readelf");
		if (ret == null || ret.length() == 0)
			ret = ToolChainPath.getToolChainGCCBinPath(fExtension, "readelf");
		if (ret == null || ret.length() == 0)
			ret = "readelf";
		return new Path(ret);
	}

	@Override
	public ToolObjdump getToolObjdump(IPath binaryPath) {
		IPath objdumpPath = getObjdumpPath();
		ToolObjdump objdump = null;
		if (objdumpPath != null && !objdumpPath.isEmpty()) {
			try {
				objdump = new ToolObjdump(objdumpPath.toOSString(), binaryPath.toOSString());
			} catch (IOException e) {
			}
		}
		return objdump;
	}

	@Override
	public ToolNM getToolNM(IPath binaryPath) {
		// Uses the same resolved nm path as getNM, so both wrappers run the same executable.
		IPath nmPath = getNMPath();
		ToolNM nm = null;
		if (nmPath != null && !nmPath.isEmpty()) {
			try {
				nm = new ToolNM(nmPath.toOSString(), binaryPath.toOSString());
			} catch (IOException e) {
			}
		}
		return nm;
	}

	@Override
	public ToolReadelf getToolReadelf(IPath binaryPath) {
		// Path comes from the "readelf" key chain; an IOException leaves the result null.
		IPath readelfPath = getReadElfPath();
		ToolReadelf readelf = null;
		if (readelfPath != null && !readelfPath.isEmpty()) {
			try {
				readelf = new ToolReadelf(readelfPath.toOSString(), binaryPath.toOSString());
			} catch (IOException e) {
			}
		}
		return readelf;
	}

	@Override
	public ToolStrings getToolStrings(IPath binaryPath) {
		// Path comes from the "strings" key chain; an IOException leaves the result null.
		IPath stringsPath = getStringsPath();
		ToolStrings strings = null;
		if (stringsPath != null && !stringsPath.isEmpty()) {
			try {
				strings = new ToolStrings(stringsPath.toOSString(), binaryPath.toOSString());
			} catch (IOException e) {
			}
		}
		return strings;
	}

}
