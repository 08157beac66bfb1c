/*
 * Reads the text of one fixed local XML file, named by formattedFileName, into a String in two
 * ways: line by line through a FileReader, or through java.nio Files, which also prints the result
 * to standard output. Both catch I/O failures, print the stack trace and return whatever text was
 * gathered.
 */
package com.lanlato.lifeintheuktest.helper;

import com.lanlato.lifeintheuktest.bean.QuizBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;

public class QuizXmlFormatterFileReader {

	private static String formattedFileName = "C:\\Users\\sample\\Desktop\\Type2_Quiz_3_formatted.xml";
	private static QuizBean quizBean;
	private static String formattedFileData;

	/**
	 * readLine drops line terminators, so lines are joined with no separator. A missing or
	 * unreadable file returns the partial or empty text read so far.
	 */
	private static String readFile() 
	{ 
		StringBuilder contentBuilder = new StringBuilder();
	  
		try
		{
			File fileObj = new File(formattedFileName);

			// create a reader instance
			BufferedReader br = new BufferedReader(new FileReader(fileObj));

			// read until end of file
			String line;
			while ((line = br.readLine()) != null) {
				contentBuilder.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return contentBuilder.toString();
	}


	private static String readFile2()

	{
	

		// Read all lines using java.nio.file.Files
		StringBuilder contentBuilder = new StringBuilder();

		try (BufferedReader br = Files.newBufferedReader(Paths.get(formattedFileName))) {
			// collect yields a List, and its toString form is what gets appended, so the result is
			// wrapped in square brackets with lines separated by a comma and a space.
			contentBuilder.append(br.lines().collect(Collectors.toList()));
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("Formatted File Data is: \n" + contentBuilder.toString());

		return contentBuilder.toString();

	}

}
