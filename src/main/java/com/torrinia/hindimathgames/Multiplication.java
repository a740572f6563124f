/*
 * Makes a times question whose two factors run from 2 up to 5 plus the index.
 */
package com.torrinia.hindimathgames;

public class Multiplication {

    public Problem GetProblem(int index) {
        int a = 2 + Problem.random.nextInt(4 + index);
        int b = 2 + Problem.random.nextInt(4 + index);
        return new Problem(a + " × " + b + " = ?", a * b);
    }
}
