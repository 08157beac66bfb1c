/*
 * Turns one text dump into questions by cutting it at each "Question N." marker. Each piece is
 * then split at ", Reference: Chapter" into a body and a chapter part. Each body is parsed by one
 * of two strategies, chosen by how many option markers a regex split finds, and questions left
 * without text are dropped. main must load fileData through readFile2 before parseFile runs,
 * because parseFile reads only that static field.
 */
package com.lanlato.lifeintheuktest.helper;

import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.bean.QuizBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-alone converter run through main. It splits a text dump of questions into QuestionBean
 * objects, builds a QuizBean from those with question text and writes it with Jackson to
 * outputFileName.
 */
public class QuizTextFileToXmlConverter {

    /**
     * Input path read by readFile2 and readFile; it is hard-coded, and main ignores its arguments.
     */
    private static String fileName = "C:\\Users\\user\\Desktop\\Life_In_UK_test_1.txt";
    /**
     * Output path written by parseFile; Files.write truncates any existing file there.
     */
    private static String outputFileName = "C:\\Users\\user\\Desktop\\Type2_Quiz_1_formatted.xml";
    /**
     * Set by main and read by parseFile; if parseFile runs before it is set, the split on null
     * throws.
     */
    private static String fileData;

    /**
     * Separates a segment's body from its chapter part; the first character after this pattern
     * becomes the chapter name.
     */
    private static final String REFERENCE_CHAPTER_PATTERN = ", Reference: Chapter";
    /**
     * The four option markers are used only by the six-or-seven-piece branch, which searches
     * backward for them.
     */
    private static final String A_OPTION_TEXT = ", A ";
    private static final String B_OPTION_TEXT = ", B ";
    private static final String C_OPTION_TEXT = ", C ";
    private static final String D_OPTION_TEXT = ", D ";
    /**
     * Marks where the last option ends and the answer starts in both parsing branches.
     */
    private static final String CORRECT_ANSWER_TEXT = ", Correct Answer: ";
    private static final String EXPLANATION_TEXT = ", Explanation:";
    private static final String REFERENCE_TEXT = ", Reference:";
    /**
     * Surrounding spaces mean only a standalone word in the question text triggers multi-answer
     * splitting in getFormattedAnswer.
     */
    private static final String TWO = " TWO ";
    private static final String THREE = " THREE ";
    /**
     * Checked only at position 0 of the question text; when present, the comma after it becomes a
     * newline.
     */
    private static final String QUESTION_TEXT_TRUE_OR_FALSE_TEXT = "Is the statement below TRUE or FALSE?";

    public static void main(String[] args) throws IOException {
        fileData = readFile2();
        parseFile();
    }

