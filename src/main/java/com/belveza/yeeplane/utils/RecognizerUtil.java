/*
 * Runs Android speech recognition in a loop and turns the first result of each round into a flight
 * command. startRecognize creates the recognizer once and starts a round; onResults, and onError
 * for no-match or timeout, start the next round while listening is true, so stopping only needs
 * the flag cleared and the round cancelled. exitRecognize also destroys the recognizer, so a later
 * startRecognize creates a fresh one. All matching is in dispatch, which tries up and down before
 * the four directions.
 */
package com.belveza.yeeplane.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Voice commands through Android's SpeechRecognizer. Between startRecognize() and stopRecognize()
 * it listens again after each result. A result naming a command, in English or Chinese, goes to
 * the CommandListener: up (上) flyUp, down (下) flyDown, left (左) flyTo(0), right (右) flyTo(1),
 * forward (前) flyTo(2), back (后) flyTo(3); any other text goes to onMessage.
 */
public class RecognizerUtil implements RecognitionListener {
    /**
     * The row index is the direction passed to flyTo, so the row order must match
     * CommandListener's 0 left, 1 right, 2 forward, 3 back.
     */
    private static final String[][] DIRECTIONS = {
            {"left", "左"}, {"right", "右"}, {"forward", "前"}, {"back", "后"}};

    private Context context;
    private SpeechRecognizer recognizer;
    private CommandListener listener;
    /**
     * Set by startRecognize and cleared by stopRecognize; the callbacks read it to decide whether
     * to start another round.
     */
    private boolean listening;

    public RecognizerUtil(Context context) {
        this.context = context;
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public void startRecognize() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        listening = true;
        listen();
    }

    /**
     * Clearing the flag before cancelling means a result or error callback that still arrives does
     * not start a new round.
     */
    public void stopRecognize() {
        listening = false;
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    public void exitRecognize() {
        stopRecognize();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    private void listen() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
    }

    /**
     * English is matched on whole words and Chinese on single characters, and the first match wins
     * in the order up, down, left, right, forward, back. Example: "go up and left" calls only
     * flyUp; "go leftward" matches nothing, since "leftward" is a word of its own, and goes to
     * onMessage.
     */
    private void dispatch(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        ArrayList<String> words = new ArrayList<>();
        // Splitting on runs of non-letters turns the lowercase text into words, so "Up!" yields
        // "up" while "upward" stays one word.
        for (String word : lower.split("[^a-z]+")) {
            words.add(word);
        }
        if (words.contains("up") || text.contains("上")) {
            listener.flyUp(text);
            return;
        }
        if (words.contains("down") || text.contains("下")) {
            listener.flyDown(text);
            return;
        }
        for (int i = 0; i < DIRECTIONS.length; i++) {
            if (words.contains(DIRECTIONS[i][0]) || text.contains(DIRECTIONS[i][1])) {
                listener.flyTo(i, text);
                return;
            }
        }
        listener.onMessage(text);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first text of the list is used; with no listener the result is dropped, but the
        // next round still starts.
        if (texts != null && !texts.isEmpty() && listener != null) {
            dispatch(texts.get(0));
        }
        // Starting the next round here keeps recognition going after each result until
        // stopRecognize clears the flag.
        if (listening) {
            listen();
        }
    }

    @Override
    public void onError(int error) {
        // Nothing heard: listen again. Any other error is reported, and listening waits for the
        // next startRecognize().
        if (listening && (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)) {
            listen();
        } else if (listener != null) {
            listener.onMessage("error " + error);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
