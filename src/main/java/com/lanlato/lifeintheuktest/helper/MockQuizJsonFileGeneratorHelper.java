/*
 * Writes one quiz's questions as JSON to mock_quiz_n.json in a json folder under the app's
 * internal files directory. Each writing path loads the QuizBean into the quizBean field through
 * MockQuizDataHelper and returns null if it has no questions. Otherwise it creates the folder and
 * file as needed, serializes the bean with Jackson and overwrites the file. generateFile uses its
 * Context argument directly, but the private path reads the context field, which only
 * generateJsonFileForQuiz(Context, int) sets. So generateJsonFile needs that call to have run
 * first on the same instance. Errors are printed and the File reference built so far is still
 * returned.
 */
package com.lanlato.lifeintheuktest.helper;

import android.content.Context;
import android.util.Log;

import com.lanlato.lifeintheuktest.bean.QuizBean;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MockQuizJsonFileGeneratorHelper {

    /**
     * Package-private and non-static, so each instance gets its own mapper.
     */
    ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private Context context;
    /**
     * Overwritten by every generation call, so it holds the last quiz loaded by this instance.
     */
    private QuizBean quizBean;
    /**
     * %d takes the quiz number, e.g. 7 gives mock_quiz_7.json.
     */
    private final String JSON_FILE_NAME_FORMAT = "mock_quiz_%d.json";
    private final String FOLDER_NAME = "json";
    public MockQuizJsonFileGeneratorHelper(){
    }

    // generate json file for all the quizzes
    public void generateJsonFile(){
        // Runs quizzes 1 to 16 in order through the private path, which reads the context field; a
        // quiz without questions yields null and the loop carries on with the next one.
        generateJsonFileForMockQuiz(1);
        generateJsonFileForMockQuiz(2);
        generateJsonFileForMockQuiz(3);
        generateJsonFileForMockQuiz(4);
        generateJsonFileForMockQuiz(5);
        generateJsonFileForMockQuiz(6);
        generateJsonFileForMockQuiz(7);
        generateJsonFileForMockQuiz(8);
        generateJsonFileForMockQuiz(9);
        generateJsonFileForMockQuiz(10);
        generateJsonFileForMockQuiz(11);
        generateJsonFileForMockQuiz(12);
        generateJsonFileForMockQuiz(13);
        generateJsonFileForMockQuiz(14);
        generateJsonFileForMockQuiz(15);
        generateJsonFileForMockQuiz(16);
    }

    private void generateJsonFileForQuiz(int quizNumber){
        generateJsonFileForMockQuiz(quizNumber);
    }

    /**
     * Storing the Context in the field before delegating is what lets later generateJsonFile calls
     * on this instance find one.
     */
    public File generateJsonFileForQuiz(Context context, int quizNumber) {
        this.context = context;
        return generateJsonFileForMockQuiz(quizNumber);
    }


    /**
     * Always bypasses the cache, so the file reflects what QuestionDataHelper returns at that
     * moment.
     */
    private File generateJsonFileForMockQuiz(int mockQuizNumber) {
        File file = null;
        quizBean = MockQuizDataHelper.retrieveMockQuizDataNoCache(context, mockQuizNumber);

        // An empty quiz returns before any folder or file is touched.
        if(quizBean==null || quizBean.getQuestions().isEmpty()){
            Log.i("generateJsonFile", "quizBean or questions are null");
            return null;
        }

        String fileName = String.format(JSON_FILE_NAME_FORMAT, mockQuizNumber);

        try {
            // The folder path is filesDir plus "/json"; the file name is appended further down.
            String folderPath = context.getFilesDir().getPath()+ "/" + FOLDER_NAME;
            Log.i("generateJsonFile", "Folder Path 2 is: " + folderPath);

            File directory = new File(folderPath);
            // Attempt to create the directory here
            boolean result = directory.mkdirs();

            if(!result){ // means directory existed
                Log.i("generateJsonFile", "This path is already exist: " + directory.getAbsolutePath());
            }

            folderPath = folderPath.concat("/").concat(fileName);

            Log.i("generateJsonFile", "File Path is: "+folderPath);


            file = new File(folderPath);
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            // FileWriter below opens the file in overwrite mode, so an older file for the same
            // quiz is replaced, not appended to.
            if(!file.exists()){
                file.createNewFile();
            }

            // Convert object to JSON string
            String json = OBJECT_MAPPER.writeValueAsString(quizBean);
            // Prints the whole JSON to standard output, which Android routes to the log.
            System.out.println("Json: "+ json);

            //write JSON string to a file, closed also when a write fails
            try (FileWriter fileWriter = new FileWriter(file)) {
                fileWriter.append(json);

                //Write
                fileWriter.flush();
            }

        } catch (JsonProcessingException e) {
            // JsonProcessingException extends IOException, so it must be caught first; swapping
            // the two catch blocks would not compile.
            e.printStackTrace();
            System.out.println("error:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("IO error:" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception is:" + e.getMessage());
        }

        // Once the path is built, file is non-null, so a failed write still returns a File that
        // may be missing or incomplete.
        return file;
    }

    /**
     * isMockQuiz picks the cached lookup (true) or a direct QuestionDataHelper read (false).
     * Retrieval sits inside the try, so its exceptions are caught and null is returned. The
     * Context argument is used without being stored in the field.
     */
    public File generateFile(Context context, int quizNumber, boolean isMockQuiz){
        File file = null;
        try {
            if(isMockQuiz){
                quizBean = MockQuizDataHelper.retrieveMockQuizData(context, quizNumber);
            }else {
                quizBean = MockQuizDataHelper.retrieveMockQuizDataNoCache(context, quizNumber);
            }

            if(quizBean==null || quizBean.getQuestions().isEmpty()){
                Log.i("generateJsonFile", "quizBean or questions are null");
                return null;
            }

            String folderPath = context.getFilesDir().getPath()+ "/" + FOLDER_NAME;
            Log.i("generateJsonFile", "Folder Path is: "+folderPath);
            String fileName = String.format(JSON_FILE_NAME_FORMAT, quizNumber);

            File directory = new File(folderPath);
            // Attempt to create the directory here
            boolean result = directory.mkdirs();

            if(!result){ // means directory existed
                Log.i("file generation", "This path is already exist: " + directory.getAbsolutePath());
            }

            folderPath = folderPath.concat("/").concat(fileName);
            Log.i("file generation", "Full File Path is: "+folderPath);

            file = new File(folderPath);
            // Unlike the private path, there is no second mkdirs on the parent; this relies on the
            // single mkdirs call above.
            if(!file.exists()){
                file.createNewFile();
            }

            // Convert object to JSON string
            String json = OBJECT_MAPPER.writeValueAsString(quizBean);
            System.out.println("Json: "+ json);

            //write JSON string to a file, closed also when a write fails
            try (FileWriter fileWriter = new FileWriter(file)) {
                fileWriter.append(json);

                //Write
                fileWriter.flush();
            }

        } catch (JsonProcessingException e) {
            e.printStackTrace();
            System.out.println("json error:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("IO error:" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception is:" + e.getMessage());
        }

        // Null if retrieval or anything before the File assignment threw.
        return file;
    }
}
