/*
 * Writes a whole COBOL wrapper program: headers, COPY statements for the generated constants
 * copybook and for the copybook named after LINKAGE SECTION, then in ROOT a GET CONTAINER for each
 * parameter, a CALL of the program named after the input file, a PUT CONTAINER for each parameter
 * and EXEC CICS RETURN. The three loops read ChannelContainerConst through its self-rewinding
 * getters, so each runs to null before the next begins, and the GET, CALL, PUT order follows from
 * the order of the loops.
 */
package LorraVio;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class outputObject {
	
	/**
	 * Leading blanks fix the COBOL column: seven spaces put headers in column 8, eleven put
	 * statements in column 12, and the twelve-space continuation lines start in column 13.
	 */
	static final String idDivision         = "       IDENTIFICATION DIVISION.";
	static final String programID          = "       PROGRAM-ID. ";
	static final String dataDivision       = "       DATA DIVISION.";
	static final String workingStorSect    = "       WORKING-STORAGE SECTION.";
	static final String copyWord           = "           COPY ";
	static final String procedureDivision  = "       PROCEDURE DIVISION.";
	static final String rootWord           = "       ROOT.";
	static final String getContainer       = "           EXEC CICS GET CONTAINER(";
	static final String putContainer       = "           EXEC CICS PUT CONTAINER(";
	static final String channelWord        = "            CHANNEL(";
	static final String intoWord           = "            INTO(";
	static final String fromWord           = "            FROM(";
	static final String flengthWord        = "            FLENGTH(LENGTH OF ";
	static final String endExec           = "            END-EXEC.";
	static final String callWord           = "           CALL \"";
	static final String usingWord          = "\" USING ";
	static final String cicsReturn         = "           EXEC CICS RETURN END-EXEC.";
	static final char endBracket = ')';
	
	/*
	 * This constructor writes a wrapper program in COBOL that gets the
	 * containers from the channel, calls the input program, puts the
	 * containers back on the channel and returns.
	 */
	public outputObject (FileWriter outputWriter, ChannelContainerConst inputChannelContainer, String inputR4CFile, String outcopyName, String outputName ) throws IOException {
		try {
			BufferedWriter outputBuffer = new BufferedWriter(outputWriter);
			// First char at column 8
			outputBuffer.write(idDivision);
			outputBuffer.newLine();
			// First char at column 8
			String programName = outputName.toUpperCase();
			int programDotIndex = programName.lastIndexOf('.');
			if (programDotIndex >= 0) {
				programName = programName.substring(0, programDotIndex);
			}
			outputBuffer.write(programID+programName+".");
			outputBuffer.newLine();
			outputBuffer.newLine();
			// fileComment gets the buffer after PROGRAM-ID and a blank line, so whatever it writes
			// lands before DATA DIVISION.
			new fileComment(outputBuffer);
			outputBuffer.write(dataDivision);
			outputBuffer.newLine();
			// First char at column 8
			outputBuffer.write(workingStorSect);
			outputBuffer.newLine();
			// First char at column 12
			String copybookName = outcopyName.toUpperCase();
			int copybookDotIndex = copybookName.lastIndexOf('.');
			if (copybookDotIndex >= 0) {
				copybookName = copybookName.substring(0, copybookDotIndex);
			}
			outputBuffer.write(copyWord+copybookName+".");
			outputBuffer.newLine();
			// The second COPY names the copybook found after LINKAGE SECTION in the input program,
			// uppercased and with its trailing period already removed.
			outputBuffer.write(copyWord+inputChannelContainer.getCopybookName().toUpperCase()+".");
			outputBuffer.newLine();
			outputBuffer.newLine();
			// First char at column 8
			outputBuffer.write(procedureDivision);
			outputBuffer.newLine();
			// First char at column 8
			outputBuffer.write(rootWord);
			outputBuffer.newLine();
			String containerName = inputChannelContainer.getNextContainer();
			String parameterName = inputChannelContainer.getNextParameter();
			while (containerName != null) {
				outputBuffer.newLine();
				// First char at column 12
				outputBuffer.write(getContainer+containerName+endBracket);
				outputBuffer.newLine();
				outputBuffer.write(channelWord+inputChannelContainer.getChannelName()+endBracket);
				outputBuffer.newLine();
				outputBuffer.write(intoWord+parameterName+endBracket);
				outputBuffer.newLine();
				outputBuffer.write(endExec);
				outputBuffer.newLine();
				containerName = inputChannelContainer.getNextContainer();
				parameterName = inputChannelContainer.getNextParameter();
			}
			outputBuffer.newLine();
			String inputR4CName = inputR4CFile.toUpperCase();
			int inputR4CDotIndex = inputR4CName.lastIndexOf('.');
			if (inputR4CDotIndex >= 0) {
				inputR4CName = inputR4CName.substring(0, inputR4CDotIndex);
			}
			// The called program name is the input file name uppercased with its extension
			// dropped; parameters follow USING on this one line, each followed by a single space,
			// in the order read from PROCEDURE DIVISION USING.
			outputBuffer.write(callWord+inputR4CName);
			outputBuffer.write(usingWord);
			// Only the parameter getter is drained here; the container getter was rewound when the
			// GET loop ended on null, so the PUT loop below starts at the first container.
			parameterName = inputChannelContainer.getNextParameter();
			while (parameterName != null) {
				outputBuffer.write(parameterName+" ");
				parameterName = inputChannelContainer.getNextParameter();
			}
			outputBuffer.newLine();
			containerName = inputChannelContainer.getNextContainer();
			parameterName = inputChannelContainer.getNextParameter();
			while (containerName != null) {
				outputBuffer.newLine();
				// First char at column 12
				outputBuffer.write(putContainer+containerName+endBracket);
				outputBuffer.newLine();
				outputBuffer.write(channelWord+inputChannelContainer.getChannelName()+endBracket);
				outputBuffer.newLine();
				outputBuffer.write(fromWord+parameterName+endBracket);
				outputBuffer.newLine();
				outputBuffer.write(flengthWord+parameterName+endBracket);
				outputBuffer.newLine();
				outputBuffer.write(endExec);
				outputBuffer.newLine();
				containerName = inputChannelContainer.getNextContainer();
				parameterName = inputChannelContainer.getNextParameter();
			}
			outputBuffer.newLine();
			outputBuffer.write(cicsReturn);
			outputBuffer.newLine();
			outputBuffer.close();
		}
		catch (IOException ioe) {
			System.err.println("Cannot write to file.  An IOException occurred.");
			System.err.println("Caught: "+ioe.getMessage());
			// Close the underlying writer on a write failure and rethrow, so main prints its error
			// and counts the wrapper as not generated.
			outputWriter.close();
			throw ioe;
			}
		
	}

}