    public static void parseFile() throws IOException {

        // split based on pattern Question number
        String[] pages = fileData.split("Question\\s+\\d+.\\s+");

        System.out.println("total Question segments are: "+pages.length);

        List<QuestionBean> questions = new ArrayList<>();

        for(int i = 0; i<pages.length; i++){

            System.out.println("\n New section "+i+ " is ========>>: "+pages[i]);
            // The array index becomes the sequence ID. If the file starts with a marker, split
            // yields an empty pages[0], so the first question still gets 1.
            QuestionBean questionBean = parseQuestionSegment(pages[i], i);

            // Drops both segments that returned null and beans whose layout matched neither
            // branch, since those keep a null question text.
            if(questionBean!=null&& StringUtils.isNotBlank(questionBean.getQuestionText())){
                questions.add(questionBean);
            }
        }

        QuizBean quizBean = new QuizBean(questions);
        String result = null;

        try {
            // A fresh ObjectMapper produces JSON text, written as bytes in the platform default
            // charset.
            result = new ObjectMapper().writeValueAsString(quizBean);
            System.out.println("Quiz Object:"+result);
            Files.write(Paths.get(outputFileName), result.getBytes());
            System.out.println("File created successfully at: "+outputFileName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the segment lacks ", Reference: Chapter". Otherwise it returns a bean,
     * which has only chapter and sequence ID set if neither layout matches.
     */
    private static QuestionBean parseQuestionSegment(String pageTxt, int counter){
        QuestionBean questionBean = new QuestionBean();
        // split drops trailing empty strings, e.g. a segment ending in the pattern gives length 1
        // and the method returns null.
        String[] segmentItems = pageTxt.split(REFERENCE_CHAPTER_PATTERN);

        if(segmentItems!=null&&segmentItems.length>=2){
            String segmentFirstPart = segmentItems[0];
            String segmentSecondPart = segmentItems[1];

            System.out.println("segmentFirstPart is:"+segmentFirstPart);
            System.out.println("segmentSecondPart is:"+segmentSecondPart);

            // get chapter name
            String chapterName = segmentSecondPart.trim().substring(0,1);
            System.out.println("Chapter Name is:"+chapterName);
            // Only the first character of the trimmed chapter part is kept, e.g. " 3 Values" gives
            // "3"; a blank chapter part would make substring throw.
            questionBean.setChapterName(chapterName);
            questionBean.setSequenceId(counter);

            // now get options
            String[] optionSplitItems = segmentFirstPart.split(",\\s[A-D]\\s");
            System.out.println("total sections are:"+optionSplitItems.length);

            // The option regex is comma, space, one letter A to D, space. A body with four option
            // lines yields 5 pieces: the question text, A, B, C, and D carrying the answer and
            // explanation. A body with two options yields 3.
            int noOfSections = optionSplitItems.length;
            boolean isFourOptions = (noOfSections==5);
            boolean isTwoOptions = (noOfSections == 3);

            if(isFourOptions == true || isTwoOptions == true){   // question text followed by the options, the last one carrying answer and explanation
                // iterate through the split items
                for(int i=0; i<optionSplitItems.length; i++){
                    // Last piece is handled by the separate check below, because it also holds the
                    // answer and explanation.
                    String eachSegmentItem = optionSplitItems[i];

                    // question text
                    if(i==0){
                        System.out.println("Question:"+optionSplitItems[i]);
                        String questionText = optionSplitItems[i].trim();
                        // fix question text
                        if(questionText.indexOf(QUESTION_TEXT_TRUE_OR_FALSE_TEXT)==0){
                            // Only the exact prefix followed by ", " is replaced, moving the
                            // statement onto its own line.
                            questionText = questionText.replace("Is the statement below TRUE or FALSE?, ", "Is the statement below TRUE or FALSE?\n");
                        }
                        questionBean.setQuestionText(questionText);
                    } else if(i>0 && i!=(noOfSections-1)){ // middle elements are options, the last one is option+answer+explanation
                        System.out.println("Option"+i+":"+optionSplitItems[i]);
                        // With two options only i=1 is a middle piece, so option1 is set here and
                        // option2 comes from the last piece.
                        if(i==1){
                            questionBean.setOption1(optionSplitItems[i]);
                        }else if(i == 2){
                            questionBean.setOption2(optionSplitItems[i]);
                        } else if(i == 3){
                            questionBean.setOption3(optionSplitItems[i]);
                        }
                    }

                    // now write answer and explanation out
                    if(i == (noOfSections-1)){ // means, it is the last one
                        // it should have answer, ", Correct Answer: " and explanation text: ", Explanation:"
                        int correctAnswerIndex = eachSegmentItem.indexOf(CORRECT_ANSWER_TEXT);
                        int explanationTextIndex = eachSegmentItem.indexOf(EXPLANATION_TEXT);
                        int referenceTextIndex = eachSegmentItem.indexOf(REFERENCE_TEXT);

                        // Without the answer marker, the last option, the answer and the
                        // explanation all stay unset.
                        if(correctAnswerIndex!=-1){

                            // Text before the answer marker is the final option, e.g. "Paris,
                            // Correct Answer: D, Explanation: ..." gives option "Paris" and answer
                            // "D".
                            String optionRemovedFromLastPortion = eachSegmentItem.substring(0, correctAnswerIndex);
                            // Without ", Explanation:" the answer runs to the end and the
                            // explanation is empty.
                            String answer = eachSegmentItem.substring((correctAnswerIndex+CORRECT_ANSWER_TEXT.length()), explanationTextIndex != -1 ? explanationTextIndex : eachSegmentItem.length());
                            // explanation
                            String explanationText = explanationTextIndex != -1 ? eachSegmentItem.substring(explanationTextIndex + EXPLANATION_TEXT.length()).trim() : "";


                            // i is the last index here: 2 in the two-option layout and 4 in the
                            // four-option one, so the final option lands in option2 or option4.
                            if(i==2){
                                questionBean.setOption2(optionRemovedFromLastPortion);
                            }else if(i==4){
                                questionBean.setOption4(optionRemovedFromLastPortion);
                            }

                            // set answer now
                            questionBean.setAnswer(answer);
                            questionBean.setExplanationText(explanationText);

                            System.out.println("Option"+i+":"+optionRemovedFromLastPortion);
                            System.out.println("Answer:"+answer);
                            System.out.println("Explanation:"+explanationText);
                        }
                    }
                }
                // Runs after the loop so it sees the final question text and answer.
                questionBean.setAnswersAsText(getFormattedAnswer(questionBean, questionBean.getQuestionText
                (), questionBean.getAnswer()));
            }else if(noOfSections==6||noOfSections==7){ // the option markers need locating one by one
                // Reached when the split finds one or two extra markers, e.g. a ", B " inside the
                // question text makes 6 pieces.
                System.out.println("We need different handling here: ********************* ");

                // Each option marker is the last one before the next marker, so a marker inside
                // the question text is skipped. This branch needs all four option markers and the
                // answer marker present and in that order, or substring throws.
                int correctAnswerIndex = segmentFirstPart.indexOf(CORRECT_ANSWER_TEXT);
                // The search runs backward from the answer marker, e.g. in "..., A x, B y, C z, D
                // w, Correct Answer: C" it finds D first, then the C before it, then B, then A.
                int option4Index = segmentFirstPart.lastIndexOf(D_OPTION_TEXT, correctAnswerIndex);
                int option3Index = segmentFirstPart.lastIndexOf(C_OPTION_TEXT, option4Index);
                int option2Index = segmentFirstPart.lastIndexOf(B_OPTION_TEXT, option3Index);
                int option1Index = segmentFirstPart.lastIndexOf(A_OPTION_TEXT, option2Index);
                int explanationTextIndex = segmentFirstPart.indexOf(EXPLANATION_TEXT);

                // Everything before the chosen A marker, including any earlier marker-like text,
                // becomes the question text.
                String questionText = segmentFirstPart.substring(0, option1Index).trim();
                if(questionText.indexOf(QUESTION_TEXT_TRUE_OR_FALSE_TEXT)==0){
                    questionText = questionText.replace("Is the statement below TRUE or FALSE?,", "Is the statement below TRUE or FALSE?\n");
                }

                questionBean.setQuestionText(questionText);

                // Each option runs from just after its marker to the start of the next marker and
                // is not trimmed, unlike the question text.
                String option1 = segmentFirstPart.substring((option1Index+A_OPTION_TEXT.length()),option2Index);
                String option2 = segmentFirstPart.substring((option2Index+B_OPTION_TEXT.length()),option3Index);
                String option3 = segmentFirstPart.substring((option3Index+C_OPTION_TEXT.length()),option4Index);
                String option4 = segmentFirstPart.substring((option4Index+D_OPTION_TEXT.length()),correctAnswerIndex);


                String answer = segmentFirstPart.substring((correctAnswerIndex+CORRECT_ANSWER_TEXT.length()),explanationTextIndex != -1 ? explanationTextIndex : segmentFirstPart.length());
                String explanationText = explanationTextIndex != -1 ? segmentFirstPart.substring((explanationTextIndex+EXPLANATION_TEXT.length())).trim() : "";

                questionBean.setQuestionText(questionText);
                questionBean.setOption1(option1);
                questionBean.setOption2(option2);
                questionBean.setOption3(option3);
                questionBean.setOption4(option4);
                questionBean.setAnswer(answer);
                questionBean.setExplanationText(explanationText);

                System.out.println("Question Text:"+questionText);
                System.out.println("Option 1:"+option1);
                System.out.println("Option 2:"+option2);
                System.out.println("Option 3:"+option3);
                System.out.println("Option 4:"+option4);
                System.out.println("Answer :"+answer);
                System.out.println("explanation :"+explanationText);

                questionBean.setAnswersAsText(getFormattedAnswer(questionBean, questionBean.getQuestionText
                (), questionBean.getAnswer()));

            }else {
                // The bean is still returned with chapter and sequence ID but no question text, so
                // parseFile drops it.
                System.out.println("\n No matching condition found =======================================");
            }
            return questionBean;
        }

        return null;
    }

    /**
     * Returns null unless the question text contains " TWO " or " THREE " and the answer has a
     * comma. In that case each comma-separated part is trimmed, added to the bean's answer list
     * and joined with "~", e.g. "A, C" gives "A~C".
     */
    private static String getFormattedAnswer(QuestionBean questionBean, String questionText, String answer) {

        String formattedAnswer = null;
        if((questionText.contains(TWO)||questionText.contains(THREE)) && answer.contains((","))){
            // get the answer separated by ~ symbol
            String[] answersSplit = answer.split(",");
            StringBuilder formattedAnswerTxtB = new StringBuilder();
            formattedAnswerTxtB.append(answersSplit[0].trim());

            questionBean.addAnswer(answersSplit[0].trim());

            for(int i = 1; i<answersSplit.length; i++){
                formattedAnswerTxtB.append("~");
                formattedAnswerTxtB.append(answersSplit[i].trim());

                questionBean.addAnswer(answersSplit[i].trim());
            }
            formattedAnswer = formattedAnswerTxtB.toString();
        }

        System.out.println("Formatted Answer:"+formattedAnswer);
        return formattedAnswer;
    }

    /**
     * Joins lines with nothing between them, so line breaks vanish; read errors are printed and
     * whatever text was read so far is returned.
     */
    private static String readFile(){
        StringBuilder contentBuilder = new StringBuilder();
        try
        {
            File sourceFile = new File(fileName);
            //Get the file reference
            BufferedReader bufferedReader = new BufferedReader(new FileReader(sourceFile));

            String sCurrentLine;
            while ((sCurrentLine = bufferedReader.readLine()) != null)
            {
                contentBuilder.append(sCurrentLine);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return contentBuilder.toString();
    }

    /**
     * Appends the List's toString(), so the text is wrapped in "[" and "]" with lines joined by ",
     * ". For example, lines "Q" and "A x" become "[Q, A x]", so a line starting "A " appears as ",
     * A ", the form the option markers match.
     */
    private static String readFile2(){
        StringBuilder builder = new StringBuilder();

        try (BufferedReader reader = Files.newBufferedReader(Paths.get(fileName))){
            builder.append(reader.lines().collect(Collectors.toList()));
        } catch (IOException e) {
            // On a read failure an empty string is returned, which parseFile turns into a quiz
            // with no questions.
            e.printStackTrace();
        }
        System.out.println("File Data is: \n"+builder.toString());
        return builder.toString();
    }
}
