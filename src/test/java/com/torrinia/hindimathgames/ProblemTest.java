/*
 * Draws many problems from every maker at every question index and checks each against an answer
 * worked out from its question text alone. A maker's answerIndex, options and printed question
 * must therefore agree. It also checks that Mix reaches all four operations.
 */
package com.torrinia.hindimathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ProblemTest {

    /** Works the answer out of the question's text alone. */
    static int solve(String question) {
        // For example, "12 ÷ 3 = ?" becomes {"12", "÷", "3"}, and "√49 = ?" becomes {"√49"}.
        String[] terms = question.replace(" = ?", "").split(" ");
        if (terms.length == 1) {
            int n = Integer.parseInt(terms[0].replaceAll("[²√]", ""));
            // Rounding keeps floating error in sqrt from missing a perfect root: 49 gives 7.
            int root = (int) Math.round(Math.sqrt(n));
            if (terms[0].startsWith("√")) {
                // A root question must show a perfect square.
                assertEquals(question, n, root * root);
                return root;
            }
            return n * n;
        }
        int a = Integer.parseInt(terms[0]);
        int b = Integer.parseInt(terms[2]);
        switch (terms[1]) {
            case "+":
                return a + b;
            case "-":
                return a - b;
            case "×":
                return a * b;
            default:
                // A division must come out whole, since the maker builds the dividend from the
                // answer.
                assertEquals(question, 0, a % b);
                return a / b;
        }
    }

    @Test
    public void everyMakerPutsTheAnswerAtAnswerIndexAmongFourDistinctOptions() {
        Set<String> mixed = new HashSet<>();
        // Indexes 0 to 14 match the fifteen questions of a game, with 20 draws at each index.
        for (int index = 0; index < 15; index++) {
            for (int round = 0; round < 20; round++) {
                Problem[] problems = {new Addition().GetProblem(index), new Subtraction().GetProblem(index),
                        new Multiplication().GetProblem(index), new Division().GetProblem(index),
                        new Mix().GetProblem(index), new Square().GetProblem(index), new SquareRoot().GetProblem(index)};
                for (Problem problem : problems) {
                    assertEquals(4, new HashSet<>(Arrays.asList(problem.options)).size());
                    for (String option : problem.options) {
                        assertTrue(problem.question, Integer.parseInt(option) >= 0);
                    }
                    assertEquals(problem.question, solve(problem.question), Integer.parseInt(problem.options[problem.answerIndex]));
                }
                // Mix's question always has its operator as the second space-separated term.
                mixed.add(problems[4].question.split(" ")[1]);
            }
        }
        // Mix hands on to each of the four operations.
        assertEquals(new HashSet<>(Arrays.asList("+", "-", "×", "÷")), mixed);
    }
}
