/*
 * Writes a three-line C source into the given folder and builds it with riscv64-unknown-elf-gcc,
 * which must be on the PATH, into an ELF of the given name. Tests inspect this binary for its
 * string constant, its main and square symbols and its debug lines.
 */
package com.valrevex.tools.riscv.binaryanalyzer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a small RISC-V program with the toolchain, for the tests.
 */
public class Toolchain {
	/** The line of main in the source. */
	public static final int MAIN_LINE = 3;

	/**
	 * Any extra flags are appended after the source; -nostdlib with entry main lets it link
	 * without a C library.
	 */
	public static File compile(File dir, String name, String... flags) throws Exception {
		File source = new File(dir, "hello.c");
		// main sits on the third line, which matches MAIN_LINE; square gives c++filt-style tests a
		// function, and greeting gives strings something to find.
		Files.writeString(source.toPath(), "const char greeting[] = \"hello riscv analyzer\";\n"
				+ "int square(int x) { return x * x; }\n" + "int main(void) { return square(sizeof greeting); }\n");
		File out = new File(dir, name);
		List<String> cmd = new ArrayList<>(List.of("riscv64-unknown-elf-gcc", "-g", "-nostdlib", "-Wl,-e,main", "-o",
				out.getPath(), source.getPath()));
		cmd.addAll(Arrays.asList(flags));
		// inheritIO passes gcc's messages to the test output; a nonzero exit fails before any test
		// uses the file.
		if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0)
			throw new IllegalStateException("riscv64-unknown-elf-gcc failed");
		return out;
	}
}
