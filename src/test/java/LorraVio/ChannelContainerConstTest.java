/*
 * Checks how ChannelContainerConst reads the LINKAGE SECTION copybook and the PROCEDURE DIVISION
 * USING parameters of a program. Each test writes its lines to a temporary file through parse,
 * builds the parser on that file, then reads the channel name and pulls parameters or containers
 * one call at a time until null. Layouts the constructor refuses surface as a DataFormatException,
 * and the tests compare its message word for word.
 */
package LorraVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.DataFormatException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The parsing rules that the three generated files rest on.
 */
public class ChannelContainerConstTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call makes a fresh file in the rule's folder, holding one line per argument, so tests
	 * never share input.
	 */
	ChannelContainerConst parse(String... lines) throws IOException, DataFormatException {
		File r4cFile = folder.newFile();
		Files.write(r4cFile.toPath(), Arrays.asList(lines));
		return new ChannelContainerConst(new FileReader(r4cFile));
	}

	@Test
	public void commentLinesAreSkipped() throws Exception {
		// Lines with an asterisk in the seventh column are COBOL comments; the asserts show that
		// neither the commented LINKAGE SECTION nor OLDPARM reaches the result.
		ChannelContainerConst parsed = parse(
				"      *LINKAGE SECTION.",
				"       LINKAGE SECTION.",
				"           COPY LOANREC.",
				"      *PROCEDURE DIVISION USING OLDPARM.",
				"       PROCEDURE DIVISION USING A B.");
		// The channel name is the copybook name followed by -R4CCHAN.
		assertEquals("LOANREC-R4CCHAN", parsed.getChannelName());
		assertEquals("A", parsed.getNextParameter());
		assertEquals("B", parsed.getNextParameter());
		assertNull(parsed.getNextParameter());
	}

	@Test
	public void extraSpacesMakeNoEmptyNames() throws Exception {
		ChannelContainerConst parsed = parse(
				"       LINKAGE SECTION.",
				"           COPY  LOANREC.   ",
				"       PROCEDURE DIVISION USING  BORROWER  LOANAMOUNT.   ");
		assertEquals("LOANREC-R4CCHAN", parsed.getChannelName());
		assertEquals("LOANREC", parsed.getCopybookName());
		// A container name is the parameter's first six characters, then its zero-based position,
		// then -R4CCONT: BORROWER at 0 gives BORROW0 and LOANAMOUNT at 1 gives LOANAM1. If the
		// doubled spaces produced an empty name, the positions would shift.
		assertEquals("BORROW0-R4CCONT", parsed.getNextContainer());
		assertEquals("LOANAM1-R4CCONT", parsed.getNextContainer());
		assertNull(parsed.getNextContainer());
	}

	void assertRejected(String message, String... lines) {
		// assertThrows returns the exception it caught, so the message must match exactly.
		assertEquals(message, assertThrows(DataFormatException.class, () -> parse(lines)).getMessage());
	}

	@Test
	public void badLayoutsAreRejected() {
		assertRejected("More than one LINKAGE SECTION found in the file.",
				"       LINKAGE SECTION.", "           COPY LOANREC.",
				"       LINKAGE SECTION.", "           COPY LOANREC.");
		assertRejected("No COPY statement found immediately after LINKAGE SECTION.",
				"       LINKAGE SECTION.", "       01 BORROWER PIC X(20).");
		assertRejected("No parameters found immediately after PROCEDURE DIVISION USING.",
				"       LINKAGE SECTION.", "           COPY LOANREC.",
				"       PROCEDURE DIVISION USING .");
		// Parameters must sit on the USING line itself; a name moved to the next line counts as no
		// parameters at all.
		assertRejected("No parameters found immediately after PROCEDURE DIVISION USING.",
				"       LINKAGE SECTION.", "           COPY LOANREC.",
				"       PROCEDURE DIVISION USING   ", "           BORROWER.");
		assertRejected("More than one PROCEDURE DIVISION USING found in the file.",
				"       LINKAGE SECTION.", "           COPY LOANREC.",
				"       PROCEDURE DIVISION USING A.", "       PROCEDURE DIVISION USING B.");
	}
}
