/*
 * Asks for the square of n, where n runs from index + 2 to index + 6.
 */
package com.torrinia.hindimathgames;

public class Square {

    public Problem GetProblem(int index) {
        int n = 2 + index + Problem.random.nextInt(5);
        return new Problem(n + "² = ?", n * n);
    }
}
