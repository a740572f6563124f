package com.torrinia.hindimathgames;

public class Subtraction {

    public Problem GetProblem(int index) {
        int a = 1 + Problem.random.nextInt(10 + index * 5);
        int b = 1 + Problem.random.nextInt(10 + index * 5);
        // The larger operand comes first, so the answer is never negative.
        return new Problem(Math.max(a, b) + " - " + Math.min(a, b) + " = ?", Math.abs(a - b));
    }
}
