/*
 * Writes a COBOL fragment for the calling side: a PUT CONTAINER block for each parameter, a LINK
 * to the wrapper program on the channel, then a GET CONTAINER block for each parameter. Container
 * and parameter names come in step from ChannelContainerConst, whose getters return null at the
 * end and rewind, so each loop must run until null for the next pass to start again from the first
 * entry.
 */
package LorraVio;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class outcodeObject {
	
	/**
	 * Eight leading spaces put EXEC in column 9; the continuation constants below use nine, so
	 * their keywords start in column 10.
	 */
	static final String putContainer = "        EXEC CICS PUT CONTAINER(";
	static final String getContainer = "        EXEC CICS GET CONTAINER(";
	static final String channelWord  = "         CHANNEL(";
	static final String fromWord     = "         FROM(";
	static final String intoWord     = "         INTO(";
	static final String flengthWord  = "         FLENGTH(LENGTH OF ";
	static final String endExec      = "         END-EXEC.";
	static final String execLinkProgram = "        EXEC CICS LINK PROGRAM('";
	static final char endBracket = ')';
	static final String endQuoteBracket = "')";

	/*
	 * This constructor writes a code snippet to a FileWriter that can be used to
	 * call the new wrapper program: it puts the containers on the channel,
	 * links to the wrapper program and gets the containers back.
	 */
	public outcodeObject(FileWriter outcodeWriter, ChannelContainerConst inputChannelContainer,  String outputName) throws IOException {
		try {
			BufferedWriter outcodeBuffer = new BufferedWriter(outcodeWriter);
			// fileComment gets the buffer before any snippet line is written, so whatever it
			// writes comes first.
			new fileComment(outcodeBuffer);
			// Both getters advance together; the two lists were filled one entry per parameter, so
			// they reach null on the same call and both rewind.
			String containerName = inputChannelContainer.getNextContainer();
			String parameterName = inputChannelContainer.getNextParameter();
			while (containerName != null) {
				outcodeBuffer.newLine();
				outcodeBuffer.write(putContainer+containerName+endBracket);
				outcodeBuffer.newLine();
				outcodeBuffer.write(channelWord+inputChannelContainer.getChannelName()+endBracket);
				outcodeBuffer.newLine();
				outcodeBuffer.write(fromWord+parameterName+endBracket);
				outcodeBuffer.newLine();
				outcodeBuffer.write(flengthWord+parameterName+endBracket);
				outcodeBuffer.newLine();
				outcodeBuffer.write(endExec);
				outcodeBuffer.newLine();
				containerName = inputChannelContainer.getNextContainer();
				parameterName = inputChannelContainer.getNextParameter();
			}
			// The LINK target is the wrapper file name uppercased with text after its last dot cut
			// off, e.g. "wrapper.cbl" becomes WRAPPER; a name with no dot is kept whole.
			String programName = outputName.toUpperCase();
			int programDotIndex = programName.lastIndexOf('.');
			if (programDotIndex >= 0) {
				programName = programName.substring(0, programDotIndex);
			}
			outcodeBuffer.newLine();
			outcodeBuffer.write(execLinkProgram+programName+endQuoteBracket);
			outcodeBuffer.newLine();
			outcodeBuffer.write(channelWord+inputChannelContainer.getChannelName()+endBracket);
			outcodeBuffer.newLine();
			outcodeBuffer.write(endExec);
			outcodeBuffer.newLine();
			outcodeBuffer.newLine();
			containerName = inputChannelContainer.getNextContainer();
			parameterName = inputChannelContainer.getNextParameter();
			while (containerName != null) {
				outcodeBuffer.newLine();
				outcodeBuffer.write(getContainer+containerName+endBracket);
				outcodeBuffer.newLine();
				outcodeBuffer.write(channelWord+inputChannelContainer.getChannelName()+endBracket);
				outcodeBuffer.newLine();
				outcodeBuffer.write(intoWord+parameterName+endBracket);
				outcodeBuffer.newLine();
				outcodeBuffer.write(endExec);
				outcodeBuffer.newLine();
				containerName = inputChannelContainer.getNextContainer();
				parameterName = inputChannelContainer.getNextParameter();
			}
			outcodeBuffer.close();
		}
		catch (IOException ioe) {
			System.err.println("Cannot write to file.  An IOException occurred.");
			System.err.println("Caught: "+ioe.getMessage());
			// The underlying writer is closed here because the buffer's close at the end was not
			// reached, and the exception is rethrown so main reports this file as failed.
			outcodeWriter.close();
			throw ioe;
			}
		
	}
}
