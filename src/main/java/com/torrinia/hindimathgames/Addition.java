package com.torrinia.hindimathgames;

public class Addition {

    public Problem GetProblem(int index) {
        // Operands grow with the question's number, so later questions are harder.
        int a = 1 + Problem.random.nextInt(10 + index * 5);
        int b = 1 + Problem.random.nextInt(10 + index * 5);
        return new Problem(a + " + " + b + " = ?", a + b);
    }
}
