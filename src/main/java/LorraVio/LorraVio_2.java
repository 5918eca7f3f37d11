package LorraVio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.DataFormatException;

public class LorraVio_2 {

	/**
	 * Expects four file names: the program to read, the copybook, the wrapper and the caller
	 * snippet, in that order.
	 */
	public static void main(String[] args) {
		
		File outcopyFile = null;
		boolean allFilesGenerated = true;
		
		// Check that we are called with correct number of arguments
		if (args.length < 4) {
			System.err.println("Incorrect number of arguments supplied.");
			System.err.println("Usage:");
			System.err.println("   LorraVio r4cFile outcopyFile outputFile outcodeFile");
			System.err.println("Where:");
			System.err.println("   r4cFile     is the name of the generated Rules for COBOL");
			System.err.println("               program to be analyzed.");
			System.err.println("   outcopyFile is the name of a new copybook that will hold the ");
			System.err.println("               channel and container constants.");
			System.err.println("   outputFile  is the name of a new file that will contain the ");
			System.err.println("               CICS wrapper program.");
			System.err.println("   outcodeFile is the name of a new file that will hold a ");
			System.err.println("               snippet of code to be used in the calling ");
			System.err.println("               program.");
			System.exit(1);
		}
		// Try to open input r4cFile
		else try {
			File r4cFile = new File(args[0]);
			FileReader r4cFileReader = new FileReader(r4cFile);
			// Try to parse out channel and container constants.
			try {
				// Any parse error ends the run before any output file is created.
				ChannelContainerConst ourChannelContainer = new ChannelContainerConst(r4cFileReader);
				// Try to open output outcopyFile, generate copybook file.
				outcopyFile = new File(args[1]);
				FileWriter outcopyFileWriter = new FileWriter(outcopyFile);
				BufferedWriter outcopyBuffer = new BufferedWriter(outcopyFileWriter);
				// The header is written through the same buffer, so it lands ahead of the
				// constants in the copybook.
				new fileComment(outcopyBuffer);
				// Each constant's value is its own name. Every name is at most 16 characters (8
				// plus "-R4CCHAN", or 7 plus "-R4CCONT"), so it fits PIC X(16).
				outcopyBuffer.write("       01 "+ourChannelContainer.getChannelName()+" PIC X(16) VALUE '"+ourChannelContainer.getChannelName()+"'.");
				String outContainerName = ourChannelContainer.getNextContainer();
				// The loop runs until the null that rewinds the container list, so the generators
				// below start again from the first entry.
				while (outContainerName != null) {
					outcopyBuffer.newLine();
					outcopyBuffer.write("       01 "+outContainerName+" PIC X(16) VALUE '"+outContainerName+"'.");
					outContainerName = ourChannelContainer.getNextContainer();
				}
				// Close outcopyFile.
				outcopyBuffer.close();
				System.out.println("OK: Copybook file "+args[1]+" generated successfully.");
				// Open the output file.
				File outputFile = new File(args[2]);
				try {
					FileWriter outputWriter = new FileWriter(outputFile);
					// The generators write from the constructor. A write error inside them is passed on
					// to the catch below, so no OK message is shown for that file.
					new outputObject(outputWriter, ourChannelContainer, r4cFile.getName(), outcopyFile.getName(), outputFile.getName());
					System.out.println("OK: CICS wrapper file "+args[2]+" generated successfully.");
				}
				// Exception to catch failure to open or write outputFile.
				catch (IOException ioe) {
					System.err.println("File "+args[2]+" cannot be created or opened.");
					System.err.println("Caught: "+ioe.getMessage());
					System.err.println("Error: CICS Wrapper file has failed to generate.");
					allFilesGenerated = false;
				}
				// Open the outcode file.
				File outcodeFile = new File(args[3]);
				try {
					FileWriter outcodeWriter = new FileWriter(outcodeFile);
					new outcodeObject(outcodeWriter, ourChannelContainer, outputFile.getName() );
					System.out.println("OK: Sample code file "+args[3]+" generated successfully.");
				}
				// Exception to catch failure to open or write outcodeFile.
				catch (IOException ioe) {
					System.err.println("File "+args[3]+" cannot be created or opened.");
					System.err.println("Caught: "+ioe.getMessage());
					System.err.println("Error: Sample code file has failed to generate.");
					allFilesGenerated = false;
				}
				if (allFilesGenerated) {
					System.out.println("OK: All files generated succesfully.");
				}
				else {
					System.err.println("Warning: Some files have failed to generate.");
				}
			}
			// Exception to catch failure to open copybookfile
			catch (IOException ioe) {
				System.err.println("File "+args[1]+" cannot be created or opened.");
				System.err.println("Caught: "+ioe.getMessage());
				System.err.println("Error: Copybook has failed to generate.");
				System.err.println("Error: Files cannot be generated.");
				System.exit(1);
			}
			catch (DataFormatException dfe) {
				System.err.println("File "+args[0]+" is in an invalid format.");
				System.err.println("Caught: "+dfe.getMessage());
				System.err.println("Error: Input file is in an invalid format.");
				System.exit(1);
			}
		}
		// Exception to catch failure to open r4cFile.
		catch (FileNotFoundException fnfe) {
			System.err.println("File "+args[0]+" not found.");
			System.err.println("Caught: "+fnfe.getMessage());
			System.err.println("Error: Input file cannot be opened.");
			System.exit(1);
		}
	}
}
