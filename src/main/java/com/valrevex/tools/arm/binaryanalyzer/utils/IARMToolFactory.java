package com.valrevex.tools.arm.binaryanalyzer.utils;

import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolNM;
import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolObjdump;
import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolReadelf;
import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.ToolStrings;

import org.eclipse.cdt.utils.IGnuToolFactory;
import org.eclipse.core.runtime.IPath;

/**
 * Defines an interface for a factory to build command line tool wrappers for
 * GNU binutils.
 */
@SuppressWarnings("restriction")
public interface IARMToolFactory extends IGnuToolFactory {
	
	/**
	 * @return The command portion of the objdump command
	 */
	IPath getObjdumpPath();
	
	/**
	 * @return The command portion of the nm command
	 */
	IPath getNMPath();

	/**
	 * @return The command portion of the strings command
	 */
	IPath getStringsPath();
	
	/**
	 * Returns an objdump tool wrapper using that tool
	 */
	ToolObjdump getToolObjdump( IPath cmd );
	
	/**
	 * Returns an nm tool wrapper using that tool
	 */
	ToolNM getToolNM( IPath cmd );
	
	/**
	 * Returns a readelf tool wrapper using that tool
	 */
	ToolReadelf getToolReadelf( IPath cmd );
	
	/**
	 * Returns a strings tool wrapper using that tool
	 */
	ToolStrings getToolStrings( IPath cmd );
	
	/**
	 * @return The command portion of the readelf command
	 */
	IPath getReadElfPath() ;
	

}
