/*
 * Runs the generator once for the whole class on the sample program, writing the constants
 * copybook, the wrapper program and the caller snippet into a shared temporary folder. Each test
 * then compares one file, with its comments and blank lines removed, against the expected COBOL.
 * The expected channel and container names follow the naming rules that ChannelContainerConstTest
 * checks. Bad runs go through a child JVM and are judged by exit code, output text and whether the
 * copybook was written.
 */
package LorraVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the generator on the sample program, as a user does, and reads the three files it writes.
 */
public class LorraVio_2Test {

	/**
	 * The path is relative to the working directory, so the tests must run from the project root.
	 */
	static final String sample = "src/test/resources/LOANRULE.cbl";

	/**
	 * As a static class rule, the folder lives across all tests and is removed only after the last
	 * one.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	static File outcopyFile, outputFile, outcodeFile;

	@BeforeClass
	public static void generate() throws IOException {
		outcopyFile = new File(folder.getRoot(), "CONSTS.cpy");
		outputFile = new File(folder.getRoot(), "wrap.cbl");
		outcodeFile = new File(folder.getRoot(), "CALLER.cbl");
		// Argument order: input program, copybook, wrapper, then caller snippet.
		LorraVio_2.main(new String[] {sample, outcopyFile.getPath(), outputFile.getPath(), outcodeFile.getPath()});
	}

	// The file without its comment header, whose last line holds the time of generation, and
	// without blank lines.
	static String body(File file) throws IOException {
		// Dropping every line that starts with six spaces and an asterisk removes the header and
		// any other comment. Adding a newline to each kept line makes the result end with one, as
		// the text blocks do.
		return Files.readAllLines(file.toPath()).stream()
				.filter(line -> !line.startsWith("      *") && !line.isBlank())
				.map(line -> line+"\n").collect(Collectors.joining());
	}

	@Test
	public void copybookHoldsChannelAndOneContainerPerParameter() throws IOException {
		// One channel constant, then one container per USING parameter of the sample in parameter
		// order, each PIC X(16) holding its own name.
		assertEquals("""
				       01 LOANREC-R4CCHAN PIC X(16) VALUE 'LOANREC-R4CCHAN'.
				       01 BORROW0-R4CCONT PIC X(16) VALUE 'BORROW0-R4CCONT'.
				       01 LOANAM1-R4CCONT PIC X(16) VALUE 'LOANAM1-R4CCONT'.
				       01 DECISI2-R4CCONT PIC X(16) VALUE 'DECISI2-R4CCONT'.
				""", body(outcopyFile));
	}

	@Test
	public void wrapperGetsCallsAndPutsBack() throws IOException {
		// The wrapper gets every container into its parameter, calls the program, puts every
		// parameter back and returns. The \s keeps the space after DECISION that a text block
		// would otherwise strip; the CALL line has no period.
		assertEquals("""
				       IDENTIFICATION DIVISION.
				       PROGRAM-ID. WRAP.
				       DATA DIVISION.
				       WORKING-STORAGE SECTION.
				           COPY CONSTS.
				           COPY LOANREC.
				       PROCEDURE DIVISION.
				       ROOT.
				           EXEC CICS GET CONTAINER(BORROW0-R4CCONT)
				            CHANNEL(LOANREC-R4CCHAN)
				            INTO(BORROWER)
				            END-EXEC.
				           EXEC CICS GET CONTAINER(LOANAM1-R4CCONT)
				            CHANNEL(LOANREC-R4CCHAN)
				            INTO(LOANAMOUNT)
				            END-EXEC.
				           EXEC CICS GET CONTAINER(DECISI2-R4CCONT)
				            CHANNEL(LOANREC-R4CCHAN)
				            INTO(DECISION)
				            END-EXEC.
				           CALL "LOANRULE" USING BORROWER LOANAMOUNT DECISION\s
				           EXEC CICS PUT CONTAINER(BORROW0-R4CCONT)
				            CHANNEL(LOANREC-R4CCHAN)
				            FROM(BORROWER)
				            FLENGTH(LENGTH OF BORROWER)
				            END-EXEC.
				           EXEC CICS PUT CONTAINER(LOANAM1-R4CCONT)
				            CHANNEL(LOANREC-R4CCHAN)
				            FROM(LOANAMOUNT)
				            FLENGTH(LENGTH OF LOANAMOUNT)
				            END-EXEC.
				           EXEC CICS PUT CONTAINER(DECISI2-R4CCONT)
				            CHANNEL(LOANREC-R4CCHAN)
				            FROM(DECISION)
				            FLENGTH(LENGTH OF DECISION)
				            END-EXEC.
				           EXEC CICS RETURN END-EXEC.
				""", body(outputFile));
	}

	@Test
	public void callerSnippetPutsLinksAndGets() throws IOException {
		// The caller mirrors the wrapper: it puts each parameter, links to WRAP on the same
		// channel, then gets each one back. Its lines are indented one column deeper than the
		// wrapper's.
		assertEquals("""
				        EXEC CICS PUT CONTAINER(BORROW0-R4CCONT)
				         CHANNEL(LOANREC-R4CCHAN)
				         FROM(BORROWER)
				         FLENGTH(LENGTH OF BORROWER)
				         END-EXEC.
				        EXEC CICS PUT CONTAINER(LOANAM1-R4CCONT)
				         CHANNEL(LOANREC-R4CCHAN)
				         FROM(LOANAMOUNT)
				         FLENGTH(LENGTH OF LOANAMOUNT)
				         END-EXEC.
				        EXEC CICS PUT CONTAINER(DECISI2-R4CCONT)
				         CHANNEL(LOANREC-R4CCHAN)
				         FROM(DECISION)
				         FLENGTH(LENGTH OF DECISION)
				         END-EXEC.
				        EXEC CICS LINK PROGRAM('WRAP')
				         CHANNEL(LOANREC-R4CCHAN)
				         END-EXEC.
				        EXEC CICS GET CONTAINER(BORROW0-R4CCONT)
				         CHANNEL(LOANREC-R4CCHAN)
				         INTO(BORROWER)
				         END-EXEC.
				        EXEC CICS GET CONTAINER(LOANAM1-R4CCONT)
				         CHANNEL(LOANREC-R4CCHAN)
				         INTO(LOANAMOUNT)
				         END-EXEC.
				        EXEC CICS GET CONTAINER(DECISI2-R4CCONT)
				         CHANNEL(LOANREC-R4CCHAN)
				         INTO(DECISION)
				         END-EXEC.
				""", body(outcodeFile));
	}

	// main ends a bad run with System.exit(1), so it runs in a child JVM here.
	static Process run(String... args) throws IOException, InterruptedException {
		// The child uses the same java binary and class path as the test JVM, so it runs the
		// LorraVio_2 class built with these tests.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "-cp", System.getProperty("java.class.path"), "LorraVio.LorraVio_2");
		builder.command().addAll(Arrays.asList(args));
		// Merging stderr into stdout puts the usage or format message in the one stream the test
		// reads.
		Process process = builder.redirectErrorStream(true).start();
		process.waitFor();
		return process;
	}

	@Test
	public void badRunsExitWithOne() throws IOException, InterruptedException {
		// Three arguments instead of four must yield exit code 1 and the usage text.
		Process process = run("only", "three", "names");
		assertEquals(1, process.exitValue());
		assertTrue(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Usage:"));

		File r4cFile = folder.newFile("NOLINK.cbl");
		// A program with a USING line but no LINKAGE SECTION must be rejected as badly formatted.
		Files.writeString(r4cFile.toPath(), "       PROCEDURE DIVISION USING A B.\n");
		File copybook = new File(folder.getRoot(), "NOLINK.cpy");
		process = run(r4cFile.getPath(), copybook.getPath(), "NOLINKW.cbl", "NOLINKC.cbl");
		assertEquals(1, process.exitValue());
		assertTrue(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("is in an invalid format"));
		// The copybook must not exist after a rejected input.
		assertFalse(copybook.exists());
	}
}
