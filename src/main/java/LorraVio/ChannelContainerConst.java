package LorraVio;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.DataFormatException;

/**
 * Parses one program and holds its channel constant, copybook name and the paired parameter and
 * container names. The two lists are filled together, so entry i of each belongs to the same
 * parameter.
 */
public class ChannelContainerConst {
	
	String channelConst = null;
	String copybookName = null;
	List<String> containerList = null;
	List<String> cobolStructList = null;
	ListIterator<String> containerIterator = null;
	ListIterator<String> cobolStructIterator = null;
	int linkageSectionIndex = -1;
	int procedureDivisionIndex = -1;
	int copybookIndex = -1;
	/*
	 * This class reads a FileReader containing a Rules for COBOL program
	 * and tries to generate a list of container constants from the PROCEDURE
	 * DIVISION USING clause and a channel constant from the LINKAGE SECTION.
	 */
	public ChannelContainerConst(FileReader readFile) throws DataFormatException {
		
	BufferedReader buffReader = new BufferedReader(readFile);
	try {
		while (buffReader.ready()) {
			String fileLine = buffReader.readLine();
			// Both indexes are recomputed for every line, so a match only counts on the line where
			// it was found.
			linkageSectionIndex = fileLine.indexOf("LINKAGE SECTION");
			procedureDivisionIndex = fileLine.indexOf("PROCEDURE DIVISION USING ");
			// charAt(6) throws StringIndexOutOfBoundsException on a matching line shorter than 7
			// characters.
			if (linkageSectionIndex != -1 && fileLine.charAt(6) == ' ') {
				//Only do if column 7 is blank, i.e. not a comment line
				if (channelConst != null) {
					throw new DataFormatException("More than one LINKAGE SECTION found in the file.");
				}
				// The COPY must sit on the very next line. readLine returns null at end of file,
				// which makes the indexOf call throw.
				fileLine = buffReader.readLine();
				copybookIndex = fileLine.indexOf("COPY ");
				if (copybookIndex == -1) {
					throw new DataFormatException("No COPY statement found immediately after LINKAGE SECTION.");
				}
				else if (fileLine.charAt(6) != ' ') {
					throw new DataFormatException("No COPY statement found immediately after LINKAGE SECTION.");
				}
				String copyName = fileLine.substring(copybookIndex + "COPY ".length()).trim();
				// A name such as "." or an empty remainder is rejected.
				if ((copyName.length() == 0) || (copyName.startsWith("."))) {
					throw new DataFormatException("No copybook found immediately after COPY.");
				}
				else if (copyName.endsWith(".")) {
					// Only one trailing period is removed. Spaces around the name were trimmed above.
					copyName = copyName.substring(0, copyName.length() - 1);
				}
				// The full name is kept for the COPY statement, while only the first 8 characters
				// feed the constant. For example "CUSTOMERREC" gives "CUSTOMER-R4CCHAN".
				copybookName = copyName;
				if (copyName.length() > 8) {
					copyName = copyName.substring(0, 8);
				}
				channelConst = copyName+"-R4CCHAN";
				linkageSectionIndex = -1;
			}
			// This test uses the current fileLine, which may be the COPY line read above, not the
			// LINKAGE line.
			if (procedureDivisionIndex != -1) {
				if (fileLine.charAt(6) == ' ') {
					//Only do if column 7 is blank, i.e. not a comment line
					if (containerList != null) {
						throw new DataFormatException("More than one PROCEDURE DIVISION USING found in the file.");
					}
					String parameterNames = fileLine.substring(procedureDivisionIndex + "PROCEDURE DIVISION USING ".length()).trim();
					if ((parameterNames.length() == 0) || (parameterNames.startsWith("."))) {
						throw new DataFormatException("No parameters found immediately after PROCEDURE DIVISION USING.");
					}
					// Names are split on runs of whitespace. Only parameters on this one line are
					// collected.
					String[] parameterNameArray = parameterNames.split("\\s+");
					int numberOfParameters = parameterNameArray.length;
					for (int parameterArrayIndex=0; parameterArrayIndex < numberOfParameters;parameterArrayIndex++) {
						String parameterName;
						if (parameterNameArray[parameterArrayIndex].endsWith(".")) {
							parameterName = parameterNameArray[parameterArrayIndex].substring(0, parameterNameArray[parameterArrayIndex].length() -1);
						}
						else parameterName = parameterNameArray[parameterArrayIndex];
						if (cobolStructList == null) {
							cobolStructList = new ArrayList<String>();
						}
						cobolStructList.add(parameterName);
						// Truncation to 6 characters plus one base-32 digit keeps names unique
						// while the index is below 32. For example index 10 gives "A", so
						// "PARAMETERX" becomes "PARAMEA-R4CCONT". From index 32 the suffix grows
						// to two digits.
						if (parameterName.length() > 6) {
							parameterName = parameterName.substring(0, 6);
						}
						// The base-32 index suffix is what tells apart parameters that share their
						// first 6 characters.
						parameterName = parameterName+Integer.toString(parameterArrayIndex,32).toUpperCase();
						if (containerList == null) {
							containerList = new ArrayList<String>();
						}
						containerList.add(parameterName+"-R4CCONT");
					}
					cobolStructIterator = cobolStructList.listIterator();
					containerIterator = containerList.listIterator();
				}
				procedureDivisionIndex = -1;
			}
		}
		buffReader.close();
		//Check that both the channel and the containers could be created.
		if (channelConst == null) {
			throw new DataFormatException("No LINKAGE SECTION found. Channel name cannot be created.");
		}
		if (containerList == null) {
			throw new DataFormatException("No PROCEDURE DIVISION USING found. Containers cannot be created.");
		}
	}
	catch (IOException ioe) {
		throw new DataFormatException("IOException: "+ioe.getMessage());
	}
	
}
public String getChannelName() {
	return channelConst;
}
public String getCopybookName() {
	return copybookName;
}
/**
 * Returns each container in turn, then null once and rewinds. A full pass therefore always ends on
 * null, which is what lets callers walk the list again.
 */
public String getNextContainer() {
	if (containerList != null) {
		if (containerIterator.hasNext()) {
			return containerIterator.next();
		}
		else {
			containerIterator = containerList.listIterator();
			return null;
		}
	}
	else return null;
}
/**
 * Same cycle as getNextContainer. Callers that step both together stay aligned only if each pass
 * starts from the rewound state.
 */
public String getNextParameter() {
	if (cobolStructList != null) {
		if (cobolStructIterator.hasNext()) {
			return cobolStructIterator.next();
		}
		else {
			cobolStructIterator = cobolStructList.listIterator();
			return null;
		}
	}
	else return null;
}

}
