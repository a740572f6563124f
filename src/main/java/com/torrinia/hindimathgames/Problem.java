package com.torrinia.hindimathgames;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Problem {

    static final Random random = new Random();

    String question;
    String[] options = new String[4];
    int answerIndex;

    /**
     * Places the answer at a random option and fills the other three with distinct wrong answers
     * near it, none negative.
     */
    Problem(String question, int answer) {
        this.question = question;
        answerIndex = random.nextInt(4);
        int spread = Math.max(5, answer / 10);
        Set<Integer> used = new HashSet<>();
        used.add(answer);
        for (int i = 0; i < 4; i++) {
            int option = answer;
            while (i != answerIndex && (used.contains(option) || option < 0)) {
                option = answer + random.nextInt(2 * spread + 1) - spread;
            }
            used.add(option);
            options[i] = String.valueOf(option);
        }
    }
}
