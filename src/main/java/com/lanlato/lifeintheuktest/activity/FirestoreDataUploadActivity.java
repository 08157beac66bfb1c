/*
 * Reads the bundled mock quizzes in order from quiz 1 and writes each question to Firestore. Each
 * question becomes a document named by its sequence id, in a per-quiz collection under the exams
 * document of the base collection. All writes start at once and are gathered as tasks. The quiz
 * count is written to its own document only once every question write succeeds, and a toast
 * reports either the count or the failure message.
 */
package com.lanlato.lifeintheuktest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanlato.lifeintheuktest.R;
import com.lanlato.lifeintheuktest.bean.QuestionBean;
import com.lanlato.lifeintheuktest.helper.FirestorePathBuilder;
import com.lanlato.lifeintheuktest.helper.MockQuizDataHelper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Uploads the bundled quizzes to Firestore: each question becomes a document of exams/exam<N>,
 * then total-mock-quiz-count gets the number of quizzes.
 */
public class FirestoreDataUploadActivity extends BackToHomeActivity {

    /**
     * Both document names sit in the same base collection: one holds the per-quiz question
     * collections, the other the quiz count.
     */
    private static final String EXAMS_PATH = "exams";
    private static final String MAX_MOCK_QUIZ_COUNT_PATH = "total-mock-quiz-count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firestore_data_upload_activity);
    }

    public void uploadData(View view) {
        // The base collection path comes from FirestorePathBuilder for this context.
        CollectionReference mockQuizCollectionRef = FirebaseFirestore.getInstance().collection(FirestorePathBuilder.buildBasePath(this));
        DocumentReference examsDocumentReference = mockQuizCollectionRef.document(EXAMS_PATH);
        final DocumentReference totalMockQuizCountDocRef = mockQuizCollectionRef.document(MAX_MOCK_QUIZ_COUNT_PATH);

        // Quiz 1, 2, ... until one has no questions.
        List<Task<Void>> uploads = new ArrayList<>();
        int quizNo = 1;
        List<QuestionBean> questions = MockQuizDataHelper.retrieveMockQuizDataNoCache(this, quizNo).getQuestions();
        // The loop stops at the first quiz with no questions, so quiz numbers must run without
        // gaps; with quizzes 1 to 3 present, quiz 4 is empty and quizNo ends at 4.
        while (!questions.isEmpty()) {
            CollectionReference examCollectionRef = examsDocumentReference.collection(String.format(Locale.US, "exam%d", quizNo));
            for (QuestionBean question : questions) {
                // Using the sequence id as the document id means a second upload overwrites the
                // same documents rather than adding copies.
                uploads.add(examCollectionRef.document(String.valueOf(question.getSequenceId())).set(question));
            }
            quizNo++;
            questions = MockQuizDataHelper.retrieveMockQuizDataNoCache(this, quizNo).getQuestions();
        }
        // quizNo has moved one past the last non-empty quiz, hence the minus one; with no quizzes
        // at all the count is 0.
        final int totalQuizCount = quizNo - 1;

        // The count write is chained after all question writes, so any failed write skips it and
        // goes straight to the failure listener.
        Tasks.whenAll(uploads).onSuccessTask(new SuccessContinuation<Void, Void>() {
            @NonNull
            @Override
            public Task<Void> then(Void result) {
                return totalMockQuizCountDocRef.set(Collections.singletonMap("max_count", totalQuizCount));
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                Toast.makeText(FirestoreDataUploadActivity.this, String.format("%d quizzes uploaded", totalQuizCount), Toast.LENGTH_SHORT).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(FirestoreDataUploadActivity.this, "Upload failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
