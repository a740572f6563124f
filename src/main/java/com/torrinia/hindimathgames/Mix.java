/*
 * Hands each question to one of the four operation makers, picked evenly with the shared
 * generator. Squares and roots are never chosen.
 */
package com.torrinia.hindimathgames;

public class Mix {

    public Problem GetProblem(int index) {
        switch (Problem.random.nextInt(4)) {
            case 0:
                return new Addition().GetProblem(index);
            case 1:
                return new Subtraction().GetProblem(index);
            case 2:
                return new Multiplication().GetProblem(index);
            default:
                return new Division().GetProblem(index);
        }
    }
}
