/*
 * Checks the Utils helpers: path conversion between Windows drive paths and the /cygdrive form,
 * the small string renderers, and whether a built binary counts as executable.
 */
package com.valrevex.tools.riscv.managedbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrevex.tools.riscv.binaryanalyzer.BinaryAnalyzerExample;
import com.valrevex.tools.riscv.binaryanalyzer.Toolchain;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UtilsTest {

	@Test
	public void pathsAreConverted() {
		// Drive-letter case and surrounding quotes are kept, and a path without a drive or
		// /cygdrive prefix is returned unchanged.
		assertEquals("/cygdrive/C/work/a.elf", Utils.toCygPath("C:/work/a.elf"));
		assertEquals("\"/cygdrive/c/work/a.elf\"", Utils.toCygPath("\"c:/work/a.elf\""));
		assertEquals("/work/a.elf", Utils.toCygPath("/work/a.elf"));
		assertEquals("c:/tmp", Utils.toWinPath("/cygdrive/c/tmp"));
		assertEquals("\"c:/tmp\"", Utils.toWinPath("\"/cygdrive/c/tmp\""));
		assertEquals("/tmp", Utils.toWinPath("/tmp"));
	}

	@Test
	public void renderingHelpers() {
		// Level 1 gives no indent and level 3 gives eight spaces, so each level past the first
		// adds four.
		assertEquals("", Utils.getLevelAlignEmpty(1));
		assertEquals("        ", Utils.getLevelAlignEmpty(3));
		// -1 renders as Recursive; other depths render as their digits.
		assertEquals("Recursive", Utils.isRecursive(-1));
		assertEquals("7", Utils.isRecursive(7));
		assertEquals("1", Utils.isExtLib(true));
		assertEquals("0", Utils.isExtLib(false));
		// The string form treats "0" as false and both "1" and "lib" as true.
		assertTrue(Utils.isExtLib("lib") && Utils.isExtLib("1"));
		assertFalse(Utils.isExtLib("0"));
	}

	@Test
	public void onlyExecutablesAreExecutable(@TempDir File dir) throws Exception {
		// The linked binary counts as executable; the one built with -c, which stops before
		// linking, does not.
		assertTrue(Utils.isExecutable(BinaryAnalyzerExample.binary(Toolchain.compile(dir, "hello.elf"))));
		assertFalse(Utils.isExecutable(BinaryAnalyzerExample.binary(Toolchain.compile(dir, "hello.o", "-c"))));
	}
}
