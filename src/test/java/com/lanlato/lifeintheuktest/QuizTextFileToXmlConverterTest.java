/*
 * Runs the converter's main end to end, with no arguments: it writes a four-question text dump
 * where main reads its input, captures System.out while main runs, then parses the quiz file main
 * wrote as JSON into a QuizBean with Jackson. The asserts check both the written quiz and the
 * fields main prints for each question. The input is deleted even if main throws, and the output
 * file even if it can't be parsed.
 */
package com.lanlato.lifeintheuktest;

import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanlato.lifeintheuktest.bean.QuizBean;
import com.lanlato.lifeintheuktest.helper.QuizTextFileToXmlConverter;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public class QuizTextFileToXmlConverterTest {

    /**
     * Each question is a numbered question line, option lines led by a letter and a space, then
     * Correct Answer, Explanation and Reference lines. Question 2 has a statement line and only
     * two options, question 3 has two comma-separated answers, and question 4 has "A to D" inside
     * its question text.
     */
    private static final String DUMP = String.join("\n",
            "Question 1. What is the capital city of Wales?", "A Cardiff", "B Swansea", "C Newport", "D Bangor",
            "Correct Answer: Cardiff", "Explanation: Cardiff is the capital city of Wales.", "Reference: Chapter 2",
            "Question 2. Is the statement below TRUE or FALSE?", "The Channel Islands are part of the UK.", "A TRUE",
            "B FALSE", "Correct Answer: FALSE", "Explanation: They are Crown dependencies.", "Reference: Chapter 2",
            "Question 3. Which TWO are fundamental principles of British life?", "A Extremism", "B The rule of law",
            "C Intolerance", "D Individual liberty", "Correct Answer: The rule of law, Individual liberty",
            "Explanation: Both are.", "Reference: Chapter 1",
            "Question 4. Which of these places, A to D, is in Scotland?", "A Cardiff", "B Edinburgh", "C Belfast",
            "D London", "Correct Answer: Edinburgh", "Explanation: It is the capital of Scotland.", "Reference: Chapter 3");

    /**
     * main reads the dump from the file its code names and writes the quiz to the output file it
     * names; on Linux both are files of those names in the working directory.
     */
    @Test
    public void mainPrintsEveryQuestionsFieldsAndWritesTheQuiz() throws Exception {
        Path input = Paths.get("C:\\Users\\user\\Desktop\\Life_In_UK_test_1.txt");
        Path quizFile = Paths.get("C:\\Users\\user\\Desktop\\Type2_Quiz_1_formatted.xml");
        Files.write(input, DUMP.getBytes());
        // The real stdout is kept so the finally can restore it; otherwise later tests would print
        // into this buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            QuizTextFileToXmlConverter.main(new String[0]);
        } finally {
            System.setOut(console);
            Files.delete(input);
        }
        QuizBean written;
        try {
            // The quiz is read inside its own try so that the finally removes the output file even
            // when parsing fails.
            written = new ObjectMapper().readValue(quizFile.toFile(), QuizBean.class);
        } finally {
            Files.delete(quizFile);
        }
        assertEquals(4, written.getQuestions().size());
        // Index 2 is Question 3; its answer line is split at the comma into two entries with no
        // leading space.
        assertEquals(Arrays.asList("The rule of law", "Individual liberty"), written.getQuestions().get(2).getAnswerList());

        String output = printed.toString();
        // The question number and the option letters are dropped from the printed fields, and
        // option n comes from the n-th letter, A to D.
        assertTrue(output.contains("Question:What is the capital city of Wales?\nOption1:Cardiff\nOption2:Swansea\n"
                + "Option3:Newport\nOption4:Bangor\nAnswer:Cardiff\nExplanation:Cardiff is the capital city of Wales."));
        // Question 2's statement line is not taken as an option, so FALSE is Option2 and Answer
        // follows it directly.
        assertTrue(output.contains("Option2:FALSE\nAnswer:FALSE"));
        // The same two answers are printed joined by a tilde.
        assertTrue(output.contains("Formatted Answer:The rule of law~Individual liberty"));
        // Only question 3 has Chapter 1, so this checks that its reference line is reduced to the
        // number.
        assertTrue(output.contains("Chapter Name is:1"));
        // An option marker inside the question text is part of the text.
        assertTrue(output.contains("Question Text:Which of these places, A to D, is in Scotland?\nOption 1:Cardiff\n"));
    }
}
