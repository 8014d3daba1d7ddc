/*
 * Checks how RVToolFactory finds each tool path: extension data first, then the folder of the
 * toolchain's gcc on the PATH, then the bare tool name. It also runs every wrapper on a compiled
 * ELF. The expected paths require riscv64-unknown-elf-gcc and its tools in /usr/bin on this
 * process's PATH. The second test ties NM, addr2line, c++filt and objdump together on real output.
 */
package com.valrevex.tools.riscv.binaryanalyzer.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.valrevex.tools.riscv.binaryanalyzer.Toolchain;
import com.valrevex.tools.riscv.binaryanalyzer.nl.ToolChainPath;

import java.io.File;
import java.util.Arrays;

import org.eclipse.cdt.core.ICExtension;
import org.eclipse.cdt.utils.Addr64;
import org.eclipse.cdt.utils.NM;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

public class RVToolFactoryTest {

	@Test
	public void pathsComeFromExtensionDataThenToolchainThenBareName() {
		ICExtension ext = mock(ICExtension.class, RETURNS_DEEP_STUBS);
		// An explicit path in the extension data wins for objdump.
		when(ext.getConfigExtensionReference().getExtensionData("objdump")).thenReturn("/opt/rv/objdump");
		// With no configuration, ToolChainPath searches this process's PATH.
		when(ext.getConfigExtensionReference().getConfiguration()).thenReturn(null);
		assertEquals("/opt/rv/objdump", new RVToolFactory(ext).getObjdumpPath().toString());
		// nm has no extension data here, so it resolves beside gcc.
		assertEquals("/usr/bin/riscv64-unknown-elf-nm", new RVToolFactory(ext).getNMPath().toString());

		RVToolFactory factory = new RVToolFactory(new GNUElfParser());
		assertEquals("/usr/bin/riscv64-unknown-elf-objdump", factory.getObjdumpPath().toString());
		assertEquals("/usr/bin/riscv64-unknown-elf-readelf", factory.getReadElfPath().toString());
		assertEquals("/usr/bin/riscv64-unknown-elf-strings", factory.getStringsPath().toString());
		assertEquals("/usr/bin/riscv64-unknown-elf-addr2line", factory.getAddr2linePath().toString());
		assertEquals("/usr/bin/riscv64-unknown-elf-c++filt", factory.getCPPFiltPath().toString());
		// The gcc is found, but riscv64-unknown-elf-objdumpArgs is not a file there, so the result
		// is null.
		assertNull(ToolChainPath.getToolChainGCCBinPath(null, "objdumpArgs"));

		try (MockedStatic<ToolChainPath> path = mockStatic(ToolChainPath.class)) {
			// With no toolchain path at all, the factory falls back to the bare tool name.
			path.when(() -> ToolChainPath.getToolChainGCCBinPath(any(), anyString())).thenReturn(null);
			assertEquals("objdump", factory.getObjdumpPath().toString());
		}
	}

	@Test
	public void wrappersRunTheToolchainOnABinary(@TempDir File dir) throws Exception {
		IPath path = new Path(Toolchain.compile(dir, "hello.elf").getPath());
		RVToolFactory factory = new RVToolFactory(new GNUElfParser());

		assertTrue(factory.getToolObjdump(path).getOutput("-d", dir).contains("<main>:"));
		assertTrue(factory.getToolNM(path).getOutput("", dir).contains(" T main"));
		assertTrue(factory.getToolReadelf(path).getOutput("-h", dir).contains("RISC-V"));
		// Null arguments add nothing, so strings gets only the file.
		assertTrue(factory.getToolStrings(path).getOutput(null, dir).contains("hello riscv analyzer"));

		// main's address comes from nm's text symbols and is fed to addr2line, which should map it
		// to the line of main in the source.
		NM.AddressNamePair main = Arrays.stream(factory.getNM(path).getTextSymbols())
				.filter(symbol -> symbol.name.equals("main")).findFirst().get();
		assertEquals(Toolchain.MAIN_LINE, factory.getAddr2line(path).getLineNumber(new Addr64(main.address)));
		// c++filt demangles a name given directly, without using any binary.
		assertEquals("square(int)", factory.getCPPFilt().getFunction("_Z6squarei"));
		String listing = new String(factory.getObjdump(path).getOutput());
		assertTrue(listing.contains("SYMBOL TABLE") && listing.contains("<main>:"), listing);
	}
}
